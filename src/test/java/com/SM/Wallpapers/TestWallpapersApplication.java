/*
 * Puts SoLoader into test mode, in which it loads no native libraries, before the app's own
 * onCreate runs.
 */
package com.SM.Wallpapers;

import com.facebook.soloader.SoLoader;

/** Robolectric starts this in place of the manifest's application: SoLoader can't load here. */
public class TestWallpapersApplication extends WallpapersApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
