/*
 * Pages through the wallpapers held in Constants.wallpapers, one full image per page, opening at
 * the index passed as the POSITION_ID extra. That list must be filled before this activity starts.
 * The adapter reads the list's size and each item's address straight from it, and it makes a plain
 * ImageView for each page, which Picasso fills.
 */
package com.SM.Wallpapers.Activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * Wallpaper slideshow: pages through Constants.wallpapers, starting at the POSITION_ID extra.
 */
public class SlideImage_snMw extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image_snmw);

        ViewPager viewPager = (ViewPager) findViewById(R.id.image_slider);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Constants.wallpapers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the view and its key are the
                // same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(SlideImage_snMw.this);
                Picasso.with(SlideImage_snMw.this)
                        .load(Constants.wallpapers.get(position).getImageUrl().replace(" ", "%20"))
                        .placeholder(R.drawable.icon_nav_snmw)
                        .into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter because a pager with no adapter ignores the call. A missing
        // extra opens the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("POSITION_ID", 0));
    }
}
