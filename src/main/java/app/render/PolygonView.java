package app.render;

/**
 * Utility view for a model's polygons.
 * 
 */
public class PolygonView {

    /**
     * Scratch arrays reused by setPolygon under the lock on this view; fillVertex does not touch
     * them.
     */
    private float[] firstValues = new float[3];
    private float[] secondValues = new float[3];

    /**
     * Object the view is created for
     */
    Object3D mesh = null;

    /**
     * Constructor of a new polygon view.
     * 
     * @param view The object this view offers
     */
    PolygonView(Object3D view) {
        mesh = view;
    }

    /**
     * Makes sure the specified polygon exists.
     * 
     * @param polygon The polygon to check
     * @return <code>true</code>, if the polygon does not exist
     */
    private boolean isInvalidPolygon(int polygon) {
        // Valid indices are 0 to polygonCount - 1. An error is logged each time an invalid index
        // is passed.
        if (polygon < 0 || polygon >= mesh.meshData.polygonCount) {
            Logger.log("No such polygon!", 0);
            return true;
        }

        return false;
    }

    /**
     * number of polygons associated with mesh
     */
    public int getPolygonCount() {
        return mesh.meshData.polygonCount;
    }

    /**
     * Returns the texture index value at the specified polygon.
     * 
     * @param polygon The polygon index to get the value from
     * @return The texture index value (-1, if it does not exist)
     */
    public int getPolygonValue(int polygon) {
        if (isInvalidPolygon(polygon)) {
            return -1;
        }

        return mesh.textureIndices[polygon];
    }

    /**
     * Retrieves the specified vertex from the specified polygon.
     * <p>
     * The polygon and vertex index start at index zero.
     * </p>
     * 
     * @param polygon The polygon to retrieve the vertex from
     * @param vertex  The vertex within the polygon to retrieve
     * 
     * @return The specified vertex of the specified polygon <code>null</code>, if
     *         the operation failed
     * 
     */
    public Vector3 getVertex(int polygon, int vertex) {
        // The zero vector is discarded on failure: the result is null when the mesh is locked or
        // either index is out of range.
        Vector3 result = Vector3.create();
        result = fillVertex(polygon, vertex, result);
        return result;
    }

    /**
     * Fills the specified vertex from the specified polygon with the x-coordinate
     * stored in the vertex' x component and the y-coordinate stored in the vertex' y
     * component. It's z-coordinate is set to zero.
     * <p>
     * The polygon and vertex index start at index zero.
     * </p>
     * 
     * @param polygon The polygon to retrieve the vertex from
     * @param vertex  The vertex within the polygon to retrieve
     * @param result  The vector to fill
     * 
     * @return The specified vertex which now contains the requested polygon vertex,
     *         <code>null</code> if the operation failed
     */
    public Vector3 fillVertex(int polygon, int vertex, Vector3 result) {
        // A locked mesh yields null without logging anything.
        if (mesh.locked) {
            return null;
        }

        // Polygons are triangles, so only corners 0, 1 and 2 exist.
        if (isInvalidPolygon(polygon) || vertex < 0 || vertex > 2) {
            return null;
        }

        // Maps the polygon corner to a vertex slot; slots can be shared by several polygons.
        int ix = mesh.meshData.polygons[polygon][vertex];

        result.x = mesh.vertexData.u[ix];
        result.y = mesh.vertexData.v[ix];
        // z is always zero; only x and y are stored per vertex.
        result.z = 0.0f;

        return result;
    }

