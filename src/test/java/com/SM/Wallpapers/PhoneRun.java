/*
 * Takes the app's real start path under Robolectric and saves what the main screen draws. NATIVE
 * graphics mode lets View.draw put real pixels into the Bitmap. The output path comes from the
 * screenshot system property, with target/main-screen.png as the default.
 */
package com.SM.Wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: plays the phone's part. It launches the manifest's
 * launcher activity, follows it to the main screen and writes a screenshot of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRun extends AppTest {

    @Test
    public void start() throws Exception {
        // The launcher class comes from the manifest's launch intent, so a change of splash
        // activity needs no change here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.SM.Wallpapers");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(splash::isFinishing);
        // The main screen is built from the intent the splash started, as the phone would receive
        // it.
        MainActivity_snMw main = Robolectric.buildActivity(MainActivity_snMw.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView latest = main.findViewById(R.id.recyclerView_latest);
        // Waits until row 1, the first wallpaper after the banner, shows something other than
        // icon_nav_snmw, so the shot has a loaded image in it.
        waitFor(() -> latest.getChildCount() > 1
                && !shows(((ImageView) latest.getChildAt(1).findViewById(R.id.item)).getDrawable(), R.drawable.icon_nav_snmw));

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream needs the folder to exist already. PNG is lossless, so the quality
        // value of 100 is ignored.
        File file = new File(System.getProperty("screenshot", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen with the latest wallpapers: " + file.getAbsolutePath());
    }
}
