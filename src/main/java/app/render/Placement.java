/*
 * Serializable holder of a float weight and a Vector3 offset.
 */
package app.render;

import java.io.Serializable;

class Placement implements Serializable {

    private float weight = 0f;
    Vector3 offset = new Vector3();

    public Placement() {
    }
}
