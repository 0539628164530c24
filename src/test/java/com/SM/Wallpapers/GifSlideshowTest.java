/*
 * Drives the GIF slideshow activity under Robolectric against the local wallpaper server. Each
 * test fills the static Constants.categories list that the activity shows, launches the activity,
 * and checks the outcome through views, toasts, the CategoryCache favourites and the server's own
 * view counts. The tests also compare the saved and shared files byte for byte with the served
 * GIF.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import com.SM.Wallpapers.Activities.SlideImageGIF_snMw;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GifSlideshowTest extends AppTest {

    /**
     * Clears the shared list so that entries left by an earlier test don't shift positions. The
     * third argument is a starting view count, and POSITION_ID 0 opens on GIF 1.
     */
    private static SlideImageGIF_snMw open() {
        Constants.categories.clear();
        Constants.categories.add(new Category2("1", Constants.serverUrl + "files/red.gif", "41"));
        Constants.categories.add(new Category2("2", Constants.serverUrl + "files/blue.gif", "7"));
        return Robolectric.buildActivity(SlideImageGIF_snMw.class, new Intent().putExtra("POSITION_ID", 0)).setup().get();
    }

    /**
     * Reads the private mIconDrawable by reflection to see which icon is set; if that field is
     * renamed, getDeclaredField throws.
     */
    private static Drawable icon(FloatingActionButton button) throws ReflectiveOperationException {
        java.lang.reflect.Field icon = FloatingActionButton.class.getDeclaredField("mIconDrawable");
        icon.setAccessible(true);
        return (Drawable) icon.get(button);
    }

    @Test
    public void countsEachViewTogglesTheFavouriteAndAdvancesOnAShake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity is built, because sendSensorEventToListeners reaches only
        // listeners that are already registered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Read before launch, so the check below sees exactly the one view that this launch adds.
        int serverViews = SERVER.gifViews("1");
        SlideImageGIF_snMw show = open();
        // The view is counted in the background: the entry seeded with 41 reads 42 once the
        // server's new count comes back.
        waitFor(() -> "42".equals(Constants.categories.get(0).getThumbnail()));
        assertEquals(serverViews + 1, SERVER.gifViews("1"));

        FloatingActionButton fav = show.findViewById(R.id.fab_fav);
        // GIF 1 starts as no favourite; the click stores it in the cache and swaps to the hover
        // icon.
        assertTrue(shows(icon(fav), R.drawable.fav));
        fav.performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new CategoryCache(show).getFavouriteGifs("1").size());
        assertTrue(shows(icon(fav), R.drawable.fav_hover_snmw));

        Thread.sleep(250); // a shake counts 200 ms after the last, on the real clock
        // A value of 20 on every axis counts as a shake: the pager moves to GIF 2, which isn't a
        // favourite, and its count goes from 7 to 8.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20, 20, 20}).build());
        ViewPager pager = show.findViewById(R.id.image_sliderGIF);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(icon(fav), R.drawable.fav));
        waitFor(() -> "8".equals(Constants.categories.get(1).getThumbnail()));

        pager.setCurrentItem(0);
        assertTrue(shows(icon(fav), R.drawable.fav_hover_snmw));
        fav.performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(icon(fav), R.drawable.fav));

        FloatingActionsMenu menu = show.findViewById(R.id.right_labels);
        menu.expand();
        show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(menu.isExpanded());
        shadowOf(show).clickMenuItem(android.R.id.home);
        assertTrue(show.isFinishing());
    }

    @Test
    public void savesTheGifToExternalStorageAndSharesItFromTheCache() throws Exception {
        byte[] gif = Files.readAllBytes(Paths.get("stubs/server/files/red.gif"));
        SlideImageGIF_snMw show = open();
        show.findViewById(R.id.fab_save).performClick();
        waitFor(() -> "GIF saved".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file keeps the name from the URL, red.gif, under Snowman Wallpapers/GIFs.
        File saved = new File(Environment.getExternalStorageDirectory(), "Snowman Wallpapers/GIFs/red.gif");
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));

        show.findViewById(R.id.fab_share).performClick();
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_STREAM names a copy written to the app's
        // external cache directory.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(stream.getPath());
        assertEquals(show.getExternalCacheDir(), shared.getParentFile());
        assertArrayEquals(gif, Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void aGifThatCannotBeFetchedIsNeitherSavedNorShared() {
        Constants.categories.clear();
        // gone.gif is not among the server's files, so the fetch fails; this launch passes no
        // POSITION_ID.
        Constants.categories.add(new Category2("9", Constants.serverUrl + "files/gone.gif", "0"));
        SlideImageGIF_snMw show = Robolectric.buildActivity(SlideImageGIF_snMw.class).setup().get();
        show.findViewById(R.id.fab_save).performClick();
        // Waits on the toast count rather than the text, since both clicks show the same message.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        show.findViewById(R.id.fab_share).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }
}
