package unnamed;

import android.content.Intent;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * The Activity that hosts the AJX pages: told when an AJX page is on screen, takes intents to
 * route, and exits the app.
 */
public interface PageHost {
    void onAjxPageShow(IAjxContext ajxContext);

    boolean isAjxVisible();

    /**
     * Routes the intent once an AJX page is on screen (queued until then).
     */
    void handleIntent(Intent intent);

    /**
     * Routes the intent at once.
     */
    void dispatchNewIntent(Intent intent);

    void onExitApp();
}
