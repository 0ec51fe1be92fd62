/*
 * Tests the light simulator screen under Robolectric. A LightDescriptor is turned into a deep-link
 * URI to open the screen, and Host hands it its surfaces before the looper runs. Spinner changes
 * are each followed by a timed idle so listeners and redraws run, then the form, labels and stored
 * simulator input are compared. Premium is switched through the billing data source's LiveData and
 * reset in finally; the fog signal test reads the shadow SoundPool's playbacks against the
 * simulated clock.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.SimulatorActivity;
import com.xf.iala.adapter.ColorAdapter;
import com.xf.iala.adapter.LightCharacterAdapter;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.sound.BlastCharacterEnum;
import com.xf.iala.sound.BlastEnum;
import com.xf.iala.sound.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimulatorTest {

    /**
     * Advances the paused looper's clock and runs every task due within that time, so delayed
     * posts fire deterministically.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The light reaches the screen only through the URI from DeepLink.toLightUri, so the link
     * round trip is covered too.
     */
    private static SimulatorActivity open(LightDescriptor light) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulatorActivity.class)
                .setData(Uri.parse(DeepLink.toLightUri(light)));
        SimulatorActivity activity = Robolectric.buildActivity(SimulatorActivity.class, intent).setup().get();
        Host.giveSurfaces(activity);
        idle(500);
        return activity;
    }

    /**
     * Group 1 and subGroup 0 keep any group count out of the label, as in "Fl W 5s".
     */
    private static LightDescriptor light(LightCharacterEnum character, float period, ColorEnum color) {
        LightDescriptor light = LightDescriptor.createDefault();
        light.character = character;
        light.period = period;
        light.group = 1;
        light.subGroup = 0;
        light.color0 = color;
        return light;
    }

    /** The spinners describe a light; the screen shows its code and period. */
    @Test
    public void spinnersBuildTheLight() {
        SimulatorActivity activity = open(light(LightCharacterEnum.FL, 5, ColorEnum.WHITE));
        TextView type = activity.findViewById(R.id.typeTextView);
        assertEquals("Fl W 5s", type.getText().toString().trim());

        // Spinner selections reach their listener through a posted message, hence the idle after
        // each one.
        activity.characterSpinner.setSelection(LightCharacterAdapter.indexOfLightCharacter(LightCharacterEnum.ISO));
        idle(200);
        activity.color0Spinner.setSelection(ColorAdapter.indexOfColor(ColorEnum.GREEN));
        idle(200);
        Spinner period = activity.periodSpinner;
        // Takes the last period, whatever its value; the label is checked against the form's
        // period, not a fixed number.
        period.setSelection(period.getAdapter().getCount() - 1);
        idle(200);

        LightDescriptor shown = LightDescriptor.fromForm(activity);
        assertEquals(LightCharacterEnum.ISO, shown.character);
        assertEquals(ColorEnum.GREEN, shown.color0);
        assertEquals(shown.displayLabel(), type.getText().toString());
        assertTrue(type.getText().toString().startsWith("Iso G "));
        assertEquals(activity.getString(R.string.period, IalaApplication.decimalFormat.format(shown.period)),
                ((TextView) activity.findViewById(R.id.periodTextView)).getText().toString());
        assertEquals(shown.displayLabel(), AppPreferences.getSimulatorInput().displayLabel());

        // A locked character puts the spinners back to this light, not to the one opened with.
        activity.characterSpinner.setSelection(LightCharacterAdapter.indexOfLightCharacter(LightCharacterEnum.VQ));
        idle(200);
        assertEquals(LightCharacterEnum.ISO, activity.characterSpinner.getSelectedItem());
        assertEquals(ColorEnum.GREEN, activity.color0Spinner.getSelectedItem());
    }

    /** With PREMIUM paid, a Morse light cycles over its own period: Mo(U) 15s, not the letter's shortest 7 s. */
    @Test
    public void morseLightKeepsItsPeriod() {
        // The cast allows writing the purchase LiveData; the finally sets it back since the
        // billing client belongs to the application instance.
        MutableLiveData<Boolean> premium = (MutableLiveData<Boolean>) IalaApplication.getInstance().getBillingClient()
                .getDataSource(null).isPurchased(PurchaseEnum.PREMIUM.getSku());
        premium.setValue(true);
        try {
            LightDescriptor morse = light(LightCharacterEnum.MO, 15, ColorEnum.WHITE);
            morse.letter = "U";
            SimulatorActivity activity = open(morse);
            assertEquals("Mo(U) W 15s", ((TextView) activity.findViewById(R.id.typeTextView)).getText().toString().trim());
            // The animator's own light proves the cycle: 15000 ms, not the letter's shortest 7 s.
            LightDescriptor animated = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "lightAnimator"), "light");
            assertEquals(15000f, animated.getLightAnimation().getPeriodMillis(), 1f);
        } finally {
            premium.setValue(false);
        }
    }

    /** A light link with a fog signal in groups of 3 opens on group 3. */
    @Test
    public void linkKeepsTheBlastGroup() {
        LightDescriptor light = light(LightCharacterEnum.FL, 5, ColorEnum.WHITE);
        light.blast = BlastEnum.HORN;
        light.blastCharacter = BlastCharacterEnum.BLAST_GROUP;
        light.blastGroup = 3;
        assertEquals("3", open(light).blastGroupSpinner.getSelectedItem());
    }

    /** From the home screen the simulator opens on the last light; without PREMIUM only the common characters are taken. */
    @Test
    public void homeOpensSimulatorThatRefusesPremiumCharacters() {
        // The home button opens the simulator on this stored input.
        AppPreferences.setSimulatorInput(light(LightCharacterEnum.FL, 5, ColorEnum.WHITE));
        IalaActivity home = Robolectric.buildActivity(IalaActivity.class).setup().get();
        home.findViewById(R.id.simulatorButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SimulatorActivity.class.getName(), next.getComponent().getClassName());
        SimulatorActivity activity = Robolectric.buildActivity(SimulatorActivity.class, next).setup().get();
        idle(200);
        assertEquals(LightCharacterEnum.FL, activity.characterSpinner.getSelectedItem());

        // VQ is unavailable without PREMIUM, so selecting it is rejected and FL stays.
        assertFalse(LightCharacterEnum.VQ.isAvailable(activity));
        activity.characterSpinner.setSelection(LightCharacterAdapter.indexOfLightCharacter(LightCharacterEnum.VQ));
        idle(200);
        assertEquals(LightCharacterEnum.FL, activity.characterSpinner.getSelectedItem());
    }

    /** A group of two blasts every 30 s: unit 3 s, blasts at 0 s and 9 s, again from 30 s. */
    @Test
    public void fogSignalPlaysItsBlastsInTime() {
        LightDescriptor light = LightDescriptor.createDefault();
        light.blast = BlastEnum.HORN;
        light.blastGroup = 2;
        light.blastPeriod = 30;
        SoundPlayer player = SoundPlayer.getInstance();
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        player.playSequence(RuntimeEnvironment.getApplication(), BlastCharacterEnum.BLAST_GROUP.getSounds(light));

        // One millisecond suffices for the first blast, due at 0 ms.
        idle(1);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.horn).size());
        assertEquals(7210f / 3000f, pool.getResourcePlaybacks(R.raw.horn).get(0).rate, 0.001f);
        // At 8991 ms the blast due at 9 s has not played; 20 ms later, at 9011 ms, it has. A
        // further 21000 ms reaches 30011 ms, past the next period at 30 s, giving a third play.
        idle(8990);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.horn).size());
        idle(20);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.horn).size());
        idle(21000);
        assertEquals(3, pool.getResourcePlaybacks(R.raw.horn).size());
        // Halts the sequence so no queued blast runs after the test.
        player.stopAll();
    }
}
