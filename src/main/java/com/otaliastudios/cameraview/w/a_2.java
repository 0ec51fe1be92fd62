/*
 * Sets up a recorder that takes its video from a Surface, keeps that surface once fetched, and
 * holds back the parent's f() until a camera action reports back. The overridden f() builds an
 * action whose request callback calls o(Integer.MAX_VALUE) only for a request whose tag matches
 * the one it built. It then registers a callback that runs the parent's f() and starts the action
 * on the object saved in k. p() returns null until o(options) has succeeded.
 */
package com.otaliastudios.cameraview.w;

import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;

import com.otaliastudios.cameraview.j;
import com.otaliastudios.cameraview.l.e.f_2;
import com.otaliastudios.cameraview.l.e.g_2;

public class a_2 extends b_2 {

    private com.otaliastudios.cameraview.l.e.c_2 k;
    private Surface m;
    private final String l;

    public a_2(com.otaliastudios.cameraview.l.b_2 camera,
               String cameraId) {
        super(camera);
        this.k = camera;
        this.l = cameraId;
    }

    @Override
    protected CamcorderProfile k(j.a_2 options) {
        throw null;
    }

    @Override
    protected void f() {
        com.otaliastudios.cameraview.l.e.a_2 createSurfaceAction = new f_2() {
            @Override
            public void f(com.otaliastudios.cameraview.l.e.c_2 session,
                                          CaptureRequest request) {
                super.f(session, request);
                // Only reply if this is our request.
                Object tag = session.f(this).build().getTag();
                Object otherTag = request.getTag();
                // Null-safe comparison: two null tags count as a match.
                if (tag == null ? otherTag == null : tag.equals(otherTag)) {
                    o(Integer.MAX_VALUE);
                }
            }
        };
        createSurfaceAction.e(new g_2() {
            @Override
            protected void b(com.otaliastudios.cameraview.l.e.a_2 action) {
                // The qualified super call runs the outer class's parent f() rather than a method
                // of the anonymous callback.
                a_2.super.f();
            }
        });
        createSurfaceAction.d(k);
    }

    @Override
    protected void j(j.a_2 options, MediaRecorder recorder) {
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
    }

    public Surface o(j.a_2 options) throws c_2 {
        // When l(options) is false this throws c_2 wrapping d and leaves m unchanged.
        if (!l(options)) {
            throw new c_2(d);
        }
        m = h.getSurface();
        return m;
    }

    public Surface p() {
        return m;
    }

    public class c_2 extends Exception {
        private c_2(Throwable reason) {
            super(reason);
        }
    }
}
