/*
 * Checks the app's rules without any screen: how CategoryCache keeps rows apart by tag and handles
 * favourites and recents, when EndlessScrollListener asks for another page, and that
 * AppUtils.fetchUrl answers null when a request fails.
 */
package com.SM.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.SM.Wallpapers.Model.Category;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.Utils.EndlessScrollListener;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final CategoryCache cache = new CategoryCache(app);

    private static Wallpaper wallpaper(String id, String categoryName, String views) {
        return new Wallpaper(id, "1", "image", "thumb", categoryName, views);
    }

    /**
     * Gives each row as id:count, so one list comparison checks both the order and the updated
     * counts.
     */
    private static List<String> views(List<Wallpaper> wallpapers) {
        List<String> views = new ArrayList<>();
        wallpapers.forEach(w -> views.add(w.getId() + ":" + w.getDownloadCount()));
        return views;
    }

    @Test
    public void cacheKeepsTagsApartFindsOneCategoryByNameAndReplacesReloadedRowsInPlace() {
        cache.addWallpaper(wallpaper("1", "Cars", "5"), "latest");
        cache.addWallpaper(wallpaper("2", "Cars", "6"), "latest");
        // Re-adding id 1 under the same tag replaces its count, 5 with 9, and keeps its first
        // place, giving 1:9 then 2:6. The catlist rows stay out of the latest list.
        cache.addWallpaper(wallpaper("1", "Cars", "9"), "latest");
        cache.addWallpaper(wallpaper("3", "Nature Pics", "7"), "catlist");
        cache.addWallpaper(wallpaper("4", "Cars", "8"), "catlist");
        cache.addCategory(new Category("1", "Cars", "image", "thumb", "3"), "cat");
        cache.addCategory(new Category("1", "Cars", "image", "thumb", "4"), "cat");
        assertEquals(List.of("1:9", "2:6"), views(cache.getWallpapers("latest")));
        // Only wallpaper 3 matches both the name and the tag; wallpaper 4 is in catlist too, but
        // under Cars.
        assertEquals(List.of("3:7"), views(cache.getCategoryWallpapers("Nature Pics", "catlist")));
        assertEquals(1, cache.getCategories("cat").size());
        assertEquals("4", cache.getCategories("cat").get(0).getCount());
    }

    @Test
    public void favouritesAreFoundAndRemovedAndTheCachedRowsStay() {
        cache.addWallpaper(wallpaper("1", "Cars", "5"), "latest");
        cache.addWallpaper(wallpaper("1", "Cars", "5"), "fav");
        assertEquals(1, cache.getFavouriteWallpapers("1", "fav").size());
        // Removing the favourite leaves the same wallpaper's latest row in place.
        cache.removeFavouriteWallpaper("1");
        assertEquals(0, cache.getFavouriteWallpapers("1", "fav").size());
        assertEquals(1, cache.getWallpapers("latest").size());

        cache.addFavouriteGif(new Category2("5", "gif", "3"));
        // A recent entry isn't a favourite, so the unfiltered getFavouriteGifs() still finds only
        // GIF 5.
        cache.addRecent("6", "1");
        assertEquals(1, cache.getFavouriteGifs("5").size());
        assertEquals(1, cache.getFavouriteGifs().size());
        cache.removeFavouriteGif("5");
        assertEquals(0, cache.getFavouriteGifs("5").size());
    }

    @Test
    public void endlessScrollAsksOnceAtTheEndAndAgainOnlyAfterMoreItems() {
        // Index 0 is the item count and index 1 is the last visible position that the fake manager
        // reports. An array lets the test change these values after the anonymous class has
        // captured it.
        int[] itemsAndLastVisible = {10, 5};
        LinearLayoutManager manager = new LinearLayoutManager(app) {
            @Override
            public int getItemCount() {
                return itemsAndLastVisible[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return itemsAndLastVisible[1];
            }
        };
        List<Integer> asked = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                asked.add(totalItemsCount);
            }
        };
        RecyclerView list = new RecyclerView(app);
        // At position 5 of 10 the listener asks for nothing. At position 9, the last, it asks once
        // with 10 items, and a repeat scroll with still 10 items asks no more. Once the count
        // grows to 20 and position 19 shows, it asks again with 20.
        listener.onScrolled(list, 0, 10);
        itemsAndLastVisible[1] = 9;
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(10), asked);
        itemsAndLastVisible[0] = 20;
        itemsAndLastVisible[1] = 19;
        listener.onScrolled(list, 0, 10);
        assertEquals(List.of(10, 20), asked);
    }

    @Test
    public void fetchUrlGivesNullForARefusedConnectionOrAnError() throws IOException {
        int port;
        // Binding port 0 takes a free port, and closing it leaves nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(AppUtils.fetchUrl("http://localhost:" + port + "/latest"));
        assertNull(AppUtils.fetchUrl(Constants.gifUrl + "99"));
    }
}
