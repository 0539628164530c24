/*
 * Checks the favourites screen's two tabs, one for wallpapers and one for GIFs, against rows
 * written to CategoryCache under the fav tag. Those rows come either from tapping a cell's toggle
 * or from adding them directly. Each tab is found among the screen's fragments by type, and
 * pausing then resuming makes the screen reload its tabs from the cache. The checks cover counts,
 * empty texts, toasts, the toggle's drawable, and the position and shared list handed to the
 * slideshows.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.Activities.SlideImageGIF_snMw;
import com.SM.Wallpapers.Activities.SlideImage_snMw;
import com.SM.Wallpapers.Fragments.FavoriteCategoryFragment;
import com.SM.Wallpapers.Fragments.FavoriteFragment_snMw;
import com.SM.Wallpapers.Fragments.FavoriteWallpaperFragment;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTest {

    /**
     * Returns a view from the first fragment of the given type, and fails the test when the screen
     * holds no such fragment.
     */
    private static View tab(FavoriteFragment_snMw screen, Class<? extends Fragment> type, int id) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static CategoryCache cache() {
        // Each call opens a new helper on the same wallpapers.db, so writes made here are seen by
        // the screens.
        return new CategoryCache(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aWallpaperToggledOnItsCellIsAFavouriteUntilToggledAgain() {
        RecyclerView latest = Robolectric.buildActivity(MainActivity_snMw.class).setup().get().findViewById(R.id.recyclerView_latest);
        // Ten latest wallpapers plus a banner row before each run of three give 14 rows, and row 1
        // is the first wallpaper.
        waitFor(() -> rows(latest) == 14);
        ImageView toggle = cell(latest, 1).findViewById(R.id.imageView_favourite);
        // The toggle shows the inactive icon until tapped. The tap stores the wallpaper under fav
        // and swaps in the active icon.
        assertTrue(shows(toggle.getDrawable(), R.drawable.fav_ind_snmw));
        toggle.performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(toggle.getDrawable(), R.drawable.fav_ind_active_snmw));

        ActivityController<FavoriteFragment_snMw> favourites = Robolectric.buildActivity(FavoriteFragment_snMw.class).setup();
        RecyclerView list = (RecyclerView) tab(favourites.get(), FavoriteWallpaperFragment.class, R.id.recyclerView_fav);
        // One favourite plus the banner row before it gives 2 rows. Row 1 is the wallpaper, with
        // 22 views.
        assertEquals(2, rows(list));
        View cell = cell(list, 1);
        assertEquals("22", text(cell, R.id.textView_totviews));
        cell.findViewById(R.id.imageView_favourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming reloads the tabs, so the removal now shows: no rows at all, not
        // even a banner, and the empty text is visible.
        favourites.pause().resume();
        assertEquals(0, rows((RecyclerView) tab(favourites.get(), FavoriteWallpaperFragment.class, R.id.recyclerView_fav)));
        assertEquals(View.VISIBLE, tab(favourites.get(), FavoriteWallpaperFragment.class, R.id.textView1).getVisibility());
    }

    @Test
    public void emptyTabsShowTheirEmptyTextUntilFavouritesAddedElsewhereAreShownAgain() {
        ActivityController<FavoriteFragment_snMw> favourites = Robolectric.buildActivity(FavoriteFragment_snMw.class).setup();
        FavoriteFragment_snMw screen = favourites.get();
        assertEquals(View.VISIBLE, tab(screen, FavoriteWallpaperFragment.class, R.id.textView1).getVisibility());
        assertEquals(View.VISIBLE, tab(screen, FavoriteCategoryFragment.class, R.id.textView1).getVisibility());
        assertEquals(0, rows((RecyclerView) tab(screen, FavoriteWallpaperFragment.class, R.id.recyclerView_fav)));
        screen.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity_snMw.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Written straight into the cache, and picked up only by the reload below.
        cache().addWallpaper(new Wallpaper("1", "1", Constants.serverUrl + "files/green.png", "", "Nature Pics", "10"), "fav");
        // Category2's name is the GIF's address, and its thumbnail is the view count, 7.
        cache().addFavouriteGif(new Category2("2", Constants.serverUrl + "files/blue.gif", "7"));
        favourites.pause().resume();
        assertEquals(2, rows((RecyclerView) tab(screen, FavoriteWallpaperFragment.class, R.id.recyclerView_fav)));
        // One wallpaper gives a banner and a row, 2 in all. The GIF tab shows one row for its one
        // GIF.
        assertEquals(1, rows((RecyclerView) tab(screen, FavoriteCategoryFragment.class, R.id.recyclerView_fav)));
        assertEquals(View.INVISIBLE, tab(screen, FavoriteWallpaperFragment.class, R.id.textView1).getVisibility());
        assertEquals(View.INVISIBLE, tab(screen, FavoriteCategoryFragment.class, R.id.textView1).getVisibility());
    }

    @Test
    public void aFavouriteGifShowsItsViewsOpensItsSlideshowAndLeavesWhenToggled() {
        cache().addFavouriteGif(new Category2("2", Constants.serverUrl + "files/blue.gif", "7"));
        FavoriteFragment_snMw screen = Robolectric.buildActivity(FavoriteFragment_snMw.class).setup().get();
        View cell = cell((RecyclerView) tab(screen, FavoriteCategoryFragment.class, R.id.recyclerView_fav), 0);
        assertEquals("7", text(cell, R.id.textView_totviews));
        // Opens the GIF slideshow at index 0, and Constants.categories, the list that slideshow
        // pages through, now starts with GIF 2.
        cell.findViewById(R.id.imageView_gifitem).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlideImageGIF_snMw.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("POSITION_ID", -1));
        assertEquals("2", Constants.categories.get(0).getId());

        ImageView toggle = cell.findViewById(R.id.imageView_favourite);
        assertTrue(shows(toggle.getDrawable(), R.drawable.fav_ind_active_snmw));
        toggle.performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(toggle.getDrawable(), R.drawable.fav_ind_snmw));
        // The toggle deletes the cache row at once, without waiting for a reload.
        assertEquals(0, cache().getFavouriteGifs().size());
    }

    // Rows: a banner row before each run of three wallpapers.
    @Test
    public void everyWallpaperShowsOnceAndATapOpensTheSlideshowAtIt() {
        CategoryCache cache = cache();
        // Adds ids 1 to 4, with views 10, 20, 30 and 40, all under fav.
        for (int i = 1; i <= 4; i++) {
            cache.addWallpaper(new Wallpaper("" + i, "1", Constants.serverUrl + "files/green.png", "", "Nature Pics", i + "0"), "fav");
        }
        FavoriteFragment_snMw screen = Robolectric.buildActivity(FavoriteFragment_snMw.class).setup().get();
        RecyclerView list = (RecyclerView) tab(screen, FavoriteWallpaperFragment.class, R.id.recyclerView_fav);
        // The rows are banner, 1, 2, 3, banner, 4. View type 1 marks a banner, and banners are
        // skipped when reading views.
        assertEquals(6, rows(list));
        List<String> views = new ArrayList<>();
        for (int row = 0; row < 6; row++) {
            if (list.getAdapter().getItemViewType(row) != 1) {
                views.add(text(cell(list, row), R.id.textView_totviews));
            }
        }
        assertEquals(List.of("10", "20", "30", "40"), views);

        // Row 5 is the fourth wallpaper, so the slideshow opens at index 3: positions count
        // wallpapers, not banners.
        cell(list, 5).findViewById(R.id.item).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("POSITION_ID", -1));
        ViewPager pager = Robolectric.buildActivity(SlideImage_snMw.class, opened).setup().get().findViewById(R.id.image_slider);
        // The slideshow's list holds only the four wallpapers, and the pager starts on the last
        // one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }
}
