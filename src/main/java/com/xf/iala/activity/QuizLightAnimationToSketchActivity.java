/*
 * Runs a four-choice quiz in which a light is animated on an OpenGL surface and the user picks the
 * matching sketch from four images, then replays the questions as a correction. QuizContext holds
 * the rounds, the position and the answers. onNextQuestion records the checked choice, calls
 * next() and then bindQuestion, which loads each answer's mark to fill the four sketches and
 * labels and sends the correct mark to the renderer through a WorldLoadTask. The renderer calls
 * onWorldCreated and onWorldUpdated, which show and hide the progress bar on the UI thread. In
 * correction mode the chosen and correct answers are coloured red and green.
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
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.quizz.generator.LightAnimationQuestions;
import com.xf.iala.renderer.world3d.LightWorldRenderer;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.renderer.world3d.WorldLoadTask;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a lights animation with flashing to guess the sketch
 */
public class QuizLightAnimationToSketchActivity extends BaseActivity implements WorldLifecycle {

    private static final String TAG = QuizLightAnimationToSketchActivity.class.getSimpleName();
    /**
     * Shared quiz state read at every navigation step; cleared when the second round completes or
     * when back is pressed on a finished quiz.
     */
    protected QuizContext quizManager;
    /**
     * Parallel arrays: index i of radioButtons, textViews and imageViews all belong to answer i,
     * the index passed to quizManager.answer.
     */
    protected RadioButton[] radioButtons = new RadioButton[4];
    protected TextView[] textViews = new TextView[4];
    protected Button nextButton;

    protected ImageView[] imageViews = new ImageView[4];
    protected ScrollView scrollView;

    protected Button reportProblemButton;

    protected QuizQuestion currentQuestion;

    // time when displaying
    protected long startTime = CommonUtils.getNanoTimeMillis();

    /**
     * Built once in onCreate; each question only changes the mark it draws.
     */
    private LightWorldRenderer renderer;
    private ProgressBar progressBar;

