/*
 * Shows a splash ad inside a container, either as a clickable image or as a looping video chosen
 * by adInfo.adType, with a skip label that counts down once per second. Construct it, then call
 * showAd, which inflates the layout, wires click and media listeners, places the labels below the
 * status bar and starts CountdownHandler. Every way out goes through dismiss, which tells the
 * close listener why (0 for timeout, video error or missing path, 1 after a click, 2 for skip) and
 * clears pending ticks. saveVideoPosition and resumeVideo work only in video mode, after showAd
 * has set videoView.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.valdevia.advertised.core.R;
import com.valdevia.advertised.core.ad.AdSplashVideoView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashAd {
    private final Activity activity;
    private final AdTracker.AdCloseListener adData;
    private final AdConfig adInfo;
    private final FrameLayout container;
    private TextView skipText;
    private final Handler handler;
    /**
     * Seconds left on the skip label; showAd resets it and each tick lowers it by one.
     */
    private int countdown = 3;
    /**
     * Latched by the click handlers before they open the ad page, so repeat taps do not open it
     * again; onAdClick checks it before closing.
     */
    private boolean clicked = false;
    protected View splashView = null;
    private AdSplashVideoView videoView;
    /**
     * Playback position stored by saveVideoPosition and restored by resumeVideo.
     */
    private int videoPosition = 0;
    private enum AdMode { IMAGE, VIDEO }
    private AdMode mode;

    public SplashAd(Activity activity, FrameLayout container, AdConfig adInfo,
                     AdTracker.AdCloseListener closeListener) {
        this.activity = activity;
        this.adData = closeListener;
        this.adInfo = adInfo;
        this.container = container;
        // showAd needs adType 1 or 2; any other value leaves mode null, and the switch in showAd
        // then throws NullPointerException.
        if (adInfo.adType == 1) {
            mode = AdMode.IMAGE;
        } else if (adInfo.adType == 2) {
            mode = AdMode.VIDEO;
        }
        // Created here, so construction must run on a thread with a Looper, normally the main
        // thread.
        this.handler = new CountdownHandler(this);
    }

    private void applyImmersiveStyle(int pos) {
        DeviceInfo item = this.adInfo.deviceInfos.get(pos);
        // Runs only after showAd has found skipText; a non-empty osVersion, also used as the
        // background color, turns the skip text white on devices that support an immersive status
        // bar.
        if (!TextUtils.isEmpty(item.osVersion) && ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            this.skipText.setTextColor(Color.parseColor("#ffffff"));
            ImmersiveStatusBarUtil.setStatusBarDarkMode(this.activity, Color.parseColor("#00000000"));
        }
    }

    public void showAd() {
        // The first device info drives everything, so deviceInfos must not be empty.
        DeviceInfo adItem = this.adInfo.deviceInfos.get(0);
        int countdownSeconds = 0;
        switch (mode) {
            case IMAGE:
                LayoutInflater inflater = activity.getLayoutInflater();
                splashView = inflater.inflate(R.layout.ad_single_image_splash, null);
                container.addView(splashView);

                //获取图片控件
                ImageView appImageView = (ImageView) container.findViewById(R.id.ad_imageView);
                // appVersion is passed as the file path the bitmap is decoded from.
                appImageView.setImageDrawable(new BitmapDrawable(activity.getResources(), adItem.appVersion));

                appImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a brand, the click is only reported and a warning logged, but
                        // clicked is still set, so this happens once.
                        if (!clicked) {
                            clicked = true;
                            if (!TextUtils.isEmpty(adItem.brand)) {
                                splashView.postDelayed(() -> openAdPage(adItem), 0);
                            } else {
                                reportEvent("eventopenapppage_click", "click_eventopenapppage");
                                AdTracker.reportWarning(  "单图闪屏 当前闪屏页面服务端未配置跳转链接", null);
                            }
                        }
                    }

                    private void openAdPage(DeviceInfo adItem1) {
                        onAdClick(adItem1.brand);
                    }
                });
                container.setVisibility(View.VISIBLE);
                countdownSeconds = this.adInfo.showTime;
                // A missing or non-positive showTime falls back to 3 seconds.
                if (countdownSeconds <= 0) {
                    countdownSeconds = 3;
                }
                break;
            case VIDEO:
                LayoutInflater inflater2 = activity.getLayoutInflater();
                splashView = inflater2.inflate(R.layout.ad_movie_splash, null);
                container.addView(splashView);

                setupVideo(adItem);
                container.setVisibility(View.VISIBLE);
                countdownSeconds = this.adInfo.showTime;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 3;
                }
                // channel holds the video path; without it setupVideo has already dismissed, so no
                // countdown starts.
                if (adItem.channel == null) {
                    countdownSeconds = 0;
                }
                break;
        }
        TextView advertisementText = (TextView) container.findViewById(R.id.tv_advertisement);
        // A label value of 0 hides the ad marker; any other value shows it.
        if (adInfo.advertisingLabel == 0) {
            advertisementText.setVisibility(View.GONE);
        } else {
            advertisementText.setVisibility(View.VISIBLE);
        }

        View tvRecommend = container.findViewById(R.id.tvRecommend);
        if(tvRecommend!=null){
            // The recommend label is optional in the layout; a value of 1 hides it.
            if (adInfo.limitedByPersonalization == 1) {
                tvRecommend.setVisibility(View.GONE);
            } else {
                tvRecommend.setVisibility(View.VISIBLE);
            }
        }

        skipText = (TextView) container.findViewById(R.id.ad_time);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A skip closes with type 2; pending ticks are dropped so the countdown stops with
                // it.
                handler.removeMessages(0);
                reportEvent("eventopenapppage_close", "close_eventopenapppage");
                dismiss(2);
            }
        });

        applyImmersiveStyle(0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 40 px margin plus the status bar height keeps the marker and the skip label below the
        // status bar; the left margin places the marker and the right margin places the skip
        // label.
        lp.setMargins(40, 40 + AudioFocusHelper.getStatusBarHeight(container.getContext()), 0, 0);
        advertisementText.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 40 + AudioFocusHelper.getStatusBarHeight(container.getContext()), 40, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipText.setLayoutParams(lp);

        View rootView = container.findViewById(R.id.ad_root_layout);
        // A non-empty osVersion is parsed as a color and wins over appVersion, which is again read
        // as a bitmap path.
        if (!TextUtils.isEmpty(adItem.osVersion)) {
            rootView.setBackground(new ColorDrawable(Color.parseColor(adItem.osVersion)));
        } else if (!TextUtils.isEmpty(adItem.appVersion)) {
            rootView.setBackground(new BitmapDrawable(activity.getResources(), adItem.appVersion));
        }

        if (countdownSeconds > 0) {
            // This equals countdownSeconds in both modes: showTime 5 shows "5s跳过", and the first
            // tick comes after 1000 ms.
            countdown = this.adInfo.showTime > 0
                    ? this.adInfo.showTime : 3;
            StringBuffer buffer = new StringBuffer();
            buffer.append(countdown).append("s跳过");
            skipText.setText(buffer.toString());
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // With no countdown, the label shows only the skip text and nothing closes the ad on
            // its own.
            skipText.setText("跳过");
        }
    }


    public void resumeVideo() {
        videoView.seekTo(videoPosition);
        videoView.start();
    }

    private void reportEvent(String attachedEvent, String unicomEvent) {
        JSONObject param = new JSONObject();
        try {
            // channel 1 reports channelId. Any other value reports operationId instead.
            if(adInfo.channel==1){
                param.put("channelId", adInfo.channelId);
            } else {
                param.put("operationId", adInfo.operationId);
            }

            param.put("businessType", 11);
            param.put("channel", adInfo.channel);
            param.put("sort", adInfo.sort);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        // Drive mode picks the first event name and event id; otherwise the second pair is used. A
        // failed put is logged, and the event is still sent with the fields added so far.
        if (AdTracker.isDriveMode()) {
            AdTracker.trackEvent("dri-eventopenapppage", attachedEvent, param);
        } else {
            AdTracker.trackEvent("openapppage", unicomEvent, param);
        }
    }

    private void setupVideo(DeviceInfo adItem) {
        videoView = (AdSplashVideoView) container.findViewById(R.id.ad_videoView);

        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the image handler, a click without a brand reports and warns each time,
                // since clicked is not set.
                if(!TextUtils.isEmpty(adItem.brand)){
                    if (!clicked) {
                        clicked = true;
                        videoView.pause();
                        videoView.postDelayed(() -> openAdPage(adItem), 0);
                    }
                }else{
                    reportEvent("eventopenapppage_click", "click_eventopenapppage");
                    AdTracker.reportWarning("视频闪屏 当前闪屏页面服务端未配置跳转链接", null);
                }

            }

            private void openAdPage(DeviceInfo adItem) {
                onAdClick(adItem.brand);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int i, int i1) {
                        // Once frames render, the window backdrop is replaced by an opaque black
                        // decor background.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoView != null) {
                            activity.getWindow().getDecorView().setBackgroundColor(0xFF000000);
                            activity.getWindow().setBackgroundDrawable(null);
                        }
                        return true;
                    }
                });
                // Looping keeps the video running until the countdown, a skip or a click closes
                // the ad.
                mp.setLooping(true);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int i, int i1) {
                // A playback error closes the ad with type 0; returning true marks the error as
                // handled.
                dismiss(0);
                return true;
            }
        });

        videoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听手机的上返回、下回退按键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (videoView != null) {
                        videoView.pause();
                    }
                }
                // Returning false lets the back key still reach the activity.
                return false;
            }
        });
        videoView.invalidate();
        String url = adItem.channel;
        // A null path closes at once with type 0, and showAd then starts no countdown.
        if (url != null) {
            videoView.setVideoPath(url);
            videoView.start();
            videoView.requestFocus();
        } else {
            dismiss(0);
        }
    }

    private void dismiss(int type){
        adData.onAdClosed(type);
        // Clearing every message stops further ticks, so each close ends the countdown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void saveVideoPosition() {
        videoPosition = videoView.getCurrentPosition();
    }

    private void onAdClick(String brand) {
        AdTracker.recordLinkClick(brand);
        // Both callers set clicked before posting, so this always closes with type 1 before the
        // click event is reported.
        if (clicked) {
            dismiss(1);
        }
        reportEvent("eventopenapppage_click", "click_eventopenapppage");
    }

    private int decrementCountdown() {
        --this.countdown;
        // Example: starting from 3, ticks return 2, 1, then 0, which closes with type 0.
        if (countdown == 0) {
            dismiss(0);
        }
        return this.countdown;
    }

    private static class CountdownHandler extends Handler {
        private final WeakReference<SplashAd> ownerRef;

        CountdownHandler(SplashAd ad) {
            // A weak reference lets a SplashAd be collected while ticks are pending; once the
            // owner is collected, a message does nothing.
            this.ownerRef = new WeakReference<>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAd ad = ownerRef.get();
            if (ad == null) {
                return;
            }
            if (msg.what == 0) {
                TextView skipText = ad.skipText;
                StringBuilder builder = new StringBuilder();
                int remaining = ad.decrementCountdown();
                builder.append(remaining).append("s跳过");
                skipText.setText(builder.toString());
                // Rescheduling stops once the count reaches 0, so each tick arms at most one more.
                if (remaining > 0) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
