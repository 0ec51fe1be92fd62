// Stand-in for hellocharts' PointValue (com.github.lecho:hellocharts-library, which needs the unserved old
// support library): one point of a line chart.
package lecho.lib.hellocharts.model;

public class PointValue {
    private float x;
    private float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
