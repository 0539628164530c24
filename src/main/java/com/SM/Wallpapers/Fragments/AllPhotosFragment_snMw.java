/*
 * Shows a paged list of wallpaper categories fetched as JSON, with two banner ads and an
 * interstitial around it. onCreate wires the views and starts a CategoryLoadTask, which downloads
 * the whole category list on a worker thread. Back on the main thread, the task appends the next
 * ten entries to categories, saves each to CategoryCache under "cat", and calls refreshList.
 * Scrolling near the end starts another task after a two-second delay, until noMoreData is set;
 * offline, the list comes from the cache instead. A tapped row stores its id and name in Constants
 * and opens CategoryItem_snMw, after the interstitial closes when one is loaded.
 */
package com.SM.Wallpapers.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SM.Wallpapers.Activities.CategoryItem_snMw;
import com.SM.Wallpapers.Activities.MainActivity_snMw;
import com.SM.Wallpapers.R;
import com.SM.Wallpapers.Model.Category;
import com.SM.Wallpapers.Utils.AppUtils;
import com.SM.Wallpapers.Utils.CategoryCache;
import com.SM.Wallpapers.Utils.Constants;
import com.SM.Wallpapers.Utils.EndlessScrollListener;
import com.SM.Wallpapers.Utils.RecyclerItemClickListener;
import com.SM.Wallpapers.adapters.CategoryAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPhotosFragment_snMw extends AppCompatActivity {
	private RecyclerView categoryList;
	/**
	 * Backing list shared with the adapter; its size is also the JSON index where the next page of
	 * ten starts.
	 */
	private ArrayList<Category> categories;
	private CategoryAdapter adapter;
	private ProgressBar progressBar;
	private CategoryCache databaseHelper;
	private LinearLayoutManager layoutManager;
	private TextView emptyText;

	ImageView backButton;

	private Category selectedCategory;

	private InterstitialAd interstitialAd;
	/**
	 * Set once the server array has no entries beyond the next page or parsing fails; after that
	 * onLoadMore only shows a toast.
	 */
	private Boolean noMoreData = false;


	private void showToast(String message) {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, message, duration);
		toast.show();
	}

	private class CategoryLoadTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner appears only before the first page, but the list itself is hidden during
			// every load and shown again in parseCategories.
			if (categories.size() == 0) { progressBar.setVisibility(View.VISIBLE); }
			categoryList.setVisibility(View.GONE);
		}

		/**
		 * Runs on the worker thread through doInBackground; only the first URL is used.
		 */
		protected String download(String... url) {
			return AppUtils.fetchUrl(url[0]);
		}

		protected void parseCategories(String result) {
			super.onPostExecute(result);
			if (categories.size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
			}
			categoryList.setVisibility(View.VISIBLE);
			if (result != null && result.length() != 0) {
				try {
					JSONObject object = new JSONObject(result);
					JSONArray array = object.getJSONArray("HD_WALLPAPER");
					// Example: with 25 entries the third page starts at 20, and 25 <= 30, so the
					// flag is set while that page is parsed.
					if (array.length() <= categories.size() + 10) {
						noMoreData = true;
					}
					int start = categories.size();
					// Always asks for ten entries; when fewer remain, getJSONObject throws
					// JSONException at the first missing index, so the catch leaves the loop with
					// the entries already added kept.
					for (int i = start; i < start + 10; i++) {
						JSONObject childObject = array.getJSONObject(i);
						String category_id = childObject.getString("cid"); // category
																			// Id
						String name = childObject.getString("category_name"); // category
																				// Name
						String image = childObject.getString("category_image"); // category
																				// Image
						String image_thumb = childObject
								.getString("category_image_thumb");

						String total_wallpaper = childObject
								.getString("total_wallpaper");

						Category item = new Category(category_id, name,
								image, image_thumb, total_wallpaper);
						categories.add(item);
						databaseHelper.addCategory(item, "cat");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					noMoreData = true;
				}
				// Called after the try/catch, so entries added before a parse failure still reach
				// the adapter.
				refreshList();
			} else {
				// A null or empty response adds nothing and leaves noMoreData unchanged.
				showToast(getResources().getString(R.string.no_more_data));
			}
		}
		@Override
		protected void onPostExecute(Object result) {
			parseCategories((String)result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return download((String[])params);
		}
	}

	/**
	 * After the first page the size is 10, so a new adapter is built; after the second it is 20,
	 * and the existing adapter is only notified.
	 */
	private void refreshList() {
		// the adapter may not exist yet when many categories come from the cache
		if (categories.size() < 11 || adapter == null) {
			adapter = new CategoryAdapter(this, categories);
			categoryList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		updateEmptyState();
	}

	/**
	 * Needs adapter to be set, which refreshList always does just before calling this.
	 */
	private void updateEmptyState() {
		if (adapter.getItemCount() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Creates the interstitial and starts loading it, and closing it loads the next one; the
	 * listener set here is replaced by the one installed on each row click.
	 */
	public void initInterstitialAd(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}
		});
		loadInterstitialAd();
	}

	protected void loadInterstitialAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_allphotos_snmw);

		initInterstitialAd();

		// Each banner is made visible only from its own onAdLoaded callback.
		final AdView adView = (AdView) findViewById(R.id.adView_l1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		final AdView adView2 = (AdView) findViewById(R.id.adView_2);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);
		adView2.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView2.setVisibility(View.VISIBLE);
			}
		});
		
		databaseHelper = new CategoryCache(this);

		emptyText = (TextView) findViewById(R.id.textView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		categories = new ArrayList<>();
		layoutManager = new LinearLayoutManager(this);
		categoryList = (RecyclerView) findViewById(R.id.recyclerView_cat);
		categoryList.setHasFixedSize(true);
		categoryList.setLayoutManager(layoutManager);
		// Shared static flag: both favourites tabs set it to true, so this screen sets it back to
		// false when created.
		Constants.darkMode = false;



        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainActivity_snMw without finishing this activity.
                startActivity(new Intent(AllPhotosFragment_snMw.this, MainActivity_snMw.class));
            }
        });

		/*
		item row clicks
		 */
		categoryList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int i) {
				// With an ad ready, navigation waits for the onAdClosed listener below; otherwise
				// the category opens at once.
				if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    try{
						selectedCategory = categories.get(i);
                        String cat_id = selectedCategory.getId();
						// The selection reaches the next screen through static fields in
						// Constants, not through the Intent.
						Constants.selectedCategoryId = selectedCategory.getId();
                        Log.e("cat_id",""+cat_id);
                        Constants.selectedCategoryName = selectedCategory.getName();
                        Intent view_category = new Intent(AllPhotosFragment_snMw.this, CategoryItem_snMw.class);
                        startActivity(view_category);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
				}
				// interstitial ad listener
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						try{
							loadInterstitialAd();
							selectedCategory = categories.get(i);
                            String cat_id = selectedCategory.getId();
							Constants.selectedCategoryId = selectedCategory.getId();
                            Log.e("cat_id",""+cat_id);
                            Constants.selectedCategoryName = selectedCategory.getName();
                            Intent view_category = new Intent(AllPhotosFragment_snMw.this, CategoryItem_snMw.class);
                            startActivity(view_category);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
					}
				});
			}
		}));
		categoryList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// noMoreData is checked when the scroll happens, not when the delayed task starts
				// two seconds later.
				if(!noMoreData){
					// Triggered only when new data needs to be appended to the list
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							new CategoryLoadTask()
									.execute(new String[]{
											Constants.categoryListUrl });
						}
					}, 2000);
				}else{
					Toast.makeText(AllPhotosFragment_snMw.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Online, the first page comes from the network; offline, the cached "cat" list replaces
		// categories, and refreshList builds the adapter because it is still null.
		if (AppUtils.isNetworkAvailable(this)) {
			new CategoryLoadTask().execute(new String[] {
					Constants.categoryListUrl });
		} else {
			categories = databaseHelper.getCategories("cat");
			// An empty cache still gets an adapter, so updateEmptyState can show the empty text.
			if(categories.size() == 0){Toast.makeText(this, getResources().getString(R.string.first_load_internet), Toast.LENGTH_SHORT).show();}
			refreshList();
		}
	}
}
