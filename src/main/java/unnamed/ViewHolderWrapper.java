/*
 * Pairs a result target fixed at construction with a view and view class that callers set later;
 * the listener goes to RequestConfig2.
 */
package unnamed;

import android.view.View;

public final class ViewHolderWrapper extends RequestConfig2 {
    public final ResultTarget owner;

    public Class<? extends ChatItem> viewClass;
    public View view;

    public ViewHolderWrapper(final ResultTarget mOwner, ResultListener queue, boolean adapterHolderWrapper) {
        super(queue);
        owner = mOwner;
    }
}
