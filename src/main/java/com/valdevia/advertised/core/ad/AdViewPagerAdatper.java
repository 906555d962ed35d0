package com.valdevia.advertised.core.ad;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import unnamed.AdConfig;
import unnamed.DeviceInfo;

/**
 * The pages of a paged splash ad: one image a page, from the local file AdDataManager attached to
 * the item (imsi for paged ads), over the page's background colour; a tap goes to the click
 * listener.
 */
public class AdViewPagerAdatper extends PagerAdapter {
    public final AdConfig adConfig;
    public final View.OnClickListener clickListener;
    public final Activity activity;

    public AdViewPagerAdatper(AdConfig adConfig, View.OnClickListener clickListener, Activity activity) {
        this.adConfig = adConfig;
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return adConfig.deviceInfos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DeviceInfo item = adConfig.deviceInfos.get(position);
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageDrawable(new BitmapDrawable(activity.getResources(), item.imsi));
        page.setOnClickListener(clickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
