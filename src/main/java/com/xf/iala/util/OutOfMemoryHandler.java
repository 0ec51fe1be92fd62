package com.xf.iala.util;

import android.os.Debug;

import com.xf.iala.IalaApplication;

import java.io.IOException;

/**
 * Out of memory exception handler. In debug mode a heap dump is written before the app exits.
 */
public class OutOfMemoryHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public void uncaughtException(final Thread t, final Throwable throwable) {
		// Only an exact OutOfMemoryError ends the process, after a heap dump in debug builds that
		// is named by the current time.
		if (throwable.getClass().equals(OutOfMemoryError.class)) {
			if (IalaApplication.debug){
				try {
					Debug.dumpHprofData(IalaApplication.getExternalPath()+"/dump_"+CommonUtils.getNanoTimeMillis()+".hprof");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.exit(0);
		}
		// Any other throwable is only printed.
		throwable.printStackTrace();
	}
}
