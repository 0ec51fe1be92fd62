/*
 * Shows a 3D sea scene and asks multiple-choice questions about what can be seen in it. onCreate
 * reads five values from the launching intent, builds a SceneConfig and a chart parsed from a raw
 * resource, attaches a LightWorldRenderer3 to a GL surface, and loads or creates a QuizContext
 * with a QuizWorldGenerator. The renderer reports back through WorldLifecycle: onWorldCreated
 * shows a spinner and onWorldUpdated hides it and starts the question flow, so no question appears
 * before that callback. For each question, showQuestion looks up a config string in the static
 * configs map by question id, places and shifts the observer, and sets highlighted lights and
 * labels; onNextQuestion records answers, advances and colours corrections. Drags on the activity
 * set rotation ratios on the application.
 */
package com.xf.iala.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.gl.GlSurfaceHelper;
import com.xf.iala.quizz.ProblemReport;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.quizz.QuizEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.WorldConfig;
import com.xf.iala.quizz.generator.QuizWorldGenerator;
import com.xf.iala.renderer.scene.BeaufortEnum;
import com.xf.iala.renderer.scene.CielEnum;
import com.xf.iala.renderer.scene.MerEnum;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.renderer.scene.Visibility;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.renderer.world3d.WorldLifecycle;
import com.xf.iala.seamark.PositionedSeamark;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base pour poser une question avec des reponses a choix multiple.
 */
public class QuizWorldActivity extends BaseActivity implements WorldLifecycle {

    /**
     * Passed to ProblemReport and used as the log tag.
     */
    private static final String tag = QuizWorldActivity.class.getSimpleName();

    // ---------------------------------------------------------------------------------------------
    // views
    // ---------------------------------------------------------------------------------------------

    private QuizContext quiz;
    /**
     * Visible and indeterminate between onWorldCreated and onWorldUpdated.
     */
    private ProgressBar progressBar;
    /**
     * Built in onCreate, released in onDestroy; showQuestion moves its observer and sets its
     * highlights and labels for each question.
     */
    private LightWorldRenderer3 worldRenderer;
    /**
     * Third intent entry; when true the scene uses the heavier weather day preset, and the region
     * title view is neither set nor shown.
     */
    private boolean showSystemText;

    protected ImageView[] imageViews = new ImageView[4];
    /**
     * Last touch position used for drag deltas; -1 marks no drag in progress.
     */
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Parsed once in onCreate from the world_quiz raw resource; showQuestion looks up seamarks in
     * it and moves its observer.
     */
    private ChartData chart;

    // ---------------------------------------------------------------------------------------------
    // layout
    // ---------------------------------------------------------------------------------------------

    private final RadioButton[] radioButtons = new RadioButton[4];
    private final TextView[] textViews = new TextView[4];
    private ScrollView scrollView;
    private Button nextButton;
    private Button reportProblemButton;
    private QuizQuestion question;

    // ---------------------------------------------------------------------------------------------
    // lifecycle
    // ---------------------------------------------------------------------------------------------

