// Stand-in for the missing 3D engine: a condition on a mesh that asks for a rebuild when it changes.
package app.render;

public class Constraint {

    public boolean changed;
    boolean active;

    public boolean isActive() {
        return active;
    }
}
