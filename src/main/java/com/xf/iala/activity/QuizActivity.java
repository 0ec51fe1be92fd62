package com.xf.iala.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.list.QuizListAdapter;
import com.xf.iala.list.item.FooterItem;
import com.xf.iala.list.item.Item;
import com.xf.iala.list.item.QuizItem;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The quiz hub: one row per quiz with its best score and history. A quiz starts only when
 * checkQuizAccess lets it through; the quiz screen spends the credits when it builds a new run.
 */
public class QuizActivity extends BaseActivity2 {

    public static final String TAG = QuizActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private QuizListAdapter adapter;
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();
        setContentView(R.layout.activity_quiz);
        setupToolbar();
        setupTransitions();
        setTitle(R.string.quizzTitle);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuizListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each return, so the rows show the scores and progress of the quiz just left.
        List<Item> items = new ArrayList<>();
        int number = 0;
        for (QuizEnum quiz : QuizEnum.values()) {
            items.add(new QuizItem(v -> startQuiz(quiz), quiz, number++));
        }
        items.add(new FooterItem(R.string.copyright));
        adapter.setItems(items);
        CommonUtils.restoreRecyclerViewPosition(this, recyclerView, TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.saveRecyclerViewPosition(this, recyclerView, TAG);
    }

    @Override
    protected void onStop() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onStop();
    }

    /**
     * Starts the quiz screen with the extras it reads; refused (with the credit dialog) when
     * checkQuizAccess says no.
     */
    public void startQuiz(QuizEnum quiz) {
        if (!checkQuizAccess(this, quiz)) {
            return;
        }
        Class<?> screen;
        String[] message = new String[]{quiz.name()};
        String key;
        switch (quiz) {
            case A:
                screen = QuizCharacterCodeToClassActivity.class;
                break;
            case B:
                screen = QuizLightCodeToSketchActivity.class;
                break;
            case C:
                screen = QuizLightAnimationToPeriodActivity.class;
                break;
            case D:
                screen = QuizLightAnimationToSketchActivity.class;
                break;
            case E:
                screen = QuizLightAnimationToCodeActivity.class;
                break;
            case F:
            case J:
                screen = QuizLightAnimationToMarkActivity.class;
                message = new String[]{quiz.name(), (quiz == QuizEnum.F ? IalaSystem.IALA_A : IalaSystem.IALA_B).name()};
                break;
            case G:
                screen = QuizLightAnimationToCaptainActivity.class;
                break;
            default:
                // H by day (the question tells the region), I and K by night in region A and B.
                screen = QuizWorldActivity.class;
                message = new String[]{quiz.name(), UUID.randomUUID().toString(), String.valueOf(quiz == QuizEnum.H),
                        (quiz == QuizEnum.K ? IalaSystem.IALA_B : IalaSystem.IALA_A).name(), String.valueOf(false)};
                loadingDialog = AppDialogs.showLoadingDialog(this);
                break;
        }
        // The mark quiz reads its key with a lower-case "to".
        key = screen == QuizLightAnimationToMarkActivity.class ? "com.xf.iala.QuizLightAnimationtoMarkActivity.MESSAGE"
                : "com.xf.iala." + screen.getSimpleName() + ".MESSAGE";
        Intent intent = new Intent(this, screen);
        intent.putExtra(key, message);
        startActivity(intent);
    }

    /**
     * Title of a quiz screen: "Question 3/10" while answering, "Correction 3/10" in the second
     * round. A 3D renderer, when given, shows it too.
     */
    public static void setQuizTitle(BaseActivity activity, WorldRenderer renderer, int index, boolean correction, String subtitle, QuizContext quizContext) {
        int count = quizContext.getQuestionCount();
        int number = (count == 0 ? 0 : Math.max(index, 0) % count) + 1;
        String title = activity.getString(correction ? R.string.quizzCorrectionNumber : R.string.quizzQuestionNumber, number, count);
        activity.setTitle(title);
        if (subtitle != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setSubtitle(subtitle);
        }
        if (renderer != null) {
            renderer.setTitle(title);
        }
    }

    /**
     * Shows in the toolbar whether the corrected answer was right.
     */
    public static void setAnswerIcon(BaseActivity activity, boolean correct) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setLogo(correct ? R.drawable.answer_correct : R.drawable.answer_wrong);
        }
    }
}
