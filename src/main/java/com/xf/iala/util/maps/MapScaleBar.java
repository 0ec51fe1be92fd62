/*
 * Draws a map scale in the bottom-right corner of this view, with an upper tick labelled in metres
 * or kilometres and a lower tick labelled with the same length in nautical miles. setMap stores
 * the map and redraws on each camera move. onDraw does nothing until a map is set; after that,
 * drawWithTheme picks colours and drawBar measures how many metres one inch of screen spans, picks
 * a round step and sizes the bar to it. Line width, text size and padding are given in dp and kept
 * in pixels.
 */
package com.xf.iala.util.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.xf.iala.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class MapScaleBar extends AppCompatImageView {
    private Context ctx;
    float xdpi, ydpi; // Pixels per inch.
    float rightMargin = 10, bottomMargin = 10;

    private float lineWidth = 4f;
    private float textSize = 15f;
    private float textPadding = 2f;

    private GoogleMap map = null;

    private DecimalFormat distanceFormat = new DecimalFormat("###.##");


    public enum ColorMode {
        COLOR_MODE_AUTO, COLOR_MODE_DARK, COLOR_MODE_WHITE
    }

    public ColorMode colorMode = ColorMode.COLOR_MODE_AUTO;


    /**
     * Candidate lengths in metres, in ascending order, which chooseScaleStep relies on.
     */
    private static final int[] scaleSteps = new int[] {
            1, 2, 5,
            10, 20, 50,
            100, 200, 500,
            1000, 2000, 5000,
            10000, 20000, 50000,
            100000, 200000, 500000,
            1000000, 2000000
    };


    //Constructor.
    public MapScaleBar(Context c, AttributeSet attrs){
        this(c, attrs, 0);
    }

    //Constructor.
    public MapScaleBar(Context c, AttributeSet attrs, int defStyle){
        super(c, attrs, defStyle);
        ctx = c;

        xdpi = ctx.getResources().getDisplayMetrics().xdpi;
        ydpi = ctx.getResources().getDisplayMetrics().ydpi;

        // Converts the field defaults, read here as dp, to pixels; each setter expects dp, so a
        // value already in pixels would be scaled twice.
        setLineWidth(lineWidth);
        setTextSize(textSize);
        setTextPadding(textPadding);
    }


    private void drawWithTheme(Canvas canvas){
        int darkColor = ctx.getResources().getColor(R.color.black);
        int bright = ctx.getResources().getColor(R.color.white);

        // A white bar with a dark outline is used when requested, or in auto mode on satellite and
        // hybrid maps; every other case, including COLOR_MODE_DARK, gets a dark bar with a light
        // outline.
        if((colorMode == ColorMode.COLOR_MODE_WHITE) ||
                ((colorMode == ColorMode.COLOR_MODE_AUTO) &&  (((map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) || (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID)))))
        {
            //White bar for satellite map.
            drawBar(canvas, bright, darkColor);
        }
        else
        {
            //Charts.
            drawBar(canvas, darkColor, bright);
        }
    }


    private void drawBar(Canvas canvas, int barColor, int penColor){
        Projection projection = map.getProjection();

        //Choose 2 points in the center of the view
        Point p1 = new Point((int)((getWidth()/2) - (xdpi / 2f)), getHeight()/2 );
        // The two points are one inch apart horizontally, at the midpoints of this view's own
        // width and height, and are read through the map's projection.
        Point p2 = new Point((int)((getWidth()/2) + (xdpi / 2f)), getHeight()/2 );

        //Convert the pixel coordinates to geographic coordinates.
        LatLng latLng1 = projection.fromScreenLocation(p1);
        LatLng latLng2 = projection.fromScreenLocation(p2);

        Location location1 = new Location("ScaleBar location p1");
        Location location2 = new Location("ScaleBar location p2");

        //Use the geographic distance to calculate the length of the scale bar
        location1.setLatitude(latLng1.latitude);
        location2.setLatitude(latLng2.latitude);
        location1.setLongitude(latLng1.longitude);
        location2.setLongitude(latLng2.longitude);

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(barColor);

        Paint borderPaint = new Paint(fillPaint);
        borderPaint.setColor(penColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth / 5);

        Paint fillTextPaint = new Paint(fillPaint);
        fillTextPaint.setTextSize(textSize);
        Paint penTextPaint = new Paint(borderPaint);
        penTextPaint.setTextSize(textSize);

        //Select appropriate distance steps for the scales.
        float distance = location1.distanceTo(location2);
        final int distanceMeters = chooseScaleStep(distance, false);

        //Calculate the bar length in screen pixels.
        float length = (xdpi / distance) * distanceMeters;
        // The lower bar shows the same metric step in nautical miles, so it is as long as the upper one.
        float lengthNauticalMiles = length;

        //Calculate the label.
        String labelMeters = formatLabel(distanceMeters, false);
        // Float division keeps fractions; 2000 m gives 1.0799, printed as "1.08M".
        String labelNauticalMiles = String.valueOf(distanceFormat.format(distanceMeters/1852f)) + "M";

        // Equals length while both bars share it, so the path terms using the difference add zero.
        float realBarSize = Math.max(lengthNauticalMiles, length);
        Rect meterBounds = new Rect();
        fillTextPaint.getTextBounds(labelMeters, 0, labelMeters.length(), meterBounds);
        Rect miBounds = new Rect();
        fillTextPaint.getTextBounds(labelNauticalMiles, 0, labelNauticalMiles.length(), miBounds);
        PointF textPoint = new PointF(canvas.getWidth() - rightMargin - meterBounds.width() - textPadding, canvas.getHeight() - bottomMargin - miBounds.height() - textPadding * 2f - lineWidth);
        // Subtracting bounds.top, which is negative above the baseline, makes the label's bottom
        // rest on the bottom margin.
        PointF labelMilesPoint = new PointF(canvas.getWidth() - rightMargin - miBounds.width() - textPadding, canvas.getHeight() - bottomMargin - miBounds.height() - miBounds.top);


        //Draw the scale bar
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        //Bottom bar
        path.moveTo(canvas.getWidth() - rightMargin, canvas.getHeight() - bottomMargin - miBounds.height() - textPadding);
        path.rLineTo(-lengthNauticalMiles + lineWidth, 0); //Subtraction of line width, because it will grow on each side, while the path is the mid of the line.
        path.rLineTo(0, miBounds.height() * 0.6f);
        path.rLineTo(-lineWidth, 0);
        path.rLineTo(0, -miBounds.height() * 0.6f);
        path.rLineTo(lengthNauticalMiles - realBarSize, 0);
        path.rLineTo(0, -lineWidth);

        //Top bar
        path.rLineTo(realBarSize - length, 0);
        path.rLineTo(0, -meterBounds.height() * 0.6f);
        path.rLineTo(+lineWidth, 0);
        path.rLineTo(0, meterBounds.height() * 0.6f);
        path.rLineTo(length - lineWidth, 0);

        path.close();

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, borderPaint);

        //Draw the text.
        canvas.drawText(labelMeters, textPoint.x, textPoint.y, penTextPaint);
        canvas.drawText(labelMeters, textPoint.x, textPoint.y, fillTextPaint);

        canvas.drawText(labelNauticalMiles, labelMilesPoint.x, labelMilesPoint.y, penTextPaint);
        canvas.drawText(labelNauticalMiles, labelMilesPoint.x, labelMilesPoint.y, fillTextPaint);
    }

    /**
     * Returns the largest step not above the distance, so 730 gives 500; below 1 it returns 1, and
     * at 2,000,000 or more it returns the last step. drawBar passes false, so the factor is 1.
     */
    private int chooseScaleStep(float rawDistanceInMeters, boolean useFeet){
        float distance = rawDistanceInMeters * (useFeet ? 0.0005399568f : 1f);

        // Largest step that does not exceed the distance.
        int chosen = scaleSteps[0];
        for (int step : scaleSteps){
            if(step - distance > 0){
                break;
            }
            chosen = step;
        }
        return chosen;
    }


    private void redraw(){
        invalidate();
    }


    private String formatLabel(int distanceMeters, boolean nautical_miles){
        if(nautical_miles){
            return String.format(Locale.getDefault(), "%s M", distanceFormat.format(distanceMeters / 1852));
        }else{
            // Steps of 1000 and up are whole kilometres, so integer division loses nothing: 5000
            // gives "5 km" and 500 gives "500 m".
            return distanceMeters >= 1000 ? String.format(Locale.getDefault(), "%d km", distanceMeters/1000) : String.format(Locale.getDefault(), "%d m", distanceMeters);
        }
    }


    public void setMap(GoogleMap map){
        this.map = map;
        // Each camera move invalidates the view, so the scale is measured again for the new zoom
        // and position.
        this.map.setOnCameraMoveListener(() -> {
            redraw();
        });
    }


    /**
     * This method converts dp unit to equivalent pixels.
     *
     * @param dp the value in dp
     * @return the value in pixels
     */
    public float dpToPixels(float dp) {
        // Uses physical ydpi over 160, so 4 dp on a 320 dpi screen becomes 8 px.
        return (dp * (ydpi / 160f));
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (map == null){
            return;
        }

        canvas.save();
        drawWithTheme(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One inch wide, and tall enough for two text lines, four paddings and the bar line.
        setMeasuredDimension((int)xdpi, (int)(textPadding * 4f + textSize * 2f + lineWidth));
    }

    public void setLineWidth(float lineWidth){
        this.lineWidth = dpToPixels(lineWidth);
    }

    public void setTextPadding(float textPadding){
        this.textPadding = dpToPixels(textPadding);
    }

    public void setTextSize(float textSize){
        this.textSize = dpToPixels(textSize);
    }
}
