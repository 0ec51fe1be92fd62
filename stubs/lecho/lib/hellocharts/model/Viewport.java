// Stand-in for hellocharts' Viewport (library needs the unserved old support library): the chart area in
// data units; top is the largest y value.
package lecho.lib.hellocharts.model;

public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    public Viewport(Viewport v) {
        set(v);
    }

    public void set(Viewport v) {
        if (v != null) {
            left = v.left;
            top = v.top;
            right = v.right;
            bottom = v.bottom;
        }
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }
}