    /**
     * Appele lors de la creation de l'activite.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_world);
        IalaApplication.trimMemory();

        setupToolbar();
        setupTransitions();

        // views

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        imageViews[0] = (ImageView) findViewById(R.id.imageView1);
        imageViews[1] = (ImageView) findViewById(R.id.imageView2);
        imageViews[2] = (ImageView) findViewById(R.id.imageView3);
        imageViews[3] = (ImageView) findViewById(R.id.imageView4);

        textViews[0] = (TextView) findViewById(R.id.text1);
        textViews[1] = (TextView) findViewById(R.id.text2);
        textViews[2] = (TextView) findViewById(R.id.text3);
        textViews[3] = (TextView) findViewById(R.id.text4);
        for (int i = 0; i < 4; i++) {
            // Answer texts start black; the correction pass recolours the answered and correct
            // ones green or red.
            textViews[i].setTextColor(getResources().getColor(R.color.black));
        }

        radioButtons[0] = (RadioButton) findViewById(R.id.radio1);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio2);
        radioButtons[2] = (RadioButton) findViewById(R.id.radio3);
        radioButtons[3] = (RadioButton) findViewById(R.id.radio4);

        // layout

        for (int i = 0; i < 4; i++) {
            // Radios start black tinted and hidden; showQuestion makes one visible per answer.
            radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            radioButtons[i].setVisibility(View.GONE);
        }

        nextButton = (Button) findViewById(R.id.nextButton);
        reportProblemButton = (Button) findViewById(R.id.reportProblemButton);
        scrollView = (ScrollView) findViewById(R.id.scrollLayout);

        // init

        reportProblemButton.setVisibility(View.INVISIBLE);
        // Next is GONE until the world is ready and a choice has been made.
        nextButton.setVisibility(View.GONE);

        // init partie

        Intent intent = this.getIntent();
        // The array needs at least five entries in this order: QuizEnum name, session id,
        // showSystemText flag, IalaSystem name, capture flag; a short array throws
        // ArrayIndexOutOfBoundsException, and parseBoolean yields false for anything but "true" in
        // any case.
        String[] message = intent.getStringArrayExtra("com.xf.iala.QuizWorldActivity.MESSAGE");
        int i = 0;
        QuizEnum report = QuizEnum.valueOf(message[i++]);                  // quiz id
        String sessionUuid = message[i++];
        showSystemText = Boolean.parseBoolean(message[i++]);
        IalaSystem is = IalaSystem.fromName(message[i++]);
        boolean captureRequested = Boolean.parseBoolean(message[i++]);

        // chart

        MerEnum mer = MerEnum.AGITEE;
        BeaufortEnum vent = BeaufortEnum.VENT_FRAIS;
        Visibility visibilite = Visibility.MEDIOCRE;
        CielEnum ciel = CielEnum.NUIT_CLAIR;

        if (showSystemText) {
            mer = MerEnum.FORTE;
            vent = BeaufortEnum.VENT_FRAIS;
            visibilite = Visibility.MAUVAISE;
            ciel = CielEnum.JOUR_COUVERT;
        }

        SceneConfig scene = SceneConfig.create(showSystemText, mer, vent, visibilite, ciel);
        // The chart gets its scene before the renderer is built, because the renderer constructor
        // reads isDay from that scene.
        chart = SeamarkMark.parseDocument(CommonUtils.readRawResourceAsString(this, R.raw.world_quiz), null);
        chart.setScene(scene);

        // renderer 3D

        worldRenderer = new LightWorldRenderer3(chart, this, this, BalisageDetailActivity.CAMERA_POSITION, chart.getScene().isDay, 1.25f, false);
        worldRenderer.setInteractive(true);
        worldRenderer.setCaptureRequested(captureRequested);
        // The size passed to the GL surface is 0.6875 of the screen width; e.g. 1080 px gives
        // (int) 742.5 = 742.
        int size = (int) (IalaApplication.getInstance().getScreenWidth() * 0.6875f);
        GlSurfaceHelper.attach(this, findViewById(R.id.glSurfaceView), worldRenderer, size);

        // The generator receives the session id, item limit, IALA system, showSystemText flag and
        // the renderer; loadOrCreate either restores a quiz of this kind or builds one with it.
        quiz = QuizContext.loadOrCreate(report, new QuizWorldGenerator(this, getPackageName(), sessionUuid, getItemLimit(), is, showSystemText, worldRenderer));

        if (!AppPreferences.htpsDismissed) {
            // The pinch hint is shown on each launch until AppPreferences.htpsDismissed is set.
            AppDialogs.showPinchHint(this);
        }

        // system text

        if (!showSystemText) {
            // Only IALA_A and IALA_B set a region title; a null or any other system leaves the
            // view's text as laid out.
            if (is != null) {
                TextView systemTextView = (TextView) findViewById(R.id.systemTextView);
                switch (is) {
                    case IALA_A:
                        systemTextView.setText(R.string.ialaRegionATitle);
                        break;
                    case IALA_B:
                        systemTextView.setText(R.string.ialaRegionBTitle);
                        break;
                }
            }
        }

        // status bar transparente

        CommonUtils.makeStatusBarTransparent(this);
    }

    @Override
    public void onWorldCreated() {
        // The view is touched inside runOnUiThread, which runs the spinner update on the UI thread
        // whatever thread the renderer calls from.
        runOnUiThread(() -> showProgress());
    }

    private void showProgress() {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWorldUpdated() {
        // Ready handling is sent to the UI thread for the same reason, since it updates views and
        // starts the quiz.
        runOnUiThread(() -> onWorldReady());
    }

    private void onWorldReady() {

        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        // boost en nuit

        if (!chart.getScene().isDay) {
            worldRenderer.setLightScale(10);
        }

        // question

        if (quiz.isInFirstRound()) {
            question = quiz.getCurrentQuestion();
            showQuestion(false);
        }

        // next question

        onNextQuestion(null);

        Log.i(tag, "GL Context created.");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Release is skipped when onCreate never reached the renderer's construction.
        if (worldRenderer != null)
            worldRenderer.release();
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    // display
    // ---------------------------------------------------------------------------------------------

    private void showQuestion(boolean displayCorrection) {

        // init view

        if (!displayCorrection) {
            // While answering, Next is hidden until a choice is made.
            nextButton.setVisibility(View.INVISIBLE);
        }

        // quiz title

        QuizActivity.setQuizTitle(this, worldRenderer, quiz.getCurrentIndex(), displayCorrection, null, quiz);

        // system text (rules)

        if (!showSystemText) {
            // When the rules text is not part of the scene, the region title view set in onCreate
            // is shown with the question.
            TextView systemTextView = (TextView) findViewById(R.id.systemTextView);
            systemTextView.setVisibility(View.VISIBLE);
        }

        // reponses

        for (int i = 0; i < 4; i++) {
            // Questions may have fewer than four answers; e.g. with two answers slots 2 and 3 are
            // cleared and hidden, and all four radios are unchecked.
            if (i < question.getAnswers().size()) {
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setText(question.getAnswers().get(i).getLabel(this));
                radioButtons[i].setVisibility(View.VISIBLE);
            } else {
                textViews[i].setText("");
                textViews[i].setVisibility(View.GONE);
                radioButtons[i].setVisibility(View.GONE);
            }
            radioButtons[i].setChecked(false);
        }

        TextView debugQuestionId = (TextView) findViewById(R.id.questionIdTextView);
        debugQuestionId.setText(question.getId());
        // The question id view is visible only when IalaApplication.debug is true.
        debugQuestionId.setVisibility(IalaApplication.debug ? View.VISIBLE : View.GONE);

        TextView textQuestion = (TextView) findViewById(R.id.questionTextView);
        CommonUtils.setHtmlWithLinks(textQuestion, question.getLabel());

        // renderer config

        String id = question.getId();
        // The key is the question id plus ".config", so id quizz.world.12 picks the
        // quizz.world.12.config entry; WorldConfig.parse turns that string into the fields used
        // below.
        String groupId = configs.get(id + ".config");

        WorldConfig config = WorldConfig.parse(groupId);

        // position

        PositionHeading heading = worldRenderer.getSeamarkSet().getObserver();
        // The observer gets config.rank through setHeadings and is placed at the chart seamark
        // whose id is the first entry of config.regionIds.
        heading.setHeadings(config.rank, 0, 0);
        PositionedSeamark seamark = chart.findSeamarkById(config.regionIds.get(0));
        heading.setLatitude(seamark.latitude);
        heading.setLongitude(seamark.longitude);

        // mouvements : N/S/W shift the observer, any other letter shifts east

        for (int i = 0; i < config.title.length(); i++) {
            // Each letter moves by 0.0005; e.g. "NWSS" nets latitude -0.0005 and longitude
            // -0.0005, and "SE" gives latitude -0.0005 and longitude +0.0005.
            char c = config.title.charAt(i);
            if (c == 'N') {
                chart.getObserver().setLatitude(chart.getObserver().getLatitude() + 0.0005);
            } else if (c == 'S') {
                chart.getObserver().setLatitude(chart.getObserver().getLatitude() - 0.0005);
            } else if (c == 'W') {
                chart.getObserver().setLongitude(chart.getObserver().getLongitude() - 0.0005);
            } else {
                chart.getObserver().setLongitude(chart.getObserver().getLongitude() + 0.0005);
            }
        }

        // highlighted lights

        List<Integer> regions;
        // When config.unlocked is false an empty list is passed, so no light is highlighted.
        if (config.unlocked) {
            regions = config.regionIds;
        } else {
            regions = new ArrayList<>();
        }

        worldRenderer.setHighlightedLights(regions);

        // labels

        worldRenderer.setLabelsVisible2(config.hasCaptain);

        // Orientation is updated last, after position, moves, highlights and labels are set for
        // this question.
        worldRenderer.updateOrientation();
    }

    /**
     * Renderer configuration per question id.
     */
    public static final Map<String, String> configs = new HashMap<>();

