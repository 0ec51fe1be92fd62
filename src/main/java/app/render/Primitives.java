package app.render;

/**
 * Utility class that handles construction of frequently used meshes.
 */
public class Primitives {

    /**
     * sqrt(2) / 2
     */
    private static final float HALF_SQRT2 = (float) Math.sqrt(2) / 2f;

    /**
     * Builds a mesh by rotating the given profile points around the y axis.
     */
    private static final Object3D revolve(int sides, Vector3[] curvatures, float scale, float height) {
        // Capacity is 2 cap triangles per side plus 2 triangles per side between each pair of
        // neighbouring profile points, plus 1 spare. Example: 4 sides and 2 points give 8 + 8 + 1
        // = 17.
        Object3D mesh = new Object3D((sides * 2) + (curvatures.length - 1) * (sides * 2) + 1);

        int ix = 0;
        // Layout: 0 is the top centre, 1 the bottom centre, then one block of curvatures.length
        // profile points per side. Example: 4 sides and 2 points give 10 entries.
        Vector3[] vertices = new Vector3[sides * curvatures.length + 2];
        vertices[ix++] = Vector3.of(0f, 0.5f * height, 0f);
        vertices[ix++] = Vector3.of(0f, -0.5f * height, 0f);
        for (int side = 0; side < sides; side++) {
            for (int curvature = 0; curvature < curvatures.length; curvature++) {
                /* ascertain one revolution of data points */
                float rads = (float) side / (float) sides * 2 * (float) Math.PI;
                vertices[ix++] = curvatures[curvature].rotate(Vector3.of(0f, rads, 0f));
            }
        }

        /*
         * caps: triangles joining the top and bottom centre points with the first and
         * last profile points
         */
        for (int ax = 0, last = sides; ax < last; ++ax) {

            // top is the first profile point of side ax and bottom that of side ax + 1; the modulo
            // wraps the last side back to side 0. With 4 sides and 2 points, ax 3 gives top 8 and
            // bottom 2. Adding curvatures.length - 1 selects the last profile point of the same
            // side.
            int top = (ax + 0) % sides;
            top = top * curvatures.length;
            top = top + 2; /* 2 == start midpoint and end midpoint */

            int bottom = (ax + 1) % sides;
            bottom = bottom * curvatures.length;
            bottom = bottom + 2; /* 2 == start midpoint and end midpoint */

            // top slices //
            mesh.addTriangle(/* 0 */scale * vertices[0].x, scale * vertices[0].y, scale * vertices[0].z,
                    /* 1 */scale * vertices[bottom].x, scale * vertices[bottom].y, scale * vertices[bottom].z,
                    /* 2 */scale * vertices[top].x, scale * vertices[top].y, scale * vertices[top].z);

            // bottom slices //
            mesh.addTriangle(/* 0 */scale * vertices[1].x, scale * vertices[1].y, scale * vertices[1].z,
                    /* 1 */scale * vertices[top + (curvatures.length - 1)].x,
                    scale * vertices[top + (curvatures.length - 1)].y,
                    scale * vertices[top + (curvatures.length - 1)].z,
                    /* 2 */scale * vertices[bottom + (curvatures.length - 1)].x,
                    scale * vertices[bottom + (curvatures.length - 1)].y,
                    scale * vertices[bottom + (curvatures.length - 1)].z);
        }

        // side faces between neighbouring profile points
        for (int south = 0; south < (curvatures.length - 1); ++south) {

            for (int ax = 0, last = sides; ax < last; ++ax) {

                // The quad spans profile points south and south + 1 on sides ax and ax + 1 and is
                // split into two triangles. Example: 2 points per side, ax 1, south 0 gives topRow
                // 4 and bottomRow 6.
                int topRow = (ax + 0) % sides;
                topRow = topRow * curvatures.length;
                topRow = topRow + 2 + (south + 0);

                int topRowPlusOne = topRow + 1;

                int bottomRow = (ax + 1) % sides;
                bottomRow = bottomRow * curvatures.length;
                bottomRow = bottomRow + 2 + (south + 0);

                int bottomRowPlusOne = bottomRow + 1;

                // right triangle //

                mesh.addTriangle(
                        /* 0 */scale * vertices[topRow].x, scale * vertices[topRow].y, scale * vertices[topRow].z,
                        /* 1 */scale * vertices[bottomRowPlusOne].x, scale * vertices[bottomRowPlusOne].y,
                        scale * vertices[bottomRowPlusOne].z, /* 2 */scale * vertices[topRowPlusOne].x,
                        scale * vertices[topRowPlusOne].y, scale * vertices[topRowPlusOne].z);

                // left triangle //

                mesh.addTriangle(
                        /* 0 */scale * vertices[topRow].x, scale * vertices[topRow].y, scale * vertices[topRow].z,
                        /* 1 */scale * vertices[bottomRow].x, scale * vertices[bottomRow].y, scale * vertices[bottomRow].z,
                        /* 2 */scale * vertices[bottomRowPlusOne].x, scale * vertices[bottomRowPlusOne].y,
                        scale * vertices[bottomRowPlusOne].z);
            }
        }

        return mesh;
    }

