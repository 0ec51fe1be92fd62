/*
 * Parses one world's settings from a '|'-separated record: comma-separated region ids, title and
 * rank, then single-letter flags U, C and D for unlocked, captain and day.
 */
package com.xf.iala.quizz;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WorldConfig {
    public List<Integer> regionIds = new ArrayList<>();
    private static final String TAG = "d";
    public boolean hasCaptain;
    public boolean isDay;
    public boolean unlocked;
    public String title;
    public int rank;

    private WorldConfig() {

    }

    public static WorldConfig parse(String serialized) {
        WorldConfig ret = new WorldConfig();
        Log.i(TAG, "Getting world config for " + serialized);
        // The pipe is escaped because split takes a regex. Fewer than six tokens throws, and a
        // flag other than its letter, compared case-insensitively, reads as false.
        String[] tokens = serialized.split("\\|");
        String[] regions = tokens[0].split(",");
        for (String r : regions) {
            ret.regionIds.add(Integer.parseInt(r));
        }
        ret.title = tokens[1];
        ret.rank = Integer.parseInt(tokens[2]);
        ret.unlocked = tokens[3].equalsIgnoreCase("U");
        ret.hasCaptain = tokens[4].equalsIgnoreCase("C");
        ret.isDay = tokens[5].equalsIgnoreCase("D");
        return ret;
    }
}
