/*
 * Shows an UpdateDialog on callback, building it once with the first params; later calls reshow
 * that same dialog and ignore their params.
 */
package unnamed;

import android.content.Context;
import android.util.ArrayMap;

public class UpdateDialogHandler implements DialogCallback {
    public UpdateDialog dialog;
    public Context context;

    public UpdateDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void showDialog(ArrayMap<String, Object> params) {
        if (this.dialog == null) {
            this.dialog = new UpdateDialog(this.context, params);
        }

        this.dialog.show();
    }
}
