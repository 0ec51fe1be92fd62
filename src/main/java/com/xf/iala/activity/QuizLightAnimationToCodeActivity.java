/*
 * Runs a two-round multiple-choice quiz that shows the 3D light animation of one seamark and asks
 * which of four light codes it matches. onCreate wires the views, puts a LightWorldRenderer on a
 * GL surface and loads or creates the QuizContext named by the launching intent. Each step then
 * goes through onNextQuestion: in the first round it records the checked radio, then it advances
 * the controller and calls loadQuestion to fill the four labels and reload the world with the
 * correct mark. In the correction round the same path also shows that light's sketch, period and
 * animation and colours the choices green or red. The renderer reports back through
 * WorldLifecycle, which toggles the loading bar on the UI thread.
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
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.quizz.generator.LightCodeQuestions;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.renderer.world3d.WorldLoadTask;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.icon.IconLoaderTask;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.ui.animation.AnimationDriver;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuizLightAnimationToCodeActivity extends BaseActivity implements WorldLifecycle {

    private static final String TAG = QuizLightAnimationToCodeActivity.class.getSimpleName();

    /**
     * Shared quiz state for both rounds; every step asks it where the quiz stands and what comes
     * next.
     */
    protected QuizContext quizController;
    protected QuizQuestion currentQuestion;
    protected ScrollView scrollView;
    protected Button nextButton;
    protected Button reportProblemButton;
    /**
     * Index i of radioButtons, textViews and the question's answer list all refer to the same
     * choice, so the three must stay aligned at four entries.
     */
    protected RadioButton[] radioButtons = new RadioButton[4];
    protected TextView[] textViews = new TextView[4];
    protected long startTime = CommonUtils.getNanoTimeMillis();
    /**
     * Renderer that draws the animated light; it is released in onDestroy.
     */
    private LightWorldRenderer glRenderer;
    /**
     * Indeterminate bar shown while the GL world is being built; distinct from the
     * lightProgressBar that the animation drives.
     */
    private ProgressBar progressBar;
    private ImageView sketchImageView;
    private ImageView periodImageView;
    private TextView periodTextView;

    private LinearLayout periodLayout;
    private LinearLayout sketchLayout;

    /**
     * Created on the first correction screen and re-attached to each later light, so one driver
     * serves the whole correction round.
     */
    private AnimationDriver animation;

    private void showProgress() {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    /**
     * Fills the screen for currentQuestion, which must already be set; showAnswer only decides the
     * title and whether the next button is hidden until a choice is made.
     */
    private void loadQuestion(boolean showAnswer) {
        if (!showAnswer) {
            nextButton.setVisibility(View.INVISIBLE);
        }
        QuizActivity.setQuizTitle(this, glRenderer, quizController.getCurrentIndex(), showAnswer, null, quizController);

        for (int idx = 0; idx < 4; idx++) {
            // Each answer is assumed to be a ResourceAnswer; its resource id loads the mark whose
            // light label becomes the choice text.
            int resourceIndex = ((ResourceAnswer) currentQuestion.getAnswers().get(idx)).getResourceId();

            SeamarkMark mark = SeamarkMark.loadResource(resourceIndex);
            textViews[idx].setText(mark.light.getLabel(false));

            // Clearing the radios here also means the onNextQuestion call at the end of onCreate
            // finds nothing checked in the first round and returns early.
            radioButtons[idx].setChecked(false);
        }
        TextView questionTextView = (TextView) findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(questionTextView, currentQuestion.getId());

        // Load world
        int resourceIndex = ((ResourceAnswer) currentQuestion.getCorrectAnswer()).getResourceId();
        SeamarkMark mark = SeamarkMark.loadResource(resourceIndex);
        // The world always shows the correct answer's light, whatever the player picked.
        WorldLoadTask worldLoadTask = new WorldLoadTask(this, glRenderer);
        worldLoadTask.execute(mark);
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Used as the dialog's positive callback; the dialog and button index are ignored.
     */
    private void sendReport(DialogInterface dialog, int which) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("application/text");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        String title = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title);
        // The report text comes from the current question, so it describes the question on screen
        // when the dialog was confirmed.
        ProblemReport report = new ProblemReport(this, TAG, currentQuestion);
        String quote = report.toString();
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.emailContact) });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, quote);
        startActivityForResult(Intent.createChooser(sendIntent, getResources().getString(R.string.reportProblem)), 0);
    }

    private void hideProgress() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(ProgressBar.GONE);
        Log.i(TAG, "GL Context created.");
    }

    /**
     * Renderer callbacks may arrive off the UI thread, so the progress bar is only touched through
     * runOnUiThread.
     */
    @Override
    public void onWorldCreated() {
        runOnUiThread(this::showProgress);
    }

    @Override
    public void onWorldUpdated() {
        runOnUiThread(this::hideProgress);
    }

    /**
     * The stored quiz is cleared on back only once the controller reports it finished.
     */
    @Override
    public void onBackPressed() {
        if (quizController.isFinished()) {
            quizController.clear();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_lightanimation_to_code);
        IalaApplication.trimMemory();

        setupToolbar();
        setupTransitions();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        periodLayout = (LinearLayout) findViewById(R.id.periodLayout);
        sketchLayout = (LinearLayout) findViewById(R.id.sketchLayout);
        periodTextView = (TextView) findViewById(R.id.periodTextView);
        sketchImageView = (ImageView) findViewById(R.id.sketchImageView);
        periodImageView = (ImageView) findViewById(R.id.periodImageView);

        textViews[0] = (TextView) findViewById(R.id.text1);
        textViews[1] = (TextView) findViewById(R.id.text2);
        textViews[2] = (TextView) findViewById(R.id.text3);
        textViews[3] = (TextView) findViewById(R.id.text4);

        // Starts every choice in black; the correction round recolours them and resets to black
        // first.
        for (int idx = 0; idx < 4; idx++) {
            textViews[idx].setTextColor(getResources().getColor(R.color.black));
        }

        radioButtons[0] = (RadioButton) findViewById(R.id.radio1);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio2);
        radioButtons[2] = (RadioButton) findViewById(R.id.radio3);
        radioButtons[3] = (RadioButton) findViewById(R.id.radio4);

        for (int idx = 0; idx < 4; idx++) {
            radioButtons[idx].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        }

        nextButton = (Button) findViewById(R.id.nextButton);
        reportProblemButton = (Button) findViewById(R.id.reportProblemButton);
        scrollView = (ScrollView) findViewById(R.id.scrollLayout);

        // Set reportProblem invisible at start
        reportProblemButton.setVisibility(View.INVISIBLE);

        // Seeds the renderer with the first resource of LightCharacterEnum.F so it has a mark
        // before the first WorldLoadTask replaces it.
        List<SeamarkMark> marks = new ArrayList<>();
        SeamarkMark mark = SeamarkMark.loadResource(LightCharacterEnum.F.getResourceIds()[0]);
        marks.add(mark);

        glRenderer = new LightWorldRenderer(marks, this, this);
        // A 16:9 surface: for a screen width of 1080 the height is 1080 × 0.5625 = 607.5,
        // truncated to 607.
        int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625F);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), glRenderer, height);

        Intent intent = this.getIntent();
        // data[0] must hold a QuizEnum constant name; a missing extra or unknown name fails here.
        String[] data = intent.getStringArrayExtra("com.xf.iala.QuizLightAnimationToCodeActivity.MESSAGE");

        QuizEnum quizz = QuizEnum.valueOf(data[0]);
        LightCodeQuestions marksSelector = new LightCodeQuestions(getItemLimit());
        // The generator is limited by getItemLimit(); a stored quiz of this kind is resumed
        // instead of built anew.
        quizController = QuizContext.loadOrCreate(quizz, marksSelector);

        // Only in the first round is the current question shown directly; in the correction round
        // onNextQuestion below advances to the first corrected question itself.
        if (quizController.isInFirstRound()) {
            currentQuestion = quizController.getCurrentQuestion();
            loadQuestion(false);
        }

        CommonUtils.makeStatusBarTransparent(this);

        // Called with no view: in the first round nothing is checked yet, so it returns; otherwise
        // it moves to the next correction screen.
        onNextQuestion(null);
    }

    @Override
    public void onDestroy() {
        // Both fields may still be null if the activity is torn down early, hence the checks.
        if (glRenderer != null) {
            glRenderer.release();
        }
        if (animation != null) {
            animation.stop();
        }
        super.onDestroy();
    }

    /**
     * Handler of the next button and the first step after onCreate.
     */
    public void onNextQuestion(View view) {
        runOnUiThread(this::scrollToTop);

        if (quizController.isInFirstRound()) {
            boolean answered = false;
            // The first checked radio wins; without one the click is ignored and the controller
            // does not move.
            for (int idx = 0; idx < 4; idx++) {
                if (radioButtons[idx].isChecked()) {
                    quizController.answer(idx);
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                return;
            }
        }

        // Both flags are read before next() is called, so they describe the position being left.
        final boolean showAnswer = quizController.isOnLastQuestion();
        boolean showQuizResults = quizController.isOnLastOfRound();
        if (showQuizResults) {
            AppDialogs.showQuizResults(this, quizController);
        }

        boolean finished = quizController.isSecondRoundComplete();
        // After the second round the stored quiz is cleared and the screen closed; onBackPressed
        // clears it again if the controller reports finished.
        if (finished) {
            quizController.clear();
            this.onBackPressed();
            return;
        }

        // The button text tells the player whether a question or a correction follows;
        // isNearSecondEnd switches it to the last-correction label.
        if (showAnswer) {
            reportProblemButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.correctionSuivante);
            if (quizController.isNearSecondEnd()) {
                nextButton.setText(R.string.quizzCorrectionNo);
            }
        } else {
            nextButton.setText(R.string.questionSuivante);
            nextButton.setVisibility(View.INVISIBLE);
        }

        // next() returns the question to show, which becomes currentQuestion before loadQuestion
        // reads it.
        currentQuestion = quizController.next();
        loadQuestion(showAnswer);

        if (showAnswer) {
            // Get correct answer info
            int idx = ((ResourceAnswer) currentQuestion.getCorrectAnswer()).getResourceId();
            // The correct mark supplies the sketch, icon, period and animation shown beneath the
            // choices.
            SeamarkMark seamarkMark = SeamarkMark.loadResource(idx);
            QuizActivity.setAnswerIcon(this, currentQuestion.hasCorrectAnswer());

            // Views are looked up again here; this local progressBar is the animation bar, not the
            // field used for world loading.
            periodLayout = (LinearLayout) findViewById(R.id.periodLayout);
            sketchLayout = (LinearLayout) findViewById(R.id.sketchLayout);
            periodTextView = (TextView) findViewById(R.id.periodTextView);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.lightProgressBar);
            progressBar.setVisibility(View.VISIBLE);

            sketchLayout.setVisibility(View.VISIBLE);
            // The period row is shown only for light characters that use a sequence.
            periodLayout.setVisibility(seamarkMark.light.character.usesSequence() ? View.VISIBLE : View.GONE);

            SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, seamarkMark.lightDescriptor, sketchImageView);
            IconLoaderTask.load(this, IconLoaderTask.IconType.LIGHT, seamarkMark.lightDescriptor, periodImageView);
            periodTextView.setText(String.format(getString(R.string.period), IalaApplication.decimalFormat.format(seamarkMark.light.period)));
            // The variable idx is reused below as a loop counter after holding the resource id.
            if (animation == null) {
                animation = new AnimationDriver(seamarkMark.lightDescriptor, progressBar);
            } else {
                animation.attach(seamarkMark.lightDescriptor, progressBar);
            }

            // Resets the colours left by the previous correction before applying new ones.
            for (idx = 0; idx < 4; idx++) {
                radioButtons[idx].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                textViews[idx].setTextColor(getResources().getColor(R.color.black));
            }

            RadioButton showRadioButton;
            // If right, only the chosen radio is checked and tinted green.
            if (currentQuestion.hasCorrectAnswer()) {
                radioButtons[currentQuestion.indexOfAnswered()].setChecked(true);
                textViews[currentQuestion.indexOfAnswered()].setTextColor(getResources().getColor(R.color.green));
                showRadioButton = radioButtons[currentQuestion.indexOfAnswered()];
            } else {
                // If wrong, both the chosen and the correct radios are left checked, with the
                // choice in red and the correct one in green.
                radioButtons[currentQuestion.indexOfAnswered()].setChecked(true);
                radioButtons[currentQuestion.getCorrectIndex()].setChecked(true);
                textViews[currentQuestion.indexOfAnswered()].setTextColor(getResources().getColor(R.color.red));
                textViews[currentQuestion.getCorrectIndex()].setTextColor(getResources().getColor(R.color.green));
                radioButtons[currentQuestion.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                showRadioButton = radioButtons[currentQuestion.getCorrectIndex()];
            }

            // Applied last so the correct choice ends up green in both branches.
            showRadioButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
        }
    }

    /**
     * Keeps a single choice by unchecking every other radio, then allows moving on.
     */
    public void onRadioClicked(View view) {
        for (RadioButton radio : radioButtons) {
            if (radio != view) {
                radio.setChecked(false);
            }
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    public void onReportProblemClicked(View view) {
        AppDialogs.showReportProblemDialog(this, this::sendReport);
    }

    /**
     * Tapping a label checks its radio by index and unchecks the rest.
     */
    public void onTextClicked(View view) {
        for (int idx = 0; idx < textViews.length; idx++) {
            radioButtons[idx].setChecked(textViews[idx] == view);
        }
        nextButton.setVisibility(View.VISIBLE);
    }
}
