/*
 * Favourite wallpaper tab: it reads the "fav" wallpapers from CategoryCache into a LatestAdapter
 * on a one-column grid and toggles the empty text. The same reload, with a new adapter, runs when
 * the tab becomes visible in the pager and on resume, so favourites added or removed elsewhere
 * appear. items stays null until onCreateView runs, and both reloads use that to skip work before
 * the views exist.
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
import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.adapters.LatestAdapter;

import java.util.ArrayList;

public class FavoriteWallpaperFragment extends Fragment {

	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private LatestAdapter adapter;
	private ArrayList<Wallpaper> items;
	private TextView emptyText;
	private CategoryCache databaseHelper;

	private AppUtils network;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fav_img_snmw, container,false);

		databaseHelper = new CategoryCache(getContext());
		emptyText = (TextView) view.findViewById(R.id.textView1);
		network = new AppUtils(getContext());

		
		// A span count of 1 makes every item fill the row, whatever isEndPosition returns.
		layoutManager = new GridLayoutManager(getContext(), 1);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.isEndPosition(position) ? layoutManager.getSpanCount() : 1;
			}
		});
		// "fav" selects the favourites; LatestWallpaperFragment stores its cached list under
		// "latest".
		items = databaseHelper.getWallpapers("fav");
		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_fav);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);


		adapter = new LatestAdapter(getContext(), items);
		// Shared static flag, set to true here; the category and latest screens set it back to
		// false.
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
	 * Ignores its receiver and returns a new fragment with no arguments.
	 */
	public FavoriteWallpaperFragment newInstance() {
		FavoriteWallpaperFragment fragment = new FavoriteWallpaperFragment();

		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			if ( items != null ){
				items = databaseHelper.getWallpapers("fav");

				adapter = new LatestAdapter(getContext(), items);
				recyclerView.setAdapter(adapter);


                if (items.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.INVISIBLE);
				}

			}
		}
		// The superclass is informed after the reload, whether the tab became visible or hidden.
		super.setUserVisibleHint(isVisibleToUser);
	}

    @Override
    public void onResume() {
        // Same reload as above, also when the current list is empty.
        if(items != null){
            items = databaseHelper.getWallpapers("fav");
            adapter = new LatestAdapter(getContext(), items);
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
