package com.valdevia.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.autonavi.gdtaojin.camera.CameraConst;
import com.fenranex.driver.R;
import com.valdevia.photograph.LaunchBasePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.CameraLauncher;
import unnamed.CaptureCallbackHolder;
import unnamed.Logger2;
import unnamed.RecordStateListener;

/**
 * The in-app camera screen. For a photo (CameraLauncher): the back camera, or the front one with
 * "frontCamera", focuses first with "needFocus", and a tap on the shutter saves a JPEG into the
 * folder CameraConst.FOLDER_NAME of the app's pictures, answering with its path ("path"); with
 * "isShowAlbumAccess" an album button picks from the gallery instead (answering with the picked
 * uri). For a video (a media selection, "video"): holding the shutter records an MP4 (H.264/AAC)
 * into the selection's folder until released or the longest time; a press shorter than the
 * shortest time records nothing. The recorded path comes back as the selection's paths.
 */
public class CameraSourceActivity extends Activity implements SurfaceHolder.Callback {
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_MAX_DURATION = "maxDuration";
    public static final String EXTRA_MIN_DURATION = "minDuration";
    public static final String EXTRA_MAX_FILE_SIZE = "maxFileSize";
    public static final String EXTRA_SAVE_DIRECTORY = "saveDirectory";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_SELECTION_PATH = "extra_result_selection_path";
    static final int REQUEST_ALBUM = 1;

    public Camera camera;
    public MediaRecorder recorder;
    public File videoFile;
    public long recordStart;
    public boolean videoMode;
    /** A picture is on its way: the shutter is ignored until it is saved. */
    public boolean takingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_source_activity);
        Intent intent = getIntent();
        videoMode = intent.getBooleanExtra(EXTRA_VIDEO, false);
        View album = findViewById(R.id.camera_album);
        album.setVisibility(intent.getBooleanExtra("isShowAlbumAccess", false) && !videoMode ? View.VISIBLE : View.GONE);
        album.setOnClickListener(v -> startActivityForResult(
                LaunchBasePage.galleryIntent(), REQUEST_ALBUM));
        View shutter = findViewById(R.id.camera_shutter);
        if (videoMode) {
            shutter.setOnTouchListener(this::onShutterTouch);
        } else {
            shutter.setOnClickListener(v -> takePhoto());
        }
        try {
            camera = Camera.open(cameraId(intent.getBooleanExtra("frontCamera", false)));
            ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
        } catch (RuntimeException e) {
            Logger2.logError(e);
            fail(-1);
        }
    }

    /** The preview runs on the layout's surface once it is ready: a photo or a recording needs it. */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger2.logError(e);
            fail(-1);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    static int cameraId(boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                return id;
            }
        }
        return 0;
    }

    public void takePhoto() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        CameraLauncher.CaptureListener listener = CaptureCallbackHolder.captureListener;
        if (listener != null) {
            listener.onCapture();
        }
        Camera.PictureCallback onJpeg = (data, cam) -> savePhoto(data, listener);
        if (getIntent().getBooleanExtra("needFocus", false)) {
            camera.autoFocus((focused, cam) -> cam.takePicture(null, null, onJpeg));
        } else {
            camera.takePicture(null, null, onJpeg);
        }
    }

    void savePhoto(byte[] jpeg, CameraLauncher.CaptureListener listener) {
        File folder = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), CameraConst.FOLDER_NAME);
        File photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(jpeg == null ? new byte[0] : jpeg);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, photo.getAbsolutePath()));
        } catch (IOException e) {
            Logger2.logError(e);
            setResult(RESULT_CANCELED);
        }
        if (listener != null) {
            listener.onCaptureEnd();
        }
        finish();
    }

    boolean onShutterTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRecording(false);
        }
        return true;
    }

    public void startRecording() {
        if (camera == null || recorder != null) {
            return;
        }
        Intent intent = getIntent();
        String directory = intent.getStringExtra(EXTRA_SAVE_DIRECTORY);
        // A relative folder (the SD root's name, as the app config gives it) is under the app's
        // external files, where the app's SD root is.
        File folder = directory == null ? getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES)
                : new File(directory).isAbsolute() ? new File(directory) : new File(getExternalFilesDir(null), directory);
        folder.mkdirs();
        videoFile = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4");
        int maxDuration = intent.getIntExtra(EXTRA_MAX_DURATION, 10);
        long maxFileSize = intent.getLongExtra(EXTRA_MAX_FILE_SIZE, 0);
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setMaxDuration(maxDuration * 1000);
            if (maxFileSize > 0) {
                recorder.setMaxFileSize(maxFileSize);
            }
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    RecordStateListener listener = CaptureCallbackHolder.recordStateListener;
                    if (listener != null) {
                        listener.onDurationLimit(maxDuration);
                    }
                    stopRecording(true);
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stopRecording(true);
                }
            });
            recorder.setOnErrorListener((mr, what, extra) -> {
                releaseRecorder();
                fail(what);
            });
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Logger2.logError(e);
            releaseRecorder();
            fail(-1);
        }
    }

    /** Ends a recording: too short, it is dropped; else its path is the answer. */
    public void stopRecording(boolean limitReached) {
        if (recorder == null) {
            return;
        }
        boolean tooShort = !limitReached
                && SystemClock.elapsedRealtime() - recordStart < getIntent().getIntExtra(EXTRA_MIN_DURATION, 0);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data: nothing was recorded.
            stopped = false;
        }
        releaseRecorder();
        RecordStateListener listener = CaptureCallbackHolder.recordStateListener;
        if (tooShort || !stopped) {
            videoFile.delete();
            if (listener != null) {
                listener.onTapTooShort();
            }
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(videoFile.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTION_PATH, paths));
        finish();
    }

    void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    void fail(int errorCode) {
        if (videoMode && CaptureCallbackHolder.recordStateListener != null) {
            CaptureCallbackHolder.recordStateListener.onError(errorCode);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Leaving the screen (Home, another app) frees the camera for others; coming back opens it
     * again, and its preview starts when the layout's surface is made again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            camera = Camera.open(cameraId(getIntent().getBooleanExtra("frontCamera", false)));
        } catch (RuntimeException e) {
            Logger2.logError(e);
            fail(-1);
        }
    }

    @Override
    protected void onStop() {
        releaseCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /** Ends a recording and frees the camera; a picture still on its way is dropped with it. */
    void releaseCamera() {
        if (recorder != null) {
            stopRecording(false);
        }
        if (camera != null) {
            camera.release();
            camera = null;
            takingPicture = false;
        }
    }
}
