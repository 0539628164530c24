package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void onlineReadsSettingsThenOpensMainScreenAndFinishes() {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putInt("color", 42).commit();
        Splash_snMw splash = Robolectric.buildActivity(Splash_snMw.class).setup().get();
        assertEquals(42, Constants.accentColor);
        assertTrue(Constants.adsEnabled);
        assertEquals(R.style.AppTheme, Constants.themeResId);
        waitFor(splash::isFinishing);
        assertEquals(MainActivity_snMw.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineAsksToTurnOnWifi() {
        offline();
        Splash_snMw splash = Robolectric.buildActivity(Splash_snMw.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
