/*
 * Runs a four-choice quiz in which the player picks one of four light sketches, each drawn from a
 * seamark's light description and captioned with its light label, in answer to a question whose
 * text comes from the quiz. onCreate reads the quiz kind from the launching intent, loads or
 * creates a QuizContext with a sketch generator, and shows the current question. onNextQuestion
 * then records the checked choice during the first round and advances with quiz.next(). Questions
 * shown after the context reports its last question are redrawn in correction mode, with green and
 * red radio tints. The radio buttons, image views and text views are parallel arrays indexed 0 to
 * 3, one slot per answer.
 */
package com.xf.iala.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.quizz.ProblemReport;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.quizz.generator.SeamarkSketchQuizGenerator;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.ui.animation.SketchLoadTask;
import com.xf.iala.util.CommonUtils;

public class QuizLightCodeToSketchActivity extends BaseActivity {

    /**
     * Passed to ProblemReport to identify the screen a problem report comes from.
     */
    private static final String tag = QuizLightCodeToSketchActivity.class.getSimpleName();

    // views
    protected RadioButton[] radioButtons = new RadioButton[4];
    protected Button nextButton;
    protected Button reportProblemButton;
    protected ScrollView scrollView;
    protected long startTime = CommonUtils.getNanoTimeMillis();

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    protected ImageView[] imageViews = new ImageView[4];
    protected TextView[] textViews = new TextView[4];

    /**
     * Game state shared by onCreate, onNextQuestion and onBackPressed; question is the entry on
     * screen, replaced on each quiz.next() and used by the problem report.
     */
    protected QuizContext quiz;
    protected QuizQuestion question;


    // ---------------------------------------------------------------------------------------------
    // init
    // ---------------------------------------------------------------------------------------------

