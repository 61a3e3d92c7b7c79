/*
 * Builds Home items by pairing string and drawable resource IDs at the same index, with each
 * item's id set to that index.
 */
package com.selletix.money.utils;

import android.content.Context;

import com.selletix.money.models.Home;

import java.util.ArrayList;
import java.util.List;

public class DataGenerator {

    public static List<Home> getCategory(Context ctx, int[] string_res, int[] drawable_res) {

        // The shorter array sets the count, so 5 titles and 3 images give 3 items.
        int count = (string_res.length > drawable_res.length ? drawable_res.length : string_res.length);
        List<Home> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Home obj = new Home();
            obj.setId(i).setTitle(ctx.getResources().getString(string_res[i]))
                    .setImageDrw(ctx.getResources().getDrawable(drawable_res[i]));
            items.add(obj);
        }
        return items;
    }
}
