// Stand-in for the missing 3D engine: its cache of prepared buffers (nothing is drawn, so it holds none).
package app.render.engine.cache;

public final class RenderCache {

    private RenderCache() {
    }

    public static void trim() {
    }

    public static void clear() {
    }
}