    /**
     * Construct diamond.
     * 
     * @param width  scale of the diamond
     * @param height top to bottom extent
     * 
     * @return mesh with the diamond
     */
    public static Object3D createDiamond(float width, float height) {
        // A square whose corners are sqrt(2) / 2 from the axis has sides of length 1 before
        // scaling. The scale applies to all three axes, so the vertical extent becomes height *
        // width * 2.
        Vector3[] curves = new Vector3[] { Vector3.of(HALF_SQRT2, 0.5f * height, 0f),
                Vector3.of(HALF_SQRT2, -0.5f * height, 0f) };

        return revolve(4, curves, width * 2f, height);
    }

    /**
     * Builds a rounded body by revolving a half circle around the y axis.
     * 
     * @param sides       number of sides and number of profile points
     * @param windowWidth scale of the body
     * @param height      vertical stretch of the profile
     * 
     * @return mesh with the body
     */
    public static Object3D createLathe(int sides, float windowWidth, float height) {
        // Used as the scale for all three axes, not only the radius.
        float radius = windowWidth * 2f;

        Vector3[] curvatures = new Vector3[sides];
        for (int ix = 0; ix < curvatures.length; ix++) {
            /* angle of the profile point on the half circle */
            double rads = ((float) ix + 1) / ((float) sides + 1) * (float) Math.PI;

            float amplitude = 0.5f;
            float x0 = (float) Math.sin(rads) * amplitude;
            // cos puts point 0 at the top. height stretches only y, and the profile radius is 0.5
            // before scaling.
            float y0 = (float) Math.cos(rads) * amplitude * height;

            curvatures[ix] = Vector3.of(x0, y0, 0f);
        }

        return revolve(sides, curvatures, radius, height);
    }

    public static Object3D createGrid(int divisions, float squareWidth) {

        // Two triangles per cell: 4 divisions give 32, and 8 spare slots are added below.
        int polyCount = divisions * divisions * 2;

        // Centres the grid on the origin: 4 divisions of width 1 start at -2.
        float startX = -((float) divisions * squareWidth) / 2f;
        float startY = -((float) divisions * squareWidth) / 2f;

        float startV = 0;

        // With 0 divisions this is infinity, but neither loop runs and the mesh stays empty.
        float uvInterval = 1f / divisions;

        Object3D mesh = new Object3D(polyCount + /* buffer */8);

        for (int y = 0; y < divisions; y++) {

            float x1 = startX;
            float x2 = startX;

            float u1 = 0f;
            float u2 = 0f;

            for (int x = 0; x < divisions; x++) {
                float nextU = u1 + uvInterval;
                u2 = nextU;

                float v2 = startV + uvInterval;

                // Keeps the texture coordinate at most 1 when float accumulation overshoots on the
                // last cell.
                if (u2 > 1.0f) {
                    u2 = 1.0f;
                }

                if (v2 > 1.0f) {
                    v2 = 1.0f;
                }

                // Setup values for a quad
                float y2 = startY + squareWidth;

                // Both triangles share the diagonal from (x1, y2) to (x2, startY).
                x2 = x1 + squareWidth;

                // first triangle of the quad
                mesh.addPolygon(x1, startY, 0.0f, u1, startV,
                        x1, y2, 0.0f, u1, v2,
                        x2, startY, 0.0f, u2, startV);

                // second triangle of the quad
                mesh.addPolygon(x1, y2, 0.0f, u1, v2,
                        x2, y2, 0.0f, u2, v2,
                        x2, startY, 0.0f, u2, startV);

                u1 = nextU;
                x1 = x2;
            }

            startV += uvInterval;
            startY += squareWidth;
        }

        return mesh;
    }

    public static Object3D createDefaultSphere(float width) {
        // 20 sides and 20 profile points.
        return createSphere(/* subdivisions */20, width);
    }

    /**
     * Builds a sphere.
     * 
     * @param sides number of sides
     * @param width scale of the sphere
     * 
     * @return mesh with the sphere
     */
    public static Object3D createSphere(int sides, float width) {
        // The resulting radius equals width: the profile radius of 0.5 times the scale of width *
        // 2.
        return createLathe(sides, width, /* diameter */1f);
    }
}
