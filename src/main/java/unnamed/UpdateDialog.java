package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.fenranex.driver.R;

/**
 * The app-update dialog, a CompatDialog: the new version's "title" (a default title without one)
 * and "message"; update opens the download "url" and closes the dialog, later only closes it.
 */
public class UpdateDialog {
    public final Context context;
    public final CompatDialog compatDialog;
    public final String url;

    public UpdateDialog(Context context, ArrayMap<String, Object> params) {
        this.context = context;
        Object title = params.get("title");
        Object message = params.get("message");
        Object url = params.get("url");
        this.url = url == null ? null : url.toString();
        compatDialog = new CompatDialog(context);
        compatDialog.setTitle(title == null ? context.getText(R.string.update_dialog_title) : title.toString());
        compatDialog.setMessage(message == null ? null : message.toString());
        compatDialog.setNegativeButton(R.string.update_dialog_later, (DialogClickListener<CompatDialog>) (dialog, which) -> dialog.dismiss());
        compatDialog.setPositiveButton(R.string.update_dialog_update, (DialogClickListener<CompatDialog>) (dialog, which) -> {
            dialog.dismiss();
            openDownload();
        });
        compatDialog.buildDialog();
    }

    public final void openDownload() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The first show creates the window; later ones show the same dialog again.
     */
    public void show() {
        if (compatDialog.dialog == null) {
            compatDialog.showDialog();
        } else {
            compatDialog.dialog.show();
        }
    }
}
