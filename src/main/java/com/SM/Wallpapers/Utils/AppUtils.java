/*
 * Gathers static network helpers and two instance helpers that need a window or the context's
 * display metrics. fetchUrl turns a GET into a string or null, and isNetworkAvailable asks the
 * connectivity service. The instance methods read the default locale and the screen's width in
 * pixels.
 */
package com.SM.Wallpapers.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Network, download and screen helpers shared by the screens.
 */
public class AppUtils {

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    // Lays the window out right to left when the device's language is written that way.
    public void applyRtlLayout(Window window) {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the body of an HTTP GET as text, or null when the request fails. Spaces are sent as
     * %20, as Android's own HTTP stack sends them.
     */
    public static String fetchUrl(String address) {
        // Any IOException ends in a null return rather than a thrown exception, including the one
        // getInputStream throws for an error status.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address.replace(" ", "%20")).openConnection();
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in 8192-byte chunks until read returns -1. It then decodes the
                // whole body as UTF-8 at once, so a character split across two chunks stays whole.
                for (int n; (n = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
