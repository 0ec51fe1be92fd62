// Stand-in for the missing 3D engine: frees memory after a world is built.
package app.render;

public final class MemoryHelper {

    private MemoryHelper() {
    }

    public static void compact() {
        System.gc();
    }
}
