/*
 * A single callback for broadcast intents, given the receiving context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcast intents.
 */
public interface Receiver {
    void onReceive(Context context, Intent intent);
}
