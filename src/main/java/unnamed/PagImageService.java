/*
 * Exposes PAG animation playback as a router service: it creates PAGImageView instances, downloads
 * PAG files through a native bridge, and drives loading, seeking, playback and listeners on views
 * handed back to it. Each method taking a View first checks that it is a PAGImageView and
 * otherwise does nothing, returning 0 or false where a result is needed. Animation callbacks are
 * wrapped in PAG listeners and kept per view in a map, so a later add or removeListener can detach
 * them. findPagFile searches a directory tree for a usable .pag file.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

@RouterService(interfaces = {PagService.class, ComponentListener.class}, priority = 3000, singleton = true)
public class PagImageService extends BaseRouterService implements PagService {

    // One entry per view: a second addAnimationListener on the same view detaches the stored
    // listener before the new one takes its place.
    public HashMap<PAGImageView, PAGImageView.PAGImageViewListener> listeners = new HashMap<>();

    @Override
    public View createView() {

        return new PAGImageView(mAppContext.getContext());
    }

    @Override
    public void downloadPag(String pagUrl, String path, PagLoadCallback callback) {
        // The download request reaches the bridge as a JSON string with the url, the target file
        // path, channel 1 and priority 50.
        JSONObject json = new JSONObject();
        try {
            json.put("url", pagUrl);
            json.put("file_path", path);
            json.put("channel", 1);
            json.put("priority", 50);
        } catch (JSONException ignored) {
        }

        NativeBridge bridge = ServiceLocator.getService(NativeBridge.class);
        // Only failure and success reach the caller, as onError and onFinish; progress and
        // response events are dropped, and a null callback is allowed.
        bridge.addListener(json.toString(), new DownloadCallback(){
            @Override
            public void onProgress(long downloaded, long total) {

            }

            @Override
            public void onFailure(int code, int detail) {
                if(callback != null){
                    callback.onError();
                }
            }

            @Override
            public void onResponse(long contentLength, Map<String, List<String>> responseHeaderMap, int statusCode) {


            }

            @Override
            public void onSuccess(DownloadResponse downloadResponse) {
                if(callback != null){
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void playFromFrame(View view, int currentFrame) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        // Seeking before play makes playback start at currentFrame.
        pagImageView.setCurrentFrame(currentFrame);
        pagImageView.play();
    }

    @Override
    public void pauseAtFrame(View view, int pauseFrame) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        // Pausing first, then seeking, leaves the view stopped on pauseFrame.
        pagImageView.pause();
        pagImageView.setCurrentFrame(pauseFrame);
    }

    @Override
    public void replayFromFrame(View view, int currentFrame) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        // Same steps as playFromFrame: seek, then play.
        pagImageView.setCurrentFrame(currentFrame);
        pagImageView.play();
    }

    @Override
    public int pauseAndGetFrame(View view) {
        if (!(view instanceof PAGImageView)) {
            return 0;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        // Pauses before reading so the returned frame is where playback stopped.
        pagImageView.pause();
        return pagImageView.currentFrame();
    }

    @Override
    public boolean isPlaying(View view) {
        if (!(view instanceof PAGImageView)) {
            return false;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        return pagImageView.isPlaying();
    }

    @Override
    public boolean loadPathAtFrame(View view, String loadPath, int frame) {

        if (!(view instanceof PAGImageView)) {
            return false;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        // The frame is set even if setPath fails. The return value only reports whether the
        // path loaded.
        boolean loaded = pagImageView.setPath(loadPath);
        pagImageView.setCurrentFrame(frame);

        return loaded;
    }

    @Override
    public boolean loadPagBytes(View view, byte[] pagBytes, int currentFrame) {
        if (!(view instanceof PAGImageView)) {
            return false;
        }
        // The bytes are parsed before the view is touched, so a null result leaves its current
        // composition in place.
        PAGFile pag = PAGFile.Load(pagBytes);
        if (pag == null) {
            return false;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        pagImageView.setComposition(pag);
        pagImageView.setCurrentFrame(currentFrame);
        return true;
    }

    @Override
    public void loadAssetPath(View view, String loadAssetPath, int currentFrame) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        // A null or empty path leaves the view untouched.
        if (!TextUtils.isEmpty(loadAssetPath)) {
            if (!loadAssetPath.startsWith(File.separator)) {
                loadAssetPath = "assets://pag" + File.separator + loadAssetPath;
            } else {
                loadAssetPath = "assets://pag" + loadAssetPath;
            }

            PAGImageView pagImageView = (PAGImageView) view;
            pagImageView.setPath(loadAssetPath);
            pagImageView.setCurrentFrame(currentFrame);
        }
    }

    @Override
    public void setRepeatCount(View view, int repeatCount) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        pagImageView.setRepeatCount(repeatCount);
    }

    @Override
    public void setRenderScale(View view, float renderScale) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        PAGImageView pagImageView = (PAGImageView) view;
        pagImageView.setRenderScale(renderScale);
    }

    @Override
    public void removeListener(View view) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        // Matches by reference; the stored listener is detached from the view too.
        Iterator<Map.Entry<PAGImageView, PAGImageView.PAGImageViewListener>> it = listeners.entrySet().iterator();
        // Entries are removed through the iterator because the map is changed while being walked.
        while (it.hasNext()) {
            Map.Entry<PAGImageView, PAGImageView.PAGImageViewListener> entry = it.next();
            if (entry.getKey() == view) {
                entry.getKey().removeListener(entry.getValue());
                it.remove();
            }
        }
    }

    @Override
    public void addAnimationListener(View view, AnimationCallback listener) {
        if (!(view instanceof PAGImageView)) {
            return;
        }
        // The wrapper forwards all five PAG events to the callback; with a null callback each
        // event is ignored.
        PAGImageView.PAGImageViewListener pagImageViewListener = new PAGImageView.PAGImageViewListener() {
            @Override
            public void onAnimationStart(PAGImageView pagView) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(PAGImageView pagView) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(PAGImageView pagView) {
                if (listener != null) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(PAGImageView pagView) {
                if (listener != null) {
                    listener.onAnimationRepeat();
                }
            }

            @Override
            public void onAnimationUpdate(PAGImageView pagView) {
                if (listener != null) {
                    listener.onAnimationUpdate();
                }
            }
        };

        PAGImageView pagImageView = (PAGImageView) view;
        // Must run before put below, because removeListener deletes this view's map entry and
        // would otherwise drop the new one.
        removeListener(view);
        pagImageView.addListener(pagImageViewListener);

        listeners.put(pagImageView, pagImageViewListener);
    }

    // Depth-first search for the first non-hidden .pag file below rootFile
    @Override
    public File findPagFile(String rootFile) {
        File dir = new File(rootFile);
        // A missing path or a plain file yields null.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // A null listing counts as no match; a calling parent level goes on to its next entry.
            if (files == null) {
                return null;
            }
            // Order follows listFiles, which is not guaranteed to be sorted, so which match comes
            // first can vary.
            for (File file : files) {
                if (file.isDirectory()) {
                    File result = findPagFile(file.getAbsolutePath());
                    if (result != null) {
                        return result;
                    }
                } else {

                    // The extension check ignores case, so Intro.PAG matches, while names starting
                    // with a dot are skipped.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".pag") && !file.getName().toLowerCase().startsWith(".")) {

                        return file;
                    }
                }
            }
        }
        return null;
    }
}
