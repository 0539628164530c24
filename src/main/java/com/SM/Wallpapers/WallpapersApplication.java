/*
 * Runs Fresco's one-time setup as the process starts. Application.onCreate runs before any
 * activity is created.
 */
package com.SM.Wallpapers;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initialises Fresco once, before any screen inflates a SimpleDraweeView.
 */
public class WallpapersApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
