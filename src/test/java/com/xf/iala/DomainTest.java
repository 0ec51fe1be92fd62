/*
 * Robolectric tests of the domain layer, in three independent parts: LightCharacteristicParser
 * turning one SeamarkRecord into SeamarkMarks, SeamarkMark.parseDocument loading every seamark raw
 * resource, and the credit Quota that AppPreferences keeps in the "iala" shared preferences. The
 * record helper builds parser input, while colors and totalMs reduce parsed marks to plain values
 * the assertions compare. The quota test is a chain: each step reads the stored value the previous
 * step left behind, so its calls must stay in this order.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.xf.iala.characteristic.LightCharacteristicParser;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.exception.ConfigException;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.light.LightPhase;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.security.PolicyEnum;
import com.xf.iala.util.security.Quota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomainTest {

    /**
     * The characteristic string goes into name, the sector list into status and the category into
     * category, with a fixed code, remarks and position; parsed marks take their name from
     * remarks, which is why the first test expects "Test light".
     */
    private static SeamarkRecord record(String characteristic, String sectors, String category) {
        SeamarkRecord r = new SeamarkRecord();
        r.name = characteristic;
        r.status = sectors;
        r.category = category;
        r.code = "FRANCE";
        r.remarks = "Test light";
        r.latitude = 43.5;
        r.longitude = 7.0;
        return r;
    }

    private static List<ColorEnum> colors(List<SeamarkMark> marks) {
        List<ColorEnum> c = new ArrayList<>();
        for (SeamarkMark m : marks) {
            c.add(m.light.color);
        }
        return c;
    }

    /**
     * Adds the lit and dark time of every phase of the mark's light sequence, in milliseconds; for
     * Q.(3)W.10s the phases must add up to 10000, the 10 s period.
     */
    private static int totalMs(SeamarkMark m) {
        int total = 0;
        for (LightPhase phase : m.light.sequence.getPhases()) {
            total += phase.lightMs + phase.noLightMs;
        }
        return total;
    }

    @Test
    public void parserBuildsMarksFromCharacteristics() throws Exception {
        List<SeamarkMark> marks = LightCharacteristicParser.parse(record("Fl.(2)R.10s", "", "PORT"));
        assertEquals(1, marks.size());
        assertEquals(LightCharacterEnum.FL_GROUP, marks.get(0).light.character);
        assertEquals(ColorEnum.RED, marks.get(0).light.color);
        assertEquals(10f, marks.get(0).light.period, 1e-3);
        assertEquals("Test light", marks.get(0).name);

        // the record's category decides the kind of mark
        marks = LightCharacteristicParser.parse(record("Q.W", "", "N. CARDINAL"));
        assertEquals(LightCharacterEnum.Q, marks.get(0).light.character);
        assertEquals(ColorEnum.WHITE, marks.get(0).light.color);
        assertEquals(BalisageEnum.CARDINAL_NORTH, marks.get(0).balisage);
        marks = LightCharacteristicParser.parse(record("Q.(3)W.10s", "", "E. CARDINAL"));
        assertEquals(LightCharacterEnum.Q_GROUP, marks.get(0).light.character);
        assertEquals(10000, totalMs(marks.get(0)));

        // lights stacked vertically or side by side give one mark each
        assertEquals(2, LightCharacteristicParser.parse(record("2F.G(vert.)", "", "LIGHT")).size());
        assertEquals(2, LightCharacteristicParser.parse(record("2F.G(horiz.)", "", "LIGHT")).size());

        // a sector light: one mark per sector, each with its colour and arc
        marks = LightCharacteristicParser.parse(record("Fl.WRG.5s", "G.170-178,W.178-182,R.182-190", "LIGHT"));
        // Three sectors in the status string give three marks, in the order they are written
        // there.
        assertEquals(3, marks.size());
        assertEquals(java.util.Arrays.asList(ColorEnum.GREEN, ColorEnum.WHITE, ColorEnum.RED), colors(marks));
        // Each expected sector bound is the record's bearing plus 180 modulo 360: G.170-178 starts
        // at 350, and W.178-182 ends at 182 + 180 - 360 = 2.
        assertEquals(350f, marks.get(0).light.sectorStart, 1e-3);
        assertEquals(2f, marks.get(1).light.sectorEnd, 1e-3);
        assertTrue(marks.get(2).light.hasSector());

        // "Fl(2)W.10s" has no dot between Fl and (2), unlike the accepted "Fl.(2)R.10s", and parse
        // must throw ConfigException; the empty catch is the passing path.
        try {
            LightCharacteristicParser.parse(record("Fl(2)W.10s", "", ""));
            fail("undotted characteristic must be rejected");
        } catch (ConfigException expected) {
        }
    }

    @Test
    public void everySeamarkRawFileLoads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int files = 0;
        // The generated R.raw fields are walked by reflection, so any resource with one of these
        // prefixes is checked without listing it, and the count of 62 at the end fails when one is
        // added or removed.
        for (Field f : R.raw.class.getFields()) {
            String name = f.getName();
            if (!(name.startsWith("balisage_") || name.startsWith("light_character_") || name.startsWith("map_") || name.equals("world_quiz"))) {
                continue;
            }
            files++;
            // Each raw file is read as a string and parsed with a null second argument; every file
            // must yield at least one seamark.
            ChartData chart = SeamarkMark.parseDocument(CommonUtils.readRawResourceAsString(context, f.getInt(null)), null);
            assertNotNull(name, chart);
            assertFalse(name, chart.getSeamarks().isEmpty());
            // Every mark needs a balisage, a descriptor character and a sequence whose phases fill
            // the period exactly: a 10 s period rounds to 10000 ms, which totalMs must match.
            for (SeamarkMark m : chart.getSeamarks()) {
                assertNotNull(name, m.balisage);
                assertNotNull(name, m.lightDescriptor.character);
                assertNotNull(name + " sequence", m.light.sequence);
                // the phases of a light fill its period exactly
                assertEquals(name, Math.round(m.light.period * 1000), totalMs(m));
            }
            // A balisage_ file loaded on its own must name its mark's type: the file name starts
            // with balisage_ followed by the BalisageEnum constant's name in lower case.
            if (name.startsWith("balisage_")) {
                SeamarkMark mark = SeamarkMark.loadResource(f.getInt(null));
                assertTrue(name, name.startsWith("balisage_" + mark.balisage.name().toLowerCase()));
            }
            // Only the map_ files and world_quiz must carry an observer; balisage and light
            // character files need not.
            if (!name.startsWith("balisage_") && !name.startsWith("light_character_")) {
                assertNotNull(name, chart.getObserver());
            }
        }
        assertEquals(62, files);

        ChartData world = SeamarkMark.parseDocument(CommonUtils.readRawResourceAsString(context, R.raw.world_quiz), null);
        // Each of these ids must be found in world_quiz, and id 6 must be a south cardinal.
        for (int id : new int[]{3, 6, 12, 22, 23, 24, 25, 26, 27, 41, 42, 43, 100, 101}) {
            assertNotNull("world_quiz id " + id, world.findSeamarkById(id));
        }
        assertEquals(BalisageEnum.CARDINAL_SOUTH, world.findSeamarkById(6).balisage);
    }

    @Test
    public void quotaCredits() {
        // Robolectric gives each test a new application with empty preferences, so the first load
        // returns the default quota.
        Quota fresh = AppPreferences.loadKeyQuota();
        assertEquals(Quota.getDefaultQuota(), fresh.getQuota());

        // a quiz spends its credits
        AppPreferences.setKeyQuota(PolicyEnum.CREDIT_1.getValue());
        assertEquals(1, AppPreferences.loadKeyQuota().getQuota());
        // With one credit left, a CREDIT_2 check fails while a CREDIT_1 check passes; only the
        // policy argument is given, the first is null.
        assertFalse(AppPreferences.loadKeyQuota().canAccess(null, PolicyEnum.CREDIT_2));
        assertTrue(AppPreferences.loadKeyQuota().canAccess(null, PolicyEnum.CREDIT_1));
        AppPreferences.setKeyQuota(PolicyEnum.CREDIT_3.getValue());
        assertEquals(0, AppPreferences.loadKeyQuota().getQuota());

        // the same day brings nothing, a new day refills
        AppPreferences.consumeKeyQuota();
        assertEquals(0, AppPreferences.loadKeyQuota().getQuota());
        // Overwrites the stored quota with an old "hlt" date, so the next consumeKeyQuota counts
        // as a new day and refills to Quota.getMaxQuota(), whatever the stored count of 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("iala", Context.MODE_PRIVATE).edit()
                .putString("key.quota", "{\"hlt\":\"2020.01.01\",\"quota\":4}").commit();
        AppPreferences.consumeKeyQuota();
        assertEquals(Quota.getMaxQuota(), AppPreferences.loadKeyQuota().getQuota());
        // Adding 9 credits to a full quota leaves it at the maximum, so addKeyQuota is capped.
        AppPreferences.addKeyQuota(9);
        assertEquals(Quota.getMaxQuota(), AppPreferences.loadKeyQuota().getQuota());
    }
}
