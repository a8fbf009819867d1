/*
 * Holds one news item's text fields and the absolute path of its cached image, and travels between
 * screens as a serializable extra; the image is decoded from disk on every getImage call rather
 * than kept in memory.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * One news item of the station XML. The image stays the cached file that WebDataClient wrote for
 * the item's foto, because a Bitmap is not Serializable.
 */
public class NewsItem implements Serializable {

    /**
     * All five values come straight from ServerUrlProvider and are stored unchanged.
     */
    private String title, date, description, url, imagePath;

    public NewsItem(String title, String date, String description, String url, String imagePath) {
        this.title = title;
        this.date = date;
        this.description = description;
        this.url = url;
        this.imagePath = imagePath;
    }

    public String getTitle() { return title; }

    public String getDate() { return date; }

    public String getDescription() { return description; }

    public String getUrl() { return url; }

    /**
     * Decodes the cached image; null when the file is missing.
     */
    public Bitmap getImage() { return BitmapFactory.decodeFile(imagePath); }
}
