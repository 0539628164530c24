/*
 * Shows the shared Constants.categories list as a swipeable pager of animated GIFs, opening at the
 * index passed in the launching intent. The pager position is the index used by every action: the
 * favourite toggle, the share and save downloads, and the view counting, which happens on open and
 * on each page change. Each page measures its image with Picasso to pick a layout, then plays the
 * animation through Fresco. An accelerometer listener, registered in onResume and removed in
 * onPause, turns strong shakes into page moves. A floating menu holds the share, favourite and
 * save buttons and collapses when a touch lands outside it.
 */
package com.SM.Wallpapers.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.squareup.picasso.Picasso;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Receives accelerometer events itself; they reach handleShake only between onResume and onPause.
 */
public class SlideImageGIF_snMw extends AppCompatActivity implements SensorEventListener {

    /**
     * Index into Constants.categories of the item being acted on; it is refreshed from the pager
     * before each use.
     */
    private int currentPosition;
    private ViewPager viewPager;
    private FloatingActionsMenu rightLabelsMenu;
    private FloatingActionButton favFab, saveFab, shareFab;
    private CategoryCache favorites;
    private Handler handler;
    private Runnable pendingRunnable;
    /**
     * Index of the final item, set in onCreate to the list size minus one.
     */
    private int lastPosition;
    private AppUtils themeHelper;
    /**
     * Time of the last accepted shake, in milliseconds, used to ignore readings that come too
     * quickly after it.
     */
    private long lastShakeTime;
    private SensorManager sensorManager;
    /**
     * Selects which branch the next accepted shake takes; it flips after every accepted shake.
     */
    private boolean shakeToggle = false;

