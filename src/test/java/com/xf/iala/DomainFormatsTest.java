/*
 * Runs worked examples through the coordinate parser, the coordinate, distance and degree
 * formatters, and the destination calculation, checking signs, padding and rounding.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xf.iala.util.format.CoordinateFormatter;
import com.xf.iala.util.format.CoordinateFormatter.CoordinateStyle;
import com.xf.iala.util.format.DegreeFormatter;
import com.xf.iala.util.format.DistanceFormatter;
import com.xf.iala.util.maps.CoordinateParser;
import com.xf.iala.util.maps.GeoCalculator;
import com.xf.iala.util.maps.GeoPoint;

import org.junit.Test;

/** Coordinates and distances as the search box, the light record and the live view show them. */
public class DomainFormatsTest {

    @Test
    public void coordinateParserReadsHemispheresAndMinutes() {
        CoordinateParser p = new CoordinateParser();
        assertTrue(p.parse("43.5S, 7.2W"));
        assertEquals(-43.5, p.getLatitude(), 1e-9);
        assertEquals(-7.2, p.getLongitude(), 1e-9);
        // Degrees then minutes: 43 + 30/60 = 43.5, and W makes 7 + 12/60 = 7.2 negative.
        assertTrue(p.parse("N 43 30, W 7 12"));
        assertEquals(43.5, p.getLatitude(), 1e-9);
        assertEquals(-7.2, p.getLongitude(), 1e-9);
        assertTrue(p.parse("-12 30 36, 4 0 0"));
        // The minus covers the whole value: 12 + 30/60 + 36/3600 = 12.51, negated.
        assertEquals(-12.51, p.getLatitude(), 1e-9);
        // Whole degrees of latitude with degrees and minutes of longitude.
        assertTrue(p.parse("43, 7 30"));
        assertEquals(7.5, p.getLongitude(), 1e-9);
        assertFalse(p.parse("lighthouse"));
    }

    @Test
    public void formattersPadAndRound() {
        CoordinateFormatter f = new CoordinateFormatter();
        // 0.5008 × 60 = 30.048, rounded to 30.05 minutes; latitude degrees are space-padded.
        assertEquals("N 43°30.05'", f.formatLatitude(43.5008, CoordinateStyle.DEGREES_DECIMAL_MINUTES));
        // Longitude degrees take three zero-padded digits.
        assertEquals("W007°12.00'", f.formatLongitude(-7.2, CoordinateStyle.DEGREES_DECIMAL_MINUTES));
        assertEquals("S 12°30'36\"", f.formatLatitude(-12.51, CoordinateStyle.DEGREES_MINUTES_SECONDS));

        DistanceFormatter d = new DistanceFormatter();
        assertEquals("12.3M", d.format(12.34));
        assertEquals("100.0M", d.format(100));
        // One decimal: 9.96 rounds up to 10.0.
        assertEquals("10.0M", d.format(9.96));
        assertEquals("0.5M", d.format(0.5));
        // 7.6 rounds to 8 and is padded to three digits.
        assertEquals("008°", new DegreeFormatter().format(7.6f));

        // one nautical mile north is one minute of latitude
        GeoPoint p = GeoCalculator.destination(new GeoPoint(43, 7), 1852, 0);
        assertEquals(43 + 1 / 60.0, p.latitude, 1e-3);
        assertEquals(7, p.longitude, 1e-9);
    }
}