    /**
     * Sets the texture index values and coordinates of the specified polygon.
     * 
     * @param polygon      The polygon index which the texture should be set on
     * @param textureToUse The texture indices and coordinates to set; ignored if
     *                     <code>null</code>
     */
    public void setPolygon(int polygon, TriangleBuffer textureToUse) {
        // Locks this view only, which is what guards its scratch arrays.
        synchronized (this) {
            /*
             * can't set value while mesh is locked
             */
            if (mesh.locked) {
                return;
            }

            if (textureToUse == null) {
                return;
            }

            /*
             * lazily allocate the additional uv set tables the first time more than one
             * texture layer is used
             */
            if (mesh.uvSets == null && textureToUse.stageCount > 1) {
                // Layer 0 lives in textureIndices, so only maxTextureStages - 1 extra tables are made; if
                // maxTextureStages were 4, tables 0 to 2 would hold layers 1 to 3.
                int max = Limits.maxTextureStages - 1;
                mesh.uvSets = new int[max][mesh.textureIndices.length];
                mesh.uvSetsTwo = new int[max][mesh.textureIndices.length];

                // Only uvSets is filled with -1 here; uvSetsTwo keeps its zero entries.
                for (int ix = 0; ix < mesh.textureIndices.length; ix++) {
                    for (int sets = 0; sets < (Limits.maxTextureStages - 1); ++sets) {
                        /*
                         * indicate absent uv sets
                         */
                        mesh.uvSets[sets][ix] = -1;
                    }
                }

                mesh.vertexData.createStages();
                mesh.hasTexture = true;
            }

            /*
             * take the first layer's coordinates from the texture definition
             */
            float[] xs = mesh.vertexData.u;
            float[] ys = mesh.vertexData.v;
            // u1, u2 and u3 hold the first coordinate of corners 0, 1 and 2, indexed by layer; v1,
            // v2 and v3 hold the second. Element 0 is layer 0.
            firstValues[0] = textureToUse.u1[0];
            firstValues[1] = textureToUse.u2[0];
            firstValues[2] = textureToUse.u3[0];

            secondValues[0] = textureToUse.v1[0];
            secondValues[1] = textureToUse.v2[0];
            secondValues[2] = textureToUse.v3[0];

            /*
             * maintain the texture index
             */
            int textureIndex = textureToUse.textureIds[0];
            // maxDepth only grows: it records the highest layer count set on any polygon of this
            // mesh.
            if (mesh.maxDepth < textureToUse.stageCount) {
                mesh.maxDepth = textureToUse.stageCount;
            }

            // Read after the allocation above, so the first multi-layer call already sees true.
            boolean hasTexture = mesh.hasTexture ? true : false;
            mesh.textureIndices[polygon] = textureIndex;

            /*
             * store the texture indices of the additional layers
             */
            if (hasTexture) {
                // Layers 1 to count - 1 go to tables 0 to count - 2. Example: count 3 stores
                // indices[1] in uvSets[0] and indices[2] in uvSets[1].
                for (int ix = 0; ix < (textureToUse.stageCount - 1); ++ix) {
                    mesh.uvSets[ix][polygon] = textureToUse.textureIds[ix + 1];
                    mesh.uvSetsTwo[ix][polygon] = textureToUse.textureModes[ix + 1];
                }

                int uvSets = Math.min(mesh.uvSets.length, Limits.maxTextureStages - 1);
                // Tables from count - 1 upward are marked -1, clearing layers left by an earlier,
                // deeper call on this polygon. Example: count 2 with 3 tables marks tables 1 and
                // 2.
                for (int ix = textureToUse.stageCount - 1; ix < uvSets; ++ix) {
                    /*
                     * indicate absent uv sets
                     */
                    mesh.uvSets[ix][polygon] = -1;
                }
            }

            float[] xd = null;
            float[] yd = null;
            float[] tus = null;
            float[] tvs = null;

            // Writes into shared vertex slots, so a vertex used by several polygons keeps the
            // values written last.
            for (int ix = 0; ix < 3; ++ix) {
                int vertex = mesh.meshData.polygons[polygon][ix];
                xs[vertex] = firstValues[ix];
                ys[vertex] = secondValues[ix];

                // Chooses this corner's per-layer arrays for the extra layers below.
                switch (ix) {
                case 0:
                    xd = textureToUse.u1;
                    yd = textureToUse.v1;
                    break;
                case 1:
                    xd = textureToUse.u2;
                    yd = textureToUse.v2;
                    break;
                case 2:
                    xd = textureToUse.u3;
                    yd = textureToUse.v3;
                    break;
                }

                // Layer depth + 1 is written to stageU[depth] and stageV[depth]; a stageCount of 1
                // writes nothing here.
                for (int depth = 0; depth < (textureToUse.stageCount - 1); ++depth) {
                    tus = mesh.vertexData.stageU[depth];
                    tus[vertex] = xd[depth + 1];

                    tvs = mesh.vertexData.stageV[depth];
                    tvs[vertex] = yd[depth + 1];
                }
            }
        }
    }
}
