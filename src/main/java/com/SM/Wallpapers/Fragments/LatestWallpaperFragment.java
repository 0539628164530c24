/*
 * Latest-wallpapers tab with endless scrolling. Each LatestLoadTask downloads the full list and,
 * on the worker thread, parses the next ten entries into its own page list while caching each
 * under "latest". onPostExecute then appends page to items and calls refreshList. The scroll
 * listener starts a new task until noMoreData is set; offline, items come from the cache and no
 * request is made. items, the adapter's list, is only modified on the main thread.
 */
package com.SM.Wallpapers.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Model.Wallpaper;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.Utils.EndlessScrollListener;
import com.SM.Wallpapers.adapters.LatestAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestWallpaperFragment extends Fragment {

	private GridLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private LatestAdapter adapter;
	private ArrayList<Wallpaper> items;
	private ProgressBar progressBar;
	private TextView emptyText;
	private CategoryCache databaseHelper;
	/**
	 * Written on the worker thread in fetchPage and read by the scroll listener on the main
	 * thread.
	 */
	private Boolean noMoreData = false;

	private void updateEmptyState() {
		if (adapter.getItemCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshList() {
		// The first page (ten or fewer items) gets a new adapter. Both branches are skipped when
		// getActivity() returns null.
		if (items.size() < 11) {
			if (getActivity() != null){
				adapter = new LatestAdapter(getActivity(), items);
				recyclerView.setAdapter(adapter);
				updateEmptyState();
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
		// Runs for every page, so later pages, such as the second one bringing items to 20, reach
		// the existing adapter only through this notify.
		if (getActivity() != null){
			adapter.notifyDataSetChanged();
			progressBar.setVisibility(View.INVISIBLE);
			updateEmptyState();
		}
	}

	private void showToast(String message) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getContext(), message, duration);
		toast.show();
	}

	private class LatestLoadTask extends AsyncTask {
		/**
		 * Buffer filled on the worker thread; each page gets a new task, so pages never share a
		 * buffer.
		 */
		private ArrayList<Wallpaper> page = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (items.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Unlike the category screen, parsing runs here on the worker thread. The new items are kept
		 * in page there, and only onPostExecute adds them to items, the adapter's list.
		 */
		protected String fetchPage(String... url) {
			String data = AppUtils.fetchUrl(url[0]);
			if (data != null && data.length() != 0) {
				try {
					JSONObject object = new JSONObject(data);
					JSONArray array = object.getJSONArray("HD_WALLPAPER");
					// Example: with 25 entries the third request starts at 20, and 25 <= 30 sets
					// the flag.
					if(array.length() <= items.size() + 10){
						noMoreData = true;
					}
					int start = items.size();
					// Always asks for ten entries; a missing index throws JSONException, which
					// ends the loop and sets noMoreData while keeping the entries already in page.
					for (int i = start; i < start + 10; i++) {
						JSONObject childObject = array.getJSONObject(i);
						String latest_id = childObject.getString("id"); // latest
																		// id
						String category_id = childObject.getString("cid"); // category
																			// Id
						String image = childObject.getString("wallpaper_image"); // latest
																					// wallpaper
																					// Image
						String image_thumb = childObject
								.getString("wallpaper_image_thumb");

						String cat_name = childObject
								.getString("category_name"); // category
																// Name
						String total_views = childObject
								.getString("total_views");

						Wallpaper item = new Wallpaper(latest_id, category_id,
								image, image_thumb, cat_name, total_views);
						// Each entry is cached as soon as it is parsed, before the page reaches
						// the screen.
						databaseHelper.addWallpaper(item, "latest");
						page.add(item);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					noMoreData = true;
				}

			} else {
				// runs on a worker thread, so the toast is posted to the main thread
				final String message = getResources().getString(R.string.no_data_found);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showToast(message);
					}
				});
			}
			// The return value is ignored; results travel through page instead.
			return "";
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute((String)result);
			items.addAll(page);
			// When nothing was fetched on the first request, this hides the spinner shown in
			// onPreExecute.
			if (items.size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			refreshList();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchPage((String[])params);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_latest_snmw, container,false);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		databaseHelper = new CategoryCache(getActivity());
		items = new ArrayList<>();
		layoutManager = new GridLayoutManager(getContext(), 1);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return adapter.isEndPosition(position) ? layoutManager.getSpanCount() : 1;
			}
		});
		

		emptyText = (TextView) view.findViewById(R.id.textView1);
		emptyText.setText(getResources().getString(R.string.no_latest));

		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_latest);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		Constants.darkMode = false;

		recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				if(!noMoreData){
					// Unlike the category screen, the next request starts at once, with no delay.
					new LatestLoadTask().execute(new String[]{Constants.latestUrl});
				}else{
					Toast.makeText(getContext(), getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
		});

		if (AppUtils.isNetworkAvailable(getContext())) {
			new LatestLoadTask().execute(new String[] { Constants.latestUrl });
		} else {
			// items is replaced by the cached list; with an empty cache no adapter is created, and
			// adapter stays null.
			items = databaseHelper.getWallpapers("latest");
			if(items.size() == 0){
				Toast.makeText(getContext(), getResources().getString(R.string.first_load_internet), Toast.LENGTH_SHORT).show();
			}else{
				adapter = new LatestAdapter(getContext(), items);
				recyclerView.setAdapter(adapter);
			}
		}
		return view;

	}

	@Override
	public void onResume() {
		// The null check covers an offline start with an empty cache, where no adapter exists and
		// updateEmptyState would dereference null.
		if(adapter != null && adapter.getItemCount() > 0){
			adapter.notifyDataSetChanged();
			updateEmptyState();
		}
		super.onResume();
	}
}
