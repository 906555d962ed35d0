/*
 * Applies layout and style attributes, delivered by name through updateAttribute, to an
 * Ajx3SpeedView and its child views, and records colors and image paths in the shared
 * SpeedViewStyleManager singleton. A width call stores the size and sizes the square speed text. A
 * later height call uses that stored width to size the whole view and, when the speed-circle
 * switch is on, the animation, section and rounded-rectangle layers. The switch is read from a
 * cloud config JSON once, in the constructor. Unknown attribute names fall through to
 * BaseProperty.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3SpeedView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedViewProperty extends BaseProperty<Ajx3SpeedView> {
    /**
     * Margin in standard units trimmed from the width to get the inner square; half of it (9)
     * becomes the top margin. With width 100 the 82-unit square sits 9 units in from the top and
     * from each side.
     */
    private static final int DASHBOARD_STROKE_OFFSET = 18;

    /**
     * Same view as the one handed to the base class, kept with its concrete type for direct access
     * to its child views.
     */
    public final Ajx3SpeedView speedView;
    /**
     * Used to load the background bitmap for bgImagePath.
     */
    public final IAjxContext context;
    /**
     * Last parsed width in standard units, 0 until width is set. Height uses it and does nothing
     * while it is not positive, so width must be applied before height.
     */
    public int size = 0;
    /**
     * Fixed at construction, so later config changes do not affect this instance.
     */
    public boolean circleEnabled;

    public SpeedViewProperty(Ajx3SpeedView view, IAjxContext context) {
        super(view, context);
        this.speedView = view;
        this.context = context;
        circleEnabled = isTachometerEnabled();
    }

    /**
     * 判断速度圈是否启用
     */
    public static boolean isTachometerEnabled() {
        // Returns true only when the config string is a JSON object whose sw field is 1; an empty
        // or missing string, a missing sw, or any other value gives false.
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        String string = configService.getString("ajx_cloud_Tachometer_Config", "");
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                int sw = jsonObject.optInt("sw", 0);
                return sw == 1;
            } catch (JSONException e) {
                // Malformed JSON is logged and treated as disabled rather than thrown to the
                // constructor.
                ErrorLogger.logException(e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void updateAttribute(String name, Object value) {
        switch (name) {
            case "width":
                if (value != null) {
                    // Integer.parseInt throws NumberFormatException for text such as 12.5, so
                    // width must arrive as a whole number; zero or negative is still stored.
                    size = Integer.parseInt(value.toString());

                    if (size > 0) {
                        // Sizes in standard units are converted to pixels and truncated to int;
                        // width 100 gives an 82 by 82 square.
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(size - DASHBOARD_STROKE_OFFSET), (int) DimensionUtils.standardUnitToPixelPrecise(size - DASHBOARD_STROKE_OFFSET));
                        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        textParams.setMargins(0,(int)  DimensionUtils.standardUnitToPixelPrecise((float) DASHBOARD_STROKE_OFFSET / 2),0,0);
                        speedView.getmTextView().setLayoutParams(textParams);

                        if (circleEnabled){
                            // The circle view gets the same square and margin as the text, so the
                            // two overlap, and is left GONE here.
                            RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(size - DASHBOARD_STROKE_OFFSET), (int) DimensionUtils.standardUnitToPixelPrecise(size - DASHBOARD_STROKE_OFFSET));
                            circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            circleParams.setMargins(0,(int)  DimensionUtils.standardUnitToPixelPrecise((float) DASHBOARD_STROKE_OFFSET / 2),0,0);
                            speedView.getmCircleView().setLayoutParams(circleParams);
                            speedView.getmCircleView().setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case "height":
                if (value != null) {
                    // This local shadows the field: below, size is the height and this.size the
                    // stored width.
                    int size = Integer.parseInt(value.toString());

                    if (this.size > 0 && size > 0) {
                        // The whole speed view becomes width by height, e.g. 100 by 150 units.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(this.size), (int) DimensionUtils.standardUnitToPixelPrecise(size));
                        speedView.setLayoutParams(params);

                        if (circleEnabled){
                            //小软件挡板和扇形角背景
                            RelativeLayout.LayoutParams animLayoutParams = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(this.size - DASHBOARD_STROKE_OFFSET), (int) DimensionUtils.standardUnitToPixelPrecise(size - DASHBOARD_STROKE_OFFSET));
                            // The animation layer is inset 18 units in both directions and
                            // centered, with corner radius equal to the full width; with 100 by
                            // 150 it is 82 by 132.
                            animLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speedView.getAnimationLayout().setLayoutParams(animLayoutParams);
                            speedView.getAnimationLayout().setCornerRadius((int) DimensionUtils.standardUnitToPixelPrecise(this.size));
                            speedView.getAnimationLayout().setVisibility(View.GONE);

                            // Height is the view height minus half the inner square minus 18, with
                            // integer division: for 100 by 150, 150 - 41 - 18 = 91.
                            RelativeLayout.LayoutParams sectionParentParams = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(this.size - DASHBOARD_STROKE_OFFSET), (int) DimensionUtils.standardUnitToPixelPrecise(size - (this.size - DASHBOARD_STROKE_OFFSET) / 2 - DASHBOARD_STROKE_OFFSET));
                            sectionParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // A top margin of half the inner square plus 9 (41 + 9 = 50 in the
                            // example) starts this layer at the text square's center, and 50 + 91
                            // = 141 ends it 9 units above the bottom.
                            sectionParentParams.setMargins(0,(int)  DimensionUtils.standardUnitToPixelPrecise((this.size - DASHBOARD_STROKE_OFFSET) / 2 + DASHBOARD_STROKE_OFFSET / 2),0,0);
                            speedView.getSectionParentLayout().setLayoutParams(sectionParentParams);
                            speedView.getSectionParentLayout().setVisibility(View.GONE);

                            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) DimensionUtils.standardUnitToPixelPrecise(this.size - DASHBOARD_STROKE_OFFSET), (int) DimensionUtils.standardUnitToPixelPrecise(size - (this.size - DASHBOARD_STROKE_OFFSET) / 2 - DASHBOARD_STROKE_OFFSET));
                            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
                            // Same size as the section parent but pinned to the bottom edge, so in
                            // the example it spans 59 to 150.
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            speedView.getmRoundRectLayout().setLayoutParams(layoutParams3);
                            speedView.getmRoundRectLayout().setRectCircle(true);
                            speedView.getmRoundRectLayout().setCornerRadius((int) DimensionUtils.standardUnitToPixelPrecise(this.size));
                            speedView.getmRoundRectLayout().setVisibility(View.GONE);

                            // The same pixel height is stored in the style manager alongside the
                            // colors and image paths.
                            SpeedViewStyleManager.getInstance().setRoundRectHeight((int) DimensionUtils.standardUnitToPixelPrecise(size - (this.size - DASHBOARD_STROKE_OFFSET) / 2 - DASHBOARD_STROKE_OFFSET));

                            //小软件区间测速提示部分
                            RelativeLayout.LayoutParams sectionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            sectionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
                            sectionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            // Wraps its content, centered, 28 units above the bottom, stacking its
                            // children vertically.
                            sectionLayoutParams.setMargins(0,0,0, (int) DimensionUtils.standardUnitToPixelPrecise(28));
                            speedView.getSectionLayout().setLayoutParams(sectionLayoutParams);
                            speedView.getSectionLayout().setOrientation(LinearLayout.VERTICAL);

                            LinearLayout.LayoutParams sectionTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            sectionTextParams.gravity = Gravity.CENTER_HORIZONTAL;
                            speedView.getSectionResidueDistanceText().setLayoutParams(sectionTextParams);

                            LinearLayout.LayoutParams sectionTextTipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            sectionTextTipParams.gravity = Gravity.CENTER_HORIZONTAL;
                            // A 10-unit top margin on the tip separates it from the view laid out
                            // before it.
                            sectionTextTipParams.setMargins(0, (int) DimensionUtils.standardUnitToPixelPrecise(10), 0,0);
                            speedView.getSectionResidueDistanceTip().setLayoutParams(sectionTextTipParams);

                        }


                    }
                }
                break;
            case "fontSize":
                if (value != null) {
                    int fontSize = Integer.parseInt(value.toString());
                    if (fontSize > 0) {
                        // Converted to pixels and set with COMPLEX_UNIT_PX so Android does not
                        // scale it again; zero or negative values are ignored.
                        speedView.getmTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimensionUtils.standardUnitToPixelPrecise(fontSize));
                    }
                }
                break;
            case "color":
                if (value != null) {
                    // The value must be a String, unlike most keys here that use toString. It is
                    // stored even when empty, but only a non-empty one is parsed and applied, and
                    // Color.parseColor throws IllegalArgumentException on an unrecognised format.
                    String colorStr = (String) value;
                    SpeedViewStyleManager.getInstance().setColor(colorStr);
                    if (!TextUtils.isEmpty(colorStr)) {
                        int color = Color.parseColor(colorStr);
                        speedView.getmTextView().setTextColor(color);
                    }
                }
                break;

            case "overSpeedColor":
                if (value != null) {
                    String colorStr = value.toString();
                    // Only recorded in the style manager; this method changes no view for this
                    // key.
                    SpeedViewStyleManager.getInstance().setOverSpeedColor(colorStr);
                }
                break;
            case "bgImagePath":
                if (value != null) {
                    String bgImagePath = (String) value;
                    // Stored even when empty; a non-empty path is loaded through the context and
                    // set as the speed text background.
                    SpeedViewStyleManager.getInstance().setBgImagePath(bgImagePath);

                    if (!TextUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = ImageUtils.loadBitmap(context, bgImagePath);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        speedView.getmTextView().setBackground(drawable);
                    }
                }
                break;

            case "overSpeedImagePath":
                if (value != null) {
                    String overSpeedImagePath = value.toString();
                    SpeedViewStyleManager.getInstance().setOverSpeedImagePath(overSpeedImagePath);
                }
                break;

            //区间测速相关style
            case "overSpeedIntervalImagePath":
                if (value != null) {
                    String overSpeedImagePath = value.toString();
                    SpeedViewStyleManager.getInstance().setOverSpeedIntervalImagePath(overSpeedImagePath);
                }
                break;
            case "intervalImagePath":
                if (value != null) {
                    String balloonImagePath = value.toString();
                    SpeedViewStyleManager.getInstance().setIntervalImagePath(balloonImagePath);
                }
                break;

            case "intervalOverSpeedBgColor":
                if (value != null) {
                    String intervalOverSpeedBgColor = value.toString();
                    SpeedViewStyleManager.getInstance().setIntervalOverSpeedBgColor(intervalOverSpeedBgColor);
                    //如果区间正在测速的话，更新布局
                    if (NaviManager.getInstance().getSectionSpeedHelper() != null) {
                        NaviManager.getInstance().getSectionSpeedHelper().updateSectionLayout(NaviManager.getInstance().getSectionSpeedHelper().sectionState);
                    }
                }
                break;

            case "intervalBgColor":
                if (value != null) {
                    String intervalBgColor = value.toString();
                    // Only stored; no layout refresh is triggered here.
                    SpeedViewStyleManager.getInstance().setIntervalBgColor(intervalBgColor);
                }
                break;
            case "intervalResidueTextFontSize":
                if (value != null) {
                    int intervalResidueTextFontSize = Integer.parseInt(value.toString());
                    if (intervalResidueTextFontSize > 0) {
                        // Applies to the remaining-distance text view; zero or negative is
                        // ignored.
                        speedView.getSectionResidueDistanceText().setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimensionUtils.standardUnitToPixelPrecise(intervalResidueTextFontSize));
                    }
                }
                break;
            case "intervalResidueTextColor":
                if (value != null) {
                    String intervalResidueTextColor = value.toString();
                    if (!TextUtils.isEmpty(intervalResidueTextColor)) {
                        // The same color goes to both the distance text and its tip.
                        speedView.getSectionResidueDistanceText().setTextColor(Color.parseColor(intervalResidueTextColor));
                        speedView.getSectionResidueDistanceTip().setTextColor(Color.parseColor(intervalResidueTextColor));
                    }
                }
                break;
            case "intervalResidueDistanceFontSize":
                if (value != null) {
                    int intervalResidueDistanceFontSize = Integer.parseInt(value.toString());
                    if (intervalResidueDistanceFontSize > 0) {
                        // This key sizes the tip view, not the distance text.
                        speedView.getSectionResidueDistanceTip().setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DimensionUtils.standardUnitToPixelPrecise(intervalResidueDistanceFontSize));
                    }
                }
                break;
            default:
                // Any other attribute name is handled by BaseProperty.
                super.updateAttribute(name, value);
                break;
        }
    }
}
