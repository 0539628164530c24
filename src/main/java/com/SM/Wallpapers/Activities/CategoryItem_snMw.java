/*
 * Shows the wallpapers of the category chosen in Constants as a one-column grid, loaded in pages
 * of ten from a JSON feed or, when offline, read from CategoryCache. onCreate sets up the toolbar,
 * two ad banners, the RecyclerView and an endless-scroll listener, then either starts a
 * CategoryLoadTask or reads the cache. Each task downloads the whole feed in the background. It
 * then appends the next ten entries to the shared wallpapers list, hands them to the cache, and
 * calls refreshAdapter, which rebuilds or notifies the adapter and toggles the empty message. The
 * reachedEnd flag, set by the task, stops the scroll listener from starting more loads.
 */
package com.SM.Wallpapers.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.Utils.EndlessScrollListener;
import com.SM.Wallpapers.adapters.LatestAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem_snMw extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LatestAdapter adapter;
    private GridLayoutManager layoutManager;
    // Progress
    private ProgressBar progressBar;
    // List
    private ArrayList<Wallpaper> wallpapers;
    private CategoryCache categoryCache;
    private TextView messageView;
    private AppUtils networkHelper;
    /**
     * Becomes true once the feed has no entries past the current page or parsing fails; it is
     * never reset, so later scrolls only show a toast.
     */
    private Boolean reachedEnd = false;

    private void showToast(String message) {
        Toast.makeText(CategoryItem_snMw.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new adapter while the list holds ten items or fewer, and otherwise only notifies
     * the existing one; after the first page of 10 a new adapter is set, and after the second page
     * of 20 the old one is notified. The notify branch needs an adapter created earlier.
     */
    private void refreshAdapter() {

        if(wallpapers.size() <11) {
            adapter = new LatestAdapter(CategoryItem_snMw.this, wallpapers);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        this.updateEmptyState();
    }

    /**
     * Shows the message view only when the adapter reports no items; it runs after every refresh
     * so the message follows the list.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {

            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_grid_snmw);

        networkHelper = new AppUtils(this);

        networkHelper.applyRtlLayout(getWindow());
        // Set up Action Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the selected category id, while the feed URL below is built from
        // the selected category name.
        toolbar.setTitle(Constants.selectedCategoryId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        categoryCache = new CategoryCache(this);
        messageView = (TextView) findViewById(R.id.textView1);
        wallpapers = new ArrayList<>();

        // Creating an AdView
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdView adViewOne = (AdView) findViewById(R.id.adViewone);
        AdRequest adRequestOne = new AdRequest.Builder().build();
        adViewOne.loadAd(adRequestOne);

        // Progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        wallpapers = new ArrayList<>();

        layoutManager = new GridLayoutManager(this, 1);

        // Items the adapter reports as an end position take the full span count; with a span count
        // of 1, every item fills its row either way.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isEndPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_cat_image);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        Constants.darkMode = false;

        // endless recycler view scroll listener load more
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!reachedEnd) {

                        // Each load is posted two seconds later on a Handler created on the main
                        // thread, so the task is started from that thread.
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                new CategoryLoadTask().execute(new String[]{Constants.categoryUrl + Constants.selectedCategoryName});
                            }
                        };

                        handler.postDelayed(r, 2000);

                }
                else {
                    Toast.makeText(CategoryItem_snMw.this, getResources().getString(R.string.no_more_data),Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Online, the first page is fetched. Offline, the list is replaced by what CategoryCache
        // returns for the category name under the catlist key, and no task is started.
        if (AppUtils.isNetworkAvailable(this))
            new CategoryLoadTask().execute(new String[]{Constants.categoryUrl + Constants.selectedCategoryName});

        else {
            wallpapers = categoryCache.getCategoryWallpapers(Constants.selectedCategoryName,"catlist");

            if (wallpapers.size() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_load_internet), Toast.LENGTH_SHORT).show();

            }

            // Created and attached before refreshAdapter because a cached list of 11 or more items
            // takes the notify branch.
            adapter = new LatestAdapter(this, wallpapers);
            recyclerView.setAdapter(adapter);
            refreshAdapter();

        }

    }

    // Get JSON data
    private class CategoryLoadTask extends AsyncTask {
        /**
         * Runs on the background thread and returns the whole feed text for the first URL, so
         * every page load fetches the full category again.
         */
        protected String downloadJson(String... urls) {

            return AppUtils.fetchUrl(urls[0]);
        }

        /**
         * Runs on the main thread. The spinner is hidden only when the list was empty, matching
         * onPreExecute. Null or empty text shows a toast and leaves both the list and reachedEnd
         * unchanged.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (wallpapers.size() == 0) {

                progressBar.setVisibility(View.GONE);
            }

            if (result == null || result.length() == 0) {

                showToast(getResources().getString(R.string.no_data_found));
                return;
            }
            JSONArray dataJsonArr = null;
            try {

                JSONObject jsonObject = new JSONObject(result);
                dataJsonArr = jsonObject.getJSONArray("HD_WALLPAPER");
                Wallpaper wallpaper;

                // The end is flagged when this page will use up the feed: with 25 entries and 10
                // shown, 25 <= 20 is false; with 20 shown, 25 <= 30 is true.
                if (dataJsonArr.length() <= wallpapers.size() + 10) {

                    reachedEnd = true;
                }

                // Load the next page of ten items after those already shown
                int start = wallpapers.size();
                // The loop always reads ten indexes from start. When fewer remain, getJSONObject
                // throws JSONException at the first missing index; the entries before it stay
                // added, and the catch sets reachedEnd.
                for (int i = start; i < start + 10; i++) {

                    JSONObject json_data = dataJsonArr.getJSONObject(i);
                    wallpaper = new Wallpaper(
                            json_data.getString("id"),
                            json_data.getString("cid"),
                            json_data.getString("wallpaper_image"),
                            json_data.getString("wallpaper_image_thumb"),
                            json_data.getString("category_name"),
                            json_data.getString("total_views"));

                    // Each parsed entry is also passed to the cache under the catlist key, which
                    // is the key the offline branch of onCreate reads.
                    categoryCache.addWallpaper(wallpaper, "catlist");
                    wallpapers.add(wallpaper);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                reachedEnd = true;
            }

            // Runs even after a parse failure, so entries added before the exception are still
            // shown.
            refreshAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner shows only for the first load; later pages load without it.
            if (wallpapers.size() == 0) {

                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes an Object array; the cast to String[] holds because both
            // execute calls pass a String array.
            return downloadJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Routes the raw AsyncTask callback to the String overload above; without this
            // override, the String version would never be called.
            onPostExecute((String) result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {

        // The adapter is still null when the activity resumes before the first online load
        // finishes, so it is checked first; an empty adapter is not refreshed.
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                adapter.notifyDataSetChanged();
                this.updateEmptyState();
            }
        }
        super.onResume();
    }
}
