/*
 * Holds the app-wide store, built lazily as a SqlitePoiStore on the first getInstance call, and
 * converts between degrees and the integer coordinates kept in the database, scaled by 100000.
 */
package com.xf.iala.db;

import com.xf.iala.IalaApplication;

public abstract class PoiStore {
    private static PoiStore instance;

    public static PoiStore getInstance() {
        if (instance == null) {
            instance = new SqlitePoiStore(IalaApplication.getInstance());
        }

        return instance;
    }

    public static double scaledToDegrees(int value) {
        // Example: 4812345 becomes 48.12345 degrees.
        return value / 100000.0;
    }

    public static int degreesToScaled(double degrees) {
        // The cast truncates toward zero, so 48.123459 becomes 4812345 and -4.567891 becomes
        // -456789.
        return (int) (degrees * 100000);
    }
}
