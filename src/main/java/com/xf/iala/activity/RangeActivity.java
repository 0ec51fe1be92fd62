/*
 * Computes three navigation aids from user input and shows them in text views. The first is the
 * distance to the horizon for an observer height. The second is the height hidden below the
 * horizon for an object at a given distance. The third is a light's luminous range for day and
 * night, from a nominal range and a visibility class. onCreate builds the layout, then each setup
 * method fills defaults, attaches listeners and runs its update once; later edits or spinner
 * changes rerun the matching update. Each update first calls checkPremium and, when the premium
 * purchase is not available, strikes through its result text and stops, leaving the previous text
 * unchanged.
 */
package com.xf.iala.activity;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xf.iala.FeatureEnum;
import com.xf.iala.IalaApplication;
import com.xf.iala.PurchaseEnum;
import com.xf.iala.R;
import com.xf.iala.activity.dialog.AppDialogs;
import com.xf.iala.adapter.NominalRangeAdapter;
import com.xf.iala.adapter.VisibilityAdapter;
import com.xf.iala.util.BezierUtils;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.MeteoVisibility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RangeActivity extends BaseActivity {
    public static final String TAG = RangeActivity.class.getSimpleName();

    /**
     * DecimalFormat treats the trailing M as a literal suffix, so 6.095 formats as 6.1M;
     * heightFormat rounds to whole metres with an m suffix, and luminousFormat keeps up to two
     * decimals.
     */
    private final NumberFormat distanceFormat = new DecimalFormat("###0.#M");
    private final NumberFormat heightFormat = new DecimalFormat("###0m");
    private final NumberFormat luminousFormat = new DecimalFormat("###0.##M");

    /**
     * Returns 0 for empty or unparsable text, such as "" or "-" while the user is typing, after
     * logging the exception, so the listeners that call the updates never see a parse exception.
     */
    private static float readFloat(EditText view) {
        String value = String.valueOf(view.getText());
        float f;
        try {
            f = Float.parseFloat(value);
        } catch (Exception e) {
            Log.e(TAG, "Oups", e);
            f = 0;
        }
        return f;
    }

    /**
     * Check if the feature is unlocked or not
     *
     * @return true if OK
     */
    private boolean checkPremium() {
        // Passes PREMIUM and the range feature to CommonUtils.showPurchaseMessage on every call,
        // then returns whether the purchase is available; because every update calls this, each
        // keystroke in a field passes through it again.
        PurchaseEnum inAppMessage = PurchaseEnum.PREMIUM;
        CommonUtils.showPurchaseMessage(this, inAppMessage, FeatureEnum.RANGE_UTILITIES);
        return inAppMessage.isAvailable();
    }

    /**
     * Move the focus into the view
     *
     * @param viewId
     *            the view ID to focus
     */
    private void focusView(int viewId) {
        // The id must belong to the activity_range layout, because findViewById returns null
        // otherwise and requestFocus would then fail.
        findViewById(viewId).requestFocus();
    }

    /**
     * Initialize the height and distance to the object fields and the listeners
     */
    private void setupHhFields() {
        final EditText hhObserverHeightMetersEditText = findViewById(R.id.hhObserverHeightMetersEditText);
        // The default is written before the watcher is attached, so setting it triggers no update;
        // the call at the end of the method computes once both fields hold their defaults.
        hhObserverHeightMetersEditText.setText(String.valueOf(10));
        hhObserverHeightMetersEditText.addTextChangedListener(new TextWatcher() {
            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#afterTextChanged(android.text.
             * Editable)
             */
            @Override
            public void afterTextChanged(Editable s) {
                updateHhHiddenHeight();
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }
        });
        // Both fields share updateHhHiddenHeight, which reads both values again, so a change to
        // either one recomputes with the current pair.
        final EditText hhObserverDistanceNMEditText = findViewById(R.id.hhObserverDistanceNMEditText);
        hhObserverDistanceNMEditText.setText(String.valueOf(10));
        hhObserverDistanceNMEditText.addTextChangedListener(new TextWatcher() {
            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#afterTextChanged(android.text.
             * Editable)
             */
            @Override
            public void afterTextChanged(Editable s) {
                updateHhHiddenHeight();
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }
        });
        // First computation with the defaults, 10 m observer height and 10 NM distance.
        updateHhHiddenHeight();
    }

    /**
     * Initialize the observer fields and the listeners
     */
    private void setupDthFields() {
        final EditText dthObserverHeightMetersEditText = findViewById(R.id.dthObserverHeightMetersEditText);
        // As with the hidden-height fields, the default is set before the watcher exists, and the
        // final call of this method produces the first result.
        dthObserverHeightMetersEditText.setText(String.valueOf(10));
        dthObserverHeightMetersEditText.addTextChangedListener(new TextWatcher() {
            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#afterTextChanged(android.text.
             * Editable)
             */
            @Override
            public void afterTextChanged(Editable s) {
                updateDthHorizon();
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do
            }

            /*
             * (non-Javadoc)
             *
             * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence
             * , int, int, int)
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do
            }
        });

        updateDthHorizon();
    }

    /**
     * Configure the day periods drop downs
     */
    private void setupDaySpinners() {
        final Spinner nominalSpinner = findViewById(R.id.lightNominalRangeDaySpinner);
        final Spinner visibilitySpinner = findViewById(R.id.visibilityDaySpinner);

        // Each period gets its own pair of adapters, and the listeners of both spinners compute
        // from the two current selections together.
        visibilitySpinner.setAdapter(new VisibilityAdapter(this));
        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads both spinners instead of using position, so whichever spinner changed, the
                // computation uses the current pair; the casts require VisibilityAdapter items to
                // be MeteoVisibility and NominalRangeAdapter items to be Integer.
                MeteoVisibility visibility = (MeteoVisibility) visibilitySpinner.getSelectedItem();
                Integer range = (Integer) nominalSpinner.getSelectedItem();

                updateLuminousRange(Period.DAY, visibility, range);
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        nominalSpinner.setAdapter(new NominalRangeAdapter(this));
        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeteoVisibility visibility = (MeteoVisibility) visibilitySpinner.getSelectedItem();
                Integer range = (Integer) nominalSpinner.getSelectedItem();

                updateLuminousRange(Period.DAY, visibility, range);
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // The initial result uses ICS_0 and a nominal range of 10 directly, not the spinners'
        // selected items.
        updateLuminousRange(Period.DAY, MeteoVisibility.ICS_0, 10);
    }

    /**
     * Configure the night period drop downs
     */
    private void setupNightSpinners() {
        final Spinner nominalSpinner = findViewById(R.id.lightNominalRangeNightSpinner);
        final Spinner visibilitySpinner = findViewById(R.id.visibilityNightSpinner);

        visibilitySpinner.setAdapter(new VisibilityAdapter(this));
        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeteoVisibility visibility = (MeteoVisibility) visibilitySpinner.getSelectedItem();
                Integer range = (Integer) nominalSpinner.getSelectedItem();

                updateLuminousRange(Period.NIGHT, visibility, range);
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        nominalSpinner.setAdapter(new NominalRangeAdapter(this));
        nominalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /*
             * (non-Javadoc)
             *
             * @see android.widget.AdapterView.OnItemSelectedListener#
             * onItemSelected(android.widget.AdapterView, android.view.View,
             * int, long)
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeteoVisibility visibility = (MeteoVisibility) visibilitySpinner.getSelectedItem();
                Integer range = (Integer) nominalSpinner.getSelectedItem();

                // The Integer is converted explicitly here, while the other listeners rely on
                // unboxing and widening to float, which gives the same value.
                updateLuminousRange(Period.NIGHT, visibility, range.floatValue());
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected
             * (android.widget.AdapterView)
             */
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // The night result is first computed with the same ICS_0 and 10 defaults as the day
        // result.
        updateLuminousRange(Period.NIGHT, MeteoVisibility.ICS_0, 10);
    }

    /**
     * Update the distance to horizon
     */
    private void updateDthHorizon() {
        TextView lightLuminousNMText = findViewById(R.id.dthDistanceToHorizonNMText);

        if (!checkPremium()) {
            // OR adds and AND NOT removes only the strike-through bit, keeping the view's other
            // paint flags.
            lightLuminousNMText.setPaintFlags(lightLuminousNMText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return;
        } else {
            lightLuminousNMText.setPaintFlags(lightLuminousNMText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        final EditText dthObserverHeightMetersEditText = findViewById(R.id.dthObserverHeightMetersEditText);
        // Converts metres to kilometres, applies the horizon distance sqrt(d(2R + d)) with R =
        // 6371 km, and divides by 1.852 km per nautical mile.
        float d = readFloat(dthObserverHeightMetersEditText) / 1000.0f;
        // For 10 m: d = 0.01, 0.01 × 12742.01 ≈ 127.42, square root ≈ 11.29 km, divided by 1.852 ≈
        // 6.095 NM, shown as 6.1M; a height of 0 gives 0.
        float h = (float) (Math.sqrt(d * (2.0f * 6371.0f + d))) / 1.852f;

        lightLuminousNMText.setText(distanceFormat.format(h));
    }

    /**
     * Update the hidden height information
     */
    private void updateHhHiddenHeight() {
        TextView hiddenHeightText = findViewById(R.id.hhHiddenHeightText);

        if (!checkPremium()) {
            hiddenHeightText.setPaintFlags(hiddenHeightText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return;
        } else {
            hiddenHeightText.setPaintFlags(hiddenHeightText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        final EditText hhObserverHeightMetersEditText = findViewById(R.id.hhObserverHeightMetersEditText);
        final EditText hhObserverDistanceNMEditText = findViewById(R.id.hhObserverDistanceNMEditText);

        // Height goes from metres to km and distance from nautical miles to km, so all later
        // arithmetic is in kilometres.
        float d = readFloat(hhObserverHeightMetersEditText) / 1000.0f;
        float r = readFloat(hhObserverDistanceNMEditText) * 1.852f;

        float R = 6378.0f;
        // a is the angle at the Earth's centre between the observer and the observer's horizon
        // point.
        double a = Math.acos(R / (R + d));

        // r / R is the central angle to the object; only the part beyond the horizon hides height,
        // R(1/cos θ − 1), and Math.max gives 0m for objects inside the horizon. For 10 m and 10
        // NM: r = 18.52, a ≈ 0.00177, r / R ≈ 0.00290, θ ≈ 0.00113, h ≈ 0.004 km, shown as about
        // 4m.
        float h = R * ((1 / (float) (Math.cos(Math.max(0, r / R - a)))) - 1);

        hiddenHeightText.setText(heightFormat.format(h * 1000.0f));
    }

    /**
     * @param period
     *            DAY or NIGHT
     * @param visibility
     *            the visibility
     * @param nominalRange
     *            the nominal range
     */
    private void updateLuminousRange(Period period, MeteoVisibility visibility, float nominalRange) {
        final TextView luminousRangeText;

        // The period selects both the result view and the CSV asset read below.
        if (period == Period.DAY)
            luminousRangeText = findViewById(R.id.lrLuminousRangeDayNMText);
        else
            luminousRangeText = findViewById(R.id.lrLuminousRangeNightNMText);
        if (!checkPremium()) {
            luminousRangeText.setPaintFlags(luminousRangeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            return;
        } else {
            luminousRangeText.setPaintFlags(luminousRangeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The whole asset is read and parsed again on every update.
        String dataText = CommonUtils.readAssetAsString(this,
                period == Period.DAY ? "data/luminous_range_day.csv" : "data/luminous_range_night.csv");

        Log.i(TAG, "Luminous range(" + period.name() + "," + visibility + "," + nominalRange + "M)");

        List<BezierUtils.BezierPoint> data = new ArrayList<>();
        // The try wraps the whole loop, so a read or number error ends parsing at that row; rows
        // added before it stay in data.
        try {
            BufferedReader reader = new BufferedReader(new StringReader(dataText));
            String line;
            // The first line of the CSV is skipped as a header.
            boolean header = true;
            while ((line = reader.readLine()) != null) {
                if (header) {
                    header = false;
                    continue;
                }
                String[] columns = line.split(";");
                // Column 0 is the x value (the nominal range), and y comes from column
                // visibility.getValue() + 1, so a visibility value of 0 reads the second column.
                data.add(new BezierUtils.BezierPoint(Float.parseFloat(columns[0]), Float.parseFloat(columns[visibility.getValue() + 1])));
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read range data.", e);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Cannot parse float data.", e);
        }

        BezierUtils.BezierPoint[] bPoints = data.toArray(new BezierUtils.BezierPoint[data.size()]);
        BezierUtils.computeControlPoints(bPoints);

        // Each quadTo uses the previous row as its control point, which makes every piece a
        // straight line between consecutive rows; data needs at least one row for data.get(0).
        Path path = new Path();
        path.moveTo(data.get(0).x, data.get(0).y);
        for (int i = 1; i < data.size(); i++) {
            path.quadTo(data.get(i - 1).x, data.get(i - 1).y, data.get(i).x, data.get(i).y);
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] positionXY = new float[] { 0, 0 };

        System.err.println("" + data.get(data.size() - 1).x + " and " + data.get(0).x);

        // distance is the path length from the first row to the point whose x is the nominal range;
        // each segment is straight, so its length is the distance between its two rows.
        float distance = 0;
        // Example with rows (5, 2) and (10, 4) and a nominal range of 8: the segment length is
        // hypot(5, 2) ≈ 5.385, and 8 falls inside it, so 5.385 × 3/5 ≈ 3.231 is added and the loop
        // stops.
        for (int i = 1; i < data.size(); i++) {
            BezierUtils.BezierPoint p0 = data.get(i - 1);
            BezierUtils.BezierPoint p1 = data.get(i);
            float segment = (float) Math.hypot(p1.x - p0.x, p1.y - p0.y);
            // Whole segments are added while the nominal range is at or past their end, so a range
            // beyond the last row adds the full path length.
            if (nominalRange >= p1.x) {
                distance += segment;
            } else {
                // A nominal range at or below the first row's x adds nothing, so the result is the
                // first row's y.
                if (nominalRange > p0.x)
                    distance += segment * (nominalRange - p0.x) / (p1.x - p0.x);
                break;
            }
        }

        // getPosTan places positionXY at that arc length, pinned to the range 0 to the path
        // length; its y is the luminous range, 3.2 in the example above.
        pathMeasure.getPosTan(distance, positionXY, null);
        float result = positionXY[1];

        luminousRangeText.setText(luminousFormat.format(result));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup call below looks up views in activity_range, so setContentView must come
        // first; each setup runs its update once, so checkPremium is called four times during
        // creation.
        super.onCreate(savedInstanceState);

        IalaApplication.trimMemory();

        setContentView(R.layout.activity_range);
        setupToolbar();
        setupTransitions();
        setTitle(getString(R.string.actionUtilities));

        setupDthFields();
        setupHhFields();
        setupNightSpinners();
        setupDaySpinners();
    }

    /**
     * When the unit is touched, move the focus to the input field
     *
     * @param view
     *            the touched view
     */
    public void onDistanceToHorizonUnitTouched(View view) {
        focusView(R.id.dthObserverHeightMetersEditText);
    }

    /**
     * When the unit is touched, move the focus to the input field
     *
     * @param view
     *            the touched view
     */
    public void onHHObjectDistanceClicked(View view) {
        focusView(R.id.hhObserverDistanceNMEditText);
    }

    /**
     * When the unit is touched, move the focus to the input field
     *
     * @param view
     *            the touched view
     */
    public void onHHObserverHeightClicked(View view) {
        focusView(R.id.hhObserverHeightMetersEditText);
    }

    /**
     * When the graph is touched, show the full screen image
     *
     * @param view
     *            the triggering view
     */
    public void onLuminousRangeDayGraphClicked(View view) {
        // Opens a dialog with the day chart drawable; the night handler below does the same with
        // the night drawable.
        AppDialogs.showLuminousRange(this, R.drawable.luminous_range_day);
    }

    /**
     * When the graph is touched, show the full screen image
     *
     * @param view
     *            the triggering view
     */
    public void onLuminousRangeNightGraphClicked(View view) {
        AppDialogs.showLuminousRange(this, R.drawable.luminous_range_night);
    }

    /**
     * Day/Night period
     */
    private enum Period {
        DAY, NIGHT
    }
}
