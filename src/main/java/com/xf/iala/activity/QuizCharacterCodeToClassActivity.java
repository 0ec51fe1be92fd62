/*
 * Runs a four-choice quiz screen in which each question's answer labels fill four radio rows and
 * the user picks one. onCreate resumes or creates a QuizContext, and onNextQuestion then records
 * the checked row in the first round and advances with quizSession.next(). In correction mode it
 * colours the chosen and correct rows. The radioButtons and textViews arrays are index-aligned
 * with the question's answer list, so a row index is also the answer index passed to
 * quizSession.answer. onRadioClicked and onTextClicked keep a single row checked and reveal the
 * next button, which showQuestion hides for each fresh question.
 */
package com.xf.iala.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.generator.LightCharacterQuizGenerator;
import com.xf.iala.util.CommonUtils;

public class QuizCharacterCodeToClassActivity extends BaseActivity {

    private static final String TAG = QuizCharacterCodeToClassActivity.class.getSimpleName();

    protected Button nextButton, reportProblemButton;
    /**
     * Slot i of radioButtons and of textViews shows answer i of the current question, and both
     * arrays are filled in onCreate before any other method reads them.
     */
    protected RadioButton[] radioButtons = new RadioButton[4];
    protected TextView[] textViews = new TextView[4];

    /**
     * The question on screen, replaced by each quizSession.next() call and read by
     * sendProblemReport, so a report always describes what the user is looking at.
     */
    protected QuizQuestion quiz;
    protected QuizContext quizSession;
    protected ScrollView scrollView;

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Has the shape of a dialog click callback so it can be passed as a method reference to the
     * report dialog. It builds an ACTION_SEND email whose body is the ProblemReport text for the
     * current question, then opens a chooser.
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
     * For a fresh question the next button is hidden until a row is picked. In correction mode it
     * stays visible so the user can move on.
     */
    private void showQuestion(boolean displayCorrection) {
        if (!displayCorrection) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        QuizActivity.setQuizTitle(this, null, quizSession.getCurrentIndex(), displayCorrection, null, quizSession);
        for (int i = 0; i < 4; i++) {
            // Needs at least four answers. Label i goes to row i, so radio index i later maps back
            // to answer i.
            textViews[i].setText(((Answer) quiz.getAnswers().get(i)).getLabel(this));
            radioButtons[i].setChecked(false);
        }

        TextView questionTextView = findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(questionTextView, quiz.getId());
    }

    @Override
    public void onBackPressed() {
        // A finished session is cleared on leaving, so the next launch starts over instead of
        // reloading the completed state.
        if (quizSession.isFinished()) {
            quizSession.clear();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_charactercode_to_class);
        IalaApplication.trimMemory();
        setupToolbar();
        setupTransitions();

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

        // The first element of the string-array extra names the QuizEnum, and loadOrCreate resumes
        // a saved session for it or builds one with the generator. In the first round, the current
        // question is shown unanswered.
        if ((quizSession = QuizContext.loadOrCreate(QuizEnum.valueOf(getIntent().getStringArrayExtra("com.xf.iala.QuizCharacterCodeToClassActivity.MESSAGE")[0]), new LightCharacterQuizGenerator(this, this.getPackageName(), getItemLimit()))).isInFirstRound()) {
            quiz = quizSession.getCurrentQuestion();
            showQuestion(false);
        }
        // In the first round, showQuestion has just unchecked every row, so this call stops at the
        // no-selection check. Outside the first round it runs the full advance to the next item.
        onNextQuestion(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onNextQuestion(View v) {
        runOnUiThread(this::scrollToTop);

        if (quizSession.isInFirstRound()) {
            boolean someButtonChecked = false;
            for (int i = 0; i < 4; i++) {
                if (radioButtons[i].isChecked()) {
                    // Records the first checked row. onRadioClicked and onTextClicked keep at most
                    // one checked, so this is the user's single choice.
                    quizSession.answer(i);
                    someButtonChecked = true;
                    break;
                }
            }

            // With no row chosen the tap does nothing, so an unanswered question can never be
            // skipped.
            if (!someButtonChecked) {
                return;
            }
        }

        if (quizSession.isOnLastOfRound()) {
            AppDialogs.showQuizResults(this, quizSession);
        }

        // Once both rounds are done, the session is cleared and the screen closes without loading
        // another question.
        if (quizSession.isSecondRoundComplete()) {
            quizSession.clear();
            onBackPressed();
            return;
        }

        // isOnLastQuestion decides whether the coming item is shown as a correction. That choice
        // sets the report button, the next-button label and the colouring below.
        boolean displayCorrection = quizSession.isOnLastQuestion();
        if (displayCorrection) {
            reportProblemButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.correctionSuivante);

            if (quizSession.isNearSecondEnd()) {
                nextButton.setText(R.string.quizzCorrectionNo);
            }
        } else {
            nextButton.setText(R.string.questionSuivante);
            nextButton.setVisibility(View.INVISIBLE);
        }

        quiz = quizSession.next();
        showQuestion(displayCorrection);

        if (displayCorrection) {
            QuizActivity.setAnswerIcon(this, quiz.hasCorrectAnswer());

            // The row views are reused from the previous item, so their colours are reset to black
            // before this item's colours are applied.
            for (int i = 0; i < 4; i++) {
                radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                textViews[i].setTextColor(getResources().getColor(R.color.black));
            }

            if (quiz.hasCorrectAnswer()) {
                radioButtons[quiz.indexOfAnswered()].setChecked(true);
                textViews[quiz.indexOfAnswered()].setTextColor(getResources().getColor(R.color.green));
                radioButtons[quiz.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
            } else {
                // On a wrong answer both the chosen row (red) and the correct row (green) are
                // checked, so two selections are shown at once on purpose.
                radioButtons[quiz.indexOfAnswered()].setChecked(true);
                radioButtons[quiz.getCorrectIndex()].setChecked(true);
                textViews[quiz.indexOfAnswered()].setTextColor(getResources().getColor(R.color.red));
                textViews[quiz.getCorrectIndex()].setTextColor(getResources().getColor(R.color.green));
                radioButtons[quiz.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                radioButtons[quiz.getCorrectIndex()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
            }
        }
    }

    /**
     * Unchecks every other radio so only the tapped one stays selected, then reveals the next
     * button.
     */
    public void onRadioClicked(View v) {
        for (RadioButton button : radioButtons) {
            if (button != v) {
                button.setChecked(false);
            }
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    public void onReportProblemClicked(View v) {
        AppDialogs.showReportProblemDialog(this, this::sendProblemReport);
    }

    public void onTextClicked(View v) {
        for (int i = 0; i < textViews.length; i++) {
            // Tapping a label selects the radio at the same index and clears the rest. For
            // example, tapping textViews[2] checks only radioButtons[2].
            radioButtons[i].setChecked(textViews[i] == v);
        }
        nextButton.setVisibility(View.VISIBLE);
    }
}