    static {
        configs.put("quizz.world.1.config", "3|" + "W" + "|040|" + "U" + "|" + "X|D");
        configs.put("quizz.world.2.config", "12|NS" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.3.config", "43|" + "W" + "|020|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.4.config", "43|NN" + "|185|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.5.config", "12|NS" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.6.config", "23|" + "SE" + "|340|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.7.config", "6|NN" + "|180|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.8.config", "41|SN" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.9.config", "27|SN" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.10.config", "100|SN" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.11.config", "3|NWSS" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.12.config", "42|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.13.config", "3|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.14.config", "27|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.15.config", "23|SE" + "|354|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.16.config", "22|NWW" + "|90|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.17.config", "23|S" + "|10|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.18.config", "26|WW" + "|72|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.19.config", "22|NWW" + "|090|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.20.config", "43|NN" + "|180|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.21.config", "24|NW" + "|90|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.22.config", "3,6|SSW" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.23.config", "3,6|NNNNW" + "|180|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.24.config", "25|NNWW" + "|135|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.25.config", "25|EE" + "|315|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.26.config", "22|S" + "|000|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.27.config", "23|S" + "|000|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.28.config", "23|ES" + "|337|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.29.config", "101|SN" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.30.config", "43|SE" + "|355|" + "U" + "|" + "C|DN");
        configs.put("quizz.world.31.config", "12|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.32.config", "17|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.33.config", "100|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.34.config", "27|E" + "|322|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.35.config", "100|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.36.config", "100|S" + "|000|" + "U" + "|" + "X|N");

        configs.put("quizz.world.37.config", "101|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.38.config", "101|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.39.config", "101|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.40.config", "500|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.41.config", "501|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.42.config", "502|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.43.config", "503|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.44.config", "500|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.45.config", "501|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.46.config", "3|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.47.config", "503|S" + "|000|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.48.config", "503|S" + "|000|" + "U" + "|" + "X|D");
        configs.put("quizz.world.49.config", "503|S" + "|000|" + "U" + "|" + "X|DN");

        configs.put("quizz.world.50.config", "25|NN" + "|180|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.51.config", "43|EEN" + "|270|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.52.config", "23|WW" + "|60|" + "U" + "|" + "X|DN");
        configs.put("quizz.world.53.config", "0|WW" + "|60|" + "U" + "|" + "X|N");
        configs.put("quizz.world.54.config", "27|WW" + "|60|" + "U" + "|" + "X|N");
        configs.put("quizz.world.55.config", "11|WW" + "|60|" + "U" + "|" + "X|N");
    }

