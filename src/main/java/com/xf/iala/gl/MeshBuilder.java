package com.xf.iala.gl;

import app.render.Vector3;

/**
 * Moving average of the latest projected positions, so screen positions don't jitter from frame
 * to frame.
 */
public class MeshBuilder {

    private final Vector3[] samples;
    private int head;
    private int count;

    /**
     * @param size the number of positions averaged
     */
    public MeshBuilder(int size) {
        samples = new Vector3[size];
    }

    /**
     * Keeps a copy of the position; once full, the oldest one is dropped.
     */
    public void add(Vector3 position) {
        samples[head] = Vector3.of(position.x, position.y, position.z);
        head = (head + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
    }

    /**
     * The average of the positions kept, as a new vector; zero before any was added.
     */
    public Vector3 get() {
        float x = 0, y = 0, z = 0;
        for (int i = 0; i < count; i++) {
            x += samples[i].x;
            y += samples[i].y;
            z += samples[i].z;
        }
        return count == 0 ? Vector3.of(0, 0, 0) : Vector3.of(x / count, y / count, z / count);
    }
}
