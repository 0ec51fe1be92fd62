/*
 * Deforms a square vertex grid each time apply runs by setting every destination z to the source z
 * plus the wave field's height. Nothing changes while the field is not ready or waves are
 * disabled.
 */
package com.xf.iala.overlay;

import app.render.Vector3;
import app.render.VertexController;

import com.xf.iala.AppPreferences;
import com.xf.iala.wave.WaveField;
import com.xf.iala.util.CommonUtils;

/**
 * Offsets the mesh's z values by the heights of the {@link WaveField}.
 */
public class WaveMeshDeformer extends VertexController {
    private final int gridSize;
    /**
     * Only advanced when a deformation runs. After a pause, the first step therefore moves the
     * field forward by the whole paused time.
     */
    private long lastUpdateTime = CommonUtils.getNanoTimeMillis();

    public WaveMeshDeformer() {
        this(80);
    }

    public WaveMeshDeformer(int gridSize) {
        this.gridSize = gridSize;
    }

    @Override
    public void apply() {
        Vector3[] origVectors = getSourceVectors();
        Vector3[] newVectors = getDestinationVectors();
        long timeNow = CommonUtils.getNanoTimeMillis();

        if (WaveField.getInstance().isReady() && AppPreferences.waveEnabled) {
            WaveField.getInstance().update((timeNow - lastUpdateTime) / 1000f);
            for (int y = 0; y < gridSize; y++) {
                for (int x = 0; x < gridSize; x++) {
                    // Vertices are row-major: with gridSize 80, cell y 2, x 5 is vertex 165. The
                    // mesh needs gridSize² vertices, and the field grid needs at least gridSize
                    // rows and columns.
                    int xy = (y * gridSize) + x;
                    newVectors[xy].z = origVectors[xy].z + WaveField.getInstance().grid[y][x].position.z;
                }
            }
            lastUpdateTime = timeNow;
        }
    }
}
