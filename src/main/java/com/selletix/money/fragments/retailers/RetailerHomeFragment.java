/*
 * Builds the retailer home screen from two pieces: a four-column grid of bill-payment tiles and a
 * banner slider with dot indicators. createView inflates the layout and calls init, which fills
 * the grid and then sets up the slider. The slider advances itself every three seconds through a
 * self-reposting Runnable on the fragment's Handler, and that Runnable is removed when the view or
 * the fragment is destroyed. Tapping a tile goes to handleBottomClick, which opens
 * RechargeActivity for the first tile only.
 */
package com.selletix.money.fragments.retailers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selletix.money.R;
import com.selletix.money.activity.retailers.RechargeActivity;
import com.selletix.money.adapters.AdapterHome;
import com.selletix.money.adapters.AdapterImageSlider;
import com.selletix.money.fragments.NewBaseFragment;
import com.selletix.money.models.Home;
import com.selletix.money.models.Image;
import com.selletix.money.utils.DataGenerator;
import com.selletix.money.utils.MyUtils;
import com.prodevsblog.myutils.small.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RetailerHomeFragment extends NewBaseFragment {

    private static final int AEPS_RESULT_CODE = 300;


    LinearLayout lytDots;
    ViewPager viewPager;
    AdapterImageSlider adapterImageSlider;

    /**
     * Seven tile labels in grid order; bottomImg must keep the same order and length, since both
     * arrays are passed together to build the tiles.
     */
    int[] bottomLbl = {R.string.hint_mobile, R.string.hint_dth, R.string.hint_land_line,
            R.string.hint_broadband, R.string.hint_water, R.string.hint_electricity,
            R.string.hint_gas};
    int[] bottomImg = {R.drawable.mobile, R.drawable.dth, R.drawable.landline,
            R.drawable.broadband, R.drawable.water_bill, R.drawable.electricity,
            R.drawable.gas};

    /**
     * Banner drawables shown by the slider; its page count and dot count are this array's length,
     * 2 here.
     */
    int[] mBanners = {R.drawable.banner_home_1, R.drawable.banner_home_2};

    /**
     * Stays null until startAutoSlider runs, which is why onDestroy checks it before removing
     * callbacks.
     */
    private Runnable runnable = null;
    /**
     * Created when the fragment is constructed, so the slide steps run on that thread's looper and
     * may touch viewPager.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.z_fragment_retailer_home, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    View init(View view) {

        // Grid first, then slider; each tile click passes its adapter position to
        // handleBottomClick.
        initRecycler(view, R.id.recyclerViewRecharge,
                DataGenerator.getCategory(getActivity(), bottomLbl, bottomImg),
                (view1, obj, position) -> handleBottomClick(view1, obj, position));

        initSlider(view);

        return view;
    }

    void initRecycler(View view, int viewId, List<Home> mData, AdapterHome.OnItemClickListener listener) {
        RecyclerView recyclerView = view.findViewById(viewId);
        // Four columns, and the same count is given to the spacing decoration so gaps line up with
        // the columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Throws if the fragment is not attached to an activity, because 8 dp is converted to
        // pixels through the activity.
        int spacingInPixels = MyUtils.dpToPx(Objects.requireNonNull(getActivity()), 8);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, spacingInPixels, true));
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the grid does not scroll by itself but moves with its parent
        // layout.
        recyclerView.setNestedScrollingEnabled(false);

        //set data and list adapter
        AdapterHome mAdapter = new AdapterHome(getActivity(), mData);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(listener);
    }

    void initSlider(View view) {
        lytDots = view.findViewById(R.id.lytDots);
        viewPager = view.findViewById(R.id.viewPager);

        // The adapter starts empty and gets the banner list through setItems once every drawable
        // has been loaded.
        adapterImageSlider = new AdapterImageSlider(getActivity(), new ArrayList<>());
        List<Image> mData = new ArrayList<>();
        for(int res : mBanners) {
            Image im = new Image();
            im.image = res;
            // Each drawable is loaded now, while the list is built, rather than when its page is
            // first shown.
            im.imageDrw = getResources().getDrawable(im.image);

            mData.add(im);
        }
        adapterImageSlider.setItems(mData);

        viewPager.setAdapter(adapterImageSlider);

        // displaying selected image first
        viewPager.setCurrentItem(0);
        // The first dot is filled to match page 0, since onPageSelected does not fire for the
        // initial page.
        addBottomDots(lytDots, adapterImageSlider.getCount(), 0 );
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are rebuilt on each page change rather than only the old and new dots
                // being swapped.
                addBottomDots(lytDots, adapterImageSlider.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Takes the count once, so the wrap-around point stays fixed for as long as the loop runs.
        startAutoSlider(adapterImageSlider.getCount());
    }

    /**
     * Clears the container, adds count outline dots of 15 by 15 pixels with 10-pixel margins, then
     * fills the dot at pos; pos must be below count, and a count of 0 leaves the container empty.
     */
    private void addBottomDots(LinearLayout linear, int count, int pos) {
        ImageView[] dotsList = new ImageView[count];
        linear.removeAllViews();
        for (int i = 0; i < dotsList.length; i++) {
            dotsList[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            params.setMargins(10, 10, 10, 10);
            dotsList[i].setLayoutParams(params);
            dotsList[i].setImageResource(R.drawable.shape_circle_outline);
            linear.addView(dotsList[i]);
        }

        if (dotsList.length > 0) {
            dotsList[pos].setImageResource(R.drawable.shape_circle);
        }

    }

    private void startAutoSlider(final int count) {
        runnable = () -> {
            // Wraps past the last page: with count 2, moving on from page 1 gives pos 2, which
            // resets to 0.
            int pos = viewPager.getCurrentItem() + 1;
            if (pos >= count) pos = 0;
            viewPager.setCurrentItem(pos);
            // Reposts itself, so the loop runs every 3000 ms until the runnable is removed from
            // the handler.
            handler.postDelayed(runnable, 3000);
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * The view, and with it the slider, is built again when the fragment comes back, so the loop
     * stops with the view.
     */
    @Override
    public void onDestroyView() {
        // Removing the runnable drops any pending post, and since each run posts the next one, the
        // loop ends here.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The check covers a fragment whose view was never built, in which case startAutoSlider
        // never assigned the runnable.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void handleBottomClick(View view, Home obj, int position) {
        Intent intent = null;
        // Only position 0 creates an intent, a recharge of type MOBILE; for any other position
        // intent stays null and the tap has no effect.
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("recharge_type", "MOBILE");
                break;
        }
        if (intent != null) {
            if (getActivity() != null) {
                getActivity().startActivity(intent);
            }
        }
    }

}
