/*
 * Turns the light characteristic text in a SeamarkRecord's name, such as "Fl.(2)W.10s", into
 * SeamarkMark objects built by LightCharacterEnum. A static table keyed by regex source strings is
 * filled once at class load. parse cleans the name, findPattern picks a key whose pattern matches
 * the whole text, and parseRequest switches on that same key to read group count, colors and
 * period through small helpers. With several colors, parseSectors reads color and bearing ranges
 * from the record's status, and lights are built per sector. Repeat-count prefixes and the "Dir."
 * form re-enter parseRequest on clones of the record.
 */
package com.xf.iala.characteristic;

import com.xf.iala.exception.ConfigException;
import com.xf.iala.exception.IalaException;
import com.xf.iala.exception.IoException;
import com.xf.iala.exception.LookupException;
import com.xf.iala.exception.ProcessingException;
import com.xf.iala.exception.SeamarkException;
import com.xf.iala.exception.SectorException;
import com.xf.iala.exception.ValidationException;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and the two maps are only written in the static initializer, so parsing
 * works without creating an instance.
 */
public class LightCharacteristicParser
{

    /**
     * Color token regexes keyed by their own source text; dotted and bare forms such as "W." and
     * "W" are separate entries.
     */
    private static Map<String, Pattern> colorPatterns = new HashMap();
    /**
     * Keys are the regex source strings themselves, compiled into the values. parseRequest
     * switches on the key that findPattern returns, so a key edited here must be edited
     * identically in its case label, or a match will fall through to the final return null.
     */
    private static Map<String, Pattern> characteristicPatterns = new HashMap();

