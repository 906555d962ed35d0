package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.valdevia.ajx3.views.Ajx3SpeedView;

/**
 * Shows the section (interval) speed part of a speed dashboard: state 0 hides it, 1 shows it on
 * the interval background, 2 (over the section's limit) on the over-speed background, both from
 * SpeedViewStyleManager.
 */
public class SectionSpeedHelper {
    public static final int STATE_NONE = 0;
    public static final int STATE_IN_SECTION = 1;
    public static final int STATE_OVER_SPEED = 2;

    public final Ajx3SpeedView speedView;
    public int sectionState = STATE_NONE;

    public SectionSpeedHelper(Ajx3SpeedView speedView) {
        this.speedView = speedView;
    }

    public void updateSectionLayout(int state) {
        sectionState = state;
        boolean shown = state != STATE_NONE;
        speedView.getSectionParentLayout().setVisibility(shown ? View.VISIBLE : View.GONE);
        speedView.getmRoundRectLayout().setVisibility(shown ? View.VISIBLE : View.GONE);
        SpeedViewStyleManager styles = SpeedViewStyleManager.getInstance();
        String color = state == STATE_OVER_SPEED ? styles.intervalOverSpeedBgColor : styles.intervalBgColor;
        if (shown && !TextUtils.isEmpty(color)) {
            speedView.getmRoundRectLayout().setBackgroundColor(Color.parseColor(color));
        }
    }
}
