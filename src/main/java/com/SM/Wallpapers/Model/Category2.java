/*
 * Immutable apart from the thumbnail. CategoryCache stores the name in the gif table's name column
 * and the thumbnail in its views column.
 */
package com.SM.Wallpapers.Model;

/**
 * One GIF: its name is the GIF's address and its thumbnail its view count as decimal text.
 */
public class Category2 {

    private String id;
    private String name;
    private String thumbnail;

    public Category2(String id, String name, String thumbnail) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The only setter, so the view count can change after construction.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
