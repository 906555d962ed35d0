/*
 * Copies a share link to the system clipboard as plain text and reports the outcome through
 * BaseShare's toast and share-result hooks: 0 for success, -1 when no clipboard service could be
 * obtained.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valdevia.share.core.R;

public class ClipboardShare extends BaseShare {

    public ClipboardManager clipboard;
    public String link;

    public ClipboardShare(String link, boolean done) {
        this.link = link;
    }

    /**
     * Looks the clipboard up lazily and caches it; a null lookup is retried on the next call.
     */
    public void ensureClipboard() {
        if (clipboard == null) {
            clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    public final void showCopyFailed() {
        String message = getContext().getString(R.string.copy_link_share_get_content_failed);
        showToast(message);
        onShareResult(message, -1);
    }

    public void copyLink() {
        copyToClipboard(link);
    }

    public final void copyToClipboard(String content) {
        ensureClipboard();
        if (clipboard == null) {
            showCopyFailed();
            return;
        }
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clipData);
        String message = getContext().getString(R.string.copy_link_share_get_content_success);
        showToast(message);
        // Success passes an empty message, while the failure path passes the text it showed.
        onShareResult("", 0);
    }

    @Override
    public int getShareType() {
        return 6;
    }
}