    private void handleShake(SensorEvent sensorEvent){
        float[] gravity = sensorEvent.values;
        float gravityX = gravity[0];
        float gravityY = gravity[1];
        float gravityZ = gravity[2];

        long currentTime = System.currentTimeMillis();
        // Squared acceleration in units of g, compared against 2 so no square root is needed; a
        // phone at rest reads about 1. For x=12, y=5, z=9.81: (144+25+96.2)/96.2 ≈ 2.76, which
        // counts as a shake.
        float gForceSquared = (gravityX*gravityX + gravityY*gravityY + gravityZ*gravityZ)
                / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        // Requires a magnitude of at least √2 ≈ 1.41 g and a gap of at least 200 ms since the last
        // accepted shake, so one physical shake spread over several readings moves the pager only
        // once.
        if (gForceSquared >=2
                && currentTime - lastShakeTime >= 200) {
            lastShakeTime = currentTime;
            // Shakes alternate between staying on the current page and advancing to the next one
            if (shakeToggle) {
                currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition);
            } else {
                currentPosition = viewPager.getCurrentItem();
                currentPosition++;
                if (currentPosition==lastPosition){
                    currentPosition = lastPosition;
                }
                viewPager.setCurrentItem(currentPosition);
            }
            shakeToggle = !shakeToggle;
        }
    }

    /**
     * Adds the item at index i to the stored favourite GIFs, then shows a toast and the filled
     * heart icon to match.
     */
    private void addToFavorites(int i){
        favorites.addFavouriteGif(Constants.categories.get(i));
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover_snmw));
    }

    /**
     * Removes by id rather than by object, so the match depends only on the item's id.
     */
    private void removeFromFavorites(int i){
        favorites.removeFavouriteGif(Constants.categories.get(i).getId());
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
        favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
    }

    /**
     * Does nothing while offline. Otherwise it starts the background view-count request for the
     * item and stores the item's id and thumbnail value in the recents list.
     */
    private void recordView(int i){
        if (AppUtils.isNetworkAvailable(this)) {
            // Both arguments are strings: the request URL (the GIF endpoint plus the item id) and
            // the index, which comes back to onPostExecute to find the item to update.
            new IncrementViewCountTask().execute(Constants.gifUrl + Constants.categories.get(i).getId(), String.valueOf(i));
            favorites.addRecent(Constants.categories.get(i).getId(), Constants.categories.get(i).getThumbnail());
        }
    }

    /**
     * Picks the heart icon for the current page: any stored favourite matching the current id
     * gives the filled icon, none gives the outline.
     */
    private void updateFavIcon(){
        int i = viewPager.getCurrentItem();
        ArrayList<Category2> favoritesList = favorites.getFavouriteGifs(Constants.categories.get(i).getId());
        if (favoritesList.size() == 0){
            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
        } else {
            favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover_snmw));
        }
    }

    /**
     * When rightLabelsMenu.isExpanded() holds and a touch starts outside the menu's on-screen rect,
     * rightLabelsMenu.collapse() is called. Raw coordinates are used because getGlobalVisibleRect is in
     * screen coordinates.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rightLabelsMenu.isExpanded()) {
                Rect outRect = new Rect();
                rightLabelsMenu.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    rightLabelsMenu.collapse();
                }
            }
        }
        // The event is always passed on, so the tap that collapses the menu still reaches whatever
        // view it landed on.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image_gif_snmw);
        themeHelper = new AppUtils(this);
        themeHelper.applyRtlLayout(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The home arrow is handled in onOptionsItemSelected, which routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Requires the navigation icon set just above; getNavigationIcon would return null without
        // setDisplayHomeAsUpEnabled.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        favorites = new CategoryCache(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Falls back to the first item when the intent carries no position.
        currentPosition = getIntent().getIntExtra("POSITION_ID", 0);
        // The opening item is counted here because onPageSelected does not fire for the position
        // set before the listener is added.
        recordView(currentPosition);

        lastPosition = Constants.categories.size() - 1;

        viewPager = (ViewPager) findViewById(R.id.image_sliderGIF);

        // Attach a PagerAdapter to the ViewPager
        handler = new Handler();
        GifPagerAdapter adapter = new GifPagerAdapter();
        viewPager.setAdapter(adapter);
        // Must follow setAdapter; with no adapter the pager has no pages to move to.
        viewPager.setCurrentItem(currentPosition);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Starting the clock now ignores shakes in the first 200 ms after the screen opens.
        lastShakeTime = System.currentTimeMillis();

        rightLabelsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        favFab = (FloatingActionButton) findViewById(R.id.fab_fav);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);

        // Runs only after favFab is found and the pager holds the starting item, since it reads
        // both.
        updateFavIcon();

        // Handler to handle interactions with this ViewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Reads the pager again rather than using position; after a completed swipe both
                // hold the same index.
                int i = viewPager.getCurrentItem();
                ArrayList<Category2> favoritesList = favorites.getFavouriteGifs(Constants.categories.get(i).getId());
                if (favoritesList.size() == 0){
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                } else {
                    favFab.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover_snmw));
                }

                recordView(i);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = viewPager.getCurrentItem();
                new ShareGifTask(SlideImageGIF_snMw.this)
                        .execute(Constants.categories.get(currentPosition).getName().replace(" ","%20"));
                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(v.getRight(), v.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });

        favFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = viewPager.getCurrentItem();
                String id = Constants.categories.get(currentPosition).getId();

                // An empty result means the item is not a favourite yet, so the tap adds it; a
                // match on the first entry's id means the tap removes it.
                ArrayList<Category2> favoritesList = favorites.getFavouriteGifs(id);
                if (favoritesList.size() == 0){
                    addToFavorites(currentPosition);
                } else if (favoritesList.get(0).getId().equals(id)){
                    removeFromFavorites(currentPosition);
                }

                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(v.getRight(), v.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = viewPager.getCurrentItem();
                new SaveGifTask(SlideImageGIF_snMw.this)
                        .execute(Constants.categories.get(currentPosition).getName().replace(" ","%20"));
                if (rightLabelsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    rightLabelsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(v.getRight(), v.getRight()))
                        rightLabelsMenu.collapse();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sensor listener is also removed here in case the activity is destroyed without
        // passing through onPause.
        handler.removeCallbacks(pendingRunnable);
        sensorManager.unregisterListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor updates while the screen is not in the foreground; onResume registers them
        // again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the default accelerometer at normal rate; readings reach handleShake through
        // onSensorChanged.
        sensorManager.registerListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        // Readings from any other sensor type are ignored.
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            handleShake(sensorEvent);
        }
    }

    /**
     * Downloads one GIF into the app's external cache and opens the system share chooser for it,
     * showing a blocking progress dialog while it works.
     */
    class ShareGifTask extends AsyncTask<String, Void, String> {

        Bitmap bitmap = null;
        URL url;
        File cacheFile;
        private ProgressDialog progressDialog;
        private Context context;

        ShareGifTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses the dialog on both
            // the success and failure paths.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(strings[0]);
                // A timestamp in the name gives each share its own cache file, so two shares of
                // the same GIF do not overwrite each other.
                cacheFile = new File(context.getExternalCacheDir(), "shared_gif" + System.currentTimeMillis() + ".gif");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int current = 0;
                // Reads one byte at a time through the buffer and keeps the whole GIF in memory
                // before writing anything, so no partial file is written if the read fails.
                while ((current = bufferedInputStream.read()) != -1) {
                    byteArrayOutputStream.write(current);
                }

                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);

                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
                fileOutputStream.close();

                input.close();
                return cacheFile.getAbsolutePath();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException, which turns into the "no data" toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // s is the written file's path, or null when the download failed.
            if (s == null) {
                Toast.makeText(SlideImageGIF_snMw.this, getResources().getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/gif");

            // Points the share at the cache file that doInBackground just wrote.
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + cacheFile.getAbsolutePath()));
            startActivity(Intent.createChooser(i, getResources().getString(R.string.share_image)));
            progressDialog.dismiss();
        }
    }

    /**
     * Downloads one GIF into a GIFs folder on external storage and registers it with the media
     * scanner so galleries can list it.
     */
    class SaveGifTask extends AsyncTask<String, Void, String> {

        URL url;
        File file;
        private ProgressDialog progressDialog;
        private Context context;

        SaveGifTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.download_gif));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                url = new URL(strings[0]);
                String path = url.getPath();
                // The file name is the last segment of the URL path; for ".../gifs/cat.gif" it is
                // "cat.gif". Saving the same URL again overwrites that file.
                String fileName = path.substring(path.lastIndexOf('/') + 1);

                File sdcard = Environment.getExternalStorageDirectory();
                File dir = new File(sdcard.getAbsolutePath() + "/Snowman Wallpapers//GIFs/");
                // Creates any missing folders on the path; when they already exist the call
                // changes nothing.
                dir.mkdirs();
                file = new File(dir, fileName);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                int current = 0;
                while ((current = bufferedInputStream.read()) != -1) {
                    byteArrayOutputStream.write(current);
                }

                FileOutputStream fileOutputStream = new FileOutputStream(file);

                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
                fileOutputStream.close();

                input.close();

                // Adds the saved file to the media index; the empty callback means nothing happens
                // when the scan finishes.
                MediaScannerConnection.scanFile(SlideImageGIF_snMw.this, new String[] {file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                return file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // s is the saved file's path, or null when the download or the write failed.
            Toast.makeText(SlideImageGIF_snMw.this, getResources().getString(s != null ? R.string.gif_save_success : R.string.no_data_found), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the view-count URL in the background and then adds one to the item's count in
     * memory.
     */
    private class IncrementViewCountTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            AppUtils.fetchUrl(strings[0]);
            // Returns the index rather than a result, so onPostExecute knows which item to update.
            return strings[1];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int i = Integer.parseInt(s);
            // The item's thumbnail field holds a number here; it is parsed, increased by one and
            // written back as a string, so "41" becomes "42".
            int currentViews = Integer.parseInt(Constants.categories.get(i).getThumbnail());
            Constants.categories.get(i).setThumbnail("" + (currentViews + 1));
        }
    }

    /**
     * Builds one page per entry in Constants.categories; each page is a fresh inflated layout that
     * is removed again in destroyItem.
     */
    private class GifPagerAdapter extends PagerAdapter {


        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return Constants.categories.size();
        }

        GifPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.viewpager_itemgif_snmw, container, false);
            assert imageLayout != null;
            final SimpleDraweeView imageGif = (SimpleDraweeView) imageLayout.findViewById(R.id.imagegif);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // Runs per page so that the image size can be measured off the main thread before
            // Fresco is handed the URI.
            new AsyncTask<String, Void, String>() {

                float aspectRatio;

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // Picasso's blocking get() is allowed here because doInBackground runs off
                        // the main thread; the bitmap is fetched only to read its width and
                        // height.
                        Bitmap bitmap = Picasso.with(SlideImageGIF_snMw.this)
                                .load(Constants.categories.get(Integer.parseInt(strings[0])).getName().replace(" ", "%20"))
                                .get();
                        aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return strings[0];
                }

                @Override
                protected void onPostExecute(String s) {
                    // Wide images (for example 800×400 gives 2.0) fill the width and size their
                    // height from the ratio; tall images fill the height instead. A ratio of
                    // exactly 1 keeps the layout's own parameters.
                    if (aspectRatio > 1) {
                        imageGif.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        imageGif.setAspectRatio(aspectRatio);
                    } else if (aspectRatio < 1) {
                        imageGif.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageGif.setAspectRatio(aspectRatio);
                    }
                    Uri uri = Uri.parse(Constants.categories.get(Integer.parseInt(s)).getName().replace(" ", "%20"));
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    imageGif.setController(controller);
                    super.onPostExecute(s);
                }
            }.execute(String.valueOf(position));
            // Index 0 places the new page at the start of the container's child list; the pager
            // positions pages itself.
            container.addView(imageLayout, 0);
            return imageLayout;
        }
    }
}
