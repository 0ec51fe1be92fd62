/*
 * Runs a four-choice quiz in which a light is animated on an OpenGL surface and the user picks its
 * period, then replays the questions as a correction. QuizContext holds the rounds, the position
 * and the answers. onNextQuestion records the checked choice, advances with next() and calls
 * bindQuestion, which fills the four labels and starts a WorldLoadTask so the renderer shows the
 * correct answer's mark. The renderer reports back through onWorldCreated and onWorldUpdated,
 * which toggle the progress bar on the UI thread. In correction mode onNextQuestion also colours
 * the chosen and correct answers and loads the sketch, the period icon and the flash animation for
 * the mark. onCreate must set up the views, renderer and quizManager before its own call to
 * onNextQuestion.
 */
package com.xf.iala.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.quizz.ProblemReport;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.PeriodAnswer;
import com.xf.iala.quizz.generator.LightPeriodQuestions;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.renderer.world3d.WorldLoadTask;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a lights animation with flashing to guess the period
 */
public class QuizLightAnimationToPeriodActivity extends BaseActivity implements WorldLifecycle {

    private static final String TAG = QuizLightAnimationToPeriodActivity.class.getSimpleName();

    /**
     * Shared quiz state: every navigation decision (round, last question, completion) is read from
     * it. It is cleared when the second round completes, or when back is pressed on a finished
     * quiz.
     */
    protected QuizContext quizManager;

    /**
     * Parallel arrays: index i of radioButtons and textViews is answer i of the current question,
     * and that same index is passed to quizManager.answer.
     */
    protected RadioButton[] radioButtons = new RadioButton[4];
    protected TextView[] textViews = new TextView[4];
    protected Button nextButton;

    protected ScrollView scrollView;
    protected Button reportProblemButton;
    protected QuizQuestion currentQuestion;

    // time when displaying
    protected long startTime = CommonUtils.getNanoTimeMillis();

    /**
     * Created once in onCreate and reused for every question; bindQuestion only swaps the mark it
     * draws.
     */
    private LightWorldRenderer renderer;
    private ProgressBar progressBar;

    /**
     * Correction views, filled by onNextQuestion only when the bound question is shown as a
     * correction.
     */
    private LinearLayout periodLayout, sketchLayout;
    private TextView periodTextView;
    private ImageView sketchImageView, periodImageView;
    /**
     * Created on the first correction and re-pointed with attach afterwards, so one driver serves
     * the whole activity; stopped in onDestroy.
     */
    private AnimationDriver animator;