    /**
     * For lifecycle
     */
    private void showProgressBar() {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Display quiz question and load corresponding mark resource.
     *
     * @param isCorrection show correction
     */
    private void bindQuestion(boolean isCorrection) {
        // Outside correction the next button stays hidden until a choice is made through
        // onRadioClicked or onImageViewClicked.
        if (!isCorrection) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        QuizActivity.setQuizTitle(this, renderer, quizManager.getCurrentIndex(), isCorrection, null, quizManager);

        for (int i = 0; i < 4; i++) {
            // Each answer's mark is loaded to get both its sketch and its label; the cast requires
            // the generator to produce ResourceAnswer entries.
            ResourceAnswer answer = (ResourceAnswer) currentQuestion.getAnswers().get(i);
            SeamarkMark mark = SeamarkMark.loadResource(answer.getResourceId());

            // The placeholder replaces the previous question's sketch at once, so a stale image is
            // not shown while the async load runs.
            imageViews[i].setImageResource(R.drawable.sketch_empty);
            imageViews[i].invalidate();
            // async load
            SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, mark.lightDescriptor, imageViews[i]);
            textViews[i].setText(mark.light.getLabel(false));
            // Unchecking clears the previous choice so it is not recorded for this question.
            radioButtons[i].setChecked(false);
        }

        TextView txtView = (TextView) findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(txtView, currentQuestion.getId());

        // The scene shows the correct answer's light, which the user has to match to one of the
        // four sketches.
        ResourceAnswer correctAnswer = (ResourceAnswer) currentQuestion.getCorrectAnswer();
        SeamarkMark mark = SeamarkMark.loadResource(correctAnswer.getResourceId());

        // Loads asynchronously; the renderer's callbacks then drive the progress bar.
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
        // Sent through a chooser so the user picks the receiving app; the extras carry the contact
        // address, the subject and the report.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/text");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        String subject = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title);
        String text = new ProblemReport(this, TAG, currentQuestion).toString();

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailContact)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.reportProblem)), 0);
    }

    /**
     * Called when textures are fully loaded.
     * Lights should be drawn.
     */
    private void hideProgressBar() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        Log.i(TAG, "GL Context created.");
    }

    @Override
    public void onWorldCreated() {
        // May arrive from the renderer thread, so the view change is posted with runOnUiThread.
        runOnUiThread(this::showProgressBar);
    }

    @Override
    public void onWorldUpdated() {
        runOnUiThread(this::hideProgressBar);
    }

    @Override
    public void onBackPressed() {
        // Only a finished quiz is cleared here; backing out earlier leaves quizManager as it is.
        if (quizManager.isFinished()) {
            quizManager.clear();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_lightanimation_to_sketch);

        IalaApplication.trimMemory();

        setupToolbar();
        setupTransitions();

        progressBar = findViewById(R.id.progressBar);
        imageViews[0] = findViewById(R.id.imageView1);
        imageViews[1] = findViewById(R.id.imageView2);
        imageViews[2] = findViewById(R.id.imageView3);
        imageViews[3] = findViewById(R.id.imageView4);

        textViews[0] = findViewById(R.id.text1);
        textViews[1] = findViewById(R.id.text2);
        textViews[2] = findViewById(R.id.text3);
        textViews[3] = findViewById(R.id.text4);
        for (int i = 0; i < 4; i++) {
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
        // The first resource of character F gives the renderer a mark to start with until
        // bindQuestion loads the question's own mark.
        SeamarkMark mark = SeamarkMark.loadResource(LightCharacterEnum.F.getResourceIds()[0]);
        marks.add(mark);
        renderer = new LightWorldRenderer(marks, this, this);

        // A 16:9 height: a 720-pixel-wide screen gives 720 × 0.5625 = 405 pixels.
        int height = (int) (IalaApplication.getInstance().getScreenWidth() * 0.5625f);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), renderer, height);

        // get quiz from intent
        Intent intent = getIntent();
        // message[0] must be the name of a QuizEnum constant, or valueOf throws.
        String[] message = intent.getStringArrayExtra("com.xf.iala.QuizLightAnimationToSketchActivity.MESSAGE");
        QuizEnum currentQuiz = QuizEnum.valueOf(message[0]);

        quizManager = QuizContext.loadOrCreate(currentQuiz, new LightAnimationQuestions(getItemLimit()));

        // After bindQuestion nothing is checked, so in the first round the onNextQuestion call
        // below returns at once; in later rounds that call advances and binds the next question.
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
            // Only the renderer's GL resources need releasing; this screen has no flash animator.
            renderer.release();
        }
        super.onDestroy();
    }

    /**
     * Handle click on imageView. Set radio button for corresponding image as selected.
     */
    public void onImageViewClicked(View view) {
        // Tapping a sketch checks only the matching radio, relying on shared indices.
        for (int i = 0; i < imageViews.length; i++) {
            radioButtons[i].setChecked(imageViews[i] == view);
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handle click on "next button". In quiz mode, validate answer then pass to next question. If answer is not valid,
     * stay on question. After last question display score and send back to activity that started quiz.
     */
    public void onNextQuestion(View view) {
        runOnUiThread(this::scrollToTop);

        if (quizManager.isInFirstRound()) {
            // first round, must have at least one response checked
            boolean isOneAnswerSelected = false;

            // The first checked button wins; with none checked the click is ignored and the
            // question stays.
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

        // Read before next() advances, so it concerns the position just left and decides whether
        // the next bound question is drawn as a correction.
        boolean isCorrection = quizManager.isOnLastQuestion();

        // quiz ended ? That's a pity ...
        if (quizManager.isOnLastOfRound()) {
            // There is no return after the dialog, so at the end of the second round the code
            // below clears the quiz and closes at once.
            AppDialogs.showQuizResults(this, quizManager);
        }

        // Clears the stored quiz and closes once the second round is complete. onBackPressed clears
        // it again if isFinished() is true.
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
                // Hidden until an answer is chosen for the new question.
                nextButton.setVisibility(View.INVISIBLE);
            }

            // Must run before bindQuestion, which reads currentQuestion.
            currentQuestion = quizManager.next();
            bindQuestion(isCorrection);

            if (isCorrection) {
                // draw the answer in green
                QuizActivity.setAnswerIcon(this, currentQuestion.hasCorrectAnswer());

                // Resets the previous correction's colours and makes every label visible before
                // marking.
                for (int i = 0; i < 4; i++) {
                    radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    textViews[i].setTextColor(getResources().getColor(R.color.black));
                    textViews[i].setVisibility(View.VISIBLE);
                }

                RadioButton radioButton;
                // A right answer shows one green choice. A wrong one checks both the correct and
                // the chosen button, which the hand-kept exclusivity of onRadioClicked allows,
                // coloured green and red. Example: correct index 1 and answered index 3 mark radio
                // 1 green and radio 3 red.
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
     */
    public void onRadioClicked(View view) {
        // The radios are kept exclusive by hand: every other button is unchecked, and the clicked
        // one keeps the state its own click gave it.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton != view) {
                radioButton.setChecked(false);
            }
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Display a dialog to select to send an email or copy to comment
     */
    public void onReportProblemClicked(View view) {
        // sendReport is called by the dialog with the dialog and the button index.
        AppDialogs.showReportProblemDialog(this, this::sendReport);
    }
}
