/*
 * Favourite GIF tab: on view creation it reads the favourites from CategoryCache into a GifAdapter
 * on a one-column grid, and shows the empty text when there are none. onResume repeats the read
 * with a fresh adapter so changes made elsewhere show up. The items field stays null until the
 * view exists, which onResume uses to skip the reload before that.
 */
package com.SM.Wallpapers.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.adapters.GifAdapter;

import java.util.ArrayList;

/**
 * Tab listing favorite GIFs read from CategoryCache in a single-column grid.
 */
public class FavoriteCategoryFragment extends Fragment {

	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private GifAdapter adapter;
	private ArrayList<Category2> items;
	private TextView emptyText;
	private CategoryCache databaseHelper;
	private AppUtils network;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fav_img_snmw, container,false);

		databaseHelper = new CategoryCache(getContext());
		emptyText = (TextView) view.findViewById(R.id.textView1);
		network = new AppUtils(getContext());

		
		layoutManager = new GridLayoutManager(getContext(), 1);
		// With a span count of 1, every item takes the full row whichever value the lookup
		// returns.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.isEndPosition(position) ? layoutManager.getSpanCount() : 1;
			}
		});
		items = databaseHelper.getFavouriteGifs();
		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_fav);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);


		adapter = new GifAdapter(getContext(), items);
		// Shared static flag, set before the adapter is attached; AllPhotosFragment_snMw and
		// LatestWallpaperFragment set it back to false.
		Constants.darkMode = true;
		recyclerView.setAdapter(adapter);
		if (items.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	/**
	 * Instance method that ignores its receiver and returns a new fragment with no arguments;
	 * FavoritePagerAdapter calls it on a throwaway instance.
	 */
	public FavoriteCategoryFragment newInstance() {
		FavoriteCategoryFragment fragment = new FavoriteCategoryFragment();

		return fragment;
	}

	@Override
	public void onResume() {
		// The list is reloaded once onCreateView has run, so favourites added elsewhere appear, even
		// when the list was empty.
		if(items != null){
			items = databaseHelper.getFavouriteGifs();
			adapter = new GifAdapter(getContext(), items);
			recyclerView.setAdapter(adapter);


			if (items.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.INVISIBLE);
			}
		}
		super.onResume();
	}
}
