/*
 * Finds the app's own launcher activity through the package manager, then builds it with
 * Robolectric and advances the main looper in simulated 100 ms steps until the splash asks for
 * another activity or 20 steps pass. start() then builds the activity named by that intent and
 * lets it settle. It prints the visible texts and draws the window into a PNG. launch() is static
 * because StartTest reuses it.
 */
package com.xf.iala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start of the app in its host, Robolectric standing in for Android: the application is created
 * from the manifest, the manifest's launcher activity runs its splash animation to the end, and the
 * screen it starts is opened; what that screen shows is printed and drawn to target/start-home.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** Launches the manifest's launcher activity, lets it run for a while and returns what it started. */
    static Intent launch() throws Exception {
        // setPackage limits the query to this app's activities; if none resolves, get(0) throws
        // IndexOutOfBoundsException.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> splashClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume until it is visible, so its
        // splash logic is already running.
        Activity splash = Robolectric.buildActivity(splashClass, main).setup().get();
        System.out.println("launcher: " + splashClass.getName());
        for (int i = 0; i < 20 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            splash.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        }
        // Gives null when nothing was started within the 20 steps; the print then shows "started:
        // null".
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", started: "
                + (next == null ? null : next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void start() throws Exception {
        Intent next = launch();
        // A null from launch() fails here with a NullPointerException, since it is not checked.
        Class<? extends Activity> homeClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        // One more second of looper time lets posted work and animations on the home screen finish
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = home.getWindow().getDecorView();
        System.out.println("home screen " + homeClass.getSimpleName() + " shows:");
        print(root);
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The shot.dir system property overrides the default target folder, which must already
        // exist or FileOutputStream throws.
        File file = new File(System.getProperty("shot.dir", "target"), "start-home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Depth-first, in child order; any view that is not VISIBLE hides its whole subtree. Buttons
     * are TextViews, so their labels print too, all with the same two-space indent.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
