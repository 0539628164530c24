/*
 * Checks the splash screen under Robolectric. Online, it reads the saved settings into Constants,
 * opens the main screen once and finishes. Offline, it shows one dialog whose negative button
 * opens the Wi-Fi settings, keeps that single dialog across pause and resume, and goes on to the
 * main screen once a network is back.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.Activities.Splash_snMw;
import com.SM.Wallpapers.Utils.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void onlineReadsSettingsThenOpensMainScreenAndFinishes() {
        // Saved before the splash is built, so the 42 seen in Constants.accentColor must come from
        // the setting preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putInt("color", 42).commit();
        Splash_snMw splash = Robolectric.buildActivity(Splash_snMw.class).setup().get();
        assertEquals(42, Constants.accentColor);
        assertTrue(Constants.adsEnabled);
        assertEquals(R.style.AppTheme, Constants.themeResId);
        waitFor(splash::isFinishing);
        assertEquals(MainActivity_snMw.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second start would show up here, so this proves the main screen is opened only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Counts only dialogs still on screen, because ShadowDialog.getShownDialogs also keeps those
     * already dismissed.
     */
    private static long dialogsShowing() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()).count();
    }

    @Test
    public void offlineAsksToTurnOnWifiOnceAndOpensTheMainScreenWhenBackOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept before going offline so that the same network can be restored below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        ActivityController<Splash_snMw> controller = Robolectric.buildActivity(Splash_snMw.class).setup();
        Splash_snMw splash = controller.get();
        assertEquals(1, dialogsShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before its started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Resuming while still offline must not stack a second dialog.
        controller.pause().resume();
        assertEquals(1, dialogsShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.pause().resume();
        assertEquals(MainActivity_snMw.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
