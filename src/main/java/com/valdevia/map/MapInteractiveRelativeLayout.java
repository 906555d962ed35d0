/*
 * A RelativeLayout that assigns itself the fixed resource id mapInteractiveRelativeLayout in every
 * constructor, so code can find it by that id however it is created.
 */
package com.valdevia.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.autonavi.minimap.common.R;

public class MapInteractiveRelativeLayout extends RelativeLayout {
    public MapInteractiveRelativeLayout(Context context) {
        super(context);
        initId();
    }

    public final void initId() {
        // This runs after super, so it replaces any android:id given in XML.
        this.setId(R.id.mapInteractiveRelativeLayout);
    }

    public MapInteractiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initId();
    }

    public MapInteractiveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initId();
    }

}
