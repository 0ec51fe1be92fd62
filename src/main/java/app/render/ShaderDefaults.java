/*
 * Supplies fixed resource paths for the default fragment and vertex shader sources, logging the
 * path every time one is requested.
 */
package app.render;

class ShaderDefaults {

    static String getDefaultFragmentShader() {
        String shader = "/defaultFragmentShader.src";
        Logger.log("Default fragment shader is: " + shader);

        return shader;
    }

    static String getDefaultVertexShader() {
        String shader = "/defaultVertexShader.src";
        Logger.log("Default vertex shader is: " + shader);

        return shader;
    }
}
