/*
 * Holds one wallpaper's fields as strings fixed by the constructor. CategoryCache maps each field
 * to a column of the wallpaper table, and reading a row back yields the same values in the same
 * constructor order.
 */
package com.SM.Wallpapers.Model;

/**
 * One wallpaper as the server lists it and CategoryCache keeps it.
 */
public class Wallpaper {

    private String id;
    private String categoryId;
    private String imageUrl;
    private String thumbUrl;
    /**
     * CategoryCache.getCategoryWallpapers filters on this name, not on categoryId.
     */
    private String categoryName;
    private String downloadCount;

    public Wallpaper(String id, String categoryId, String imageUrl, String thumbUrl,
                     String categoryName, String downloadCount) {
        this.id = id;
        this.categoryId = categoryId;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.categoryName = categoryName;
        this.downloadCount = downloadCount;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    // The total views the server counted, shown on each cell.
    public String getDownloadCount() {
        return downloadCount;
    }
}
