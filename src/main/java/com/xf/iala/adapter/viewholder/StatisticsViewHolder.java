/*
 * Binds a quiz row: a state icon, or a circular progress bar for a quiz in progress; the HTML
 * title and description; the best score; and a chart of recent results. bind runs those parts in
 * order, and bindBest and bindChart read the quiz's saved score and history from AppPreferences.
 * The description is found through the title resource's entry name plus ".desc".
 */
package com.xf.iala.adapter.viewholder;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.AppPreferences;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.list.QuizListAdapter;
import com.xf.iala.list.item.QuizItem;
import com.xf.iala.quizz.QuizContext;
import com.xf.iala.util.CircularProgressBar;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.security.PolicyEnum;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public class StatisticsViewHolder extends QuizListAdapter.QuizHolder {

    private final View rootView;

    public StatisticsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * Builds the text from the bestScore string, a space, the score and a percent sign, so 80
     * gives a line ending in "80%"; a score of 0 hides the line.
     */
    private void bindBest(Activity activity, QuizItem item) {

        int score = AppPreferences.getQuizScore(item.getQuiz());
        TextView bestScoreTextView = (TextView) rootView.findViewById(R.id.bestTextView);
        bestScoreTextView.setText(activity.getString(R.string.bestScore) + " " + score + "%");

        if (score != 0) {
            bestScoreTextView.setVisibility(View.VISIBLE);
        } else {
            bestScoreTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the recent history as a thin line without points inside a fixed window.
     */
    private void bindChart(Activity activity, QuizItem item) {

        LineChartView chartView = (LineChartView) rootView.findViewById(R.id.chartView);
        chartView.setInteractive(false);

        List<PointValue> values = AppPreferences.getQuizHistory(item.getQuiz()).recent();
        Line line = new Line(values).setColor(activity.getResources().getColor(R.color.sea_madeofblue_light)).setStrokeWidth(1);
        line.setHasPoints(false);

        List<PointValue> vals50 = new ArrayList<>();
        vals50.add(new PointValue(0, 50));
        vals50.add(new PointValue(16, 50));

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);
        chartView.setLineChartData(data);
        // Automatic viewport calculation is turned off after the data is set, so the library does
        // not refit the window to the data and the fixed window below holds.
        chartView.setViewportCalculationEnabled(false);

        Viewport maxVP = new Viewport(chartView.getMaximumViewport());
        // The window spans x from 0 to 20 and y from -50 to 150, so scores from 0 to 100 sit in
        // the middle half with equal margins of 50 above and below.
        maxVP.bottom = -50;// Bottom = -50%
        maxVP.top = 150;// Top = 150%
        maxVP.left = 0;
        maxVP.right = 20;

        chartView.setMaximumViewport(maxVP);
        chartView.setCurrentViewport(maxVP);
    }

    public void bind(BaseActivity activity, QuizItem item) {

        // The listener comes from the item and replaces any earlier one when the row is reused.
        rootView.setOnClickListener(item.getListener());

        int score = AppPreferences.getQuizScore(item.getQuiz());

        // Get quiz context si en cours sinon starticon
        QuizContext quizInProgress = QuizContext.load(item.getQuiz());

        ImageView imageView = (ImageView) rootView.findViewById(R.id.anImageView);
        CircularProgressBar progress = (CircularProgressBar) rootView.findViewById(R.id.circularProgressBar);

        // A null context means no quiz is in progress: the icon picked by PolicyEnum from the
        // credit and the best score is shown and the progress bar hidden. Otherwise the reverse
        // holds, with the bar animated to the saved progress.
        if (quizInProgress == null) {

            imageView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            int icon = PolicyEnum.getIconRes(activity, item.getQuiz().getCredit(), score);
            imageView.setImageResource(icon);

        } else {
            imageView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            progress.setProgressWithAnimation(quizInProgress.getProgressPercent());
            progress.setProgressColor(activity.getResources().getColor(R.color.sea_madeofblue_light));
            // Progress text is dark blue in day mode and white otherwise.
            progress.setTextColor(activity.getResources().getColor(AppPreferences.dayEnabled ? R.color.sea_madeofblue_dark : R.color.white));
            progress.setRoundCap(false);
            progress.setProgressWidth(12);
        }

        // First field is always title ressource id
        if (item.getQuiz().getLabelResId() != -1) {
            TextView textView = (TextView) rootView.findViewById(R.id.titleTextView);
            Spanned span = Html.fromHtml(activity.getResources().getString(item.getQuiz().getLabelResId()));
            textView.setText(span);

            // Desc
            String descKey = activity.getResources().getResourceEntryName(item.getQuiz().getLabelResId()) + ".desc";
            // The description key is the title resource's entry name with ".desc" appended, so
            // each quiz title needs a matching string resource.
            String description = activity.getString(CommonUtils.getStringId(activity.getResources(), descKey, activity.getPackageName()));
            CommonUtils.setHtmlWithLinks((TextView) rootView.findViewById(R.id.descTextView), description);
        }

        // Best score and chart are bound after the icon and text, each looking up its own views.
        bindBest(activity, item);
        bindChart(activity, item);

    }

}
