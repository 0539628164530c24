/*
 * Static fields that screens set and read across activities, plus the server addresses built from
 * one base. The shared lists and selections must be filled before starting the screen that reads
 * them.
 */
package com.SM.Wallpapers.Utils;

import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Model.Wallpaper;

import java.util.ArrayList;

/**
 * State shared between the screens, and the server's addresses.
 */
public class Constants {

    // The wallpaper server: the "wallpapers.server" setting, by default this machine.
    public static final String serverUrl = System.getProperty("wallpapers.server", "http://localhost:8080/");
    public static String categoryListUrl = serverUrl + "categories";
    public static String latestUrl = serverUrl + "latest";
    // The category's name is appended.
    public static String categoryUrl = serverUrl + "category?name=";
    // A GIF's id is appended; each call counts a view.
    public static String gifUrl = serverUrl + "gif_view?id=";

    public static String selectedCategoryId;
    public static String selectedCategoryName;
    public static boolean darkMode;
    // Width in pixels of one grid cell.
    public static int columnWidth;
    // The GIF slideshow's list.
    public static ArrayList<Category2> categories = new ArrayList<>();
    // The wallpaper slideshow's list.
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    // Counts the taps that open the wallpaper slideshow.
    public static int slideshowOpenCount;
    // Every interstitialInterval-th tap tries an interstitial; never zero.
    public static int interstitialInterval = 3;
    public static boolean adsEnabled;
    public static int accentColor;
    public static int navBackgroundResId;
    public static int themeResId;
}