    /**
     * Appele lors de la creation de l'activite.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_lightcode_to_sketch);
        IalaApplication.trimMemory();

        setupToolbar();
        setupTransitions();

        // views

        textViews[0] = (TextView) findViewById(R.id.text1);
        textViews[1] = (TextView) findViewById(R.id.text2);
        textViews[2] = (TextView) findViewById(R.id.text3);
        textViews[3] = (TextView) findViewById(R.id.text4);

        imageViews[0] = (ImageView) findViewById(R.id.imageView1);
        imageViews[1] = (ImageView) findViewById(R.id.imageView2);
        imageViews[2] = (ImageView) findViewById(R.id.imageView3);
        imageViews[3] = (ImageView) findViewById(R.id.imageView4);

        radioButtons[0] = (RadioButton) findViewById(R.id.radio1);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio2);
        radioButtons[2] = (RadioButton) findViewById(R.id.radio3);
        radioButtons[3] = (RadioButton) findViewById(R.id.radio4);

        // Every radio starts with a black tint; the correction pass later recolours only the
        // answered and correct radios.
        for (int i = 0; i < 4; i++) {
            radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        }

        nextButton = (Button) findViewById(R.id.nextButton);
        reportProblemButton = (Button) findViewById(R.id.reportProblemButton);
        scrollView = (ScrollView) findViewById(R.id.scrollLayout);

        // Stays hidden while answering; onNextQuestion shows it once corrections are displayed.
        reportProblemButton.setVisibility(View.INVISIBLE);

        // init partie

        Intent intent = this.getIntent();
        // The launcher passes a string array whose first entry is the name of a QuizEnum constant;
        // valueOf throws if it matches none.
        String[] message = intent.getStringArrayExtra("com.xf.iala.QuizLightCodeToSketchActivity.MESSAGE");
        QuizEnum report = QuizEnum.valueOf(message[0]);

        // The generator receives getItemLimit(); loadOrCreate either restores a quiz of this kind
        // or builds a new one with that generator.
        quiz = QuizContext.loadOrCreate(report, new SeamarkSketchQuizGenerator(getItemLimit()));

        // In the first round the current question is shown uncorrected; the onNextQuestion call
        // below then finds no radio checked and returns, so nothing is answered yet. Outside the
        // first round that call goes on to fetch and show the next question.
        if (quiz.isInFirstRound()) {
            // poser la question
            question = quiz.getCurrentQuestion();
            showQuestion(false);
        }

        onNextQuestion(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    // setters
    // ---------------------------------------------------------------------------------------------

    private void showQuestion(boolean displayCorrection) {

        // init view

        if (!displayCorrection) {
            // Next stays hidden until a choice is made through onRadioClicked or
            // onImageViewClicked.
            nextButton.setVisibility(View.INVISIBLE);
        }

        // quiz title

        QuizActivity.setQuizTitle(this, null, quiz.getCurrentIndex(), displayCorrection, null, quiz);

        // reponses

        for (int i = 0; i < 4; i++) {

            // Expects at least four answers, each a ResourceAnswer; its resource id names the
            // SeamarkMark whose light description is drawn as the sketch.
            ResourceAnswer answer = (ResourceAnswer) question.getAnswers().get(i);
            SeamarkMark mark = SeamarkMark.loadResource(answer.getResourceId());

            // The empty sketch is set first, so the previous question's drawing is not left
            // showing while the new one is requested.
            imageViews[i].setImageResource(R.drawable.sketch_empty);
            imageViews[i].invalidate();
            SketchLoadTask.load(this, SketchLoadTask.SketchMode.LIGHT, mark.lightDescriptor, imageViews[i]);
            textViews[i].setText(mark.light.getLabel());
            // All radios are cleared, so each question starts with no choice.
            radioButtons[i].setChecked(false);
        }

        TextView textQuestion = (TextView) findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(textQuestion, question.getLabel());
    }

    // ---------------------------------------------------------------------------------------------
    // listeners
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {

        // Only a finished quiz is cleared on the way out; an unfinished one is left as it is.
        if (quiz.isFinished()) {
            quiz.clear();
        }
        super.onBackPressed();
    }

    /**
     * Action callback appele sur click d'un des RadioButtons.
     */
    public void onRadioClicked(View view) {
        // Radios are unchecked by hand, so only the clicked one can stay checked; showing Next
        // then lets the choice be submitted.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton != view) {
                radioButton.setChecked(false);
            }
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Action callback appele sur click d'un des ImageViews.
     */
    public void onImageViewClicked(View view) {
        // Tapping a sketch checks the radio with the same index and clears the other three; e.g.
        // tapping imageViews[2] leaves only radioButtons[2] checked.
        for (int i = 0; i < imageViews.length; i++) {
            radioButtons[i].setChecked(imageViews[i] == view);
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    public void onReportProblemClicked(View v) {
        AppDialogs.showReportProblemDialog(this, (dialog, which) -> sendReportEmail(dialog, which));
    }

    /**
     * Envoie d'un email de rapport de probleme.
     */
    private void sendReportEmail(DialogInterface dialog, int which) {

        // Builds a send intent addressed to the contact email resource, with a subject of two
        // resource strings joined by a slash and a body from ProblemReport for the current
        // question; the chooser lets the user pick the sending app.
        final Intent _Intent = new Intent(android.content.Intent.ACTION_SEND);

        _Intent.setType("application/text");
        _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String subject = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title);
        final String content = new ProblemReport(this, tag, question).toString();

        _Intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailContact)});
        _Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        _Intent.putExtra(android.content.Intent.EXTRA_TEXT, content);

        startActivityForResult(
                Intent.createChooser(_Intent, getResources().getString(R.string.reportProblem)),
                0);
    }

    public void onNextQuestion(View v) {

        // Order matters below: the choice is recorded first, the correction flag is read before
        // quiz.next() so it applies to the question about to be fetched, and the results dialog
        // and end check come before the next question is drawn.
        runOnUiThread(() -> scrollToTop());

        // repondre a la question si en mode premier tour de tirage

        if (quiz.isInFirstRound()) {
            // The first checked radio wins; with none checked the method returns, so a call
            // without a choice changes nothing.
            boolean doNext = false;
            for (int i = 0; i < 4; i++) {
                if (radioButtons[i].isChecked()) {
                    quiz.answer(i);
                    doNext = true;
                    break;
                }
            }
            if (!doNext) {
                return;
            }
        }

        boolean displayCorrection = quiz.isOnLastQuestion();

        // afficher le recapitulatif a la fin du premier tour

        if (quiz.isOnLastOfRound()) {
            // The results dialog is shown without stopping the flow; the method still continues to
            // the end check and to the next question.
            AppDialogs.showQuizResults(this, quiz);
        }

        // gerer la fin du second tour

        if (quiz.isSecondRoundComplete()) {
            // Cleared before onBackPressed, which clears again only if isFinished; the return keeps
            // quiz.next() from running past the end.
            quiz.clear();
            onBackPressed();
            return;
        }

        // mettre a jour les labels pour le suivant

        if (displayCorrection) {
            // In correction mode the report button appears and Next shows the correction label,
            // replaced by the closing label when isNearSecondEnd is true; otherwise Next shows the
            // question label and is hidden until a choice.
            reportProblemButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.correctionSuivante);
            if (quiz.isNearSecondEnd()) {
                nextButton.setText(R.string.quizzCorrectionNo);
            }
        } else {
            nextButton.setText(R.string.questionSuivante);
            nextButton.setVisibility(View.INVISIBLE);
        }

        // poser la question

        question = quiz.next();
        showQuestion(displayCorrection);

        // colorer les reponses.

        if (displayCorrection) {

            // setAnswerIcon is told whether the stored answer was correct.
            QuizActivity.setAnswerIcon(this, question.hasCorrectAnswer());

            // All tints are reset to black first, since the previous correction may have left
            // green or red ones.
            for (int i = 0; i < 4; i++) {
                textViews[i].setVisibility(View.VISIBLE);
                radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            }

            RadioButton rb;
            // A correct answer leaves its radio checked and green; a wrong one checks both radios,
            // the chosen red and the correct green, e.g. choosing 1 when 3 is correct shows radio
            // 1 red and radio 3 green.
            if (question.hasCorrectAnswer()) {
                radioButtons[question.indexOfAnswered()].setChecked(true);
                rb = radioButtons[question.indexOfAnswered()];
            } else {
                radioButtons[question.indexOfAnswered()].setChecked(true);
                radioButtons[question.getCorrectIndex()].setChecked(true);
                radioButtons[question.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                rb = radioButtons[question.getCorrectIndex()];
            }
            rb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
        }
    }
}
