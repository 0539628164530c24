/*
 * Checks the main screen under Robolectric. It must host the latest-wallpapers fragment and start
 * the categories and favourites screens. The latest list must load ten wallpapers a page, newest
 * first, until the server has no more. Offline, the list must show the cached copy if there is
 * one, and ask for a first load if there isn't.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.Fragments.AllPhotosFragment_snMw;
import com.SM.Wallpapers.Fragments.FavoriteFragment_snMw;
import com.SM.Wallpapers.Fragments.LatestWallpaperFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Test
    public void hostsLatestWallpapersAndOpensCategoriesAndFavourites() {
        MainActivity_snMw main = Robolectric.buildActivity(MainActivity_snMw.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.latest_container) instanceof LatestWallpaperFragment);
        main.findViewById(R.id.btn_categories).performClick();
        // The categories button starts AllPhotosFragment_snMw as an activity, so the check is on
        // the started component's class name.
        assertEquals(AllPhotosFragment_snMw.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_favorites).performClick();
        assertEquals(FavoriteFragment_snMw.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // Rows: the wallpapers and a banner row before each run of three.
    @Test
    public void latestPagesByTenNewestFirstThenSaysNoMoreAndShowsTheCacheOffline() throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(MainActivity_snMw.class).setup().get().findViewById(R.id.recyclerView_latest);
        // Ten wallpapers plus four banners, one before items 1, 4, 7 and 10, make 14 rows. Row 0
        // is a banner, so row 1 holds the newest wallpaper, with 22 views.
        waitFor(() -> rows(list) == 14);
        assertEquals("22", text(cell(list, 1), R.id.textView_totviews));
        List<Runnable> background = new ArrayList<>();
        // Captures the next page's AsyncTask instead of running it, then restores the default
        // executor so that later pages load as usual.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        list.scrollToPosition(13);
        waitFor(() -> !background.isEmpty());
        ShadowPausedAsyncTask.overrideExecutor(null);
        Thread worker = new Thread(background.get(0));
        worker.start();
        worker.join();
        // The page loaded on the worker joins the shown list only back on the main thread.
        assertEquals(14, rows(list));
        // Twenty wallpapers and seven banners make 27 rows. The third page brings five more: 25
        // wallpapers and nine banners make 34 rows, and scrolling past that finds nothing more.
        waitFor(() -> rows(list) == 27);
        list.scrollToPosition(26);
        waitFor(() -> rows(list) == 34);
        list.scrollToPosition(33);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));

        offline();
        // A fresh activity started offline shows the 34 rows cached before; the last is the oldest
        // wallpaper, with 41 views.
        RecyclerView cached = Robolectric.buildActivity(MainActivity_snMw.class).setup().get().findViewById(R.id.recyclerView_latest);
        assertEquals(34, rows(cached));
        assertEquals("41", text(cell(cached, 33), R.id.textView_totviews));
    }

    @Test
    public void latestOfflineWithNothingCachedAsksForAFirstLoad() {
        offline();
        RecyclerView list = Robolectric.buildActivity(MainActivity_snMw.class).setup().get().findViewById(R.id.recyclerView_latest);
        assertEquals(0, rows(list));
        assertEquals("Connect to the internet for the first load", ShadowToast.getTextOfLatestToast());
    }
}
