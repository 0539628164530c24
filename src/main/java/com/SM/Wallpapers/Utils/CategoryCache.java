/*
 * Keeps categories, wallpapers and GIFs in three SQLite tables, every row carrying a tag and an
 * item id. All writes go through put, which updates the row matching that tag and id or else
 * inserts one, so the pair stays unique without a table constraint. Readers select by tag, and
 * sometimes also by name or id, in rowid order, which is the order in which rows were first
 * inserted. Favourites always use the fav tag. The same item may also sit under other tags as
 * separate rows.
 */
package com.SM.Wallpapers.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.SM.Wallpapers.Model.Category;
import com.SM.Wallpapers.Model.Category2;
import com.SM.Wallpapers.Model.Wallpaper;

import java.util.ArrayList;

/**
 * The app's SQLite store behind every offline list and every favourite. Each row is kept under a
 * tag ("cat", "latest", "catlist", "fav", "recent"), and an item once per tag.
 */
public class CategoryCache extends SQLiteOpenHelper {

    private static final String FAVOURITES = "fav";

    public CategoryCache(Context context) {
        // This is version 1 of wallpapers.db; onCreate runs only when the database does not yet
        // exist.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (tag TEXT, id TEXT, name TEXT, image TEXT, thumb TEXT, count TEXT)");
        db.execSQL("CREATE TABLE wallpaper (tag TEXT, id TEXT, cid TEXT, image TEXT, thumb TEXT, category_name TEXT, views TEXT)");
        // The gif table has no thumbnail column; Category2's thumbnail, its view count, goes in
        // views.
        db.execSQL("CREATE TABLE gif (tag TEXT, id TEXT, name TEXT, views TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Replaces the item's row under its tag, or adds one, so a reloaded page repeats no row.
    private void put(String table, String tag, String id, ContentValues values) {
        // Both key columns go into values, so the update and the insert both carry them.
        values.put("tag", tag);
        values.put("id", id);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed, and zero means the pair is new. An update
        // keeps the old rowid, so a re-fetched item keeps its first place in the list. For
        // example, reloading ids 1 to 10 under latest changes ten rows and adds none.
        if (db.update(table, values, "tag = ? AND id = ?", new String[]{tag, id}) == 0) {
            db.insert(table, null, values);
        }
    }

    public void addCategory(Category category, String tag) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        values.put("image", category.getImageUrl());
        values.put("thumb", category.getThumbUrl());
        values.put("count", category.getCount());
        put("category", tag, category.getId(), values);
    }

    public ArrayList<Category> getCategories(String tag) {
        ArrayList<Category> categories = new ArrayList<>();
        // Columns are read by position, so the select order must match the constructor's parameter
        // order.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, image, thumb, count FROM category WHERE tag = ? ORDER BY rowid", new String[]{tag});
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return categories;
    }

    public void addWallpaper(Wallpaper wallpaper, String tag) {
        ContentValues values = new ContentValues();
        values.put("cid", wallpaper.getCategoryId());
        values.put("image", wallpaper.getImageUrl());
        values.put("thumb", wallpaper.getThumbUrl());
        values.put("category_name", wallpaper.getCategoryName());
        values.put("views", wallpaper.getDownloadCount());
        put("wallpaper", tag, wallpaper.getId(), values);
    }

    /**
     * where is joined into the SQL text, and args fill its placeholders in order, one per question
     * mark.
     */
    private ArrayList<Wallpaper> queryWallpapers(String where, String... args) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, cid, image, thumb, category_name, views FROM wallpaper WHERE " + where + " ORDER BY rowid", args);
        while (cursor.moveToNext()) {
            wallpapers.add(new Wallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return wallpapers;
    }

    public ArrayList<Wallpaper> getWallpapers(String tag) {
        return queryWallpapers("tag = ?", tag);
    }

    // One category's wallpapers, by the category's name.
    public ArrayList<Wallpaper> getCategoryWallpapers(String categoryName, String tag) {
        return queryWallpapers("tag = ? AND category_name = ?", tag, categoryName);
    }

    /**
     * At most one row comes back, since put keeps each id once per tag. An empty list means the
     * wallpaper has no row under that tag.
     */
    public ArrayList<Wallpaper> getFavouriteWallpapers(String id, String tag) {
        return queryWallpapers("tag = ? AND id = ?", tag, id);
    }

    // Only the favourite goes; the same wallpaper's other rows stay.
    public void removeFavouriteWallpaper(String id) {
        getWritableDatabase().delete("wallpaper", "tag = ? AND id = ?", new String[]{FAVOURITES, id});
    }

    public void addFavouriteGif(Category2 gif) {
        ContentValues values = new ContentValues();
        values.put("name", gif.getName());
        values.put("views", gif.getThumbnail());
        put("gif", FAVOURITES, gif.getId(), values);
    }

    private ArrayList<Category2> queryGifs(String where, String... args) {
        ArrayList<Category2> gifs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, views FROM gif WHERE " + where + " ORDER BY rowid", args);
        while (cursor.moveToNext()) {
            gifs.add(new Category2(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return gifs;
    }

    public ArrayList<Category2> getFavouriteGifs(String id) {
        return queryGifs("tag = ? AND id = ?", FAVOURITES, id);
    }

    /**
     * Returns every favourite GIF, in the order it was first favourited.
     */
    public ArrayList<Category2> getFavouriteGifs() {
        return queryGifs("tag = ?", FAVOURITES);
    }

    public void removeFavouriteGif(String id) {
        getWritableDatabase().delete("gif", "tag = ? AND id = ?", new String[]{FAVOURITES, id});
    }

    // Records a GIF just viewed, with its view count.
    public void addRecent(String id, String thumbnail) {
        ContentValues values = new ContentValues();
        values.put("views", thumbnail);
        // Only views is set. A new recent row therefore has a null name, and a repeat visit
        // updates just the count.
        put("gif", "recent", id, values);
    }
}
