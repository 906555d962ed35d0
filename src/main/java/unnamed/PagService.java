package unnamed;

import android.view.View;

import java.io.File;

/**
 * PAG animations: makes the view, downloads .pag files, loads and plays them and hands on their
 * animation events. Every call takes the view createView made; other views are ignored.
 */
public interface PagService {
    View createView();

    void downloadPag(String pagUrl, String path, PagLoadCallback callback);

    void playFromFrame(View view, int currentFrame);

    void pauseAtFrame(View view, int pauseFrame);

    void replayFromFrame(View view, int currentFrame);

    int pauseAndGetFrame(View view);

    boolean isPlaying(View view);

    boolean loadPathAtFrame(View view, String loadPath, int frame);

    boolean loadPagBytes(View view, byte[] pagBytes, int currentFrame);

    void loadAssetPath(View view, String loadAssetPath, int currentFrame);

    void setRepeatCount(View view, int repeatCount);

    void setRenderScale(View view, float renderScale);

    /**
     * Detaches the view's animation listener.
     */
    void removeListener(View view);

    void addAnimationListener(View view, AnimationCallback listener);

    /**
     * The first .pag file below the folder, or null.
     */
    File findPagFile(String rootFile);
}
