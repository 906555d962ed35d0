package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import com.valdevia.widget.ui.AlertViewNew;

/**
 * For a camera permission the user has denied for good: an alert over the page telling them to
 * allow it in the system settings, with a button that opens the app's settings.
 */
public class PermissionSettingsGuide {

    public static void showSettingsGuide(final ActivityKey page) {
        final PermissionManager manager = ServiceLocator.get(PermissionManager.class);
        DialogClickListener<AlertViewNew> listener = new DialogClickListener<AlertViewNew>() {
            @Override
            public void onClick(AlertViewNew alertView, int which) {
                page.dismiss(alertView);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    manager.openAppSettings();
                }
            }
        };
        AlertViewNew alert = new AlertViewNew.Builder(ItemRepository.getContext())
                .setMessage(manager.describePermission(Manifest.permission.CAMERA))
                .setNegativeButton("取消", listener)
                .setPositiveButton("去设置", listener)
                .build();
        page.show(alert);
    }
}
