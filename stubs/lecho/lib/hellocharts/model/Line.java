// Stand-in for hellocharts' Line (library needs the unserved old support library): the points of one line
// with its colour, stroke width and whether the points are drawn.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Line {
    private final List<PointValue> values = new ArrayList<>();
    private int color = 0xFF33B5E5;
    private int strokeWidth = 3;
    private boolean hasPoints = true;

    public Line(List<PointValue> values) {
        if (values != null) {
            this.values.addAll(values);
        }
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }
}
