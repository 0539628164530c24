/*
 * Holds one category's fields as plain strings, set once in the constructor and only read
 * afterwards. CategoryCache writes each field into its own column of the category table and builds
 * this object back from a row.
 */
package com.SM.Wallpapers.Model;

/**
 * One wallpaper category as the server lists it and CategoryCache keeps it.
 */
public class Category {

    private String id;
    private String name;
    private String imageUrl;
    private String thumbUrl;
    private String count;

    public Category(String id, String name, String imageUrl, String thumbUrl, String count) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    // The number of wallpapers in the category.
    public String getCount() {
        return count;
    }
}
