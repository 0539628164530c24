/*
 * Binds a list of Category objects to RecyclerView rows, each showing a name, a count in brackets
 * and a picture loaded by Picasso. Every row uses one view type and one layout, and each row's
 * item id is simply its position.
 */
package com.SM.Wallpapers.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.SM.Wallpapers.Model.Category;
import com.SM.Wallpapers.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself is kept, so its size drives getItemCount and each position indexes
     * it directly.
     */
    private ArrayList<Category> categories;
    private Context context;

    public CategoryAdapter(Context mContext, ArrayList<Category> mcategories) {
        categories = mcategories;
        context = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.allphotos_lsv_item_snmw, parent, false);

        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The check guards the casts below, and onCreateViewHolder only ever makes CategoryHolder.
        if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).title.setText(categories.get(position).getName());
            ((CategoryHolder) holder).count.setText("(" + categories.get(position).getCount() + ")");

            // Spaces in the URL are escaped before loading, so "a b.jpg" becomes "a%20b.jpg". The
            // placeholder drawable shows until the picture arrives.
            Picasso.with(context).load(categories.get(position).getImageUrl().replace(" ", "%20")).placeholder(R.drawable.icon_nav_snmw).into
                    (((CategoryHolder) holder).image);

        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title, count;

        private CategoryHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_category);
            title = itemView.findViewById(R.id.txt_allphotos_categty);
            count = itemView.findViewById(R.id.textView_totwall);
        }
    }
}
