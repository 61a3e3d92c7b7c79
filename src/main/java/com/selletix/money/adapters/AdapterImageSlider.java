/*
 * Gives a ViewPager one centre-cropped ImageView per image, created on demand in instantiateItem
 * and removed in destroyItem. The view itself serves as the page key, which isViewFromObject
 * compares by identity. setItems swaps the list and tells the pager to refresh.
 */
package com.selletix.money.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selletix.money.models.Image;

import java.util.List;

/**
 * Pages of the home banner slider: one image each.
 */
public class AdapterImageSlider extends PagerAdapter {

    private final Context ctx;
    private List<Image> items;

    public AdapterImageSlider(Context context, List<Image> items) {
        this.ctx = context;
        this.items = items;
    }

    /**
     * The list is kept by reference and getCount reads it directly, so passing null throws there.
     */
    public void setItems(List<Image> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the very view it added.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(items.get(position).imageDrw);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
