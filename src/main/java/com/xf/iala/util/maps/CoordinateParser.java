/*
 * Parses one text pair of coordinates into signed decimal degrees, kept in the latitude and
 * longitude fields and read through the getters. parse trims the input, requires the whole string
 * to match one pattern, reads a letter or sign, degrees, minutes and seconds for each half, and
 * picks the conversion by which latitude parts are present. The fields change only when parse
 * returns true, so after a failed parse they keep the previous result, or 0.0. equals and hashCode
 * compare only those two values.
 */
package com.xf.iala.util.maps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinateParser
{
    private Double latitude  = 0.0;
    private Double longitude = 0.0;


    /**
     * Adds minutes as a fraction of a degree and negates for S, W or "-" in any case; 10 and 30
     * with "S" give -10.5.
     */
    private Double toDecimalDegrees(Double degrees, Double minutes, String indicator)
    {
        degrees = degrees == null ? 0 : degrees;
        minutes = minutes == null ? 0 : minutes;

        Double decimalDegrees = degrees + minutes / 60;

        if ((indicator.equalsIgnoreCase("S")) || (indicator.equalsIgnoreCase("W")) || (indicator.equalsIgnoreCase("-")))
        {
            decimalDegrees = -decimalDegrees;
        }

        return decimalDegrees;
    }
    /**
     * Same as toDecimalDegrees with seconds added as 1/3600 degree; 10, 30 and 36 with "N" give
     * 10.51.
     */
    private Double toDecimalDms(Double degrees, Double minutes, Double seconds, String indicator)
    {
        degrees = degrees == null ? 0 : degrees;
        minutes = minutes == null ? 0 : minutes;
        seconds = seconds == null ? 0 : seconds;

        Double decimalDegrees = degrees + minutes / 60 + seconds / 3600;

        if ((indicator.equalsIgnoreCase("S")) || (indicator.equalsIgnoreCase("W")) || (indicator.equalsIgnoreCase("-")))
        {
            decimalDegrees = -decimalDegrees;
        }

        return decimalDegrees;
    }

    /**
     * A run of digits and dots such as "1.2.3" passes the pattern but not parseDouble, so it
     * counts as 0 instead of failing the parse.
     */
    private Double parseNumber(String param) {
        try {
            return Double.parseDouble(param);
        } catch (Exception e) {
            return 0d;
        }
    }


    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    /**
     * Parse an input string and return true when the string was successfully parsed.
     */

    public Boolean parse(String input) {

        // Trim the input.
        String trimmed = input.replaceAll("^\\s+","").replaceAll("\\s+$","");

        // Define the regex.
        Pattern pattern = Pattern.compile("([NSEW+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?([NSEW+-]{1})?\\s?[\\,\\s]{1}\\s?([NSEW+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?([NSEW+-]{1})?", Pattern.CASE_INSENSITIVE);

        // Scan the input.
        Matcher m = pattern.matcher(trimmed);

        String indicatorLatitude = "N";
        String indicatorLongitude = "E";

        Double degreesLatitude = null;
        Double degreesLongitude = null;

        Double minutesLatitude = null;
        Double minutesLongitude = null;

        Double secondsLatitude = null;
        Double secondsLongitude = null;

        // Runs at most once: every branch returns and the fall-through breaks, so this acts as an
        // if.
        while (m.matches()) {

            if (m.group(1) != null) indicatorLatitude = m.group(1);
            if (m.group(2) != null) degreesLatitude = parseNumber(m.group(2));
            if (m.group(3) != null) minutesLatitude = parseNumber(m.group(3));
            if (m.group(4) != null) secondsLatitude = parseNumber(m.group(4));

            // A trailing letter after the first number belongs to longitude when latitude already
            // had a leading one; otherwise it is the latitude's own suffix. Groups 6 and 10 can
            // still overwrite it below.
            if (m.group(5) != null) {
                if ((m.group(1) != null) && (m.group(5) != null)) {
                    indicatorLongitude = m.group(5);
                } else {
                    indicatorLatitude = m.group(5);
                }
            }

            if (m.group(6) != null) indicatorLongitude = m.group(6);
            if (m.group(7) != null) degreesLongitude = parseNumber(m.group(7));
            if (m.group(8) != null) minutesLongitude = parseNumber(m.group(8));
            if (m.group(9) != null) secondsLongitude = parseNumber(m.group(9));
            if (m.group(10) != null) indicatorLongitude = m.group(10);

            // Degrees, minutes and seconds.
            if ((degreesLatitude != null) && (minutesLatitude != null) && (secondsLatitude != null)) {
                latitude = toDecimalDms(degreesLatitude, minutesLatitude, secondsLatitude, indicatorLatitude);
                longitude = toDecimalDms(degreesLongitude, minutesLongitude, secondsLongitude, indicatorLongitude);

                return true;
            }

            // Degrees and minutes.
            if ((degreesLatitude != null) && (minutesLatitude != null) && (secondsLatitude == null)) {
                latitude = toDecimalDegrees(degreesLatitude, minutesLatitude, indicatorLatitude);
                longitude = toDecimalDegrees(degreesLongitude, minutesLongitude, indicatorLongitude);

                return true;
            }

            // Degrees only.
            if ((degreesLatitude != null) && (minutesLatitude == null) && (secondsLatitude == null)) {
                latitude = degreesLatitude;
                if (indicatorLatitude.equalsIgnoreCase("-") || indicatorLatitude.equalsIgnoreCase("S")){
                    latitude = -latitude;
                }
                longitude = toDecimalDms(degreesLongitude, minutesLongitude, secondsLongitude, "E");
                if (indicatorLongitude.equalsIgnoreCase("-") || indicatorLongitude.equalsIgnoreCase("W")){
                    longitude = -longitude;
                }

                return true;
            }

            break;
        }

        // Nothing could be parsed, return false.
        return false;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != CoordinateParser.class) {
            return false;
        }

        CoordinateParser lt = (CoordinateParser) o;

        // Double.equals compares exact values, so 0.0 and -0.0 count as different.
        return lt.getLatitude().equals(this.getLatitude()) && lt.getLongitude().equals(this.getLongitude());
    }

    @Override
    public int hashCode()
    {
        int result = 413;

        // Mixes both hashes as (413 + latitude hash) * 59 + longitude hash, with int overflow
        // wrapping.
        result = (result + ((this.latitude != null) ? this.latitude.hashCode() : 0)) * 59;
        result = result + ((this.longitude != null) ? this.longitude.hashCode() : 0);

        return result;
    }
}
