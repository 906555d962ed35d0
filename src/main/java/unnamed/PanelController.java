package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * Shows a native list the script asked for over an Activity. An entry "title$content" shows its
 * title over its content. With hiddenNativePop 1 the list has no cancel button.
 */
public class PanelController {
    public static final PanelController INSTANCE = new PanelController();
    public AlertDialog dialog;

    public static PanelController getInstance() {
        return INSTANCE;
    }

    public void showPanelList(List<String> items, Activity activity, int hiddenNativePop) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).replace("$", "\n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(labels, null);
        if (hiddenNativePop != 1) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        dialog = builder.show();
    }
}
