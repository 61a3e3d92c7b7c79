/*
 * One tile's id, title and drawable.
 */
package com.selletix.money.models;

import android.graphics.drawable.Drawable;

/**
 * One category tile of the retailer home grid.
 */
public class Home {
    private int id;
    private String title;
    private Drawable imageDrw;

    public int getId() {
        return id;
    }

    /**
     * setId and setTitle return this, so a tile can be built in one chain such as new
     * Home().setId(1).setTitle(t). setImageDrw returns void, so it can only end that chain or be
     * called on its own.
     */
    public Home setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Home setTitle(String title) {
        this.title = title;
        return this;
    }

    public Drawable getImageDrw() {
        return imageDrw;
    }

    public void setImageDrw(Drawable imageDrw) {
        this.imageDrw = imageDrw;
    }
}
