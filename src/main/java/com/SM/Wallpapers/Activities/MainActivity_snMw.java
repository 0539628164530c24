/*
 * Shows the latest wallpapers in a fragment and opens two other screens from its buttons. onCreate
 * lays out the view and places the fragment once. It then wires each button to start its screen
 * with an explicit intent; the activity itself keeps no state.
 */
package com.SM.Wallpapers.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.SM.Wallpapers.Fragments.AllPhotosFragment_snMw;
import com.SM.Wallpapers.Fragments.FavoriteFragment_snMw;
import com.SM.Wallpapers.Fragments.LatestWallpaperFragment;
import com.SM.Wallpapers.R;

/**
 * Main screen: the latest wallpapers, and the way to the categories and the favourites.
 */
public class MainActivity_snMw extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_snmw);

        // On recreation the fragment manager restores the fragment already placed, so replacing it
        // again would throw that one away and load it anew.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.latest_container, new LatestWallpaperFragment())
                    .commit();
        }

        findViewById(R.id.btn_categories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity_snMw.this, AllPhotosFragment_snMw.class));
            }
        });
        findViewById(R.id.btn_favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity_snMw.this, FavoriteFragment_snMw.class));
            }
        });
    }
}
