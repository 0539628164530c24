/*
 * Favourites activity: it loads a banner ad that becomes visible once loaded, and pages between a
 * wallpaper tab and a GIF tab through FavoritePagerAdapter. Each tab reads its own list from
 * CategoryCache, so this activity only hosts them. It also offers a back button that starts a new
 * MainActivity_snMw.
 */
package com.SM.Wallpapers.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Screen with two favorites tabs in a ViewPager: wallpapers at position 0 and GIFs at
 * position 1.
 */
public class FavoriteFragment_snMw extends AppCompatActivity {
	private ViewPager viewPager;

    ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_favorite_snmw);

		final AdView adView = (AdView) findViewById(R.id.adView_fav);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		viewPager = (ViewPager)findViewById(R.id.viewpager_fav);
		FavoritePagerAdapter favoritePagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
		// With only two pages, a limit of 2 keeps both tab fragments alive while the other is
		// shown, so swiping does not destroy their views.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(favoritePagerAdapter);

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FavoriteFragment_snMw.this, MainActivity_snMw.class));
            }
        });
	}

	/**
	 * FragmentPagerAdapter asks getItem only for positions the FragmentManager does not already
	 * hold, so each tab fragment is normally created once and then reused.
	 */
	class FavoritePagerAdapter extends FragmentPagerAdapter {

		FavoritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every position other than 0 yields the GIF tab. getCount caps the positions at
			// 0 and 1.
			if(position==0){
				return new FavoriteWallpaperFragment().newInstance();
			}else{
				return new FavoriteCategoryFragment().newInstance();
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
