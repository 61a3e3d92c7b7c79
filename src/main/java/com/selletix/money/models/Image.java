package com.selletix.money.models;

import android.graphics.drawable.Drawable;

/**
 * One banner of the home slider.
 */
public class Image {
    public int image;
    public Drawable imageDrw;
}
