/*
 * Shows a two-column grid of Category2 items, each with a Picasso image loaded from the URL held
 * in getName, the text from getThumbnail and a favourite icon backed by CategoryCache. The
 * constructor computes the cell width into the shared Constants.columnWidth. On each bind,
 * updateFavIcon reads the cache to set the icon. Tapping the icon looks the item up by id and then
 * adds or removes it, switching the icon. Tapping the image copies the whole list into
 * Constants.categories and starts SlideImageGIF_snMw at the tapped position.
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

import com.SM.Wallpapers.Activities.SlideImageGIF_snMw;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GifAdapter extends RecyclerView.Adapter {

    private ArrayList<Category2> items;
    private Context context;
    private final int placeholder = 0;
    /**
     * A single cache instance serves the adapter's whole life, and every bind and click reads or
     * writes favourites through it.
     */
    private CategoryCache favourites;

    public GifAdapter(Context mContext, ArrayList<Category2> mItems) {

        items = mItems;
        context = mContext;
        favourites = new CategoryCache(context);
        AppUtils appUtils = new AppUtils(context);

        int spacing = 3;

        // Width of one grid cell: screen width minus three 3dp gaps, split over two columns
        float spacingPx = TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
        // For example, at density 3.0 spacingPx is 9 and totalSpacing is 27, so a 1080px screen
        // gives (1080 - 27) / 2 = 526.5, cast down to 526.
        float totalSpacing = spacingPx*3;
        // Stored in the shared static Constants.columnWidth, so the adapter built last sets the
        // value.
        Constants.columnWidth = (int) ((appUtils.getScreenWidth() -totalSpacing)/2);

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.layout_gif_snmw, parent, false);

        return new GifHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GifHolder) {

            // The icon is set from stored state on every bind, because a recycled holder may still
            // show the previous item's icon.
            updateFavIcon(position, ((GifHolder) holder).favouriteIcon);

            ((GifHolder) holder).views.setText(items.get(position).getThumbnail());

            Picasso.with(context)
                    .load(items.get(position).getName().replace(" ", "%20"))
                    .placeholder(R.drawable.icon_nav_snmw)
                    .into(((GifHolder) holder).gifImage);
            ((GifHolder) holder).favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is captured as final at bind time, and the click uses it to find
                    // the item's id.
                    String itemId = items.get(position).getId();
                    ArrayList<Category2> favData = favourites.getFavouriteGifs(itemId);
                    // An empty lookup means the item is not yet a favourite, so it is added.
                    // Otherwise it is removed only when the first match has the same id, and
                    // nothing changes if it does not.
                    if (favData.size() == 0) {
                        addFavourite(position);
                        ((GifHolder) holder).favouriteIcon.setImageResource(R.drawable.fav_ind_active_snmw);
                    } else {
                        if (favData.get(0).getId().equals(itemId)) {
                            removeFavourite(position);
                            ((GifHolder) holder).favouriteIcon.setImageResource(R.drawable.fav_ind_snmw);
                        }
                    }
                }
            });

            ((GifHolder) holder).gifImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The slideshow reads its list from this shared static, so the static is
                    // replaced with the adapter's items before the activity starts, and
                    // POSITION_ID indexes that list.
                    Constants.categories.clear();
                    Constants.categories.addAll(items);
                    Intent mIntent = new Intent(context, SlideImageGIF_snMw.class);
                    mIntent.putExtra("POSITION_ID", position);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity, such as an application context.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This is true only for the index one past the last item.
     */
    public boolean isEndPosition(int position){
        return position == items.size();
    }

    private class GifHolder extends RecyclerView.ViewHolder {

        private ImageView gifImage;
        private TextView views;
        private ImageView favouriteIcon;

        private GifHolder(View itemView) {
            super(itemView);

            gifImage = itemView.findViewById(R.id.imageView_gifitem);
            views = itemView.findViewById(R.id.textView_totviews);
            favouriteIcon = itemView.findViewById(R.id.imageView_favourite);
        }
    }

    /**
     * Queries the cache by the item's id. An empty result shows the inactive icon, and any match
     * shows the active one.
     */
    private void updateFavIcon(int position, ImageView favouriteIcon) {
        ArrayList<Category2> favData = favourites.getFavouriteGifs(items.get(position).getId());
        if (favData.size() == 0) {
            favouriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_ind_snmw));
        } else {
            favouriteIcon.setImageDrawable(context
                    .getResources().getDrawable(R.drawable.fav_ind_active_snmw));
        }
    }

    private void removeFavourite(int position) {
        favourites.removeFavouriteGif(items.get(position).getId());
        Toast.makeText(context, context.getResources().getString(R.string.removed_fav)
                , Toast.LENGTH_SHORT).show();
    }

    /**
     * The whole Category2 object is stored, while removeFavourite needs only its id.
     */
    private void addFavourite(int position) {
        favourites.addFavouriteGif(items.get(position));
        Toast.makeText(context, context.getResources().getString(R.string.added_fav)
                , Toast.LENGTH_SHORT).show();
    }
}
