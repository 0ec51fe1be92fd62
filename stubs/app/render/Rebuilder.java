// Stand-in for the missing 3D engine: a world's draw queue (visible triangles) and the objects to rebuild.
package app.render;

import java.util.ArrayList;
import java.util.List;

public class Rebuilder {

    final List<Polygon> queued = new ArrayList<>();
    final List<Object3D> rebuild = new ArrayList<>();

    public void addPolygon(Object3D object, float sortKey, int index, Polygon polygon) {
        queued.add(polygon);
    }

    public void requestRebuild(Object3D object) {
        if (!rebuild.contains(object)) {
            rebuild.add(object);
        }
    }
}
