/*
 * Drives the home screen under Robolectric on a tall 400x2400 dp screen. It builds the activity
 * and drains the main looper. It then checks the list's item count and that the pack layout holds
 * one view per purchasable pack, and clicks a button and a pack card to read back the intents they
 * start.
 */
package com.xf.iala;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xf.iala.activity.BalisageActivity;
import com.xf.iala.activity.IalaActivity;
import com.xf.iala.activity.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShellHomeTest {

    /** The home screen lists its cards and one card per paid pack; its buttons open the screens. */
    @Test
    public void homeListsCardsAndOpensScreens() {
        IalaActivity home = Robolectric.buildActivity(IalaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // parallax header, subtitle, content card, footer
        assertEquals(4, list.getAdapter().getItemCount());
        ViewGroup packs = home.findViewById(R.id.innerLayout);
        assertEquals(PurchaseEnum.getPurchasable().length, packs.getChildCount());

        home.findViewById(R.id.balisageButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BalisageActivity.class.getName(), next.getComponent().getClassName());

        // The second card must open the purchase screen with the second purchasable pack's name as
        // the first extra, which ties card order to getPurchasable order; with fewer than two
        // packs getChildAt returns null here.
        packs.getChildAt(1).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PurchaseEnum.getPurchasable()[1].name(), next.getStringArrayExtra(PurchaseActivity.EXTRA_MESSAGE)[0]);
    }
}
