// Stand-in for the missing 3D engine: a shader (GLSL sources and uniform values); nothing is compiled.
package app.render;

import java.util.HashMap;
import java.util.Map;

public class RenderState {

    /** Added to the draw order key of the objects that use this shader, times 1000. */
    public int sortOffset;
    /** Objects using this shader need their vertex vectors. */
    public boolean prepareVectors;
    private final String vertexSource;
    private final String fragmentSource;
    private final Map<String, Float> uniforms = new HashMap<>();

    public RenderState(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void setUniform(String name, float value) {
        uniforms.put(name, value);
    }
}
