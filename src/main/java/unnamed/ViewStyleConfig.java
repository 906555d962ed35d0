/*
 * Holds size, color, gradient, gravity, radius, padding, stroke and offset settings for a view,
 * plus a list of nested StyleSpec entries. All fields are public, and only sizes and offsets have
 * getters.
 */
package unnamed;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class ViewStyleConfig {
    public int width;
    public int height;
    @ColorInt
    public int color;
    /**
     * Null means no gradient colors are set.
     */
    @ColorInt
    public int[] gradientColors = null;
    public int gravity;
    public StyleSpec width2;
    public int radius;
    public int padding;
    public int strokeColor;
    public boolean enabled;
    /**
     * The list reference is final, but its contents can still be changed.
     */
    public final List<StyleSpec> items = new ArrayList<StyleSpec>();

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int offsetY = 0;
    public int offsetX = 0;

    public int getOffsetX() {
        return this.offsetX;
    }
    
    public int getOffsetY() {
        return this.offsetY;
    }
}
