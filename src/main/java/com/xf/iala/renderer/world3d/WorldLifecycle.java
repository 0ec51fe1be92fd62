/*
 * Callbacks invoked at the start and end of building a world.
 */
package com.xf.iala.renderer.world3d;

public interface WorldLifecycle {
	void onWorldUpdated();
	void onWorldCreated();
}
