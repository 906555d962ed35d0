package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenranex.driver.R;
import com.valdevia.global.AMapAppGlobal;

/**
 * The privacy dialog, shown over the app's top Activity with its texts and two buttons. The answer
 * is kept where the app keeps the agreement (PermissionManagerImpl's store), so hasAgreed reads
 * it fresh each time.
 */
public class PrivacyDialog {
    public final Context context;

    public PrivacyDialog(Context context) {
        this.context = context;
    }

    public boolean hasAgreed() {
        return PermissionManagerImpl.store().getBoolean(PermissionManagerImpl.PRIVACY_AGREED, false);
    }

    public void show(@Nullable String name, EventHandler eventHandler) {
        new AlertDialog.Builder(AMapAppGlobal.getTopActivity())
                .setTitle(TextUtils.isEmpty(name) ? context.getString(R.string.privacy_title) : name)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> answer(true, eventHandler))
                .setNegativeButton(R.string.privacy_refuse, (dialog, which) -> answer(false, eventHandler))
                .show();
    }

    public void answer(boolean agreed, EventHandler eventHandler) {
        PermissionManagerImpl.store().putBoolean(PermissionManagerImpl.PRIVACY_AGREED, agreed).apply();
        eventHandler.handleEvent(agreed ? Event.AGREE : Event.REFUSE);
    }
}
