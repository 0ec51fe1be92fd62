// Stand-in for the missing 3D engine: changes a mesh's points; apply() reads the source points and writes the destination ones.
package app.render;

public abstract class VertexController {

    Vector3[] source;
    Vector3[] destination;

    public abstract void apply();

    public Vector3[] getSourceVectors() {
        return source;
    }

    public Vector3[] getDestinationVectors() {
        return destination;
    }
}
