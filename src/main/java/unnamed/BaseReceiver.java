/*
 * Implements Receiver with an empty onReceive for subclasses to override.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class BaseReceiver implements Receiver
{
    public void onReceive(Context context, Intent intent) {}
}
