/*
 * Drives the category list and one category's wallpapers against the local server. It then cuts
 * the network to check that CategoryCache serves what was loaded. Each list is waited on until its
 * row count reaches the expected size, and row contents are read through bound cells.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import com.SM.Wallpapers.Activities.CategoryItem_snMw;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.Fragments.AllPhotosFragment_snMw;
import com.SM.Wallpapers.Utils.Constants;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTest {

    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // Sends a DOWN and then an UP 50 ms later at the row's centre, which
        // RecyclerItemClickListener's gesture detector takes as a single tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listsCategoriesWithCountsPagesOpensOneAndShowsTheCacheOffline() {
        AllPhotosFragment_snMw screen = Robolectric.buildActivity(AllPhotosFragment_snMw.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView_cat);
        waitFor(() -> rows(list) == 10);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Nature Pics", text(list.getChildAt(0), R.id.txt_allphotos_categty));
        assertEquals("(12)", text(list.getChildAt(0), R.id.textView_totwall));
        // The first page holds ten categories. Scrolling to index 9 shows the last item, so the
        // scroll listener asks for more, and two arrive, giving 12.
        list.scrollToPosition(9);
        waitFor(() -> rows(list) == 12);
        list.scrollToPosition(0);
        // Lays the list out again at the top, so that child 0 is the first category before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(list, list.getChildAt(0));
        assertEquals("Nature Pics", Constants.selectedCategoryName);
        assertEquals(CategoryItem_snMw.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity_snMw.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A new screen with no network shows all 12 cached categories in their first order.
        offline();
        RecyclerView cached = Robolectric.buildActivity(AllPhotosFragment_snMw.class).setup().get().findViewById(R.id.recyclerView_cat);
        assertEquals(12, rows(cached));
        assertEquals("(3)", text(cell(cached, 1), R.id.textView_totwall));
    }

    @Test
    public void showsTheEmptyTextWithNoCategories() {
        // Offline and with an empty cache, the list has nothing to show.
        offline();
        AllPhotosFragment_snMw screen = Robolectric.buildActivity(AllPhotosFragment_snMw.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView1).getVisibility());
    }

    private static RecyclerView openCategory(String name) {
        Constants.selectedCategoryName = name;
        return Robolectric.buildActivity(CategoryItem_snMw.class).setup().get().findViewById(R.id.recyclerView_cat_image);
    }

    // Rows: the wallpapers and a banner row before each run of three.
    @Test
    public void oneCategoryPagesAfterTwoSecondsAndKeepsItsOwnWallpapersOffline() {
        // Cars has three wallpapers and one banner row before them, giving 4 rows. Nature Pics'
        // first page of ten gives 10 wallpapers plus 4 banners, which is 14 rows.
        RecyclerView cars = openCategory("Cars");
        waitFor(() -> rows(cars) == 4);
        RecyclerView nature = openCategory("Nature Pics");
        waitFor(() -> rows(nature) == 14);
        assertEquals("41", text(cell(nature, 1), R.id.textView_totviews));
        nature.scrollToPosition(13);
        // After 1.9 s at the end, no page has come yet. Once the next page arrives, 12 wallpapers
        // plus 4 banners give 16 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(14, rows(nature));
        waitFor(() -> rows(nature) == 16);

        offline();
        // Each category reads its own rows back by name, so loading Nature Pics left Cars' rows
        // intact. Row 3 is Cars' third wallpaper.
        assertEquals(16, rows(openCategory("Nature Pics")));
        assertEquals("6", text(cell(openCategory("Cars"), 3), R.id.textView_totviews));
    }
}
