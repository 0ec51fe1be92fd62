package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.QuizActivity;
import com.xf.iala.activity.QuizCharacterCodeToClassActivity;
import com.xf.iala.activity.QuizLightAnimationToCaptainActivity;
import com.xf.iala.activity.QuizLightAnimationToCodeActivity;
import com.xf.iala.activity.QuizLightAnimationToMarkActivity;
import com.xf.iala.activity.QuizLightAnimationToPeriodActivity;
import com.xf.iala.activity.QuizLightAnimationToSketchActivity;
import com.xf.iala.activity.QuizLightCodeToSketchActivity;
import com.xf.iala.activity.QuizWorldActivity;
import com.xf.iala.activity.SimulatorActivity;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.LightInputAnswer;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private static final int[] RADIOS = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the hub, taps the row of the quiz and returns the intent it started (null if refused). */
    private static Intent tapQuiz(QuizActivity hub, QuizEnum quiz) {
        row(hub, quiz).performClick();
        idle();
        return shadowOf(hub).getNextStartedActivity();
    }

    private static View row(QuizActivity hub, QuizEnum quiz) {
        idle();
        RecyclerView rv = hub.findViewById(R.id.recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv.findViewHolderForAdapterPosition(quiz.ordinal()).itemView;
    }

    /** Starts the quiz from the hub, the way a user does. */
    private static <T extends Activity> T start(Class<T> screen, QuizEnum quiz) {
        // Credits for the dearer quizzes, as bought ones would add.
        AppPreferences.addKeyQuota(quiz.getCredit().getValue());
        QuizActivity hub = Robolectric.buildActivity(QuizActivity.class).setup().get();
        Intent intent = tapQuiz(hub, quiz);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Answers the first round (question 1 right, the others wrong) and checks the result dialog,
     * the saved best score and history, and the first correction.
     */
    private static void playRound(Activity screen, QuizEnum quiz, BiConsumer<Integer, Boolean> answer) {
        int n = QuizContext.load(quiz).getQuestionCount();
        assertTrue(n > 1);
        for (int i = 0; i < n; i++) {
            answer.accept(i, i == 0);
            screen.findViewById(R.id.nextButton).performClick();
            idle();
        }
        Dialog result = ShadowDialog.getLatestDialog();
        int percent = Math.round(100f / n);
        String text = ((TextView) result.findViewById(R.id.dialogText)).getText().toString();
        assertTrue(text, text.contains(percent + "%"));
        assertEquals(percent, AppPreferences.getQuizScore(quiz));
        assertEquals(String.valueOf(percent), AppPreferences.getQuizHistory(quiz).serialize());
        assertEquals(screen.getString(R.string.quizzCorrectionNumber, 1, n), screen.getTitle().toString());
    }

    /** Four-choice screens: taps the right radio, or the one after it. */
    private static void playChoices(Activity screen, QuizEnum quiz) {
        playRound(screen, quiz, (i, right) -> {
            QuizQuestion question = QuizContext.load(quiz).getQuestion(i);
            int index = (question.getCorrectIndex() + (right ? 0 : 1)) % question.getAnswers().size();
            screen.findViewById(RADIOS[index]).performClick();
        });
    }

    /** The hub lists the quizzes; a new quiz spends its credits, a stored one is let through. */
    @Test
    public void hubListsQuizzesAndStartSpendsCredits() {
        QuizActivity hub = Robolectric.buildActivity(QuizActivity.class).setup().get();
        idle();
        RecyclerView rv = hub.findViewById(R.id.recyclerview);
        assertEquals(QuizEnum.values().length + 1, rv.getAdapter().getItemCount());
        int credits = AppPreferences.getKeyQuota().getQuota();
        Intent intent = tapQuiz(hub, QuizEnum.F);
        assertEquals("IALA_A", intent.getStringArrayExtra("com.xf.iala.QuizLightAnimationtoMarkActivity.MESSAGE")[1]);

        intent = tapQuiz(hub, QuizEnum.A);
        assertEquals(QuizCharacterCodeToClassActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(QuizCharacterCodeToClassActivity.class, intent).setup();
        assertEquals(credits - 1, AppPreferences.getKeyQuota().getQuota());

        // Spend the rest: A is running, so it still opens; H (3 credits) is refused with a dialog.
        AppPreferences.setKeyQuota(AppPreferences.getKeyQuota().getQuota());
        assertNotNull(tapQuiz(hub, QuizEnum.A));
        assertNull(tapQuiz(hub, QuizEnum.H));
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.dialogText);
        assertEquals(Html.fromHtml(hub.getString(R.string.creditsComeBackTomorrowText)).toString(), refusal.getText().toString());
    }

    /** Character code to class. */
    @Test
    public void characterCodeToClassRound() {
        QuizCharacterCodeToClassActivity screen = start(QuizCharacterCodeToClassActivity.class, QuizEnum.A);
        playChoices(screen, QuizEnum.A);
        // Report a problem on the corrected question: an e-mail with the question encoded.
        screen.findViewById(R.id.reportProblemButton).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertTrue(title.getText().toString().startsWith(screen.getString(R.string.reportProblem) + " ("));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(screen.getString(R.string.emailContact), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.reportProblemBody, "").trim()));
        // The hub shows the best score on the quiz's row.
        QuizActivity hub = Robolectric.buildActivity(QuizActivity.class).setup().get();
        TextView best = row(hub, QuizEnum.A).findViewById(R.id.bestTextView);
        assertEquals(hub.getString(R.string.bestScore) + " " + AppPreferences.getQuizScore(QuizEnum.A) + "%", best.getText().toString());
        // Killed after the round and started again: the last question is asked again, then the
        // corrections start at question 1.
        QuizCharacterCodeToClassActivity again = Robolectric.buildActivity(QuizCharacterCodeToClassActivity.class, screen.getIntent()).setup().get();
        idle();
        QuizContext stored = QuizContext.load(QuizEnum.A);
        int n = stored.getQuestionCount();
        again.findViewById(RADIOS[stored.getQuestion(n - 1).getCorrectIndex()]).performClick();
        again.findViewById(R.id.nextButton).performClick();
        idle();
        assertEquals(again.getString(R.string.quizzCorrectionNumber, 1, n), again.getTitle().toString());
    }

    /** Light code to sketch, and light animation to sketch. */
    @Test
    public void sketchRounds() {
        playChoices(start(QuizLightCodeToSketchActivity.class, QuizEnum.B), QuizEnum.B);
        playChoices(start(QuizLightAnimationToSketchActivity.class, QuizEnum.D), QuizEnum.D);
    }

    /** Light animation to period, and to code; a wrong answer's correction shows the right one green, the pick red. */
    @Test
    public void periodAndCodeRounds() {
        // The corrections' light animations never end: frames must not move the clock by
        // themselves, or idle() never returns.
        ShadowChoreographer.setPaused(true);
        QuizLightAnimationToPeriodActivity period = start(QuizLightAnimationToPeriodActivity.class, QuizEnum.C);
        playChoices(period, QuizEnum.C);
        period.findViewById(R.id.nextButton).performClick();
        idle();
        int right = QuizContext.load(QuizEnum.C).getQuestion(1).getCorrectIndex();
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        assertEquals(period.getResources().getColor(R.color.green), ((TextView) period.findViewById(texts[right])).getCurrentTextColor());
        assertEquals(period.getResources().getColor(R.color.red), ((TextView) period.findViewById(texts[(right + 1) % 4])).getCurrentTextColor());
        playChoices(start(QuizLightAnimationToCodeActivity.class, QuizEnum.E), QuizEnum.E);
    }

    /** Light animation to mark, region B. */
    @Test
    public void markRound() {
        ShadowChoreographer.setPaused(true);
        playChoices(start(QuizLightAnimationToMarkActivity.class, QuizEnum.J), QuizEnum.J);
    }

    /** The captain rebuilds the shown light with the spinners; the answer is the question's own mark. */
    @Test
    public void captainRound() {
        start(QuizLightAnimationToCaptainActivity.class, QuizEnum.G);
        // Question 1 is answered right, so it must be a light the spinners can build: the questions
        // drawn on Mo(A), FIso or a south cardinal's +LFl are moved behind it.
        QuizContext stored = QuizContext.load(QuizEnum.G);
        List<QuizQuestion> questions = ReflectionHelpers.getField(stored, "questions");
        while (SeamarkMark.loadResource(((LightInputAnswer) questions.get(0).getAnswers().get(0)).getResourceId()).light.getLabel(false)
                .matches("(Mo|FIso).*|.*\\+LFl.*")) {
            questions.add(questions.remove(0));
        }
        stored.persist();
        QuizLightAnimationToCaptainActivity screen = Robolectric.buildActivity(QuizLightAnimationToCaptainActivity.class,
                tapQuiz(Robolectric.buildActivity(QuizActivity.class).setup().get(), QuizEnum.G)).setup().get();
        idle();
        playRound(screen, QuizEnum.G, (i, right) -> {
            QuizQuestion question = QuizContext.load(QuizEnum.G).getQuestion(i);
            LightDescriptor expected = SeamarkMark.loadResource(((LightInputAnswer) question.getAnswers().get(0)).getResourceId()).lightDescriptor;
            if (!right) {
                select(screen, R.id.characterSpinner, expected.character == LightCharacterEnum.UQ ? LightCharacterEnum.AL : LightCharacterEnum.UQ);
                return;
            }
            select(screen, R.id.characterSpinner, expected.character);
            select(screen, R.id.color0Spinner, expected.color0);
            select(screen, R.id.color1Spinner, expected.color1);
            select(screen, R.id.groupSpinner, expected.subGroup > 0 ? expected.group + "+" + expected.subGroup : String.valueOf(expected.group));
            select(screen, R.id.periodSpinner, expected.period);
        });
        // The first correction is question 1, answered right.
        assertEquals(screen.getResources().getColor(R.color.green), ((TextView) screen.findViewById(R.id.userAnswerTextView)).getCurrentTextColor());
    }

    /** G reopened from the hub in its first round shows its current question, unanswered. */
    @Test
    public void captainReopenedKeepsItsQuestion() {
        QuizLightAnimationToCaptainActivity screen = start(QuizLightAnimationToCaptainActivity.class, QuizEnum.G);
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.nextButton).performClick();
            idle();
        }
        QuizActivity hub = Robolectric.buildActivity(QuizActivity.class).setup().get();
        QuizLightAnimationToCaptainActivity again = Robolectric.buildActivity(QuizLightAnimationToCaptainActivity.class, tapQuiz(hub, QuizEnum.G)).setup().get();
        idle();
        QuizContext stored = QuizContext.load(QuizEnum.G);
        assertEquals(again.getString(R.string.quizzQuestionNumber, 3, stored.getQuestionCount()), again.getTitle().toString());
        assertEquals(-1, stored.getQuestion(2).indexOfAnswered());
    }

    /** G's periods follow the chosen character and group: Oc(2) 8s can be entered after Q(9) and Oc(5). */
    @Test
    public void captainPeriodsFollowTheGroup() {
        QuizLightAnimationToCaptainActivity screen = start(QuizLightAnimationToCaptainActivity.class, QuizEnum.G);
        select(screen, R.id.characterSpinner, LightCharacterEnum.Q_GROUP);
        select(screen, R.id.groupSpinner, "9");
        select(screen, R.id.characterSpinner, LightCharacterEnum.OC_GROUP);
        select(screen, R.id.groupSpinner, "5");
        select(screen, R.id.groupSpinner, "2");
        select(screen, R.id.periodSpinner, 8f);
        assertEquals(8f, ((Spinner) screen.findViewById(R.id.periodSpinner)).getSelectedItem());
    }

    /** A light link opened over G gives the simulator every character, and G's spinners still draw their own rows. */
    @Test
    public void captainSpinnersKeepTheirRowsUnderTheSimulator() {
        QuizLightAnimationToCaptainActivity screen = start(QuizLightAnimationToCaptainActivity.class, QuizEnum.G);
        select(screen, R.id.characterSpinner, LightCharacterEnum.OC_GROUP);
        select(screen, R.id.groupSpinner, "2");
        Intent link = new Intent(screen, SimulatorActivity.class).setData(Uri.parse(DeepLink.toLightUri(LightDescriptor.createDefault())));
        SimulatorActivity simulator = Robolectric.buildActivity(SimulatorActivity.class, link).setup().get();
        idle();
        assertEquals(LightCharacterEnum.values().length, simulator.characterSpinner.getCount());
        for (int id : new int[]{R.id.characterSpinner, R.id.periodSpinner}) {
            Spinner spinner = screen.findViewById(id);
            for (int i = 0; i < spinner.getCount(); i++) {
                Object item = spinner.getItemAtPosition(i);
                String icon = item instanceof LightCharacterEnum ? ((LightCharacterEnum) item).getAbbreviation(screen)
                        : IalaApplication.decimalFormat.format(item) + "s";
                assertEquals(icon, ((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(R.id.iconTextView)).getText().toString());
            }
        }
    }

    private static void select(Activity screen, int id, Object value) {
        Spinner spinner = screen.findViewById(id);
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(String.valueOf(value))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
    }

    /** The 3D world by night in region A; the first question waits for the world. */
    @Test
    public void worldRound() {
        QuizWorldActivity screen = start(QuizWorldActivity.class, QuizEnum.I);
        WorldRenderer renderer = ReflectionHelpers.getField(screen, "worldRenderer");
        renderer.createWorld();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.systemTextView).getVisibility());
        playChoices(screen, QuizEnum.I);
    }
}
