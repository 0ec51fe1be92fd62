/*
 * Keeps a sequence of integer results as a comma-separated string and turns them into chart points
 * for the hellocharts library. parse and serialize round-trip the same format.
 */
package com.xf.iala.quizz;

import lecho.lib.hellocharts.model.PointValue;

import java.util.ArrayList;
import java.util.List;

public class ResultHistory {
    private final List<Integer> values = new ArrayList<>();
    private final String id;

    private ResultHistory(String id) {
        this.id = id;
    }

    private List<PointValue> toIndexedValues() {
        List<PointValue> ret = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            ret.add(new PointValue(i, values.get(i)));
        }
        return ret;
    }

    public static ResultHistory parse(String id, String serializedValues) {
        // Blank tokens are skipped, so an empty string yields an empty history. Any other
        // non-integer token throws NumberFormatException.
        String[] vstr = serializedValues.split(",");
        ResultHistory h = new ResultHistory(id);
        h.values.clear();
        for (String vstri: vstr) {
            if (vstri.trim().length() != 0) {
                h.values.add(Integer.parseInt(vstri));
            }
        }
        return h;
    }

    public void add(int value) {
        values.add(value);
    }

    // Returns the last 15 values, re-indexed from 0.
    public List<PointValue> recent() {
        List<PointValue> all = toIndexedValues();
        if (all.size() == 0) {
            return all;
        }
        int GAP = 15;
        // With 20 values, startI is 5 and points 5..19 come out as x 0..14. With 3 values, startI
        // is clamped to 0 and all three are kept.
        int startI = all.size() - GAP;
        if (startI < 0) {
            startI = 0;
        }
        List<PointValue> ret = new ArrayList<>();
        for (int i = startI; i < Math.min(startI + GAP, all.size()); i++) {
            ret.add(new PointValue(i - startI, all.get(i).getY()));
        }
        return ret;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Integer v : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(String.valueOf(v));
        }
        return sb.toString();
    }
}