    // ---------------------------------------------------------------------------------------------
    // listeners
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The renderer is marked not ready before leaving; only a finished quiz is cleared, an
        // unfinished one is left as it is.
        worldRenderer.ready = false;
        if (quiz.isFinished()) {
            quiz.clear();
        }
        super.onBackPressed();
    }

    /**
     * Action callback appele sur click d'un des RadioButtons.
     */
    public void onRadioClicked(View view) {
        // Radios are unchecked by hand so only the clicked one can stay checked; Next then appears
        // so the choice can be submitted.
        for (RadioButton radioButton : radioButtons) {
            if (radioButton != view) {
                radioButton.setChecked(false);
            }
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    public void onTextClicked(View view) {
        // Tapping an answer text checks the radio at the same index and clears the others; e.g.
        // tapping textViews[1] leaves only radioButtons[1] checked.
        for (int i = 0; i < textViews.length; i++) {
            radioButtons[i].setChecked(textViews[i] == view);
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
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("application/text");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final String subject = getString(R.string.reportProblemSubject) + "/" + getString(R.string.sea_iala_title);
        final String content = new ProblemReport(this, tag, question).toString();

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.emailContact)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

        startActivityForResult(
                Intent.createChooser(emailIntent, getResources().getString(R.string.reportProblem)),
                0);
    }

    public void onNextQuestion(View view) {

        // Steps run in a fixed order: record the choice, read the correction flag before
        // quiz.next() so it applies to the question about to be fetched, show results, check the
        // end, then fetch and draw the next question.
        runOnUiThread(() -> scrollToTop());

        // repondre a la question si en mode premier tour de tirage

        if (quiz.isInFirstRound()) {
            // The first checked radio wins; with none checked the method returns, so the call from
            // onWorldReady answers nothing.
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
            // The results dialog does not stop the flow; the method still continues to the end
            // check and the next question.
            AppDialogs.showQuizResults(this, quiz);
        }

        // gerer la fin du second tour

        if (quiz.isSecondRoundComplete()) {
            // Cleared before onBackPressed, which clears again only if isFinished; returning keeps
            // quiz.next() from running past the end.
            quiz.clear();
            onBackPressed();
            return;
        }

        // mettre a jour les labels pour le suivant

        if (displayCorrection) {
            // In correction mode the report button appears and Next shows the correction label, or
            // the closing label when isNearSecondEnd is true; otherwise Next shows the question
            // label and stays hidden until a choice.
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

            // All tints and text colours are reset to black first, since the previous correction
            // may have left green or red ones.
            for (int i = 0; i < 4; i++) {
                radioButtons[i].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                textViews[i].setTextColor(getResources().getColor(R.color.black));
            }

            RadioButton rb;
            // A correct answer leaves its radio checked with green tint and text; a wrong one
            // checks both, colouring the chosen radio and text red and the correct ones green,
            // e.g. choosing 0 when 2 is correct shows slot 0 red and slot 2 green.
            if (question.hasCorrectAnswer()) {
                radioButtons[question.indexOfAnswered()].setChecked(true);
                textViews[question.indexOfAnswered()].setTextColor(getResources().getColor(R.color.green));

                rb = radioButtons[question.indexOfAnswered()];
            } else {
                radioButtons[question.indexOfAnswered()].setChecked(true);
                radioButtons[question.getCorrectIndex()].setChecked(true);

                textViews[question.indexOfAnswered()].setTextColor(getResources().getColor(R.color.red));
                textViews[question.getCorrectIndex()].setTextColor(getResources().getColor(R.color.green));
                radioButtons[question.indexOfAnswered()].setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                rb = radioButtons[question.getCorrectIndex()];
            }

            rb.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
        }
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Drag gestures set the application's rotation ratios.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A press stores the start point used by the first move.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = e.getX();
            touchY = e.getY();
            return true;
        }
        // Releasing ends the drag by resetting the stored point and zeroing both ratios.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            touchX = -1;
            touchY = -1;
            IalaApplication.setRatioX(0);
            IalaApplication.setRatioY(0);
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float x = e.getX();
            float y = e.getY();
            // Each move sets the ratios from the delta since the last event divided by -100; e.g.
            // moving 30 px right and 10 px down gives ratioX -0.3 and ratioY -0.1.
            float dx = x - touchX;
            float dy = y - touchY;
            touchX = x;
            touchY = y;

            float s = 100;
            IalaApplication.setRatioX(dx / -s);
            IalaApplication.setRatioY(dy / -s);
            return true;
        }
        // Any other action waits 15 ms on the calling thread before default handling; an
        // interruption is ignored.
        try {
            Thread.sleep(15);
        } catch (Exception ex) {
            // not handled
        }
        return super.onTouchEvent(e);
    }
}
