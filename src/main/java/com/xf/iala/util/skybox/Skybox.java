package com.xf.iala.util.skybox;

import app.render.Canvas;
import app.render.Object3D;
import app.render.Primitives;
import app.render.RenderWorld;

/**
 * A cube of six textured faces around the camera, drawn before the scene and turned with the
 * scene's camera. The textures must be in TextureCache under the given keys before build().
 */
public abstract class Skybox {

    private final String[] faceKeys;
    private final float size;
    private RenderWorld skyWorld;

    /**
     * Faces in the order left, back, right, front, top, bottom.
     */
    protected Skybox(String left, String back, String right, String front, String top, String bottom,
            float size) {
        this.faceKeys = new String[]{left, back, right, front, top, bottom};
        this.size = size;
    }

    /**
     * Lets a kind of skybox set up a face before it is built.
     */
    protected abstract void setupFace(Object3D face);

    public void build() {
        skyWorld = new RenderWorld();
        float half = size / 2f;
        for (int i = 0; i < faceKeys.length; i++) {
            Object3D face = Primitives.createGrid(1, size);
            // The grid lies in the x-y plane facing -z: each face is turned, then pushed out to
            // its side of the cube (y points down).
            switch (i) {
                case 0: // left
                    face.rotateY((float) (Math.PI / 2));
                    face.translate(-half, 0, 0);
                    break;
                case 1: // back
                    face.rotateY((float) Math.PI);
                    face.translate(0, 0, -half);
                    break;
                case 2: // right
                    face.rotateY((float) (-Math.PI / 2));
                    face.translate(half, 0, 0);
                    break;
                case 3: // front
                    face.translate(0, 0, half);
                    break;
                case 4: // top
                    face.rotateX((float) (-Math.PI / 2));
                    face.translate(0, -half, 0);
                    break;
                default: // bottom
                    face.rotateX((float) (Math.PI / 2));
                    face.translate(0, half, 0);
                    break;
            }
            face.setTextureByName(faceKeys[i]);
            face.setLightingMode(1);
            setupFace(face);
            face.build();
            skyWorld.addChild(face);
        }
    }

    /**
     * Draws the sky as seen with the rotation of the scene's camera; does nothing before build().
     */
    public void render(RenderWorld scene, Canvas canvas) {
        if (skyWorld == null) {
            return;
        }
        skyWorld.getNode().getRotation().setTo(scene.getNode().getRotation());
        skyWorld.render(canvas);
        skyWorld.draw(canvas);
    }

    public void release() {
        if (skyWorld != null) {
            skyWorld.dispose();
            skyWorld = null;
        }
    }
}
