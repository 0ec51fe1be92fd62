// Stand-in for hellocharts' LineChartView (library needs the unserved old support library): draws the lines
// of its LineChartData inside the current viewport. The maximum viewport follows the data unless viewport
// calculation is turned off.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {
    private LineChartData data = new LineChartData();
    private final Viewport maximumViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();
    private boolean viewportCalculationEnabled = true;
    private boolean interactive = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLineChartData(LineChartData data) {
        // A null gives empty data in this stub, while hellocharts substitutes its own dummy sample
        // data.
        this.data = data == null ? new LineChartData() : data;
        if (viewportCalculationEnabled) {
            calculateViewport();
        }
        invalidate();
    }

    private void calculateViewport() {
        boolean first = true;
        for (Line line : data.getLines()) {
            for (PointValue p : line.getValues()) {
                if (first) {
                    maximumViewport.left = maximumViewport.right = p.getX();
                    maximumViewport.top = maximumViewport.bottom = p.getY();
                    first = false;
                }
                maximumViewport.left = Math.min(maximumViewport.left, p.getX());
                maximumViewport.right = Math.max(maximumViewport.right, p.getX());
                maximumViewport.bottom = Math.min(maximumViewport.bottom, p.getY());
                maximumViewport.top = Math.max(maximumViewport.top, p.getY());
            }
        }
        currentViewport.set(maximumViewport);
    }

    /**
     * The flag is stored but nothing reads it, so this view never zooms or scrolls on touch,
     * unlike hellocharts' interactive charts.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport.set(viewport);
    }

    /**
     * The viewport is copied as given, whereas hellocharts clamps the current viewport to the
     * maximum viewport.
     */
    public void setCurrentViewport(Viewport viewport) {
        currentViewport.set(viewport);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = currentViewport.width();
        float h = currentViewport.height();
        if (w == 0 || h == 0) {
            return;
        }
        float sx = (getWidth() - getPaddingLeft() - getPaddingRight()) / w;
        float sy = (getHeight() - getPaddingTop() - getPaddingBottom()) / h;
        for (Line line : data.getLines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getStrokeWidth() * getResources().getDisplayMetrics().density);
            List<PointValue> values = line.getValues();
            for (int i = 0; i < values.size(); i++) {
                float x = getPaddingLeft() + (values.get(i).getX() - currentViewport.left) * sx;
                float y = getPaddingTop() + (currentViewport.top - values.get(i).getY()) * sy;
                if (i > 0) {
                    float px = getPaddingLeft() + (values.get(i - 1).getX() - currentViewport.left) * sx;
                    float py = getPaddingTop() + (currentViewport.top - values.get(i - 1).getY()) * sy;
                    canvas.drawLine(px, py, x, y, paint);
                }
                if (line.hasPoints()) {
                    canvas.drawCircle(x, y, line.getStrokeWidth() * 2, paint);
                }
            }
        }
    }
}
