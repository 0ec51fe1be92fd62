/*
 * Declares package-private rendering calls that an implementation supplies: choosing a shader,
 * setting named uniforms and attributes by location, binding textures, uploading buffers,
 * clearing, drawing triangles and reporting errors.
 */
package app.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Low-level rendering operations.
 */
interface GraphicsContext {

    void setIntUniform(String name, int location, int value);

    void bindTexture(Texture texture);

    void useShader(RenderState shader);

    void setBufferUniform(String name, int location, Buffer value);

    void clear();

    void setIntAttribute(String name, int location, int value);

    void setBufferAttribute(String name, int location, Buffer value);

    void enableAttribute(int location);

    void uploadBuffer(Buffer buffer);

    void disableAttribute(int location);

    void begin();

    void end();

    /**
     * Returns a RenderState, the same type that useShader accepts.
     */
    RenderState getShader();

    boolean drawTriangles(int normals, int offset, int length, int coords, boolean indexed, ByteBuffer indices, Texture texture);

    int getError();

    void flush();
}
