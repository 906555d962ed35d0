/*
 * Recording options are set through chained setters, each returning this, and startForResult then
 * packs the camera spec and save directory into the launch Intent. The record listener cannot
 * travel in an Intent, so it goes through a static field of CaptureCallbackHolder instead. That
 * field must be set before the camera screen starts.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valdevia.camera.CameraSourceActivity;

import java.util.Set;

/**
 * One media selection of the picker (SelectorBuilder.choose): what to record and how, then its
 * start. The recording is made by the in-app camera screen (CameraSourceActivity in video mode),
 * which answers the Activity or Fragment under requestCode with the saved paths
 * (SelectorBuilder.getSelectionPaths).
 */
public final class MediaSelection {
    public final SelectorBuilder builder;
    public final Set<MediaType> mediaTypes;
    /**
     * Starts with a default spec so that startForResult can read duration and size limits even
     * when setCameraSpec is never called.
     */
    public VideoCameraSpec cameraSpec = new VideoCameraSpec();
    public RecordStateListener recordListener;
    public SaveStrategy saveStrategy;
    /**
     * Each limit defaults to one item until setMaxSelectable changes it.
     */
    public int maxImages = 1;
    public int maxVideos = 1;
    public int maxAudios = 1;

    public MediaSelection(SelectorBuilder builder, Set<MediaType> mediaTypes) {
        this.builder = builder;
        this.mediaTypes = mediaTypes;
    }

    public MediaSelection setCameraSpec(VideoCameraSpec cameraSpec) {
        this.cameraSpec = cameraSpec;
        return this;
    }

    public MediaSelection setRecordListener(RecordStateListener listener) {
        this.recordListener = listener;
        return this;
    }

    public MediaSelection setSaveStrategy(SaveStrategy saveStrategy) {
        this.saveStrategy = saveStrategy;
        return this;
    }

    public MediaSelection setMaxSelectable(int maxImages, int maxVideos, int maxAudios) {
        this.maxImages = maxImages;
        this.maxVideos = maxVideos;
        this.maxAudios = maxAudios;
        return this;
    }

    public void startForResult(int requestCode) {
        Activity activity = builder.getActivity();
        // With no Activity, nothing is launched and the shared listener is left as it was.
        if (activity == null) {
            return;
        }
        // This is a single static slot, so the latest selection wins. It is assigned even when
        // recordListener is null, which clears a listener left by an earlier selection.
        CaptureCallbackHolder.recordStateListener = recordListener;
        Intent intent = new Intent(activity, CameraSourceActivity.class)
                .putExtra(CameraSourceActivity.EXTRA_VIDEO, true)
                .putExtra(CameraSourceActivity.EXTRA_MAX_DURATION, cameraSpec.maxDuration)
                .putExtra(CameraSourceActivity.EXTRA_MIN_DURATION, cameraSpec.minDuration)
                .putExtra(CameraSourceActivity.EXTRA_MAX_FILE_SIZE, cameraSpec.maxFileSize)
                .putExtra(CameraSourceActivity.EXTRA_SAVE_DIRECTORY, saveStrategy == null ? null : saveStrategy.directory);
        Fragment fragment = builder.getFragment();
        // When the builder holds a Fragment, that Fragment launches the screen, so its own
        // onActivityResult receives requestCode; otherwise the Activity does.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
