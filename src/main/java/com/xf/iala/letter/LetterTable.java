package com.xf.iala.letter;

import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.sound.source.BlastSound;
import com.xf.iala.sound.source.SilentSound;
import com.xf.iala.sound.source.SoundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters a Morse light or fog signal can show, and their timing. A dot lasts one unit, a dash
 * three, with one unit between the signs; the rest of the period is dark (or silent). Lights use a
 * 0.5 s unit and a period of at least 3.5 s more than the letter, e.g. Mo(A) gives 6 s.
 */
public final class LetterTable {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final String[] CODES = {".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---",
            "-.-", ".-..", "--", "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-",
            "-.--", "--.."};
    private static final float LIGHT_UNIT = 0.5f;
    private static final float SOUND_UNIT = 1f;

    private LetterTable() {
    }

    public static String[] getLetters() {
        return LETTERS;
    }

    /** The Morse code of a letter as dots and dashes, "A" for an unknown or null letter. */
    public static String codeOf(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equalsIgnoreCase(letter)) {
                return CODES[i];
            }
        }
        return CODES[0];
    }

    /** The light sequence of the descriptor's letter, over its period. */
    public static MorseTiming timingFor(LightDescriptor light) {
        return new MorseTiming(codeOf(light.letter), LIGHT_UNIT, light.period, null);
    }

    /** The fog signal of the descriptor's blast letter, over its blast period. */
    public static MorseTiming forLight(LightDescriptor light) {
        return new MorseTiming(codeOf(light.blastLetter), SOUND_UNIT, light.blastPeriod, light);
    }

    public static final class MorseTiming {
        private final String code;
        private final float unit;
        private final float period;
        private final LightDescriptor light;

        MorseTiming(String code, float unit, float wantedPeriod, LightDescriptor light) {
            this.code = code;
            this.unit = unit;
            this.light = light;
            this.period = Math.max(wantedPeriod, (float) Math.ceil(letterLength() + 7 * LIGHT_UNIT));
        }

        private float letterLength() {
            float length = 0;
            for (int i = 0; i < code.length(); i++) {
                length += (code.charAt(i) == '-' ? 3 : 1) * unit + (i > 0 ? unit : 0);
            }
            return length;
        }

        /** The period in seconds. */
        public float getPeriod() {
            return period;
        }

        /** The light sequence, e.g. "x0.5+(0.5),x1.5+(3.5)" for A. */
        public String getSequence() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < code.length(); i++) {
                float on = (code.charAt(i) == '-' ? 3 : 1) * unit;
                float off = i < code.length() - 1 ? unit : period - letterLength();
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('x').append(on).append("+(").append(off).append(')');
            }
            return sb.toString();
        }

        /** The blasts and silences of one period, in ms. */
        public List<SoundItem> getSounds() {
            List<SoundItem> sounds = new ArrayList<>();
            for (int i = 0; i < code.length(); i++) {
                float on = (code.charAt(i) == '-' ? 3 : 1) * unit;
                float off = i < code.length() - 1 ? unit : period - letterLength();
                sounds.add(new BlastSound(light.blast, on * 1000f));
                sounds.add(new SilentSound(off * 1000f));
            }
            return sounds;
        }
    }
}
