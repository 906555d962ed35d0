package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container in the page stack (ScreenNavigator), made with its no-arg constructor. It gets its
 * arguments, context, inflater and the navigator's tag, then the request's options, makes its
 * view and follows the stack's lifecycle. It names itself as a ResultTarget.
 */
public abstract class ChatItem implements ResultTarget {
    public PageContext arguments;
    public Context context;
    public LayoutInflater inflater;
    public Object tag;
    public LoadOptions loadOptions;
    public View view;

    public void attach(PageContext arguments, Context context, LayoutInflater inflater, Object tag) {
        this.arguments = arguments;
        this.context = context;
        this.inflater = inflater;
        this.tag = tag;
    }

    public void bindRequest(LoadOptions options) {
        this.loadOptions = options;
    }

    public View createView(ViewGroup container) {
        view = onCreateView(container);
        return view;
    }

    public abstract View onCreateView(ViewGroup container);

    public void restoreState(LoadOptions options) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onResult(int requestCode, int resultCode, LoadOptions result) {
    }

    public void onDestroy() {
    }

    @Override
    public ChatItem getScreen() {
        return this;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Object getTarget() {
        return this;
    }

    @Override
    public Object getAlternateTarget() {
        return view;
    }
}