    static
    {
        colorPatterns.put("W\\.", Pattern.compile("W\\."));
        colorPatterns.put("R\\.", Pattern.compile("R\\."));
        colorPatterns.put("G\\.", Pattern.compile("G\\."));
        colorPatterns.put("Bu\\.", Pattern.compile("Bu\\."));
        colorPatterns.put("Y\\.", Pattern.compile("Y\\."));
        colorPatterns.put("Vi\\.", Pattern.compile("Vi\\."));
        colorPatterns.put("Or\\.", Pattern.compile("Or\\."));

        colorPatterns.put("W", Pattern.compile("W"));
        colorPatterns.put("R", Pattern.compile("R"));
        colorPatterns.put("G", Pattern.compile("G"));
        colorPatterns.put("Bu", Pattern.compile("Bu"));
        colorPatterns.put("Y", Pattern.compile("Y"));
        colorPatterns.put("Vi", Pattern.compile("Vi"));
        colorPatterns.put("Or", Pattern.compile("Or"));

        // Every characteristic pattern has the same shape: a character token, an optional count in
        // parentheses, any run of color tokens with dotted forms listed before bare ones, then an
        // optional period of one or two digits with at most one decimal and a trailing "s". For
        // "Fl.(2)W.10s" this pattern gives group 1 "Fl.", group 2 "(2)", group 3 "W.", group 4 the
        // last color token and group 5 "10s", which are the numbers parseRequest reads.
        characteristicPatterns.put("(Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // Without the count group, the colors move to group 2 and the period to groups 4 and 5,
        // which hold the same text. "Fl.R.2.5s" gives group 2 "R." and group 5 "2.5s".
        characteristicPatterns.put("(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(V\\.Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(V\\.Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(V\\.Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(V\\.Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(Q\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Q\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(Oc\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Oc\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(Oc\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Oc\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(Iso\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Iso\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(F\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(F\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(L\\.Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(L\\.Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // Two-digit counts such as "(23)" are read by parseCompositeGroup as two separate digits,
        // 2 and 3, not as twenty-three.
        characteristicPatterns.put("(Fl\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Fl\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(Oc\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Oc\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));
        characteristicPatterns.put("(L\\.Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(L\\.Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(Al\\.Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Al\\.Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // The parentheses hold a single capital letter instead of a digit; parseRequest passes
        // that letter to the builder.
        characteristicPatterns.put("(Mo\\.)(\\([A-Z]\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Mo\\.)(\\([A-Z]\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // These two entries are literal texts with no capture groups, so each matches only that
        // exact characteristic.
        characteristicPatterns.put("Q\\.\\(6\\)L\\.Fl\\.W\\.15s", Pattern.compile("Q\\.\\(6\\)L\\.Fl\\.W\\.15s"));
        characteristicPatterns.put("V\\.Q\\.\\(6\\)L\\.Fl\\.W\\.10s", Pattern.compile("V\\.Q\\.\\(6\\)L\\.Fl\\.W\\.10s"));

        characteristicPatterns.put("(F\\.)(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(F\\.)(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        characteristicPatterns.put("(Al\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("(Al\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // "Dir." is not captured, so here the colors are group 1 and the period is group 3.
        characteristicPatterns.put("Dir\\.((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?", Pattern.compile("Dir\\.((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?"));

        // Variants prefixed by a repeat count, optionally stacked vertically or horizontally
        Map<String, Pattern> newPatterns = new HashMap();
        // New keys are collected in a separate map and added after the loop, because putting into
        // characteristicPatterns while iterating its key set would throw
        // ConcurrentModificationException. The three variants are derived from every base key,
        // including the two literal ones and "Dir.".
        for (String key : characteristicPatterns.keySet())
        {
            // A single leading digit is prepended and one more optional period is allowed, so
            // "2Fl.G.5s" matches. The extra group shifts all group numbers by one, but
            // parseRequest strips the digit and looks the pattern up again before reading any
            // group, so the derived keys need no case labels.
            String newKey = "(\\d)" + key + "((\\d{1,2}(\\.\\d{1})?s))?";
            newPatterns.put(newKey, Pattern.compile(newKey));
            // After spaces are removed, "2 F.R (vert.)" becomes "2F.R(vert.)", which this variant
            // matches; the "(horiz.)" variant below works the same way.
            newKey = "(\\d)" + key + "\\(vert\\.\\)((\\d{1,2}(\\.\\d{1})?s))?";
            newPatterns.put(newKey, Pattern.compile(newKey));
            newKey = "(\\d)" + key + "\\(horiz\\.\\)((\\d{1,2}(\\.\\d{1})?s))?";
            newPatterns.put(newKey, Pattern.compile(newKey));
        }
        // Added only now, so the derived keys are not themselves used to derive further keys.
        characteristicPatterns.putAll(newPatterns);
    }

    /**
     * Normalizes a characteristic, status or degree text before matching. The marker texts are
     * removed first, while their spaces are still present, and then every space is removed, so
     * trim afterwards affects only other leading or trailing whitespace. A null argument throws
     * NullPointerException.
     */
    private static String cleanUpLightString(String name)
    {
        return name
                .replaceAll("\\(neon\\)", "")
                .replaceAll("Aero\\.", "")
                .replaceAll("\\(unintensified\\)", "")
                .replaceAll("Private Light.", "")
                .replace(" ", "")
                .trim();
    }

    /**
     * Reads a run of color tokens left to right into ColorEnum values: "W.R" gives [WHITE, RED]
     * and "BuY." gives [BLUE, YELLOW]. An empty string yields [WHITE] through the default below,
     * so the result is never empty and callers may read element 0 without a size check.
     */
    private static List<ColorEnum> parseColors(String colorsString)
            throws SeamarkException
    {
        // Matcher groups passed in are "" rather than null when no color was written, because the
        // starred run sits inside a group that always takes part in the match.
        if (colorsString == null)
        {
            throw new SeamarkException("Null expression", colorsString, null);
        }
        int cnt = 0;

        List<ColorEnum> colorEnumList = new ArrayList();

        String colorStr = colorsString;
        // Each pass removes one token from the front of colorStr and starts again with continue.
        // Text that matches no token ends in the "Unknown color" exception.
        while (colorStr.length() > 0)
        {
            cnt++;
            // At most ten tokens are read: an eleventh pass throws, so a run of more than ten
            // colors is rejected.
            if (cnt > 10)
            {
                throw new SeamarkException("Infinite parsing", colorsString, null);
            }

            try
            {
                // Dotted forms are tested before bare ones, so "W." is consumed whole. Trying bare
                // "W" first would leave "." behind, which matches no token.
                if (colorStr.startsWith("W."))
                {
                    colorEnumList.add(ColorEnum.WHITE);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("R."))
                {
                    colorEnumList.add(ColorEnum.RED);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("G."))
                {
                    colorEnumList.add(ColorEnum.GREEN);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("Bu."))
                {
                    colorEnumList.add(ColorEnum.BLUE);
                    colorStr = colorStr.substring(3);
                    continue;
                }
                if (colorStr.startsWith("Y."))
                {
                    colorEnumList.add(ColorEnum.YELLOW);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("Vi."))
                {
                    colorEnumList.add(ColorEnum.VIOLET);
                    colorStr = colorStr.substring(3);
                    continue;
                }
                if (colorStr.startsWith("Or."))
                {
                    colorEnumList.add(ColorEnum.ORANGE);
                    colorStr = colorStr.substring(3);
                    continue;
                }

                // Bare tokens cover colors written without a dot, such as each letter in "WR".
                if (colorStr.startsWith("W"))
                {
                    colorEnumList.add(ColorEnum.WHITE);
                    colorStr = colorStr.substring(1);
                    continue;
                }
                if (colorStr.startsWith("R"))
                {
                    colorEnumList.add(ColorEnum.RED);
                    colorStr = colorStr.substring(1);
                    continue;
                }
                if (colorStr.startsWith("G"))
                {
                    colorEnumList.add(ColorEnum.GREEN);
                    colorStr = colorStr.substring(1);
                    continue;
                }
                if (colorStr.startsWith("Bu"))
                {
                    colorEnumList.add(ColorEnum.BLUE);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("Y"))
                {
                    colorEnumList.add(ColorEnum.YELLOW);
                    colorStr = colorStr.substring(1);
                    continue;
                }
                if (colorStr.startsWith("Vi"))
                {
                    colorEnumList.add(ColorEnum.VIOLET);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                if (colorStr.startsWith("Or"))
                {
                    colorEnumList.add(ColorEnum.ORANGE);
                    colorStr = colorStr.substring(2);
                    continue;
                }
                // The message carries the whole original input, not only the unmatched remainder.
                throw new SeamarkException("Unknown color", colorsString, null);
            }
            catch (StringIndexOutOfBoundsException e)
            {
                // On this path the whole original string, not the remaining part, is looked up
                // with ColorEnum.fromCode and appended when found.
                ColorEnum c = ColorEnum.fromCode(colorsString);
                if (c == null)
                {
                    throw new SeamarkException("Unparseable color", colorsString, e);
                }
                colorEnumList.add(c);
            }
        }
        if (colorEnumList.size() == 0)
        {
            // No color given: white by default
            colorEnumList.add(ColorEnum.WHITE);
        }
        return colorEnumList;
    }

    /**
     * Reads the two digits of a two-digit count such as "(23)" from character positions 1 and 2
     * and returns {2, 3}. A non-digit at either position raises NumberFormatException, which is
     * reported as a SectorException, and a null input is reported the same way.
     */
    private static int[] parseCompositeGroup(String in)
            throws SectorException
    {
        int group1 = 0;
        int group2 = 0;
        try
        {
            // Index 0 is the opening parenthesis, so the first digit sits at index 1.
            group1 = Integer.parseInt(String.valueOf(in.charAt(1)));
        }
        catch (NumberFormatException e)
        {
            throw new SectorException("Group 1 is not a parseable number", in, e);
        }
        catch (NullPointerException e)
        {
            throw new SectorException("Null group 1", in, e);
        }
        try
        {
            group2 = Integer.parseInt(String.valueOf(in.charAt(2)));
        }
        catch (NumberFormatException e)
        {
            throw new SectorException("Group 2 is not a parseable number", in, e);
        }
        catch (NullPointerException e)
        {
            throw new SectorException("Null group 2", in, e);
        }
        return new int[]
        {
            group1, group2
        };
    }

    /**
     * Reads the single digit of a count such as "(4)" at index 1 and returns 4. Failures are
     * reported as ValidationException.
     */
    private static int parseGroupDigit(String in)
            throws ValidationException
    {
        try
        {
            int group1 = Integer.parseInt(String.valueOf(in.charAt(1)));
            return group1;

        }
        catch (NumberFormatException e)
        {
            throw new ValidationException("Group is not a parseable number", in, e);
        }
        catch (NullPointerException e)
        {
            throw new ValidationException("Null group", in, e);
        }
    }

    /**
     * Returns the key rather than the compiled pattern, because parseRequest uses the key string
     * as its switch label. matches() needs the whole text to fit, so any extra text after the
     * period makes every pattern fail and null is returned.
     */
    private static String findPattern(String in)
    {
        // HashMap iteration order is unspecified; if two patterns could fully match the same text,
        // which key is returned would depend on that order.
        for (String patternStr : characteristicPatterns.keySet())
        {
            Pattern p = characteristicPatterns.get(patternStr);
            Matcher m = p.matcher(in);
            if (m.matches())
            {
                return patternStr;
            }
        }
        return null;
    }

    /**
     * Strips every "s" and parses the rest as a float, so "10s" gives 10.0 and "2.5s" gives 2.5. A
     * null period, which a matcher group returns when the optional period was not written, becomes
     * an IoException saying no period was given.
     */
    private static Float parsePeriod(String period)
            throws IoException
    {
        try
        {
            return Float.parseFloat(period.replace("s", ""));
        }
        catch (NumberFormatException e)
        {
            throw new IoException("Period is not a parseable number", period, e);
        }
        catch (NullPointerException e)
        {
            throw new IoException("No period specified", period, e);
        }
    }

    /**
     * Same conversion as parsePeriod, but a missing or unparseable period yields def instead of an
     * exception. parseRequest calls it with 2 when it parses an entry taken from a "Dir." status.
     */
    private static Float parsePeriodOrDefault(String period, float def)
    {
        try
        {
            return Float.parseFloat(period.replace("s", ""));
        }
        catch (NumberFormatException e)
        {
            return def;
        }
        catch (NullPointerException e)
        {
            return def;
        }
    }

    /**
     * Public entry point. It parses with status_is_remark false, so a characteristic that needs a
     * period and lacks one throws IoException.
     */
    public static List<SeamarkMark> parse(SeamarkRecord sr)
            throws SeamarkException, SectorException, LookupException, ValidationException, ConfigException, IoException, ProcessingException
    {
        return parseRequest(sr, false);
    }

    /**
     * status_is_remark is true only for entries re-parsed from a "Dir." status, where a missing
     * period falls back to 2 instead of failing. The result is null when the matched key has no
     * case below or when a repeated part yields null.
     */
    private static List<SeamarkMark> parseRequest(SeamarkRecord sr, boolean status_is_remark)
            throws SeamarkException, SectorException, LookupException, ValidationException, ConfigException, IoException, ProcessingException
    {
        // The pattern is found on a cleaned copy of the name first, so an unknown characteristic
        // fails with ConfigException before any record is cloned.
        String cleanedName = cleanUpLightString(sr.name);
        String patternStr = findPattern(cleanedName);

        if (patternStr == null)
        {
            throw new ConfigException("Unknown pattern", sr.name, null);
        }

        // All later edits to name and status are made on work; sr is only read in this method, and
        // each recursive call clones its own argument again.
        SeamarkRecord work = (SeamarkRecord) sr.clone();
        work.name = cleanUpLightString(work.name);

        List<SeamarkMark> marks = new ArrayList();

        // A leading digit repeats the light that many times
        char c = work.name.charAt(0);
        if (Character.isDigit(c))
        {
            // The digit is the repeat count, from 0 to 9. With 0 the loop never runs and an empty
            // list is returned.
            int cnt = Integer.parseInt(String.valueOf(c));
            // The "(vert.)" or "(horiz.)" marker is stripped here, then the digit is dropped. For
            // example, "3F.R(vert.)" becomes "F.R", which is parsed three times and all results are
            // appended. The recursive call always passes false, whatever status_is_remark was.
            work.name = work.name.replace("(vert.)", "");
            work.name = work.name.replace("(horiz.)", "");
            work.name = work.name.substring(1);

            for (int i = 0; i < cnt; i++)
            {
                // The same work is passed on every pass. Because the callee clones it before
                // editing, each pass parses the same stripped text, and the results are appended
                // once per repeat.
                List<SeamarkMark> lights = parseRequest(work, false);
                if (lights == null)
                {
                    // One failed part discards all parts already collected for this record.
                    return null;
                }
                marks.addAll(lights);
            }
            return marks;
        }
        // The compiled pattern is fetched with the same key that findPattern returned for this
        // cleaned text.
        Pattern p = characteristicPatterns.get(patternStr);
        Matcher m = p.matcher(work.name);
        // Group values can be read only after a successful match call. findPattern already
        // confirmed that this cleaned text matches, so the result is not checked.
        m.matches();

        // The range is read once and handed unchanged to every builder call below.
        Float range = work.getRange();

        List<ColorEnum> colors = null;
        Sector sc = null;

        // The region system is looked up from the record's code once and passed to every builder.
        IalaSystem system = RegionLookup.lookupRegion(work.code);
        int group1 = 0;
        // Each case label must equal a key of characteristicPatterns character for character, and
        // the group numbers read in a case follow the layout of that key's regex.
        switch (patternStr)
        {
            // Unlike the other cases, this one tries sectors even for a single color. If
            // parseSectors throws an IalaException, the code falls back to one light per parsed
            // color with no sector.
            case "(F\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(2));
                sc = null;

                try
                {
                    List<Sector> sectors = parseSectors(work.status, colors);

                    for (Sector sector : sectors)
                    {
                        // Each sector yields its own lights, built with the sector's color rather
                        // than in the order of the color list.
                        sc = sector;
                        marks.addAll(LightCharacterEnum.F.buildLights(work, sc.color, null, 0F, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                }
                catch (IalaException e)
                {
                    // Fallback path: one builder call per color with a null sector, so "F.R" with
                    // an unusable status still yields a red light.
                    for (int i = 0; i < colors.size(); i++)
                    {
                        marks.addAll(LightCharacterEnum.F.buildLights(work, colors.get(i), null, 0F, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                }
                return marks;
            case "(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(2));
                // Outside a "Dir." entry a missing period throws IoException; inside one it
                // defaults to 2.
                float period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                // Several colors mean the status is parsed into sectors and lights are built per
                // sector. A single color builds one set of lights with a null sector;
                // colors.get(0) exists because parseColors never returns an empty list.
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.FL.buildLights(work, sc.color, null, period, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.FL.buildLights(work, colors.get(0), null, period, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(2));
                // Same single-color versus sector choice as above; this builder receives 0F as its
                // period and 0 as its group count.
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.Q.buildLights(work, sc.color, null, 0F, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.Q.buildLights(work, colors.get(0), null, 0F, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // "Q.(3)R.10s" gives a group count of 3 from "(3)", colors [RED] from group 3 and
                // a period of 10 from group 5.
                group1 = parseGroupDigit(m.group(2));
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.Q_GROUP.buildLights(work, sc.color, null, period, group1, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.Q_GROUP.buildLights(work, colors.get(0), null, period, group1, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(V\\.Q\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // Same group layout as the count form above: digit in group 2, colors in group 3,
                // period in group 5.
                group1 = parseGroupDigit(m.group(2));
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.VQ_GROUP.buildLights(work, sc.color, null, period, group1, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.VQ_GROUP.buildLights(work, colors.get(0), null, period, group1, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(V\\.Q\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // No count group here, so the colors are group 2; like the plain form above, the
                // builder receives 0F and 0.
                colors = parseColors(m.group(2));

                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.VQ.buildLights(work, sc.color, null, 0F, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.VQ.buildLights(work, colors.get(0), null, 0F, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Al\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // The two builder color arguments receive the first and second parsed colors, so
                // the text must carry at least two color tokens: "Al.W.R.10s" gives WHITE and RED.
                // The period is read from group 4, which holds the same text as group 5, and no
                // sectors are read.
                colors = parseColors(m.group(2));
                float period2 = !status_is_remark ? parsePeriod(m.group(4)) : parsePeriodOrDefault(m.group(4), 2);
                return LightCharacterEnum.AL.buildLights(work, colors.get(0), colors.get(1), period2, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                group1 = parseGroupDigit(m.group(2));
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.FL_GROUP.buildLights(work, sc.color, null, period, group1, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.FL_GROUP.buildLights(work, colors.get(0), null, period, group1, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Fl\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // "Fl.(23)W.15s" passes 2 and 3 as the two group arguments and 15 as the period.
                int[] groups = parseCompositeGroup(m.group(2));
                colors = parseColors(m.group(3));

                float period3 = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.FL_COMPOSITE_GROUP.buildLights(work, sc.color, null, period3, groups[0], groups[1], null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.FL_COMPOSITE_GROUP.buildLights(work, colors.get(0), null, period3, groups[0], groups[1], null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Oc\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // The no-count layout, so group 5 is the inner copy of the period text.
                colors = parseColors(m.group(2));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.OC.buildLights(work, sc.color, null, period, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.OC.buildLights(work, colors.get(0), null, period, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Oc\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                group1 = parseGroupDigit(m.group(2));
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.OC_GROUP.buildLights(work, sc.color, null, period, group1, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.OC_GROUP.buildLights(work, colors.get(0), null, period, group1, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(Oc\\.)(\\(\\d\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // Same two-digit reading as the composite case above, e.g. "(23)" gives 2 and 3.
                int[] groups2 = parseCompositeGroup(m.group(2));
                colors = parseColors(m.group(3));
                float period4 = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.OC_COMPOSITE_GROUP.buildLights(work, sc.color, null, period4, groups2[0], groups2[1], null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.OC_COMPOSITE_GROUP.buildLights(work, colors.get(0), null, period4, groups2[0], groups2[1], null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(L\\.Fl\\.)(\\(\\d\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                group1 = parseGroupDigit(m.group(2));
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.LFL_GROUP.buildLights(work, sc.color, null, period, group1, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.LFL_GROUP.buildLights(work, colors.get(0), null, period, group1, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(L\\.Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(2));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.LFL.buildLights(work, sc.color, null, period, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.LFL.buildLights(work, colors.get(0), null, period, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "(F\\.)(Fl\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // Builds two light sets for the same color, one from F with no period and one from
                // FL with the parsed period. Only the first color is used and no sectors are read;
                // "F.Fl.R.5s" gives RED with period 5.
                colors = parseColors(m.group(3));

                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                marks.addAll(LightCharacterEnum.F.buildLights(work, colors.get(0), null, 0F, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name));
                marks.addAll(LightCharacterEnum.FL.buildLights(work, colors.get(0), null, period, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name));
                return marks;
            case "(Iso\\.)((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(2));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.ISO.buildLights(work, sc.color, null, period, 0, 0, null, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.ISO.buildLights(work, colors.get(0), null, period, 0, 0, null, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
            case "Dir\\.((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                colors = parseColors(m.group(1));

                period = parsePeriodOrDefault(m.group(3), 2);

                // Directional light: each comma-separated status entry is parsed as its own light
                String status = work.status;

                // Entries are re-parsed with status_is_remark true, so an entry that omits its
                // period defaults to 2.
                String[] statuses = status.split(",");
                for (String status1 : statuses)
                {
                    status1 = status1.trim();

                    // Bearing text ending in "'." loses those two characters. Otherwise, text
                    // after the last apostrophe is cut off while the apostrophe itself stays.
                    int pos1 = status1.lastIndexOf('\'');
                    if (status1.endsWith("\'."))
                    {
                        pos1 = status1.length() - 2;
                        status1 = status1.substring(0, pos1);
                    }
                    else if (pos1 != -1)
                    {
                        status1 = status1.substring(0, pos1 + 1);
                    }

                    // A trailing dot after a caret bearing is dropped so that it is not taken as
                    // the last '.' below.
                    if (status1.indexOf("^") != -1 && status1.endsWith("."))
                    {
                        status1 = status1.substring(0, status1.length() - 1);
                    }
                    // The new name runs up to and including the last '.', and the new status
                    // starts after the first '.'. For "Fl.G.5s" the last '.' is at index 4 and the
                    // first at index 2, so the name is "Fl.G." and the status is "G.5s". The name
                    // carries no period, so the re-parse uses the default 2. Entries without any
                    // '.' are skipped.
                    pos1 = status1.lastIndexOf(".");
                    int posd = status1.indexOf(".");
                    if (pos1 != -1)
                    {
                        String str = status1.substring(posd + 1);
                        SeamarkRecord work2 = (SeamarkRecord) work.clone();
                        work2.name = status1.substring(0, pos1 + 1).trim();
                        work2.status = str;
                        List<SeamarkMark> lights = parseRequest(work2, true);
                        // A null result from one entry is skipped here, unlike in the repeat
                        // branch, which returns null for the whole record.
                        if (lights != null)
                        {
                            marks.addAll(lights);
                        }
                    }
                }
                return marks;
            case "(Mo\\.)(\\([A-Z]\\))((W\\.|R\\.|G\\.|Bu\\.|Y\\.|Vi\\.|Or\\.|W|R|G|Bu|Y|Vi|Or)*)((\\d{1,2}(\\.\\d{1})?s))?":
                // Index 1 of a group such as "(A)" is the letter itself; it is passed to the
                // builder as a one-character string.
                String morse = "" + m.group(2).charAt(1);
                colors = parseColors(m.group(3));
                period = !status_is_remark ? parsePeriod(m.group(5)) : parsePeriodOrDefault(m.group(5), 2);
                if (colors.size() > 1)
                {
                    List<Sector> sectors = parseSectors(work.status, colors);
                    for (Sector sector : sectors)
                    {
                        sc = sector;
                        marks.addAll(LightCharacterEnum.MO.buildLights(work, sc.color, null, period, 0, 0, morse, sc, range, system, work.latitude, work.longitude, work.remarks, work.name));
                    }
                    return marks;
                }
                return LightCharacterEnum.MO.buildLights(work, colors.get(0), null, period, 0, 0, morse, null, range, system, work.latitude, work.longitude, work.remarks, work.name);
        }
        // Reached only when the matched key has no case label above.
        return null;
    }

    /**
     * Reads sectors from a status such as "R.090-180,G.180-270": comma-separated parts, each split
     * at '.' into a color code and a bearing range, with text after a second '.' ignored. Every
     * given bearing is offset by 180 and passed through CommonUtils.normalizeAngle. The sectors
     * are then checked against the colors parsed from the characteristic.
     */
    private static List<Sector> parseSectors(String status, List<ColorEnum> colorEnums)
            throws SeamarkException, LookupException, ProcessingException
    {
        List<Sector> sectors = new ArrayList();

        status = cleanUpLightString(status);

        String[] parts = status.split(",");
        float lastEnd = 0;
        float lastBegin = 0;
        for (String part : parts)
        {
            // A part without a '.' cannot be split into a color and bearings, and it fails the
            // whole status.
            String[] colsteer = part.split("\\.");
            if (colsteer.length <= 1)
            {
                throw new ProcessingException("Unable to parse '" + part + "'", status, null);
            }
            String col = colsteer[0];
            String steer = colsteer[1];
            String[] parts2 = steer.split("-");
            Sector sector = new Sector();
            ColorEnum colorEnum = ColorEnum.fromCode(col);
            sector.color = colorEnum;
            // BLACK sectors are skipped entirely and do not update lastBegin or lastEnd, so the
            // next sector chains from the last non-black one.
            if (colorEnum == ColorEnum.BLACK)
            {
                continue;
            }
            if (colorEnum == null)
            {
                throw new SeamarkException("Could not parse color '" + col + "'", status, null);
            }
            // For "R.090-180" the start is 90 + 180 = 270 before normalization. Without a start
            // bearing, as in "R.-180", lastBegin is reused; after an earlier sector it holds that
            // sector's end angle, and for the first sector it is 0.
            if (parts2[0].length() > 0)
            {
                float degrees = parseDegrees(parts2[0]) + 180;
                lastBegin = degrees;
            }
            sector.startAngle = CommonUtils.normalizeAngle(lastBegin);

            // An end of "180" gives 180 + 180 = 360 before normalization. When no end bearing is
            // written, the previous sector's start angle is used, or 0 for the first sector.
            if (parts2.length > 1 && parts2[1].length() > 0)
            {
                float degrees = parseDegrees(parts2[1]);
                degrees += 180;
                sector.endAngle = CommonUtils.normalizeAngle(degrees);
            }
            else
            {
                sector.endAngle = CommonUtils.normalizeAngle(lastEnd);
            }
            sectors.add(sector);

            // These two values carry one sector's angles into the next part, for bearings that are
            // left out.
            lastEnd = sector.startAngle;
            lastBegin = sector.endAngle;
        }
        // Fewer colors than sectors is allowed, e.g. colors [RED, GREEN] with sectors R, G, R;
        // more colors than sectors fails.
        if (colorEnums.size() > sectors.size())
        {
            throw new ProcessingException("Inconsistent color and sector count", colorEnums + "/" + sectors, null);
        }
        // Every characteristic color must appear on at least one sector.
        for (ColorEnum colorEnum : colorEnums)
        {
            boolean found = false;
            for (Sector scx : sectors)
            {
                if (scx.color == colorEnum)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                throw new ProcessingException("Inconsistent color : no sector has this color", colorEnums + "/" + sectors, null);
            }
        }
        // Every sector color must also be among the characteristic colors, so together with the
        // check above both sides name the same set of colors.
        for (Sector scx : sectors)
        {
            boolean found = false;
            for (ColorEnum colorEnum : colorEnums)
            {
                if (scx.color == colorEnum)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                throw new ProcessingException("Inconsistent sector : no colors has this sector", colorEnums + "/" + sectors, null);
            }
        }
        return sectors;
    }

    /**
     * Converts a bearing such as "090" to 90, or a degrees-and-minutes text split on '^', ',' or
     * '°' to a fractional value. A piece count other than one or two, or a non-numeric degree,
     * raises LookupException.
     */
    private static float parseDegrees(String text)
            throws LookupException
    {
        text = cleanUpLightString(text);
        // String.split drops trailing empty strings, so "45^" has one piece and is read as whole
        // degrees, while "^" alone gives no pieces.
        String[] parts = text.split("[\\^,°]");
        switch (parts.length)
        {
            // A single piece must be a whole number of degrees.
            case 1:

                try
                {
                    return Integer.parseInt(parts[0].trim());
                }
                catch (NumberFormatException e)
                {
                    throw new LookupException("Could not parse degree (a) '" + parts[0] + "'", text, e);
                }
            // Two pieces are read as degrees and minutes.
            case 2:

                int part0 = 0;
                int part1 = 0;
                try
                {
                    part0 = Integer.parseInt(parts[0].trim());
                }
                catch (NumberFormatException e)
                {
                    throw new LookupException("Could not parse degree (b) '" + parts[0] + "'", text, e);
                }
                try
                {
                    // Apostrophes are removed before the minute digits are taken from the start of
                    // the second piece.
                    String str = CommonUtils.leadingDigits(parts[1].trim().replace("'", ""));
                    if (str.length() != 0)
                    {
                        part1 = Integer.parseInt(str);
                    }
                    else
                    {
                        // When no minute digits are found, only the whole degrees are returned.
                        return part0;
                    }
                }
                catch (NumberFormatException e)
                {
                    throw new LookupException("Could not parse minutes '" + parts[1] + "'", text, e);
                }
                // With degrees 45 and minutes 30 this gives 45 + 30/60F = 45.5; the float divisor
                // keeps the fraction.
                return part0 + part1 / 60F;
        }
        // Reached for any piece count other than one or two, such as three for "45^30^10" or zero
        // for "^".
        throw new LookupException("Could not parse degree (c)", text, null);
    }
}
