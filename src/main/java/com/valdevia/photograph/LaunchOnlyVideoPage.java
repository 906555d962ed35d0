/*
 * Records a single video. requestVideoPermissions re-reads the arguments and asks for CAMERA and
 * RECORD_AUDIO together, and only a granted result leads to recordVideo. recordVideo builds an
 * MP4-only camera spec and attaches it to a video selection. A listener on that selection turns
 * record events into tips, and the selection is started for a result with request code 4098.
 */
package com.valdevia.photograph;

import android.content.Context;

import com.autonavi.minimap.common.R;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import unnamed.AppConfigs;
import unnamed.MediaSelection;
import unnamed.MediaType;
import unnamed.PermissionManager;
import unnamed.PermissionResult;
import unnamed.RecordStateListener;
import unnamed.SaveStrategy;
import unnamed.SelectorBuilder;
import unnamed.ServiceLocator;
import unnamed.ToastService;
import unnamed.VideoCameraSpec;
import unnamed.VideoPageHandler;

public class LaunchOnlyVideoPage extends LaunchBasePage<VideoPageHandler> implements PageTheme.Transparent {

    @Override
    public void readArguments() {
        super.readArguments();
        mediaType = 2;
    }

    @Override
    public VideoPageHandler createPresenter() {
        return new VideoPageHandler(this);
    }

    public void requestVideoPermissions() {
        readArguments();

        ServiceLocator.get(PermissionManager.class)
            .requestPermissions(
                new String[] { android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO },
                this::onPermissionResult
            );
    }

    private void onPermissionResult(PermissionResult dn) {
        if (dn.isGranted()) {
            recordVideo();
        }
    }

    /**
     * 录制视频
     */
    public void recordVideo() {
        VideoCameraSpec videoCameraSpec = new VideoCameraSpec();
        videoCameraSpec.setMimeTypes(MediaType.setOf(MediaType.MP4));
        videoCameraSpec.setMaxDuration(30);
        videoCameraSpec.setMinDuration(1000);
        videoCameraSpec.setRecordTimes(1000, 2000);
        videoCameraSpec.setMaxFileSize(2000000);
        MediaSelection selection = SelectorBuilder.from(getActivity()).choose(MediaType.videoTypes());
        selection.setCameraSpec(videoCameraSpec);
        selection.setRecordListener(new RecordStateListener() {
            @Override
            public void onDurationLimit(int time) {
                // The tip reports the limit passed in by the recorder, e.g. 30 gives a message
                // that videos can be at most 30 s.
                ServiceLocator.get(ToastService.class).showTip("视频录制最长仅支持" + time + "s");
            }

            @Override
            public void onError(int errorCode) {
                ServiceLocator.get(ToastService.class).showTip("拍摄出现异常，请重试");
            }

            @Override
            public void onTapTooShort() {
                // Raised when the capture button is tapped instead of held; the tip asks the user
                // to long-press.
                ServiceLocator.get(ToastService.class).showTip("请长按拍摄");
            }
        });
        // Saved files go under a "/video/tmp" directory below the SD root and are shared through
        // the given FileProvider authority.
        selection.setSaveStrategy(new SaveStrategy(false, "com.zhongjh.cameraapp.fileprovider", AppConfigs.getSdRoot() + "/video/tmp"));
        // One item is the limit in each of the three counts.
        selection.setMaxSelectable(1,1,1);
        selection.startForResult(4098);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setLayoutId(R.layout.launch_gallery_fragment);
    }

    @Override
    public boolean isTransparentTheme() {
        return false;
    }
}
