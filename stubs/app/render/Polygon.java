// Stand-in for the missing 3D engine: a reference to one triangle of an object.
package app.render;

public class Polygon {

    public int polygonIndex;
}
