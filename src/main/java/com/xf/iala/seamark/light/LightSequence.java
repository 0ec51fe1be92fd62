package com.xf.iala.seamark.light;

import android.util.Log;

import com.xf.iala.AppPreferences;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.ui.animation.AnimationTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * light sequence made of a list of phases
 *
 * phases are separated by commas, each phase is written as "Xn+mC" :
 * X : animation type code
 * n : light duration in seconds
 * m : dark duration in seconds, optionally between parentheses
 * C : optional colour code of one or two letters
 * </pre>
 */
public class LightSequence {

    private static final String LOG_TAG = "c";
    private List<LightPhase> phases = new ArrayList<>();

    /**
     * Parses e.g. "F0.5+(2.5)WR,F1+3" into two phases. The first has 500 ms light, 2500 ms dark
     * and the colour from "WR"; the second has 1000 ms light, 3000 ms dark and the default colour.
     * Null or malformed input is logged and yields null rather than throwing.
     */
    public static LightSequence parse(String s) {
        try {
            LightSequence r = new LightSequence();

            // phases are separated by commas
            String[] elts = s.split(",");
            for (String p : elts) {
                // light part and dark part are separated by '+'
                String[] t = p.split("\\+");
                LightPhase lp = new LightPhase();
                // first character is the animation type, the rest the light duration in seconds
                lp.animation = AnimationTypeEnum.fromLabel(t[0].substring(0, 1));

                // Seconds become whole milliseconds by truncation, so "1.5" gives 1500.
                lp.lightMs = (int) (Float.parseFloat(t[0].substring(1)) * 1000);

                // A phase without '+' makes t[1] throw, which ends in the null return below.
                String u = t[1].replace('(', ' ').replace(')', ' ').trim(); // dark duration without parentheses
                char[] chars = u.toCharArray();

                // optional colour code of one or two letters at the end
                if (Character.isAlphabetic(chars[chars.length - 1])) {
                    // Two trailing letters form one two-letter code, and a letter after a digit is
                    // a one-letter code. A dark part made of a single letter throws and yields
                    // null.
                    if (Character.isAlphabetic(chars[chars.length - 2])) {
                        u = u.substring(0, u.length() - 2);
                        lp.color = ColorEnum.fromCode(String.valueOf(chars[chars.length - 2]) + String.valueOf(chars[chars.length - 1]));
                    } else {
                        u = u.substring(0, u.length() - 1);
                        lp.color = ColorEnum.fromCode(String.valueOf(chars[chars.length - 1]));
                    }
                }

                // Whatever remains after the colour code must parse as a number, or the whole
                // sequence is rejected.
                lp.noLightMs = (int) (Float.parseFloat(u) * 1000);
                r.getPhases().add(lp);
            }

            return r;
        } catch (Exception e) {
            // The preference flag picks between the Android log and standard error; both paths
            // return null.
            if (!AppPreferences.spareFlag) {
                Log.e(LOG_TAG, "Invalid sequence : " + s, e);
            } else {
                e.printStackTrace(System.err);
            }

            return null;
        }
    }

    public List<LightPhase> getPhases() {
        return phases;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (phases == null) {
            return sb.toString();
        }

        for (LightPhase lp : phases) {
            // A length above 1 means a phase was already written after '[', so ';' goes only
            // between phases.
            if (sb.length() > 1) {
                sb.append(";");
            }

            sb.append(lp.toString());
        }

        sb.append(']');

        return sb.toString();
    }
}
