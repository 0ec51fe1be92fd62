/*
 * Runs a quiz screen in which a seamark light is played in an OpenGL world and the user describes
 * it with spinners for character, colours, group and period. On each first-round submit,
 * onNextQuestion builds a LightDescriptor from the form, grades it with isAnswerCorrect and stores
 * the descriptor and verdict in every answer of the question before persisting the session. In
 * correction mode it rebuilds that stored input, regrades it and swaps the 3D view for the user's
 * label, the expected light code, a sketch, a period icon and a progress animation. The renderer's
 * WorldLifecycle callbacks toggle the loading bar. onDestroy releases the renderer and stops the
 * animator.
 */
package com.xf.iala.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.adapter.ColorAdapter;
import com.xf.iala.adapter.GroupNumberAdapter;
import com.xf.iala.adapter.LightCharacterAdapter;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.quizz.ProblemReport;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.LightInputAnswer;
import com.xf.iala.quizz.generator.LightNameQuestions;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.renderer.world3d.WorldLoadTask;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.light.LightDescription;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuizLightAnimationToCaptainActivity extends BaseActivity implements WorldLifecycle, LightDescriptor.LightFormListener {

    private static final String TAG = QuizLightAnimationToCaptainActivity.class.getSimpleName();

    protected Button nextButton, reportProblemButton;

    protected QuizQuestion quiz;
    protected QuizContext quizSession;
    protected ScrollView scrollView;

    /**
     * Created in onCreate and reloaded with each question's expected seamark by WorldLoadTask in
     * showQuestion. It must be released in onDestroy.
     */
    private LightWorldRenderer lightRenderer;

    private LinearLayout periodLayout;
    private RelativeLayout sketchLayout;
    private ProgressBar loadingBar;

    private TextView periodTextView;
    private ImageView sketchImageView, periodImageView;
    private TextView lightCodeView;

    /**
     * Created lazily on the first correction and re-attached for later ones, so only one animation
     * driver exists per screen.
     */
    private AnimationDriver sketchAnimator;

    private Spinner characterSpinner;
    private Spinner color1Spinner;

    protected long startTime = CommonUtils.getNanoTimeMillis();

    @Override
    public void onWorldCreated() {
        // The callback is moved onto the UI thread because the progress bar is a view and may only
        // be changed there.
        runOnUiThread(this::showLoading);
    }

    @Override
    public void onPeriodUpdated() {
    }

    @Override
    public void onWorldUpdated() {
        runOnUiThread(this::hideLoading);
    }

    @Override
    public void onGroupUpdated() {
    }

    @Override
    public void onBlastUpdated() {
    }

    private void hideLoading() {
        loadingBar.setIndeterminate(false);
        loadingBar.setVisibility(ProgressBar.GONE);
    }

    private void showLoading() {
        loadingBar.setIndeterminate(true);
        loadingBar.setVisibility(ProgressBar.VISIBLE);
        Log.i(TAG, "GL Context created.");
    }

    private void showQuestion(boolean displayCorrection) {
        QuizActivity.setQuizTitle(this, lightRenderer, quizSession.getCurrentIndex(), displayCorrection, null, quizSession);
        // The expected seamark comes from the resource id of the first answer. Loading it into the
        // renderer triggers onWorldCreated and onWorldUpdated, which show and then hide the
        // loading bar.
        SeamarkMark expectedSeamark = SeamarkMark.loadResource(((LightInputAnswer) quiz.getAnswers().get(0)).getResourceId());

        TextView questionTextView = findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(questionTextView, quiz.getId());

        new WorldLoadTask(this, lightRenderer).execute(expectedSeamark);
    }

    @Override
    public void onBackPressed() {
        if (quizSession.isFinished()) {
            quizSession.clear();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_lightanimation_to_captain);
        IalaApplication.trimMemory();
        setupToolbar();
        setupTransitions();

        // This screen asks for no sound input, so the auxiliary sound spinner is hidden.
        findViewById(R.id.auxiliarySoundSpinner).setVisibility(View.GONE);
        loadingBar = findViewById(R.id.progressBar);

        periodLayout = findViewById(R.id.periodLayout);
        sketchLayout = findViewById(R.id.sketchLayout);

        periodTextView = findViewById(R.id.periodTextView);
        sketchImageView = findViewById(R.id.sketch0ImageView);
        periodImageView = findViewById(R.id.periodImageView);
        lightCodeView = findViewById(R.id.lightCodeView);

        nextButton = findViewById(R.id.nextButton);
        reportProblemButton = findViewById(R.id.reportProblemButton);
        scrollView = findViewById(R.id.scrollLayout);
        reportProblemButton.setVisibility(View.INVISIBLE);

        // Renderer
        List<SeamarkMark> marks = new ArrayList<>();
        // The renderer starts with one mark, the first resource of character F. The loop stops as
        // soon as F is found.
        for (LightCharacterEnum character : LightCharacterEnum.values()) {
            if (character == LightCharacterEnum.F) {
                marks.add(SeamarkMark.loadResource(character.getResourceIds()[0]));
                break;
            }
        }

        lightRenderer = new LightWorldRenderer(marks, this, this);
        // Sets the GL view to 9/16 of the screen width. For example, a 1080-pixel width gives 1080
        // × 0.5625 = 607.5, truncated to 607.
        int glHeight = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), lightRenderer, glHeight);

        // The first string of the extra names the QuizEnum. loadOrCreate resumes a saved session
        // or builds one from LightNameQuestions.
        if ((quizSession = QuizContext.loadOrCreate(QuizEnum.valueOf(getIntent().getStringArrayExtra("com.xf.iala.QuizLightAnimationToCaptainActivity.MESSAGE")[0]), new LightNameQuestions(getItemLimit()))).isInFirstRound()) {
            quiz = quizSession.getCurrentQuestion();
            showQuestion(false);
        }

        // Every character except MO is offered. Because it is a HashSet, the spinner order follows
        // hash iteration, not declaration order.
        Set<LightCharacterEnum> characters = new HashSet<>();
        for (LightCharacterEnum character : LightCharacterEnum.values()) {
            if (character != LightCharacterEnum.MO) {
                characters.add(character);
            }
        }
        characterSpinner = findViewById(R.id.characterSpinner);
        characterSpinner.setAdapter(new LightCharacterAdapter(this, characters.toArray(new LightCharacterEnum[0])));
        characterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LightCharacterEnum character = (LightCharacterEnum) characterSpinner.getSelectedItem();
                // The second colour spinner appears only for characters whose group size exceeds
                // 1. The group and period choices are then rebuilt from the form. color1Spinner is
                // assigned further down, before any selection event can run this.
                color1Spinner.setVisibility(character.getGroupSize() > 1 ? View.VISIBLE : View.GONE);
                LightDescriptor.updateGroupAdapter(QuizLightAnimationToCaptainActivity.this, QuizLightAnimationToCaptainActivity.this);
                LightDescriptor.updatePeriodAdapter(QuizLightAnimationToCaptainActivity.this, QuizLightAnimationToCaptainActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner colorSpinner = findViewById(R.id.color0Spinner);
        colorSpinner.setAdapter(new ColorAdapter(this));

        color1Spinner = findViewById(R.id.color1Spinner);
        color1Spinner.setAdapter(new ColorAdapter(this));

        Spinner groupSpinner = findViewById(R.id.groupSpinner);
        // The group spinner starts with the single entry "1" until updateGroupAdapter replaces its
        // choices for the selected character.
        groupSpinner.setAdapter(new GroupNumberAdapter(this, new String[]{"1"}));
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Changing the group rebuilds the period choices, since they are recomputed from
                // the form's current state.
                LightDescriptor.updatePeriodAdapter(QuizLightAnimationToCaptainActivity.this, QuizLightAnimationToCaptainActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The sketch area stays hidden while answering and is shown only in correction mode.
        findViewById(R.id.sketchLayout).setVisibility(View.GONE);
        CommonUtils.makeStatusBarTransparent(this);

        // In the first round the current question stays on screen, unanswered. Otherwise this call
        // moves on to the first question or the next correction.
        if (!quizSession.isInFirstRound()) {
            onNextQuestion(null);
        }
    }

    @Override
    public void onDestroy() {
        if (lightRenderer != null) {
            lightRenderer.release();
        }
        if (sketchAnimator != null) {
            sketchAnimator.stop();
        }
        super.onDestroy();
    }

    public void onNextQuestion(View v) {
        runOnUiThread(this::scrollToTop);

        if (quizSession.isInFirstRound()) {
            // No check is made for an untouched form, so whatever the spinners hold is graded.
            // Only the light of the first built seamark is compared with the expected light.
            SeamarkMark expected = SeamarkMark.loadResource(((LightInputAnswer) quiz.getAnswers().get(0)).getResourceId());
            LightDescriptor descriptor = LightDescriptor.fromForm(this);
            List<SeamarkMark> seamarks = descriptor.buildSeamarks();
            boolean correct = isAnswerCorrect(expected.light, seamarks.get(0).light);

            QuizQuestion question = quizSession.getCurrentQuestion();
            // Every answer gets the same input and verdict. Correction mode later reads the input
            // back from answer 0.
            for (int i = 0; i < question.getAnswers().size(); i++) {
                LightInputAnswer answer = (LightInputAnswer) question.getAnswers().get(i);
                answer.setUser(true);
                answer.setInput(descriptor);
                answer.setCorrect(correct);
            }
            // The answer is saved so a resumed session keeps it.
            quizSession.persist();
        }

        // This is evaluated before next() moves on, so it describes the item about to be shown.
        boolean displayCorrection = quizSession.isOnLastQuestion();

        if (quizSession.isOnLastOfRound()) {
            AppDialogs.showQuizResults(this, quizSession);
        }

        if (quizSession.isSecondRoundComplete()) {
            quizSession.clear();
            onBackPressed();
            return;
        }

        if (displayCorrection) {
            reportProblemButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.correctionSuivante);

            if (quizSession.isNearSecondEnd()) {
                nextButton.setText(R.string.quizzCorrectionNo);
            }
        } else {
            nextButton.setText(R.string.questionSuivante);
        }

        quiz = quizSession.next();
        showQuestion(displayCorrection);

        if (displayCorrection) {
            // The verdict is regraded from the stored descriptor instead of read from the saved
            // flag, so the icon and colour follow the current isAnswerCorrect rules.
            SeamarkMark expected = SeamarkMark.loadResource(((LightInputAnswer) quiz.getAnswers().get(0)).getResourceId());
            LightDescriptor descriptor = ((LightInputAnswer) quiz.getAnswers().get(0)).getInput();
            List<SeamarkMark> seamarks = descriptor.buildSeamarks();
            boolean correct = isAnswerCorrect(expected.light, seamarks.get(0).light);

            QuizActivity.setAnswerIcon(this, correct);

            // In correction mode, the 3D view is replaced by the user's answer text and the sketch
            // of the expected light.
            findViewById(R.id.lightRendererLayout).setVisibility(View.GONE);
            findViewById(R.id.userAnswerTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.sketchLayout).setVisibility(View.VISIBLE);

            TextView userAnswerTextView = findViewById(R.id.userAnswerTextView);
            userAnswerTextView.setText(descriptor.displayLabel());
            lightCodeView.setText(expected.light.getLabel(false));
            userAnswerTextView.setTextColor(getResources().getColor(correct ? R.color.green : R.color.red));

            // The views are looked up again each time and reassigned to the fields.
            periodLayout = findViewById(R.id.periodLayout);
            sketchLayout = findViewById(R.id.sketchLayout);
            periodTextView = findViewById(R.id.periodTextView);

            ProgressBar lightProgressBar = findViewById(R.id.lightProgressBar);
            lightProgressBar.setVisibility(View.VISIBLE);

            sketchLayout.setVisibility(View.VISIBLE);
            // The period row is shown only for characters that use a sequence.
            periodLayout.setVisibility(expected.light.character.usesSequence() ? View.VISIBLE : View.GONE);
            // The sketch is reset to the empty drawable before the load, so the previous item's
            // sketch is not shown while the new one loads.
            sketchImageView.setImageResource(R.drawable.sketch_empty);
            sketchImageView.invalidate();
            SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, expected.lightDescriptor, sketchImageView);

            periodImageView.invalidate();
            IconLoaderTask.load(this, IconLoaderTask.IconType.LIGHT, expected.lightDescriptor, periodImageView);
            periodTextView.setText(String.format(getString(R.string.period), IalaApplication.decimalFormat.format(expected.light.period)));

            // The first correction creates the driver. Later ones re-point it at the new light and
            // the same progress bar.
            if (sketchAnimator == null) {
                sketchAnimator = new AnimationDriver(expected.lightDescriptor, lightProgressBar);
            } else {
                sketchAnimator.attach(expected.lightDescriptor, lightProgressBar);
            }
        }
    }

    public void onReportProblemClicked(View v) {
        AppDialogs.showReportProblemDialog(this, this::sendProblemReport);
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Has the shape of a dialog click callback for the report dialog. It emails the ProblemReport
     * text for the question on screen through a chooser.
     */
    private void sendProblemReport(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/text");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String subject = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title);
        ProblemReport problemReport = new ProblemReport(this, TAG, quiz);
        String body = problemReport.toString();
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ getString(R.string.emailContact) });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.reportProblem)), 0);
    }

    /**
     * Compares the two lights by their getLabel(false) strings. For OCAL and AL input it also
     * accepts a label whose two middle tokens are swapped.
     */
    public boolean isAnswerCorrect(LightDescription expectedLight, LightDescription userInput) {
        String expectedString = expectedLight.getLabel(false);
        boolean isCorrect = expectedString.equals(userInput.getLabel(false));

        if (!isCorrect) {
            // The switch uses the user's character, not the expected one. The expected label must
            // still match exactly after the swap.
            switch (userInput.character) {
                case OCAL:
                    // Fallthrough
                case AL:
                    String[] colorTokens = userInput.getLabel(false).split(" ");
                    // Only a label of exactly four space-separated tokens gets the swap. For
                    // example, "a b c d" is retried as "a c b d". Any other token count keeps the
                    // strict result.
                    if (colorTokens.length == 4) {
                        colorTokens = new String[] { colorTokens[0], colorTokens[2], colorTokens[1], colorTokens[3] };
                        isCorrect = expectedString.equals(String.join(" ", colorTokens));
                    }
                    break;

                default:
                    break;
            }
        }

        return isCorrect;
    }
}
