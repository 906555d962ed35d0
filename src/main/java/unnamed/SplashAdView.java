/*
 * Shows a multi-page splash ad in a given container. show() inflates the layout, wires the skip
 * button, the pager and one indicator dot per page, then starts a countdown on SplashHandler. Each
 * tick lowers countdown and relabels the skip button, and reaching zero calls closeAd(0). Page
 * taps go through linkClickListener, which either tracks or closes for pages without a link, or
 * opens the link two seconds later through onLinkClicked. closeAd passes a source code to the
 * listener and clears the handler, and show() must run first because the other methods read the
 * fields it sets.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.valdevia.advertised.core.R;
import com.valdevia.advertised.core.ad.AdViewPagerAdatper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashAdView {

    public Activity activity;  // Activity实例
    public FrameLayout container;  // 广告的容器
    public AdConfig splashData;
    public View splashView;    // Splash广告的View
    public View rootLayout;    // Splash广告的View的根布局

    public ViewPager viewPager;    // 多图片轮次播放
    public View[] dots;    // 图片轮播的指示点
    public int pageCount;  // 图片轮播的数量
    public int currentIndex;   // 当前在展示第几张图片（从0开始）
    public LinearLayout pointsLayout;

    public DeviceInfo adItem;  // 当前展示的广告体
    public TextView skipButton;    // 跳过Splash广告
    public TextView adLabel;   // 广告标签文案
    /**
     * Seconds left on the skip label; show() replaces this default with splashData.showTime when
     * that is positive.
     */
    public int countdown = 3;  // 跳过计数器倒数
    public AdTracker.AdCloseListener closeListener;

    // 当前用户是否有点击落地页： linkClicked和clickedIndex一起用
    public boolean linkClicked = false;
    /**
     * -1 until a link is opened, then the index of the page whose link was opened.
     */
    public int clickedIndex = -1;
    /**
     * Set while a delayed link open is scheduled, so repeated taps within the two seconds schedule
     * only one.
     */
    private boolean linkPending = false;
    /**
     * Messages with what 0 drive the countdown, and closeAd clears them.
     */
    public final SplashHandler handler = new SplashHandler(this);
    /**
     * The adapter attaches this listener to every page, and it acts on the page at currentIndex.
     */
    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (clickedIndex == currentIndex && linkClicked) {   // 在两次onClick的期间，用户已经在落地页了，等待用户返回APP
                    return;
                }

                // currentIndex is changed only by selectPage and show(), so during a swipe it
                // still names the page that was last settled on.
                adItem = splashData.deviceInfos.get(currentIndex);
                if (TextUtils.isEmpty(adItem.brand)) { // 没有落地页链接
                    // With 3 pages, a tap on index 2 without a link closes the ad with source 0,
                    // while a tap on index 0 or 1 only tracks a click.
                    if (pageCount - 1 == currentIndex) {    // 点击的是最后一页，要关闭前贴
                        trackEvent("eventopenapppage_close", "close_eventopenapppage");
                        closeAd(0);
                        return;
                    }
                    trackEvent("eventopenapppage_click", "click_eventopenapppage");
                    return;
                }

                // Opening the link is delayed 2 seconds, and closeAd removes handler messages
                // only, so this post still runs after a close. Only one open is pending at a time.
                if (linkPending) {
                    return;
                }
                linkPending = true;
                final String url = adItem.brand;
                splashView.postDelayed(() -> {
                    linkPending = false;
                    onLinkClicked(url);
                }, 2000);

            } catch (Exception e) {
                AdTracker.reportWarning("mLinkBtnClickLentener e:" + Log.getStackTraceString(e), null);
            } finally {
                // Runs even after the early returns above, so once any link has been opened, a
                // later tap closes the ad with source 1. The first tap never gets here with
                // linkClicked set, because linkClicked becomes true only when the delayed open
                // runs.
                if (linkClicked) {
                    closeAd(1);
                }
            }
        }
    };

    public static class SplashHandler extends Handler {

        /**
         * Held weakly so queued delayed messages do not keep this view, and through it the
         * Activity, reachable.
         */
        public final WeakReference<SplashAdView> owner;

        public SplashHandler(SplashAdView owner) {
            // Bound to the main looper so handleMessage can update the skip button.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SplashAdView owner = this.owner.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // With countdown 3 the label reads 2, 1, then 0 a second apart, and tick has
                    // already closed the ad by the time 0 is shown.
                    int left = owner.tick();
                    String res = left + "s跳过";
                    owner.skipButton.setText(res);
                    // 倒计时结束后不再继续
                    if (left > 0) {
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                }
            }
        }
    }

    public SplashAdView(Activity activity, FrameLayout container, AdConfig splashData, AdTracker.AdCloseListener closeListener) {
        this.activity = activity;
        this.closeListener = closeListener;
        this.splashData = splashData;
        this.container = container;
    }

    /**
     * Always re-highlights the dot for position, but changes currentIndex and the background only
     * when the position differs or force is set; positions outside the page range are ignored.
     */
    public final void selectPage(int position, boolean force) {
        if (position < 0 || position > pageCount - 1) {
            return;
        }
        for (View view : dots) {
            view.setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points);
        }
        dots[position].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);
        if ((currentIndex == position) && !force) {
            return;
        }
        currentIndex = position;
        applyPageBackground(position); // 切换页面切换背景
    }

    public final void onLinkClicked(String url) {
        // Remembering the page lets the listener recognise a repeat tap on the same page.
        this.clickedIndex = currentIndex;
        this.linkClicked = true;
        AdTracker.recordLinkClick(url);
        trackEvent("eventopenapppage_click", "click_eventopenapppage");
    }

    /**
     * Pre-decrements, so from 3 the returns are 2, 1 and 0, and only the step that reaches exactly
     * zero closes the ad.
     */
    public final int tick() {
        int left = --countdown;
        if (left == 0) {
            closeAd(0);
        }
        return left;
    }

    public final void closeAd(int closeFrom) {
        closeListener.onAdClosed(closeFrom);
        // A null token removes every message and callback on this handler, which stops the
        // countdown.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * osVersion is parsed as a color string such as "#ff0000". An empty value keeps the current
     * background, and a malformed one makes Color.parseColor throw IllegalArgumentException.
     */
    public final void applyPageBackground(int pageIndex) {
        DeviceInfo adItem = splashData.deviceInfos.get(pageIndex);
        //处理背景色
        if (!TextUtils.isEmpty(adItem.osVersion)) {
            int color = Color.parseColor(adItem.osVersion);
            rootLayout.setBackground(new ColorDrawable(color));// 使用自定义的背景色覆盖默认的背景色
            // On immersive-capable devices the skip text turns white and the status bar is
            // switched to dark mode with a transparent color.
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                int colorSkuid = Color.parseColor("#ffffff");
                skipButton.setTextColor(colorSkuid);
                int darkModeColor = Color.parseColor("#00000000");
                ImmersiveStatusBarUtil.setStatusBarDarkMode(activity, darkModeColor);
            }
        }
    }

    public final void trackEvent(String driEvent, String event) {
        JSONObject params = new JSONObject();
        try {
            //埋点参数
            if (splashData.channel == 1) {
                params.put("channelId", splashData.channelId);
            } else {
                params.put("operationId", splashData.operationId);
            }
            params.put("businessType", 11);
            params.put("channel", splashData.channel);
            params.put("sort", splashData.sort);
        } catch (Exception e) {
            Logger2.logException(e);
        }

        // Drive mode sends driEvent under its own category; otherwise event is sent under the
        // normal category.
        if (AdTracker.isDriveMode()) {
            AdTracker.trackEvent("dri-eventopenapppage", driEvent, params);
        } else {
            AdTracker.trackEvent("openapppage", event, params);
        }
    }

    public void show() throws Exception {
        // Inflated without a parent, so its layout params come from addView into the container.
        splashView = activity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
        container.addView(splashView);
        pointsLayout = container.findViewById(R.id.pos_points_layout);
        container.setVisibility(View.VISIBLE);

        adLabel = container.findViewById(R.id.tv_advertisement);
        // An advertisingLabel of 0 hides the ad label, and any other value shows it.
        if (splashData.advertisingLabel == 0) {
            adLabel.setVisibility(View.GONE);
        } else {
            adLabel.setVisibility(View.VISIBLE);
        }

        //推荐类型
        View tvRecommend = container.findViewById(R.id.tvRecommend);
        if (tvRecommend != null) {
            // A limitedByPersonalization of 1 hides the recommend tag, and other values show it.
            if (splashData.limitedByPersonalization == 1) {
                tvRecommend.setVisibility(View.GONE);
            } else {
                tvRecommend.setVisibility(View.VISIBLE);
            }
        }

        rootLayout = container.findViewById(R.id.ad_root_layout);
        skipButton = container.findViewById(R.id.ad_time);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("eventopenapppage_close", "close_eventopenapppage");
                // Source 2 marks closes from the skip button.
                closeAd(2);
            }
        });

        viewPager = container.findViewById(R.id.viewpager);
        viewPager.setDrawingCacheEnabled(false);
        viewPager.setPersistentDrawingCache(0);
        AdViewPagerAdatper adapter = new AdViewPagerAdatper(splashData, linkClickListener, activity);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // The dots and currentIndex update only once a swipe settles, not in
                        // onPageSelected.
                        selectPage(viewPager.getCurrentItem(), false);
                        break;
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // The background switches as soon as a page is selected, and selectPage repeats
                // this later only if currentIndex changed.
                applyPageBackground(arg0);
            }
        });


        RelativeLayout.LayoutParams adLabelParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 40 px from the left edge and 40 px below the status bar; the skip button mirrors this on
        // the right.
        adLabelParam.setMargins(40, 40 + AudioFocusHelper.getStatusBarHeight(container.getContext()), 0, 0);
        adLabel.setLayoutParams(adLabelParam);

        RelativeLayout.LayoutParams skipParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParam.setMargins(0, 40 + AudioFocusHelper.getStatusBarHeight(container.getContext()), 40, 0);
        skipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipButton.setLayoutParams(skipParam);

        //依据图片集合中图片个数初始化 图片容器
        this.pageCount = splashData.deviceInfos.size();
        // Without pages, no dots, countdown or page background are set up, and the skip button
        // keeps its layout text.
        if (pageCount < 1) {
            return;
        }
        // One dot per page, each tagged with its index and sharing the same LayoutParams.
        dots = new View[pageCount];
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
        LinearLayout.LayoutParams pointLayout = new LinearLayout.LayoutParams(width, width);
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.guide_dot_margin_right);
        pointLayout.rightMargin = margin;
        // Removes dots left from an earlier show() before adding the new ones.
        pointsLayout.removeAllViews();
        //为每个图片添加相应的点
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new View(activity);
            dots[i].setLayoutParams(pointLayout);
            dots[i].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points);
            dots[i].setTag(i);
            pointsLayout.addView(dots[i], i);
        }
        currentIndex = 0;
        dots[0].setBackgroundResource(com.valdevia.widget.ui.R.drawable.guide_pos_points_hl);

        //处理skip倒计时
        int nSkipSeconds = splashData.showTime <= 0 ? 3 : splashData.showTime;
        if (nSkipSeconds > 0) {
            countdown = nSkipSeconds <= 0 ? 3 : nSkipSeconds;
            String res = countdown + "s跳过";
            skipButton.setText(res);
            // The first tick comes after one second, and SplashHandler reschedules itself until
            // the count reaches zero.
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            skipButton.setText("跳过");
        }

        //处理背景色
        applyPageBackground(0);
    }
}
