/*
 * Gates entry to the main screen on network connectivity. On create it checks the active network.
 * If connected, it starts a background thread that waits about 200 ms, stores a two-column width
 * in Constants and opens MainActivity_snMw; otherwise it shows a non-cancelable dialog. The
 * delayedStart flag, set from that first check, tells onResume whether to recheck and open the
 * main screen directly, so returning from Wi-Fi settings can go on. Saved settings are copied into
 * static Constants fields for other screens to read.
 */
package com.SM.Wallpapers.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;

import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.Constants;

public class Splash_snMw extends AppCompatActivity  {

    private AppUtils screenMetrics;
    private SharedPreferences preferences;
    /**
     * True once onCreate has scheduled the delayed thread; it then keeps onResume from opening the
     * main screen a second time.
     */
    private boolean delayedStart;
    /**
     * Kept so showNoInternetDialog can tell whether its dialog is still on screen.
     */
    private AlertDialog noInternetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        delayedStart = checkConnectionAndStart();

        preferences = getSharedPreferences("setting", 0);

        // Each key falls back to its default when the "setting" preferences hold no value, so a
        // first run uses the built-in color, drawable and theme.
        Constants.adsEnabled = preferences.getBoolean("noti",true);
        Constants.accentColor = preferences.getInt("color", -13130321);
        Constants.navBackgroundResId = preferences.getInt("draw", R.drawable.bg_nav_theme1_snmw);
        Constants.themeResId = preferences.getInt("theme", R.style.AppTheme);


        // Setup Splash Screen
        setContentView(R.layout.splash_snmw);


    }

    /**
     * Returns true only when a network is connected and the delayed start has begun; onCreate
     * stores the result in delayedStart.
     */
    public boolean checkConnectionAndStart() {
        boolean isConnected = false;
        boolean success = false;
        ConnectivityManager mngr =
                ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));

        // Null when no network is active, which counts as disconnected.
        android.net.NetworkInfo net = mngr.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            isConnected = true;
        }

        if (!isConnected) {
            showNoInternetDialog();
        } else {
            success = true;

            // Wait briefly, then compute the column width and open the main screen
            Thread splash = new Thread() {
                public void run() {
                    try {
                        long ms = 0L;

                        // Two 100 ms sleeps give about 200 ms before continuing.
                        while (ms < 200L) {
                            sleep(100L);
                            ms += 100L;
                        }
                    } catch (InterruptedException ie) {
                        // Interrupted: continue to the main screen right away
                    } finally {

                        screenMetrics = new AppUtils(Splash_snMw.this);
                        float padding = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                3.0F, getResources().getDisplayMetrics());
                        // Two columns share the screen width minus three 3 dp gaps; for example,
                        // 1080 px at density 3 gives a padding of 9 px and (1080 - 27) / 2 =
                        // 526.5, truncated to 526.
                        Constants.columnWidth = (int) ((screenMetrics.getScreenWidth() - padding * 3.0F) / 2.0F);
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity_snMw.class);
                        startActivity(mainIntent);

                        finish();
                    }
                }
            };
            splash.start();
        }

        return success;
    }

    public void showNoInternetDialog() {
        // One dialog at a time: a recheck while it still shows adds none.
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        // Not cancelable, so only the button closes it.
        builder.setCancelable(false);
        builder.setNegativeButton("Turn On",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
                // Rechecks at once; onResume checks again when the user comes back from settings.
                openMainIfConnected();
            }
        });

        noInternetDialog = builder.create();
        noInternetDialog.show();
    }

    /**
     * Returns true only when connected, and then opens the main screen and finishes. Otherwise it
     * shows the dialog again.
     */
    public boolean openMainIfConnected() {
        boolean isConnected = false;
        boolean success = false;
        ConnectivityManager mngr =
                ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));

        android.net.NetworkInfo net = mngr.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            isConnected = true;
        }

        if (!isConnected) {
            showNoInternetDialog();
        } else {
            success = true;

            // Unlike the delayed path, this opens the main screen at once and leaves
            // Constants.columnWidth as it is.
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity_snMw.class);
            startActivity(mainIntent);
            finish();
        }
        return success;
    }

    @Override
    protected void onResume() {
        // Rechecks on every resume, including the return from Wi-Fi settings, unless onCreate
        // already scheduled the delayed start.
        if (!delayedStart) {
            openMainIfConnected();
        }
        super.onResume();
    }

}