    /**
     * Rendering surface is initialized. Show progress bar while textures are loaded.
     */
    private void showProgressBar() {
        // Indeterminate because texture loading time is unknown; hideProgressBar reverses both
        // settings.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Display quiz question and load corresponding mark resource.
     *
     * @param isCorrection show correction
     */
    private void bindQuestion(boolean isCorrection) {
        // Outside correction the user must pick an answer before continuing, so the button stays
        // hidden until onRadioClicked or onTextClicked shows it.
        if (!isCorrection) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        QuizActivity.setQuizTitle(this, renderer, quizManager.getCurrentIndex(), isCorrection, null, quizManager);

        // Assumes at least four answers, since get(i) throws otherwise. Unchecking clears the
        // previous question's choice so onNextQuestion cannot record it for this one.
        for (int i = 0; i < 4; i++) {
            textViews[i].setText(currentQuestion.getAnswers().get(i).getLabel(this));
            radioButtons[i].setChecked(false);
        }

        TextView txtView = findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(txtView, currentQuestion.getId());

        // The 3D scene always shows the correct answer's mark, which is the light the user must
        // identify; the cast requires the generator to produce PeriodAnswer entries.
        PeriodAnswer correctAnswer = (PeriodAnswer) currentQuestion.getCorrectAnswer();
        SeamarkMark mark = SeamarkMark.loadResource(correctAnswer.getRawResourceId());

        // Loads asynchronously; the renderer then calls onWorldCreated and onWorldUpdated to show
        // and hide the progress bar.
        new WorldLoadTask(this, renderer).execute(mark);
    }

    /**
     * Scroll the content up on the top.
     */
    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Send an email to the developer
     *
     * @param dialog dialog
     * @param which  which button
     */
    private void sendReport(DialogInterface dialog, int which) {
        // Hands the report to an app that accepts ACTION_SEND, through a chooser so the user picks
        // which one.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/text");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        String subject = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title), text = new ProblemReport(this, TAG, currentQuestion).toString();
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailContact)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.reportProblem)), 0);
    }

    /**
     * Called when textures are fully loaded. Hide progress bar.
     */
    private void hideProgressBar() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        Log.i(TAG, "GL Context created.");
    }

    @Override
    public void onWorldCreated() {
        // The renderer may call this off the UI thread, so the view change is posted with
        // runOnUiThread.
        runOnUiThread(this::showProgressBar);
    }

    @Override
    public void onWorldUpdated() {
        runOnUiThread(this::hideProgressBar);
    }

    @Override
    public void onBackPressed() {
        // Only a finished quiz is discarded here; leaving earlier does not clear quizManager in
        // this method.
        if (quizManager.isFinished()) {
            quizManager.clear();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_lightanimation_to_period);

        IalaApplication.trimMemory();

        setupToolbar();
        setupTransitions();

        progressBar = findViewById(R.id.progressBar);
        periodLayout = findViewById(R.id.periodLayout);
        sketchLayout = findViewById(R.id.sketchLayout);
        periodTextView = findViewById(R.id.periodTextView);
        sketchImageView = findViewById(R.id.sketchImageView);
        periodImageView = findViewById(R.id.periodImageView);

        textViews[0] = findViewById(R.id.text1);
        textViews[1] = findViewById(R.id.text2);
        textViews[2] = findViewById(R.id.text3);
        textViews[3] = findViewById(R.id.text4);
        for (int i = 0; i < 4; i++) {
            // Answers start black; each correction resets them to black before recolouring.
            textViews[i].setTextColor(getResources().getColor(R.color.black));
        }
        radioButtons[0] = findViewById(R.id.radio1);
        radioButtons[1] = findViewById(R.id.radio2);
        radioButtons[2] = findViewById(R.id.radio3);
        radioButtons[3] = findViewById(R.id.radio4);
        for (int i = 0; i < 4; i++) {
            radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        }
        nextButton = findViewById(R.id.nextButton);
        reportProblemButton = findViewById(R.id.reportProblemButton);
        scrollView = findViewById(R.id.scrollLayout);
        reportProblemButton.setVisibility(View.INVISIBLE);

        // create GL surface
        List<SeamarkMark> marks = new ArrayList<>();
        // The renderer needs a mark to start with, so it is built with the first resource of
        // character F until bindQuestion loads the question's own mark.
        SeamarkMark mark = SeamarkMark.loadResource(LightCharacterEnum.F.getResourceIds()[0]);
        marks.add(mark);
        renderer = new LightWorldRenderer(marks, this, this);

        // A 16:9 surface: on a 1080-pixel-wide screen, 1080 × 0.5625 = 607.5, cast down to 607
        // pixels high.
        int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), renderer, height);

        // get quiz from intent
        Intent intent = getIntent();
        // The first element must name a QuizEnum constant, or valueOf throws
        // IllegalArgumentException; a missing extra makes message null and the indexing throws.
        String[] message = intent.getStringArrayExtra("com.xf.iala.QuizLightAnimationToPeriodActivity.MESSAGE");
        QuizEnum currentQuiz = QuizEnum.valueOf(message[0]);
        quizManager = QuizContext.loadOrCreate(currentQuiz, new LightPeriodQuestions(getItemLimit()));

        // In the first round no radio is checked after bindQuestion, so the onNextQuestion call
        // below returns at once. In later rounds that call advances to the next question and binds
        // it instead.
        if (quizManager.isInFirstRound()) {
            // first question
            currentQuestion = quizManager.getCurrentQuestion();
            bindQuestion(false);
        }
        CommonUtils.makeStatusBarTransparent(this);
        onNextQuestion(null);
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            // The animator is null unless a correction has been shown.
            renderer.release();
        }
        if (animator != null) {
            animator.stop();
        }
        super.onDestroy();
    }

    /**
     * Handle click on "next button". In quiz mode, validate answer then pass to next question. If answer is not valid,
     * stay on question. After last question display score and send back to activity that started quiz.
     *
     * @param view view
     */
    public void onNextQuestion(View view) {
        // Each question is shown from the top of the scroll view.
        runOnUiThread(this::scrollToTop);

        if (quizManager.isInFirstRound()) {
            // first round, must have at least one response checked
            boolean isOneAnswerSelected = false;

            // The first checked button wins; onRadioClicked and onTextClicked keep at most one
            // checked. With none checked the click is ignored and the question stays.
            for (int i = 0; i < 4; i++) {
                if (radioButtons[i].isChecked()) {
                    quizManager.answer(i);
                    isOneAnswerSelected = true;
                    break;
                }
            }

            if (!isOneAnswerSelected) {
                return;
            }
        }

        // Read before next() moves on, so it describes the position just left and decides whether
        // the question bound below is drawn as a correction.
        boolean isCorrection = quizManager.isOnLastQuestion();

        // quiz ended ? That's a pity ...
        if (quizManager.isOnLastOfRound()) {
            // There is no return after the dialog, so at the end of the second round the branch
            // below clears the quiz and closes right away.
            AppDialogs.showQuizResults(this, quizManager);
        }

        // After the second round the stored quiz is cleared and the activity closes. onBackPressed
        // clears it again if isFinished() is true.
        if (quizManager.isSecondRoundComplete()) {
            quizManager.clear();
            onBackPressed();
        } else {
            if (isCorrection) {
                reportProblemButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.correctionSuivante);
                if (quizManager.isNearSecondEnd()) {
                    nextButton.setText(R.string.quizzCorrectionNo);
                }
            } else {
                nextButton.setText(R.string.questionSuivante);
                // Hidden again until an answer is picked for the new question.
                nextButton.setVisibility(View.INVISIBLE);
            }

            // next() both advances quizManager and returns the question to show; currentQuestion
            // must be set before bindQuestion reads it.
            currentQuestion = quizManager.next();
            bindQuestion(isCorrection);

            if (isCorrection) {
                // draw the answer in green
                SeamarkMark mark =
                        SeamarkMark.loadResource(((PeriodAnswer) currentQuestion.getCorrectAnswer()).getRawResourceId());
                QuizActivity.setAnswerIcon(this, currentQuestion.hasCorrectAnswer());

                // These lookups repeat those in onCreate and resolve the same view ids.
                periodLayout = findViewById(R.id.periodLayout);
                sketchLayout = findViewById(R.id.sketchLayout);
                periodTextView = findViewById(R.id.periodTextView);
                ProgressBar loadProgressBar = findViewById(R.id.lightProgressBar);
                loadProgressBar.setVisibility(View.VISIBLE);
                sketchLayout.setVisibility(View.VISIBLE);
                // The period panel is shown only for characters whose usesSequence() is true;
                // other characters show just the sketch.
                periodLayout.setVisibility(mark.light.character.usesSequence() ? View.VISIBLE : View.GONE);

                // Sketch and icon load asynchronously into their views; loadProgressBar is made
                // visible above and handed to the animator below.
                SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, mark.lightDescriptor,
                        sketchImageView);
                IconLoaderTask.load(this, IconLoaderTask.IconType.LIGHT, mark.lightDescriptor, periodImageView);
                periodTextView.setText(String.format(getString(R.string.period),
                        IalaApplication.decimalFormat.format(mark.light.period)));

                // animator
                if (animator == null) {
                    // Built once, then reattached to each later correction's light so a single
                    // driver runs the animation.
                    animator = new AnimationDriver(mark.lightDescriptor, loadProgressBar);
                } else {
                    animator.attach(mark.lightDescriptor, loadProgressBar);
                }

                // Clears the previous correction's red and green before recolouring.
                for (int i = 0; i < 4; i++) {
                    radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    textViews[i].setTextColor(getResources().getColor(R.color.black));
                }

                RadioButton radioButton;
                // A right answer shows one green choice. A wrong one checks both the correct and
                // the chosen button, which works because exclusivity is only enforced in
                // onRadioClicked, and colours them green and red. Example: correct index 2 and
                // answered index 0 give radio 2 green and radio 0 red.
                if (currentQuestion.hasCorrectAnswer()) {
                    radioButtons[currentQuestion.getCorrectIndex()].setChecked(true);
                    textViews[currentQuestion.getCorrectIndex()].setTextColor(getResources().getColor(R.color.green));
                    radioButton = radioButtons[currentQuestion.getCorrectIndex()];
                } else {
                    radioButtons[currentQuestion.getCorrectIndex()].setChecked(true);
                    radioButtons[currentQuestion.indexOfAnswered()].setChecked(true);
                    textViews[currentQuestion.indexOfAnswered()].setTextColor(getResources().getColor(R.color.red));
                    textViews[currentQuestion.getCorrectIndex()].setTextColor(getResources().getColor(R.color.green));

                    radioButtons[currentQuestion.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    radioButton = radioButtons[currentQuestion.getCorrectIndex()];
                }

                radioButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
            }
        }
    }

    /**
     * Check that only one radioButton is checked.
     *
     * @param view calling view
     */
    public void onRadioClicked(View view) {
        // The radios are not kept exclusive by a group, so it is done here: every other button is
        // unchecked and the clicked one keeps the state its own click gave it.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton != view) {
                radioButton.setChecked(false);
            }
        }

        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Display a dialog to select to send an email or copy to comment
     *
     * @param view view
     */
    public void onReportProblemClicked(View view) {
        // sendReport runs as the dialog's click callback, receiving the dialog and the button
        // index.
        AppDialogs.showReportProblemDialog(this, this::sendReport);
    }

    /**
     * Check that radio button that matches clicked text is checked.
     *
     * @param view view
     */
    public void onTextClicked(View view) {
        // Tapping a label checks its radio and unchecks all the others, relying on textViews and
        // radioButtons sharing indices.
        for (int i = 0; i < textViews.length; i++) {
            radioButtons[i].setChecked(textViews[i] == view);
        }

        nextButton.setVisibility(View.VISIBLE);
    }
}
