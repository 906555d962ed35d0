/*
 * Supplies custom views to a navigation screen through INaviInfoCallback and sends user actions
 * back to a script callback. setup must run first, because it stores the callback, context, JSON
 * configuration and screen size. The three getCustom*View methods then build a top-left icon, a
 * center bar with text and action icons, and a bottom swipe-to-confirm bar from the "topLeft",
 * "center" and "bottom" sections. Each clickable view carries its configured id as a tag, and that
 * tag is what callback receives. The slider, progressHandler and the shared progress, finished,
 * touching and sliderSynced fields animate the swipe, while the update and restore methods later
 * swap text, icons and the loading state. Most navigation events are ignored; exit and
 * broadcast-mode changes go to the presenter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.widget.LottieAnimationDelegateView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NaviCustomViewProvider implements INaviInfoCallback {

    /**
     * Receives the tag of whichever icon or slider the user triggers; every use checks it for
     * null, so the views still work before setup supplies it.
     */
    public JsFunctionCallback callback;
    /**
     * Row built by createCenterView that holds centerText followed by the action icons;
     * rebuildActionIcons, removeActionIcons and updateCenterView all need it to exist first.
     */
    public LinearLayout actionContainer;
    /**
     * Icon views built from actionIds and actionPaths by index, so the three lists line up right
     * after rebuildActionIcons; restoreActionIcon relies on that alignment.
     */
    public List<ImageView> actionIcons = new ArrayList<>();
    /**
     * Parallel to actionPaths: entry i of each comes from the same element of the "actions" array.
     */
    public List<String> actionIds = new ArrayList<>();
    public List<String> actionPaths = new ArrayList<>();
    public NaviPresenter presenter;
    public TextView bottomText;
    public TextView centerText;
    /**
     * JSON with optional "topLeft", "center" and "bottom" sections; each view builder returns null
     * when its section is absent.
     */
    public String configJson = "";
    public Context context;
    public LottieAnimationDelegateView loadingView;
    public SeekBar slider;
    /**
     * Whether the first position reported after a new touch was within 10 units of progress; while
     * false, drags are pinned to the stored position.
     */
    public boolean sliderSynced;
    /**
     * Set when a drag starts and cleared by the first onProgressChanged after it, so the sync
     * check in that listener runs once per touch.
     */
    public boolean touching;
    /**
     * Last accepted slider position, shared by the handler animation and the change listener so
     * each can reject positions that jump too far from it.
     */
    public int progress = 0;
    public ImageView topIcon;
    /**
     * True while an automatic animation runs after a release or after showSliderFor. It stops a
     * new release from starting another animation and makes the change listener accept only small
     * steps. The handler sets it back to false when an animation ends.
     */
    public boolean finished = false;
    public int screenHeight;
    public int screenWidth;

    /**
     * Drives slider animations on the main thread: each message moves the slider 2 units and at
     * once re-posts the same message until an end is reached, fading bottomText as progress grows.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Completes the swipe: from 80 it takes ten messages to reach 100, and the message
                // after that hides the slider and text, starts the loading animation and reports
                // the slider tag.
                case 0: // 增加
                    if (slider.getProgress() < 100) {
                        // Clamps to the maximum of 100 set in createBottomView, so an odd start
                        // such as 99 still ends exactly at 100.
                        if (slider.getProgress() + 2 > 100) {
                            slider.setProgress(100);
                        } else {
                            slider.setProgress(slider.getProgress() + 2);
                        }
                        // Text fades linearly with progress and is fully transparent at 75; at 30
                        // the alpha is 1 - 30/75 = 0.6.
                        bottomText.setAlpha(1.0f - (slider.getProgress() / 75.0f));
                        progress = slider.getProgress();
                        progressHandler.sendEmptyMessage(0);
                    } else {
                        slider.setVisibility(View.GONE);
                        // The hidden slider is reset to zero; showSliderFor later restarts it from
                        // 50.
                        slider.setProgress(0);
                        bottomText.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        ServiceLocator.getService(ViewOperations.class).startAnimation(loadingView.getChildView());
                        if (callback != null) {
                            callback.callback(slider.getTag());
                        }
                        // Clearing finished lets the next release start a new animation.
                        finished = false;
                    }
                    break;
                // Slides back to zero after a release at 75 or less, using the same 2-unit steps
                // and fade as the completing branch.
                case 1: // 减少
                    if (slider.getProgress() > 0) {
                        if ((slider.getProgress() - 2) < 0) {
                            slider.setProgress(0);
                        } else {
                            slider.setProgress((slider.getProgress() - 2));
                        }
                        bottomText.setAlpha(1.0f - (slider.getProgress() / 75.0f));
                        progress = slider.getProgress();
                        progressHandler.sendEmptyMessage(1);
                    } else {
                        finished = false;
                    }
                    break;
                // Used by showSliderFor to bring the slider from 50 back to 0; this fade divides
                // by 50, so the text starts fully transparent at 50 and is fully opaque at 0.
                case 2: // 回弹
                    if (slider.getProgress() > 0) {
                        if ((slider.getProgress() - 2) < 0) {
                            slider.setProgress(0);
                        } else {
                            slider.setProgress((slider.getProgress() - 2));
                        }
                        bottomText.setAlpha(1.0f - (slider.getProgress() / 50.0f));
                        progress = slider.getProgress();
                        progressHandler.sendEmptyMessage(2);
                    } else {
                        finished = false;
                    }
                    break;
            }
        }

    };

    public NaviCustomViewProvider(NaviPresenter mNaviPresenter) {
        this.presenter = mNaviPresenter;
    }

    /**
     * The navigation screen's middle slot receives the top-left icon holder.
     */
    @Override
    public View getCustomMiddleView() {
        return createTopLeftView();
    }

    @Override
    public View getCustomNaviBottomView() {
        return createBottomView();
    }

    @Override
    public View getCustomNaviView() {
        // The presenter is told the navigation view is being created before the center view is
        // built, each time this slot is requested.
        this.presenter.onCreateNaviView();
        return createCenterView();
    }

    /**
     * Builds a 60dp square holder with the "topLeft" icon centered in it, or returns null when the
     * section, its id or its sliderIcon is missing. A JSON error is logged and also ends in null,
     * because id stays unset.
     */
    @SuppressLint("Range")
    public final View createTopLeftView() {
        if (this.configJson == null) {
            return null;
        }

        JSONObject jsonConfig = null;
        String id = null;
        String sliderIcon = null;
        try {
            jsonConfig = new JSONObject(configJson);
            if (jsonConfig.has("topLeft")) {
                JSONObject topLeftJson = jsonConfig.optJSONObject("topLeft");
                if (topLeftJson.has("id")) {
                    id = topLeftJson.optString("id");
                }
                if (topLeftJson.has("sliderIcon")) {
                    sliderIcon = topLeftJson.optString("sliderIcon");
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sliderIcon)) {
            return null;
        }

        RelativeLayout buttonContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60), DensityUtil.dip2px(context, 60));
        buttonContainer.setLayoutParams(btnLayoutParams);
        // The empty listener makes the holder consume taps so they do not pass to views behind it.
        buttonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截 ImageView 父布局的点击事件
            }
        });

        topIcon = new ImageView(context);
        // The tag carries the configured id; a tap sends it to callback, and updateTopIcon
        // replaces it.
        topIcon.setTag(id);
        topIcon.setImageBitmap(ImageUtils.loadBitmap(presenter.getAjxContext(), sliderIcon));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 60),
                DensityUtil.dip2px(context, 60));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        topIcon.setLayoutParams(layoutParams);
        topIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callback != null) {
                    callback.callback(topIcon.getTag());
                }
            }
        });

        buttonContainer.addView(topIcon);
        return buttonContainer;
    }

    /**
     * 根据控件集合来重建 ImageView 控件
     */
    public final void rebuildActionIcons() {

        // Only the list is cleared here; views already in actionContainer stay until
        // removeActionIcons or updateCenterView takes them out.
        if (this.actionIcons.size() > 0) {
            this.actionIcons.clear();
        }

        // Reads actionPaths with the same index, so actionPaths must hold at least as many entries
        // as actionIds.
        for (int i = 0; i < this.actionIds.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setTag(this.actionIds.get(i));
            imageView.setImageBitmap(ImageUtils.loadBitmap(presenter.getAjxContext(), this.actionPaths.get(i)));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A 30-pixel left margin separates each icon from the text or the previous icon; the
            // MATCH_PARENT height lets the row decide the icon height.
            layoutParams.setMargins(30, 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);

            actionIcons.add(imageView);

            // Each icon sends its own tag through callback, read from the view at click time.
            imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (callback != null) {
                        callback.callback(imageView.getTag());
                    }
                }
            });
            this.actionContainer.addView(imageView);
        }
    }

    /**
     * Leaves the loading state for the slider whose tag equals id: it stops and hides the loading
     * animation, shows the slider at 50 and lets message 2 roll it back to 0. finished is set so
     * that a release during the roll-back starts no second animation; id must not be null.
     */
    public void showSliderFor(final String id) {
        if (this.slider != null && id.equals(this.slider.getTag())) {
            if (this.loadingView != null) {
                ViewOperations mViewOperations = ServiceLocator.getService(ViewOperations.class);
                mViewOperations.clearAnimation(this.loadingView.getChildView());
                this.loadingView.setVisibility(View.GONE);
            }
            if (this.bottomText != null) {
                this.slider.setVisibility(View.VISIBLE);
                this.slider.setProgress(50);
                progress = this.slider.getProgress();
                this.bottomText.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(2);
                finished = true;
            }
        }
    }

    /**
     * 移除 ImageView 控件
     */

    public final void removeActionIcons() {
        // Removes from actionContainer every icon whose tag matches any current id; actionIcons
        // keeps its entries until the next rebuildActionIcons clears them.
        for (int i = this.actionIds.size() - 1; i >= 0; i--) {

            for (int j = this.actionIcons.size() - 1; j >= 0; j--) {
                // 比较控件的 Tag 以肯定对哪个控件进行移除
                if (this.actionIcons.get(j).getTag().equals(this.actionIds.get(i))) {
                    actionContainer.removeView(this.actionIcons.get(j));
                }
            }
        }
    }

    /**
     * Builds the center bar from the "center" section: a rounded row with a single-line HTML text
     * in configured colors, then one icon per "actions" entry. It returns null when the section is
     * missing or the JSON fails to parse, and each run replaces actionContainer and centerText.
     */
    @SuppressLint("Range")
    public final View createCenterView() {
        if (this.configJson == null) {
            return null;
        }
        String desc1 = "";
        String desc1FontColor = "";
        String desc2 = "";
        String desc2FontColor = "";
        String bgColor = "";
        JSONObject jsonConfig = null;
        try {
            jsonConfig = new JSONObject(configJson);
            if (jsonConfig.has("center")) {
                JSONObject topLeftJson = jsonConfig.optJSONObject("center");
                desc1 = topLeftJson.optString("desc1");
                desc1FontColor = topLeftJson.optString("desc1FontColor");
                // A color without a leading '#' is a name looked up through getSaasColorConfig;
                // part of the returned string is dropped before '#' is put in front.
                if (desc1FontColor.startsWith("#") == false) {
                    desc1FontColor = "#" + (Ajx.getInstance().getSaasColorConfig(desc1FontColor).substring(4));
                }
                if (topLeftJson.has("desc2")) {
                    desc2 = topLeftJson.optString("desc2");
                }
                if (topLeftJson.has("desc2FontColor")) {
                    desc2FontColor = topLeftJson.optString("desc2FontColor");
                    if (desc2FontColor.startsWith("#") == false) {
                        desc2FontColor = "#" + (Ajx.getInstance().getSaasColorConfig(desc2FontColor).substring(4));
                    }
                }
                bgColor = topLeftJson.optString("bgColor");
                if (bgColor.startsWith("#") == false) {
                    bgColor = "#" + (Ajx.getInstance().getSaasColorConfig(bgColor).substring(2));
                }
                // Actions replace both lists entry by entry; with no "actions" key only actionIds
                // is emptied, which leaves no icons to build.
                if (topLeftJson.has("actions")) {// 有控件列表显示
                    JSONArray actionIdArray = topLeftJson.optJSONArray("actions");

                    if (!this.actionIds.isEmpty()) {
                        this.actionIds.clear();
                    }

                    if (!this.actionPaths.isEmpty()) {
                        this.actionPaths.clear();
                    }

                    for (int i = 0; i < actionIdArray.length(); i++) {
                        JSONObject json = actionIdArray.optJSONObject(i);
                        String id = json.optString("id");
                        String path = json.optString("path");

                        this.actionIds.add(id);
                        this.actionPaths.add(path);
                    }

                } else {
                    if (this.actionIds != null) {
                        this.actionIds.clear();
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            Logger2.logException(e);
            return null;
        }
        LinearLayout containerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams containerlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        containerlayoutParams.gravity = Gravity.CENTER_VERTICAL;
        containerLayout.setMinimumWidth(1000);
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截 LinearLayout 父布局的点击事件
            }
        });

        actionContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.setLayoutParams(layoutParams);
        // The row is at least one fourteenth of the screen height, e.g. 137 px on a 1920 px
        // screen.
        actionContainer.setMinimumHeight(screenHeight / 14);
        actionContainer.setMinimumWidth(1000);
        actionContainer.setOrientation(LinearLayout.HORIZONTAL);
        actionContainer.setPadding(30, 10, 30, 10);

        // Fill and zero-width stroke both use bgColor; Color.parseColor throws
        // IllegalArgumentException on an empty or malformed string, and this method does not catch
        // it.
        int black = Color.parseColor(bgColor);
        int blue = Color.parseColor(bgColor);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(blue);
        drawable.setCornerRadius(15);
        drawable.setStroke(0, black);

        actionContainer.setBackgroundDrawable(drawable);

        TextView centerText = new TextView(context);
        // Zero width with weight 1 gives the text all the space the icons leave, so long text is
        // cut with an ellipsis instead of pushing the icons out.
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.weight = 1;
        textLayout.gravity = Gravity.CENTER_VERTICAL;

        centerText.setLayoutParams(textLayout);

        String content = "";
        // desc2 is appended in its own color only when both it and its color are present; desc1 is
        // always included, even when empty.
        content += "<font color='" + desc1FontColor + "'>" + desc1 + "</font>";
        if (!TextUtils.isEmpty(desc2FontColor) && !TextUtils.isEmpty(desc2)) {
            content += "<font color='" + desc2FontColor + "'>" + desc2 + "</font>";
        }
        centerText.setText(Html.fromHtml(content));
        centerText.setTextSize(15f);
        centerText.getPaint().setFakeBoldText(true);
        centerText.setSingleLine();
        centerText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        centerText.setGravity(Gravity.CENTER); // 仅有 TextView 居中
        actionContainer.addView(centerText);
        this.centerText = centerText;
        // Icons are appended after the text, so the row reads text first and then the actions.
        this.rebuildActionIcons();
        containerLayout.addView(actionContainer);
        return containerLayout;
    }

    /**
     * Must run before any view builder, because they read the context, configJson and screen size
     * stored here; a null json makes every builder return null.
     */
    public void setup(JsFunctionCallback callback, Context context, String json) {
        this.callback = callback;
        this.context = context;
        this.configJson = json;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full display size in pixels, later divided to size the bars, e.g. height / 12 for the
        // bottom bar.
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Loads the slider icon and scales it to a 130dp square to serve as the SeekBar thumb; a
     * bitmap with no density information is given the display metrics as its target density.
     */
    public final BitmapDrawable createThumbDrawable(String sliderIcon) {

        Bitmap mBitmap = ImageUtils.loadBitmap(presenter.getAjxContext(), sliderIcon);

        mBitmap = Bitmap.createScaledBitmap(mBitmap,
                DensityUtil.dip2px(context, 130),
                DensityUtil.dip2px(context, 130), true);
        BitmapDrawable mDrawable = new BitmapDrawable(mBitmap);
        if (mDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
            mDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }

        return mDrawable;
    }

    /**
     * Replaces the top-left icon's id and image from a JSON object with "id" and "sliderIcon".
     * Nothing happens before createTopLeftView has made the icon, or when either value is missing
     * or the JSON fails to parse.
     */
    public void updateTopIcon(String json) {
        if (TextUtils.isEmpty(json) || this.topIcon == null) {
            return;
        }

        JSONObject jsonConfig = null;
        String id = null;
        String sliderIcon = null;
        try {
            jsonConfig = new JSONObject(json);
            if (jsonConfig.has("id")) {
                id = jsonConfig.optString("id");
            }
            if (jsonConfig.has("sliderIcon")) {
                sliderIcon = jsonConfig.optString("sliderIcon");
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sliderIcon)) {
            return;
        }

        this.topIcon.setTag(id);
        this.topIcon.setImageBitmap(ImageUtils.loadBitmap(presenter.getAjxContext(), sliderIcon));
    }

    /**
     * 更新滑块状态，会将滑块变为自定义控件的loading状态
     *
     * @param id 控件id
     */
    public void updateSliderVisibility(String id){
        // Opposite of showSliderFor: starts and shows the loading animation and hides the slider
        // and text, with no callback and no change to progress.
        if (this.slider != null && id.equals(this.slider.getTag())) {
            if (this.loadingView != null) {
                ViewOperations mViewOperations = ServiceLocator.getService(ViewOperations.class);
                mViewOperations.startAnimation(this.loadingView.getChildView());
                this.loadingView.setVisibility(View.VISIBLE);
            }
            if (this.bottomText != null) {
                this.slider.setVisibility(View.GONE);
                this.bottomText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewrites centerText and the action icons from a JSON with a "center" section, reusing the
     * views made by createCenterView instead of building new ones. A parse error is logged, and
     * the text is still redrawn from whatever values were read before it.
     */
    public void updateCenterView(String json) {
        if (this.centerText == null) {
            return;
        }
        String desc1 = "";
        String desc1FontColor = "";
        String desc2 = "";
        String desc2FontColor = "";
        JSONObject jsonConfig = null;
        try {
            jsonConfig = new JSONObject(json);
            JSONObject topLeftJson = jsonConfig.optJSONObject("center");
            desc1 = topLeftJson.optString("desc1");
            desc1FontColor = topLeftJson.optString("desc1FontColor");
            if (desc1FontColor.startsWith("#") == false) {
                desc1FontColor = "#" + (Ajx.getInstance().getSaasColorConfig(desc1FontColor).substring(4));
            }
            if (topLeftJson.has("desc2")) {
                desc2 = topLeftJson.optString("desc2");
            }
            if (topLeftJson.has("desc2FontColor")) {
                desc2FontColor = topLeftJson.optString("desc2FontColor");
                if (desc2FontColor.startsWith("#") == false) {
                    desc2FontColor = "#" + (Ajx.getInstance().getSaasColorConfig(desc2FontColor).substring(4));
                }
            }

            if (topLeftJson.has("actions")) {// 有控件列表显示
                JSONArray actionIdArray = topLeftJson.optJSONArray("actions");

                // Old icon views are taken out of the row while actionIds still holds their tags,
                // because removeActionIcons matches by tag; clearing first would leave those views
                // on screen.
                if (!this.actionIds.isEmpty()) {
                    this.removeActionIcons();
                    this.actionIds.clear();
                }

                if (!this.actionPaths.isEmpty()) {
                    this.actionPaths.clear();
                }

                for (int i = 0; i < actionIdArray.length(); i++) {
                    JSONObject actionJson = actionIdArray.optJSONObject(i);
                    String id = actionJson.optString("id");
                    String path = actionJson.optString("path");

                    this.actionIds.add(id);
                    this.actionPaths.add(path);
                }

            } else {
                if (this.actionIds != null) {
                    this.actionIds.clear();
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.weight = 1;
        textLayout.gravity = Gravity.CENTER_VERTICAL;

        this.centerText.setLayoutParams(textLayout);

        String content = "";
        content += "<font color='" + desc1FontColor + "'>" + desc1 + "</font>";
        if (!TextUtils.isEmpty(desc2FontColor) && !TextUtils.isEmpty(desc2)) {
            content += "<font color='" + desc2FontColor + "'>" + desc2 + "</font>";
        }
        this.centerText.setText(Html.fromHtml(content));
        this.centerText.setTextSize(15f);
        this.centerText.getPaint().setFakeBoldText(true);
        this.centerText.setSingleLine();
        this.centerText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // Text is centered only when there are no icons; with icons, the gravity set earlier
        // stays.
        if (this.actionIds.isEmpty()) {
            this.centerText.setGravity(Gravity.CENTER);
        }

        // When the new config has no actions, every view in actionIcons is removed directly,
        // because actionIds no longer holds tags to match.
        if (this.actionIds.isEmpty()) {

            for (int i = this.actionIcons.size() - 1; i >= 0; i--) {
                actionContainer.removeView(this.actionIcons.get(i));
            }

        }
        // The rebuild clears actionIcons and adds one new view per current id.
        this.rebuildActionIcons();
        this.actionContainer.postInvalidate();
    }

    /**
     * Builds the bottom swipe bar from the "bottom" section: a colored bar one twelfth of the
     * screen high, holding centered bold text, a hidden loading animation and a full-size SeekBar
     * whose thumb is the configured icon. It returns null when the section is missing or the JSON
     * fails to parse. The slider's tag is the configured id, which the handler reports and which
     * showSliderFor and updateSliderVisibility match.
     */
    @SuppressLint("Range")
    public final View createBottomView() {
        if (this.configJson == null) {
            return null;
        }
        String msg = "";
        String bgColor = "";
        String id = "";
        String msgFontColor = "";
        String sliderIcon = "";
        JSONObject jsonConfig = null;
        try {
            jsonConfig = new JSONObject(this.configJson);
            if (jsonConfig.has("bottom")) {
                JSONObject topLeftJson = jsonConfig.optJSONObject("bottom");
                id = topLeftJson.optString("id");
                msg = topLeftJson.optString("msg");
                msgFontColor = topLeftJson.optString("msgFontColor");
                if (msgFontColor.startsWith("#") == false) {
                    msgFontColor = "#" + (Ajx.getInstance().getSaasColorConfig(msgFontColor).substring(2));
                }
                bgColor = topLeftJson.optString("bgColor");
                if (bgColor.startsWith("#") == false) {
                    bgColor = "#" + (Ajx.getInstance().getSaasColorConfig(bgColor).substring(2));
                }
                sliderIcon = topLeftJson.optString("sliderIcon");
            } else {
                return null;
            }

        } catch (JSONException e) {
            Logger2.logException(e);
            return null;
        }

        RelativeLayout rootLayout = new RelativeLayout(context);
        // A 1920 px screen gives a 160 px bar.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.screenHeight / 12);
        rootLayout.setMinimumHeight(1000);
        rootLayout.setMinimumWidth(1000);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(Color.parseColor(bgColor));

        // -------------------------------------中心文字-------------------------------------
        bottomText = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomText.setLayoutParams(textParams);
        String text = msg;
        bottomText.setText(text);
        bottomText.setTextSize(20f);
        bottomText.setTextColor(Color.parseColor(msgFontColor));
        bottomText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rootLayout.addView(bottomText);
        // -------------------------------------Loading-------------------------------------
        loadingView = new LottieAnimationDelegateView(context);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingView.setLayoutParams(loadingParams);

        // 加载loading动画
        ViewOperations mViewOperations = ServiceLocator.getService(ViewOperations.class);
        mViewOperations.setTag(loadingView.getChildView(), "lottie/ajx/common/loading-white.json");
        mViewOperations.setClickable(loadingView.getChildView(), true);
        // The loading view stays hidden until a swipe completes or updateSliderVisibility shows
        // it.
        loadingView.setVisibility(View.GONE);
        rootLayout.addView(loadingView);

        slider = new SeekBar(context);
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sliderParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        slider.setLayoutParams(sliderParams);
        // Right padding of one tenth of the screen width keeps the thumb from reaching the bar's
        // right edge.
        slider.setPadding(25, 0, screenWidth / 10, 0);
        slider.setTag(id);
        slider.setMax(100);
        slider.setProgress(0);
        // One transparent drawable serves as both track and background, so only the thumb is
        // visible.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        slider.setProgressDrawable(colorDrawable);
        slider.setBackground(colorDrawable);
        slider.setThumb(createThumbDrawable(sliderIcon));
        slider.setThumbOffset(0);

        try {
            // SeekBar's grandparent class is ProgressBar, whose private mMaxHeight and mMinHeight
            // fields are set to the bar height here; if the fields cannot be reached, the error is
            // logged and the default height stays.
            Class<?> objectClass = slider.getClass().getSuperclass().getSuperclass();

            Field mMaxHeight = objectClass.getDeclaredField("mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.set(slider, screenHeight / 12);

            Field mMinHeight = objectClass.getDeclaredField("mMinHeight");
            mMinHeight.setAccessible(true);
            mMinHeight.set(slider, screenHeight / 12);

        } catch (Exception e) {
            Logger2.logException(e);
        }

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { // 仅在用户拖动时会回调
                touching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { // 仅在用户拖动时会回调
                // A release above 75 completes the swipe (message 0), and a release at 75 or below
                // slides back (message 1). While finished is true a release is ignored, so a
                // release during an animation does not start another.
                if (!finished) { // 拖动松手
                    finished = true;

                    if (seekBar.getProgress() > 75) {
                        progressHandler.sendEmptyMessage(0);
                    } else {
                        progressHandler.sendEmptyMessage(1);
                    }
                    progress = seekBar.getProgress();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // (当setProgress(int progress)或者用户拖动时会回调)

                if (!finished) {
                    // 当从停止触摸到开始触摸时，将同步标示符修改

                    if (touching) {
                        touching = false;
                        // With progress at 40, a first report of 45 is in sync and followed. A tap
                        // at 90 is not, and the thumb is held at 40 for the rest of that touch.
                        sliderSynced = (progress < NaviCustomViewProvider.this.progress + 10 && progress > NaviCustomViewProvider.this.progress - 10);
                    }

                    /*
                     * 防止手一直贴着边而导致大幅度的抖动（将抖动幅度限制在 10 个单位内）；
                     * 当同步未完成时，始终设置为当前进度以 “控制滑块初始位置”
                     */
                    if (sliderSynced) {
                        seekBar.setProgress(progress);
                    } else {
                        seekBar.setProgress(NaviCustomViewProvider.this.progress);
                    }
                    bottomText.setAlpha(1.0f - (seekBar.getProgress() / 75.0f));
                } else {
                    // During an animation, changes within 5 units of progress are accepted: with
                    // progress at 60, the handler's step to 62 passes, but a drag to 80 is reset
                    // to 60.
                    if (progress < NaviCustomViewProvider.this.progress + 5 && progress > NaviCustomViewProvider.this.progress - 5) {
                        seekBar.setProgress(progress);
                    } else {
                        seekBar.setProgress(NaviCustomViewProvider.this.progress);
                    }
                    // Keeps progress in step with the animation, so the next 2-unit step is
                    // measured from the new position.
                    NaviCustomViewProvider.this.progress = seekBar.getProgress();
                    bottomText.setAlpha(1.0f - (seekBar.getProgress() / 75.0f));
                }

            }
        });

        rootLayout.addView(slider);
        return rootLayout;
    }

    /**
     * Swaps the image of the action whose id matches the JSON "id" and stores its new "path"; the
     * first match ends the search, and an unknown id changes nothing. The icon is found in
     * actionIcons at the same index, so this depends on the icons having been rebuilt from the
     * current actionIds; without an ajxContext only the stored path changes.
     */
    public void restoreActionIcon(IAjxContext ajxContext, String json) {
        if (json == null) {
            return;
        }

        if (this.actionIds.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonConfig = new JSONObject(json);
            String id = jsonConfig.optString("id");
            String backgroundImg = jsonConfig.optString("path");

            for (int i = 0; i < this.actionIds.size(); i++) {
                if (id.equals(this.actionIds.get(i))) {
                    this.actionIds.set(i, id);
                    this.actionPaths.set(i, backgroundImg);

                    if (ajxContext != null) {
                        ImageView iv;
                        iv = this.actionIcons.get(i);
                        iv.setImageBitmap(ImageUtils.loadBitmap(ajxContext, this.actionPaths.get(i)));
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    /**
     * Changes only the text; it has no effect before createBottomView has run.
     */
    public void setBottomText(String text) {
        if (this.bottomText != null) {
            this.bottomText.setText(text);
        }
    }

    @Override
    public void onArriveDestination(boolean arg0) {
    }

    @Override
    public void onArrivedWayPoint(int arg0) {
    }

    @Override
    public void onBroadcastModeChanged(int i) {
        // Forwards the new broadcast mode to the presenter.
        presenter.setBroadcastMode(i);
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] arg0) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    /**
     * Ends navigation on the presenter and releases it, then records an exit event with the order
     * id and exit type. For any type other than 2, it also stops voice output and clears playback.
     * Tracking errors are logged and do not stop the later steps.
     */
    @Override
    public void onExitPage(int arg0) {
        presenter.onExitNavi();
        presenter.release();

        try {
            JSONObject json = new JSONObject();
            json.put("orderId", presenter.getOrderId() );
            json.put("type", arg0);

            EventTracker.track("sdk", "sdk_exit_navi", json.toString()); // sdk埋点
        } catch (Exception e) {
            Logger2.logException(e);
        }

        if (arg0 != 2) {
            SCTXServiceManager.getService(IAMapNaviService.class).stopSpeak();
            PlaybackController mPlaybackController = ServiceLocator.getService(PlaybackController.class);
            mPlaybackController.clear();
        }
    }

    @Override
    public void onGetNavigationText(String arg0) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public void onReCalculateRoute(int arg0) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

}
