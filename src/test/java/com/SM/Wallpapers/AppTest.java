/*
 * Base for the Robolectric tests. It starts one local HTTP server per sandbox and points the app
 * at it. It also offers helpers to wait on background loads, bind list rows directly, read text,
 * compare drawables and cut the network.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import server.WallpaperServer;

/** The stand-in server, and waits on the app's background work, for every test. */
public abstract class AppTest {
    // One server a sandbox, started before Constants first reads its address.
    protected static final WallpaperServer SERVER = startServer();

    private static WallpaperServer startServer() {
        try {
            // Passes port 0 and reads the real port back from port(). The property is set before
            // Constants loads, because serverUrl is fixed at class load.
            WallpaperServer server = new WallpaperServer(Paths.get("stubs/server"), 0);
            System.setProperty("wallpapers.server", "http://localhost:" + server.port() + "/");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Runs up to 300 rounds. Each round advances the main looper's clock by 100 ms and sleeps
        // 10 ms of real time so background threads can finish. If the condition still fails, the
        // test fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // Builds and binds the adapter's row as the list would.
    protected static View cell(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding a fresh holder reaches rows that are not laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return holder.itemView;
    }

    protected static int rows(RecyclerView list) {
        // Returns zero when no adapter is set yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Resources hand out drawables of one image with one shared state.
    protected static boolean shows(Drawable drawable, int resId) {
        return drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(resId).getConstantState();
    }

    protected static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, AppUtils.isNetworkAvailable returns false, so the screens take
        // their offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
