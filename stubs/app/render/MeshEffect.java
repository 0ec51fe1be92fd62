// Stand-in for the missing 3D engine: a type that objects only hold (never set here).
package app.render;

public class MeshEffect {
}
