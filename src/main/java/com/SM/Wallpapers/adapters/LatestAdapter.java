/*
 * Lays out Wallpaper items in a grid with an AdMob banner row before each run of three, so a list
 * row and a wallpaper index differ and onBindViewHolder maps one to the other. Each wallpaper row
 * shows a Picasso image, the download count and a favourite icon kept in CategoryCache under the
 * "fav" tag. The constructor starts loading an interstitial and sets the shared
 * Constants.columnWidth. A tap on the image goes through openWithAd, which may show the
 * interstitial first, then fills Constants.wallpapers and opens SlideImage_snMw at the wallpaper
 * index.
 */
package com.SM.Wallpapers.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SM.Wallpapers.Activities.SlideImage_snMw;
import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class LatestAdapter extends RecyclerView.Adapter {

    private ArrayList<Wallpaper> items;
    private Context context;
    /**
     * loadInterstitial replaces this at construction and again after each closed ad, so a fresh ad
     * is loading for the next show.
     */
    private InterstitialAd interstitialAd;
    private CategoryCache favourites;
    private final int placeholder = 0;

    public LatestAdapter(Context mContext, ArrayList<Wallpaper> mItems) {

        items = mItems;
        context = mContext;
        favourites = new CategoryCache(context);
        loadInterstitial();
        AppUtils appUtils = new AppUtils(context);
        int spacing = 3;

        // Width of one grid cell: screen width minus three 3dp gaps, split over two columns
        float spacingPx = TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
        // At density 2.0, 3dp is 6px and the gaps total 18px, so a 720px screen gives (720 - 18) /
        // 2 = 351.
        float totalSpacing = spacingPx * 3;
        Constants.columnWidth = (int) ((appUtils.getScreenWidth() - totalSpacing) / 2);
    }

    // Every fourth position (starting at 0) shows a banner ad
    @Override
    public int getItemViewType(int position) {
        // Banner rows stand before each run of three wallpapers; onBindViewHolder leaves them out
        // of the wallpaper index.
        if (position % 4 == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 gets the banner layout and AdHolder, and every other type gets the wallpaper
        // layout and LatestHolder. onBindViewHolder casts by the same type test, so the two tests
        // must agree.
        if (viewType == 1) {
            // With a null parent, the root layout params in the XML are not resolved against the
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_layout_snmw, null, false);
            viewHolder = new AdHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_grid_item_snmw, null, false);
            viewHolder = new LatestHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int row) {
        // Index into items: the row less the banner rows at and before it.
        final int position = row - row / 4 - 1;

        // For row 5, position = 5 - 1 - 1 = 3, the fourth wallpaper. Row 0 would give -1, which is
        // why banner rows take the other branch, where every bind requests a new banner ad.
        if (getItemViewType(row) != 1) {
            updateFavIcon(position, ((LatestHolder) holder).favouriteIcon);

            ((LatestHolder) holder).views.setText(items.get(position).getDownloadCount());

            Picasso.with(context).load(items.get(position).getImageUrl().replace(" ", "%20")).placeholder(R.drawable.icon_nav_snmw).
                    into(((LatestHolder) holder).image);

            ((LatestHolder) holder).favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String itemId = items.get(position).getId();
                    // The "fav" tag has to match the one addFavourite writes with, or the lookup
                    // would miss stored favourites.
                    ArrayList<Wallpaper> favData = favourites.getFavouriteWallpapers(itemId, "fav");
                    if (favData.size() == 0) {
                        addFavourite(position);
                        ((LatestHolder) holder).favouriteIcon.setImageDrawable
                                (context.getResources().getDrawable(R.drawable.fav_ind_active_snmw));
                    } else {
                        // Removal happens only if the first match has the tapped id, and otherwise
                        // the tap changes nothing.
                        if (favData.get(0).getId().equals(itemId)) {
                            removeFavourite(position);
                            ((LatestHolder) holder).favouriteIcon.setImageDrawable
                                    (context.getResources().getDrawable(R.drawable.fav_ind_snmw));
                        }
                    }
                }
            });
            ((LatestHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openWithAd(position);
                }
            });
        } else {
            ((AdHolder) holder).adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * With 4 wallpapers, (4 + 2) / 3 = 2 banners sit at rows 0 and 4, giving 6 rows. With 3
     * wallpapers there are 4 rows, and with none the count is 0.
     */
    @Override
    public int getItemCount() {
        // One banner row before each run of three wallpapers.
        return items.size() + (items.size() + 2) / 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This compares against the wallpaper count, not the row count that includes banners.
     */
    public boolean isEndPosition(int position) {
        return position == items.size();
    }

    private class LatestHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView views;
        private ImageView favouriteIcon;

        private LatestHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.item);
            views = itemView.findViewById(R.id.textView_totviews);
            favouriteIcon = itemView.findViewById(R.id.imageView_favourite);
        }
    }

    private class AdHolder extends RecyclerView.ViewHolder {

        /**
         * The field is package-private so onBindViewHolder can reach it directly.
         */
        AdView adView;

        public AdHolder(View itemView) {
            super(itemView);

            adView = (AdView) itemView.findViewById(R.id.adViewLayoutItem);
        }
    }

    /**
     * Queries the cache by the wallpaper's id under the "fav" tag. An empty result shows the
     * inactive icon, and any match shows the active one.
     */
    private void updateFavIcon(int position, ImageView favouriteIcon) {
        ArrayList<Wallpaper> favData = favourites.getFavouriteWallpapers(items.get(position).getId(), "fav");
        if (favData.size() == 0) {
            favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_ind_snmw));
        } else {
            favouriteIcon.setImageDrawable(context
                    .getResources().getDrawable(R.drawable.fav_ind_active_snmw));
        }
    }

    /**
     * Creates a new InterstitialAd each time, sets its unit id from resources and starts loading.
     * openWithAd checks isLoaded to tell whether it is ready.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_intertestial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void removeFavourite(int position) {
        favourites.removeFavouriteWallpaper(items.get(position).getId());
        Toast.makeText(context, context.getResources().getString(R.string.removed_fav)
                , Toast.LENGTH_SHORT).show();
    }

    private void addFavourite(int position) {
        // The favourite is stored under the same "fav" tag that updateFavIcon and the click
        // handler query.
        favourites.addWallpaper(items.get(position), "fav");
        Toast.makeText(context, context.getResources().getString(R.string.added_fav)
                , Toast.LENGTH_SHORT).show();
    }

    // Shows the interstitial on every n-th opening, then opens the slideshow once it is closed
    private void openWithAd(final int position) {
        // Constants.slideshowOpenCount is a shared static counter that goes up on every tap. With
        // interstitialInterval 3, taps 3, 6 and 9 try to show an ad. interstitialInterval must not
        // be zero.
        Constants.slideshowOpenCount++;
        if (Constants.slideshowOpenCount % Constants.interstitialInterval == 0) {
            // If interstitialAd.isLoaded() is false, the slideshow opens at once without an ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is attached after show(). Its onAdClosed() callback reloads a new
                // interstitial and only then opens the slideshow.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        loadInterstitial();
                        openSlideshow(position);
                        super.onAdClosed();
                    }
                });
            } else {
                openSlideshow(position);
            }
        } else {
            openSlideshow(position);
        }
    }

    private void openSlideshow(int position) {
        // The slideshow gets the wallpapers alone, so position is an index into them, through this
        // shared static, filled before the activity starts.
        Constants.wallpapers.clear();
        Constants.wallpapers.addAll(items);
        Intent mIntent =
                new Intent(context, SlideImage_snMw.class);
        mIntent.putExtra("POSITION_ID", position);
        context.startActivity(mIntent);
    }
}
