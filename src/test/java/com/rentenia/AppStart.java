/*
 * Runs the app's launch path under Robolectric: the test builds LauncherActivity, takes the intent
 * it started, builds MainActivity from that intent and pumps the main looper until the list has
 * rows. It then prints the screen title and each row's title and draws the window into a PNG file.
 * The shared test environment is set up once for the class before the test runs.
 */
package com.rentenia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentenia.frontend.launcher.LauncherActivity;
import com.rentenia.frontend.main.MainActivity;
import com.rentenia.in.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric plays the host, as a tap on the launcher icon would.
 * Creates the real YplayerApp, starts LauncherActivity, follows its intent to MainActivity, lets the
 * work run against the local YouTube stand-in, prints the title and the rows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        TestEnv.setUp();
    }

    @Test
    public void start() throws Exception {
        // Settings.canDrawOverlays answers true for the activities started in this test.
        ShadowSettings.setCanDrawOverlays(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so MainActivity is
        // built by hand from the recorded intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View content = main.findViewById(R.id.content);
        // Rows appear only after background work finishes, so the looper is pumped until a
        // RecyclerView under the content view has children, or for at most 15 seconds.
        TestEnv.idleUntil(() -> list(content) != null && list(content).getChildCount() > 0);
        RecyclerView list = list(content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        System.out.println("Screen: " + main.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row " + (i + 1) + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.titleView)).getText());
        }
        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first search: returns the view itself if it is a RecyclerView, else the first one
     * found among its children in order, or null if there is none.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
