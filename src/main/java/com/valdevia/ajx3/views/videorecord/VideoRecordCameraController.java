/*
 * Drives one camera2 camera for a TextureView preview and MediaRecorder video recording. The
 * constructor starts a background handler thread, an orientation listener and the video directory.
 * onResume opens the camera, either directly or once the texture is available: setUpCameraOutputs
 * picks a camera and size and builds the ImageReader and MediaRecorder, openCamera takes the
 * semaphore, and onOpened builds the preview session. startRecording swaps in a recording session,
 * and stopRecording stops the recorder and rebuilds the preview. Device, session, size and
 * recorder fields are shared between caller threads and camera callbacks, and release tears
 * everything down.
 */
package com.valdevia.ajx3.views.videorecord;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.autonavi.utils.os.UiExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.EventTracker;
import unnamed.Logger2;
import unnamed.RecordListener;

public class VideoRecordCameraController {

	/**
	 * Id passed to CameraManager.openCamera. It starts as "1" and is replaced only when
	 * setUpCameraOutputs finds a camera with a fitting size, so a failed setup leaves the previous
	 * id in place.
	 */
	public String mCameraId = "1";

	/**
	 * Set by createVideoDirectory, which the constructor calls; getVideoFilePath recreates the
	 * directory if it has since disappeared.
	 */
	public String mVideoDirectory;

	public final Context mContext;
	public VideoRecordTextureView mTextureView;
	/**
	 * Shared by the preview buffer, the ImageReader and the recorder's video size. It stays null
	 * until setUpCameraOutputs succeeds, which configureTransform and startRecording check.
	 */
	public Size mPreviewSize;
	public CameraDevice mCameraDevice;
	/**
	 * Looper of the background thread; device open callbacks, repeating preview results and
	 * recording session callbacks are delivered here.
	 */
	public Handler mBackgroundHandler;
	private HandlerThread mBackgroundThread;
	public CameraCaptureSession mCaptureSession;
	public CaptureRequest.Builder mPreviewBuilder;
	/**
	 * Built once in onConfigured. unlockFocus repeats this fixed request, so later edits to
	 * mPreviewBuilder affect only one-shot captures.
	 */
	public CaptureRequest mPreviewRequest;

	public static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();

	/**
	 * State of the still-capture machine in mCaptureCallback; in STATE_PREVIEW every result is
	 * ignored.
	 */
	public int mCaptureState = STATE_PREVIEW;

	public MediaRecorder mMediaRecorder;
	public String mVideoFilePath;
	public ImageReader mImageReader;
	public Integer mSensorOrientation;
	public CaptureRequest.Builder mRecordBuilder;
	public CameraCaptureSession mRecordingSession;

	public RecordListener mRecoderListener;
	/**
	 * Single permit, held from an open request until one of the device callbacks releases it.
	 */
	public final Semaphore mCameraLock = new Semaphore(1);

	/**
	 * One of 0–3 as set by updateDeviceOrientation; read by getVideoOrientation.
	 */
	public int mDeviceOrientation = 0;

	public OrientationCallback mOrientationCallback;
	public OrientationEventListener mOrientationListener;

	private static final int STATE_PREVIEW = 0;

	private static final int STATE_WAITING_LOCK = 1;

	private static final int STATE_WAITING_PRECAPTURE = 2;

	private static final int STATE_WAITING_NON_PRECAPTURE = 3;

	private static final int STATE_PICTURE_TAKEN = 4;

	/**
	 * Set before the recording session is configured and cleared on configure failure or at the
	 * end of stopRecording; while set it blocks a second startRecording, switchCamera and flash
	 * changes.
	 */
	public final AtomicBoolean mIsRecording = new AtomicBoolean(false);
	/**
	 * Keeps overlapping switchCamera calls from closing and reopening the camera at the same time.
	 */
	public final AtomicBoolean mIsSwitchingCamera = new AtomicBoolean(false);
	/**
	 * Read only by updatePreview when a recording session starts, choosing torch or off.
	 */
	public final AtomicBoolean mUseFlash = new AtomicBoolean(false);

	/**
	 * Kept only in source and with no members or value checks; it marks int parameters meant to
	 * hold the 0–3 orientation values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PhoneOrientation {
	}

	/**
	 * Starts the background thread, orientation listener and video directory right away; no camera
	 * is opened until onResume runs or the texture becomes available.
	 */
	public VideoRecordCameraController(Context context, VideoRecordTextureView textureView) {
		this.mContext = context;
		this.mTextureView = textureView;

		startOrientationListener();
	}

	// 设置textureView的监听
	public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// First availability of the texture triggers the full setup and open path with the
			// texture's size.
			openCamera(width, height);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			// A size change only recomputes the transform; the camera and sessions are kept.
			configureTransform(width, height);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture itself; no camera
			// teardown happens here, so onPause or release must close the camera.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

	};

	// 根据屏幕旋转调整预览画面的变换矩阵
	public final void configureTransform(int viewWidth, int viewHeight) {
		// Does nothing until a preview size is known, since the transform is derived from it.
		if (mTextureView == null || mPreviewSize == null) {
			return;
		}
		int rotation = getDisplay().getRotation();
		Matrix matrix = new Matrix();
		RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
		// The buffer rectangle uses the preview's height as width and its width as height.
		RectF bufferRect = new RectF(0, 0, (float) mPreviewSize.getHeight(), (float) mPreviewSize.getWidth());
		float centerX = viewRect.centerX();
		float centerY = viewRect.centerY();
		// For ROTATION_90 or ROTATION_270 the view is mapped onto the centred buffer, scaled
		// uniformly by the larger ratio so the preview fills the view, then rotated. Example: view
		// 1080x1920 and preview 1280x720 give scale max(1920/720 ≈ 2.67, 1080/1280 ≈ 0.84) ≈ 2.67.
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
			matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

			// Scale the buffer to fit the mTextureView.
			float scale = Math.max(
					(float) viewHeight / (float) mPreviewSize.getHeight(),
					(float) viewWidth / (float) mPreviewSize.getWidth());

			matrix.postScale(scale, scale, centerX, centerY);

			// ROTATION_90 (1) yields 90 * (1 - 2) = -90 degrees and ROTATION_270 (3) yields +90.
			matrix.postRotate(90 * (rotation - 2), centerX, centerY);
		} else if (Surface.ROTATION_180 == rotation) {
			// 把180度旋转变为0度
			matrix.postRotate(180, centerX, centerY);
		}
		// For ROTATION_0 the identity matrix is applied, clearing any earlier transform.
		mTextureView.setTransform(matrix);
	}

	/**
	 * Each of the three callbacks releases mCameraLock, ending the open that acquired it.
	 */
	public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
		// 相机已打开
		@Override
		public void onOpened(@NonNull CameraDevice cameraDevice) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "openCamera");
			map.put("msg", "onOpened");
			EventTracker.trackEvent("native", "video_record", map);
			// The permit is released before the preview is built, so a waiting open or switch can
			// proceed. The device is stored first because createPreviewSession reads
			// mCameraDevice.
			mCameraLock.release();
			mCameraDevice = cameraDevice;
			createPreviewSession();
		}

		@Override
		public void onDisconnected(@NonNull CameraDevice cameraDevice) {
			mCameraLock.release();
			if (mCameraDevice != null) {
				mCameraDevice.close();
			}
			mCameraDevice = null;

		}

		@Override
		public void onError(@NonNull CameraDevice cameraDevice, int error) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "openCamera");
			map.put("msg", "onError " + error);
			EventTracker.trackEvent("native", "video_record", map);
			mCameraLock.release();
			// Closes both the reported device and any stored one, then clears the field so
			// startRecording and switchCamera bail out.
			cameraDevice.close();
			if (mCameraDevice != null) {
				mCameraDevice.close();
			}
			mCameraDevice = null;
		}
	};
	/**
	 * Attached to the repeating preview and to the precapture and unlock captures. Partial and
	 * total results both go through process, so the state can advance on whichever arrives first.
	 */
	public final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

		@Override
		public void onCaptureProgressed(@NonNull CameraCaptureSession session,
		                                @NonNull CaptureRequest request,
		                                @NonNull CaptureResult partialResult) {
			process(partialResult);
		}

		@Override
		public void onCaptureCompleted(@NonNull CameraCaptureSession session,
		                               @NonNull CaptureRequest request,
		                               @NonNull TotalCaptureResult result) {
			process(result);
		}

		public final void process(CaptureResult result) {
			switch (mCaptureState) {
				case STATE_PREVIEW: {
					break;
				}
				// A null AF state captures at once. A locked focus captures when AE is converged
				// or absent, and otherwise starts precapture. Any other AF state waits for the
				// next result.
				case STATE_WAITING_LOCK: {
					Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
					if (afState == null) {
						takePicture();
					} else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
							|| CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
						// CONTROL_AE_STATE can be null on some devices
						Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
						if (aeState == null || aeState
								== CaptureResult.CONTROL_AE_STATE_CONVERGED) {
							mCaptureState = STATE_PICTURE_TAKEN;
							takePicture();
						} else {
							runPrecaptureSequence();
						}
					}
					break;
				}
				// Moves on once AE reports precapture or flash required, or reports nothing; the
				// next state then waits for AE to leave precapture.
				case STATE_WAITING_PRECAPTURE: {
					// CONTROL_AE_STATE can be null on some devices
					Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
					if (aeState == null
							|| aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
							|| aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
						mCaptureState = STATE_WAITING_NON_PRECAPTURE;
					}
					break;
				}
				case STATE_WAITING_NON_PRECAPTURE: {
					// CONTROL_AE_STATE can be null on some devices
					Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
					// Setting STATE_PICTURE_TAKEN before takePicture makes later results fall
					// through the switch, so only one still capture is issued.
					if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
						mCaptureState = STATE_PICTURE_TAKEN;
						takePicture();
					}
					break;
				}
			}
		}
	};

	// 执行预曝光
	public final void runPrecaptureSequence() {
		try {
			// From API M the trigger key is set directly. Below that, the builder's set method and
			// the CONTROL_AE_PRECAPTURE_TRIGGER field are looked up reflectively, and any failure
			// there is swallowed, so the state still advances and the capture is still sent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mPreviewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
						CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
			} else {
				try {
					Method method = mPreviewBuilder.getClass().getMethod("set",
							Class.forName("android.hardware.camera2.CaptureRequest$Key"),
							Object.class);
					Class<?> requestClass = Class.forName("android.hardware.camera2.CaptureRequest");
					Field field = requestClass.getDeclaredField("CONTROL_AE_PRECAPTURE_TRIGGER");
					Object object = field.get(null);
					method.invoke(mPreviewBuilder, object, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
				} catch (Exception ignored) {
				}
			}
			// Tell #mCaptureCallback to wait for the precapture sequence to be set.
			mCaptureState = STATE_WAITING_PRECAPTURE;
			// One-shot capture carrying the trigger; mCaptureCallback then watches the AE states
			// it produces.
			mCaptureSession.capture(mPreviewBuilder.build(), mCaptureCallback,
					mBackgroundHandler);
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	/**
	 * Default display of the window manager; its rotation is one of the Surface.ROTATION_* values
	 * used by the transform and orientation code.
	 */
	public final Display getDisplay() {
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return manager.getDefaultDisplay();
	}

	/**
	 * Builds a still-capture request that targets only the ImageReader and stops the repeating
	 * preview so the single capture runs alone. Its completion callback restarts the preview
	 * through unlockFocus. It returns silently without a device, and any failure is logged.
	 */
	public final void takePicture() {
		try {
			if (null == mCameraDevice) {
				return;
			}
			CaptureRequest.Builder captureBuilder = mCameraDevice.createCaptureRequest(
					CameraDevice.TEMPLATE_STILL_CAPTURE);
			// The reader's surface is valid here only because createPreviewSession put it into the
			// current session.
			captureBuilder.addTarget(mImageReader.getSurface());
			captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
			captureBuilder
					.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			captureBuilder.set(CaptureRequest.FLASH_MODE,
					CaptureRequest.FLASH_MODE_TORCH);
			captureBuilder.set(CaptureRequest.CONTROL_AF_MODE,
					CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

			int rotation = getDisplay().getRotation();
			// The JPEG rotation comes from the current display rotation; see ORIENTATION_MAP.
			captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation));

			// 拍摄完成后回调
			CameraCaptureSession.CaptureCallback captureCallback
					= new CameraCaptureSession.CaptureCallback() {

				@Override
				public void onCaptureCompleted(@NonNull CameraCaptureSession session,
				                               @NonNull CaptureRequest request,
				                               @NonNull TotalCaptureResult result) {

					unlockFocus();
				}
			};

			mCaptureSession.stopRepeating();
			// With a null handler the completion callback uses the calling thread's looper.
			mCaptureSession.capture(captureBuilder.build(), captureCallback, null);
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	/**
	 * 初始化后台线程
	 */
	public final void startBackgroundThread() {
		// Runs once from the constructor path. The handler must exist before openCamera, which
		// passes it to CameraManager; release quits the thread.
		HandlerThread backgroundThread = new HandlerThread("CameraBackground");
		// 新建自己的线程，不要影响UI
		backgroundThread.start();
		mBackgroundThread = backgroundThread;

		mBackgroundHandler = new Handler(backgroundThread.getLooper());
	}

	// 屏幕旋转方向到照片角度的映射
	static {
		// Keys are Surface.ROTATION_0 through ROTATION_270 (0–3), appended in increasing order as
		// SparseIntArray.append expects. getJpegOrientation returns (map value + sensor
		// orientation + 270) % 360. For example ROTATION_0 with sensor 90 gives (90 + 90 + 270) %
		// 360 = 90, and ROTATION_90 with sensor 270 gives (0 + 270 + 270) % 360 = 180.
		ORIENTATION_MAP.append(0, 90);
		ORIENTATION_MAP.append(1, 0);
		ORIENTATION_MAP.append(2, 270);
		ORIENTATION_MAP.append(3, 180);
	}

	/**
	 * 获取照片需要旋转角度
	 */
	public final int getJpegOrientation(@PhoneOrientation int orientation) {
		// 设定照片的角度 = 原始角度 + 手机方向的补偿角度
		return (ORIENTATION_MAP.get(orientation) + mSensorOrientation + 270) % 360;
	}

	/**
	 * 准备预览环境
	 */
	public final void setUpCameraOutputs(int width, int height, String switchTo) {
		// With switchTo null, it scans non-front cameras; otherwise it sets up only the named one.
		// The first camera with a JPEG size within 720x1280, after orientation swapping, becomes
		// current. It sizes the TextureView, recreates the ImageReader and MediaRecorder, stores
		// the id and returns. The width and height arguments are not read.
		CameraManager cameraManager = (CameraManager) mContext.getSystemService(
				Context.CAMERA_SERVICE);
		try {
			// 遍历CameraService所有的相机设备
			for (String cameraId : cameraManager.getCameraIdList()) {
				// A switch sets up only the camera it names, whichever way it faces.
				if (switchTo != null && !switchTo.equals(cameraId)) {
					continue;
				}
				CameraCharacteristics characteristics = cameraManager
						.getCameraCharacteristics(cameraId);
				//  过滤掉机身的前置摄像头
				Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
				// Front-facing cameras are never chosen on open, and each one skipped is tracked.
				if (switchTo == null && facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
					Map<String, String> map = new ArrayMap<>();
					map.put("action", "setUpCameraOutputs");
					map.put("msg", "facing front");
					EventTracker.trackEvent("native", "video_record", map);
					continue;
				}
				// 获取设备的公共属性
				StreamConfigurationMap map = characteristics
						.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
				// A camera without a stream configuration map ends the whole search instead of
				// moving on to the next camera.
				if (map == null) {
					Map<String, String> eventMap = new ArrayMap<>();
					eventMap.put("action", "setUpCameraOutputs");
					eventMap.put("msg", "StreamConfigurationMap is null");
					EventTracker.trackEvent("native", "video_record", eventMap);
					return;
				}

				// The sizes are sorted by ascending area and then scanned from the end, so the
				// first fit is the largest-area size within the limit.
				Size[] supportedSizes = map.getOutputSizes(ImageFormat.JPEG);

				Point displaySize = new Point();
				getDisplay().getSize(displaySize);

				// 获取方向配置，有0，90，180，270
				mSensorOrientation = characteristics
						.get(CameraCharacteristics.SENSOR_ORIENTATION);
				// 按面积从小到大排序
				Arrays.sort(supportedSizes, new SizeAreaComparator());
				boolean swappedDimensions = false;
				// Only sensor orientations of 90 or 270 swap width and height for the 720x1280
				// check.
				switch (mSensorOrientation) {
					case 90:
					case 270:
						// 当照片旋转时，宽和高对调
						swappedDimensions = true;
						break;
				}
				// 从大到小找出第一个不超过 720x1280 的尺寸
				for (int i = supportedSizes.length - 1; i >= 0; i--) {
					// Example with sensor 90: 1920x1080 checks 1080 wide and 1920 high and is
					// rejected, then 1280x720 checks 720 wide and 1280 high and is accepted.
					Size size = supportedSizes[i];
					int maxWidth = swappedDimensions ? size.getHeight() : size.getWidth();
					int maxHeight = swappedDimensions ? size.getWidth() : size.getHeight();

					// size（高和宽）在这个分辨率内才注册到变量中（拍摄出来的图片大小）
					if (720 >= maxWidth
							&& 1280 >= maxHeight) {
						// In the swapped case the new Size equals the original width and height,
						// so mPreviewSize is the camera's own size either way.
						Size largestSupportedSize = swappedDimensions ? new Size(maxHeight, maxWidth)
								: size;
						// 让mPreviewSize 和 对应 容器大小保持一致（TextureView 显示出来的大小）
						mPreviewSize = largestSupportedSize;
						int orientation = mContext.getResources().getConfiguration().orientation;
						// In portrait the view takes the display width and keeps the aspect ratio
						// with integer division: a 1080-wide display and 720x1280 give 1280 * 1080
						// / 720 = 1920 high. Orientations other than portrait or landscape leave
						// the view size unchanged.
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							mTextureView.setFixedSize(displaySize.x,
									maxHeight * displaySize.x / maxWidth);
						} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mTextureView.setFixedSize(
									maxHeight * displaySize.y / maxWidth, displaySize.y);
						}

						// 创建ImageReader 和 拍摄处理进行绑定，最大3张图片
						if (mImageReader != null) {
							mImageReader.close();
						}
						// The reader holds at most 3 JPEG images at the chosen size and replaces
						// the previous reader.
						mImageReader = ImageReader.newInstance(largestSupportedSize.getWidth(),
								largestSupportedSize.getHeight(),
								ImageFormat.JPEG, 3);

						// A new recorder is created on every successful call and the previous one
						// is released. prepareMediaRecorder reuses it until then or release().
						if (mMediaRecorder != null) {
							mMediaRecorder.release();
						}
						mMediaRecorder = new MediaRecorder();
						// 确定有效摄像头
						mCameraId = cameraId;
						Map<String, String> eventMap = new ArrayMap<>();
						eventMap.put("action", "setUpCameraOutputs");
						eventMap.put("msg",
								"mPreviewSize " + largestSupportedSize.getWidth() + "," +
										largestSupportedSize.getHeight());
						eventMap.put("mCameraId", mCameraId);
						EventTracker.trackEvent("native", "video_record", eventMap);
						// Only the first fit is used. If no camera or size fits, every earlier
						// field keeps its previous value.
						return;
					}
				}
			}
		} catch (Exception e) {
			// An exception from the camera manager or a lookup ends the setup; whatever was
			// already set stays set.
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "setUpCameraOutputs");
			map.put("msg", "exception " + e.getMessage());
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	/**
	 * 录制时的预览配置
	 */
	public final void updatePreview() {
		// Needs mRecordBuilder and mRecordingSession from startRecording, whose onConfigured is
		// its only shown caller.
		if (null == mCameraDevice) {
			return;
		}
		try {
			mRecordBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
			mRecordBuilder
					.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			if (mUseFlash.get()) {
				mRecordBuilder.set(CaptureRequest.FLASH_MODE,
						CaptureRequest.FLASH_MODE_TORCH);
			} else {
				mRecordBuilder.set(CaptureRequest.FLASH_MODE,
						CaptureRequest.FLASH_MODE_OFF);
			}
			// The repeating recording request is sent without a result callback, on the background
			// handler.
			mRecordingSession.setRepeatingRequest(mRecordBuilder.build(), null,
					mBackgroundHandler);
		} catch (Exception e) {
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "updatePreview");
			map.put("msg", "exception " + e.getMessage());
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	public final String createTimestamp() {
		// A new formatter per call, using the default locale and time zone; resolution is one
		// second.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return format.format(new Date());
	}

	public final void setAutoFlash(CaptureRequest.Builder requestBuilder) {
		// Used by unlockFocus on the preview builder, so after a still capture one-shot requests
		// use auto flash.
		requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
				CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
	}

	/**
	 * Needs the device, mPreviewSize, the texture and mImageReader to be set; any missing one
	 * throws into the catch and is tracked. Called from onOpened and at the end of stopRecording.
	 */
	public void createPreviewSession() {
		try {
			SurfaceTexture texture = mTextureView.getSurfaceTexture();

			// The buffer size is set before the Surface is made so camera frames arrive at the
			// chosen size.
			texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
			Surface previewSurface = new Surface(texture);
			mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			mPreviewBuilder.addTarget(previewSurface);

			mPreviewBuilder
					.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
			mPreviewBuilder.set(CaptureRequest.FLASH_MODE,
					CaptureRequest.FLASH_MODE_OFF);
			mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
					CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

			// The session holds both the preview and ImageReader surfaces, so takePicture can
			// target the reader without reconfiguring. Creating a session on a device replaces its
			// current one, and a null handler delivers these callbacks on the calling thread's
			// looper.
			mCameraDevice.createCaptureSession(
					Arrays.asList(previewSurface, mImageReader.getSurface()),
					new CameraCaptureSession.StateCallback() {
						@Override
						public void onConfigured(@NonNull CameraCaptureSession session) {
							Map<String, String> map = new ArrayMap<>();
							map.put("action", "startPreview");
							map.put("msg", "onConfigured");
							EventTracker.trackEvent("native", "video_record", map);
							// 显示预览
							if (null == mCameraDevice) {
								return;
							}
							// The device may be closed between the request and this callback; the
							// null check just above drops the session in that case.
							mCaptureSession = session;
							mPreviewRequest = mPreviewBuilder.build();
							try {
								// 持续请求显示预览图像
								mCaptureSession
										.setRepeatingRequest(mPreviewRequest, mCaptureCallback,
												mBackgroundHandler);
							} catch (Exception e) {
								Logger2.logException(e);
							}
						}

						@Override
						public void onConfigureFailed(
								@NonNull CameraCaptureSession cameraCaptureSession) {
							Map<String, String> map = new ArrayMap<>();
							map.put("action", "startPreview");
							map.put("msg", "onConfigureFailed");
							EventTracker.trackEvent("native", "video_record", map);
						}

					}, null);
		} catch (Exception e) {
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "startPreview");
			map.put("msg", "exception " + e.getMessage());
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	public final void createVideoDirectory() {
		// The path lies under the app's external cache directory; mkdir creates only the last
		// level.
		mVideoDirectory = mContext.getExternalCacheDir().getPath() + "/videorecord";
		File file = new File(mVideoDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public final String getVideoFilePath() {
		File file = new File(mVideoDirectory);
		if (!file.exists()) {
			file.mkdir();
		}
		// Names come from a seconds-resolution timestamp, so two calls within the same second
		// return the same path.
		String videoName = (createTimestamp() + ".mp4");

		return new File(mVideoDirectory, videoName).getAbsolutePath();
	}

	public final void unlockFocus() {
		try {
			// Reset the auto-focus trigger
			mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
					CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
			setAutoFlash(mPreviewBuilder);
			mCaptureSession.capture(mPreviewBuilder.build(), mCaptureCallback, mBackgroundHandler);
			// After this, the camera will go back to the normal state of preview.
			mCaptureState = STATE_PREVIEW;
			mCaptureSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback,
					mBackgroundHandler);
		} catch (Exception e) {
			Logger2.logException(e);
		}
	}

	/**
	 * Null or non-numeric ids parse to 1, because Integer.parseInt throws for both and the
	 * exception is swallowed.
	 */
	public final int parseCameraId(String cameraId) {
		try {
			return Integer.parseInt(cameraId);
		} catch (Exception e) {
		}

		return 1;
	}

	/**
	 * Picks the MP4 rotation hint. In portrait, device orientation 3 or 2 gives 0 and a front
	 * camera gives 270. In landscape, orientation 0 or 1 gives 270 for a front camera and 90
	 * otherwise. Every other case uses getJpegOrientation with the display rotation.
	 */
	public final int getVideoOrientation() {
		Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		// The legacy Camera API is used only to read the facing of the numerically parsed id.
		Camera.getCameraInfo(parseCameraId(mCameraId), info);
		if (mContext.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			if (mDeviceOrientation == 3 || mDeviceOrientation == 2) {
				return 0;
			}

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return 270;
			}
		} else {
			if (mDeviceOrientation == 0 || mDeviceOrientation == 1) {
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return 270;
				}

				return 90;
			}
		}

		return getJpegOrientation(getDisplay().getRotation());
	}

	/**
	 * Setter order follows MediaRecorder's state machine: sources, then output format, then file,
	 * size, rate and encoders, with prepare last. Reordering throws IllegalStateException. It uses
	 * the recorder made by setUpCameraOutputs or reset by stopRecording.
	 */
	public final void prepareMediaRecorder() throws IOException {
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mVideoFilePath = getVideoFilePath();
		mMediaRecorder.setOutputFile(mVideoFilePath);
		// 2,000,000 bits per second at 25 frames per second.
		mMediaRecorder.setVideoEncodingBitRate(2000000);
		mMediaRecorder.setVideoFrameRate(25);
		// The video size matches mPreviewSize so the recorder surface takes the same buffers as
		// the preview.
		mMediaRecorder.setVideoSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Stores rotation metadata in the MP4 instead of rotating frames.
		mMediaRecorder.setOrientationHint(getVideoOrientation());
		mMediaRecorder.prepare();
	}

	public void onResume() {
		// If the texture already exists, the camera opens now; otherwise the listener opens it on
		// availability.
		if (mTextureView.isAvailable()) {
			openCamera(mTextureView.getWidth(), mTextureView.getHeight());
		} else {
			mTextureView.setSurfaceTextureListener(surfaceTextureListener);
		}
	}

	public void onPause() {
		// Closes the capture session and device first, then the recording session; the recorder,
		// image reader and thread stay alive for onResume.
		closeCamera();
		closePreviewSession();
	}

	public final void closePreviewSession() {
		// Only the recording session is closed and the field keeps its value; closing an already
		// closed camera2 session has no effect.
		if (mRecordingSession != null) {
			try {
				mRecordingSession.close();
			} catch (Exception e) {
				Logger2.logException(e);
				Map<String, String> map = new ArrayMap<>();
				map.put("action", "closePreviewSession");
				map.put("msg", "exception " + e.getMessage());
				EventTracker.trackEvent("native", "video_record", map);
			}
		}
	}

	public final void closeCamera() {
		// The session closes before the device. mCaptureSession keeps its reference, while
		// mCameraDevice is cleared so later calls see no device.
		if (mCaptureSession != null) {
			try {
				mCaptureSession.close();
			} catch (Exception e) {
				Logger2.logException(e);
				Map<String, String> map = new ArrayMap<>();
				map.put("action", "closeCamera");
				map.put("msg", "mCaptureSession close exception " + e.getMessage());
				EventTracker.trackEvent("native", "video_record", map);
			}
		}
		if (mCameraDevice != null) {
			try {
				mCameraDevice.close();
			} catch (Exception e) {
				Logger2.logException(e);
				Map<String, String> map = new ArrayMap<>();
				map.put("action", "closeCamera");
				map.put("msg", "mCameraDevice close exception " + e.getMessage());
				EventTracker.trackEvent("native", "video_record", map);
			}
			mCameraDevice = null;
		}
	}

	// 打开相机开始预览
	public final void openCamera(int width, int height) {
		// Setup runs first so mCameraId, mPreviewSize and mImageReader exist before the device
		// opens; if nothing fits, the previous id is opened.
		setUpCameraOutputs(width, height, null);

		CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
		boolean acquired = false;
		try {
			// Only one open is in flight at a time. The permit is released by onOpened,
			// onDisconnected or onError, or here when no open is issued; a second caller waits up
			// to 2.5 seconds before giving up.
			if (!mCameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				return;
			}
			acquired = true;
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				mCameraLock.release();
				return;
			}
			// On success the permit stays held until onOpened, onDisconnected or onError releases
			// it.
			manager.openCamera(mCameraId, cameraStateCallback, mBackgroundHandler);
		} catch (Exception e) {
			if (acquired) {
				mCameraLock.release();
			}
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "openCamera");
			map.put("msg", "exception " + e.getMessage());
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	public final void openCameraById(String cameraId) {
		boolean acquired = false;
		try {
			// Assigns mCameraId before trying, so the id changes even if the open fails; no output
			// setup happens here.
			mCameraId = cameraId;

			CameraManager manager = (CameraManager) mContext.getSystemService(
					Context.CAMERA_SERVICE);
			if (!mCameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
				return;
			}
			acquired = true;
			// 检查权限
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				mCameraLock.release();
				return;
			}
			manager.openCamera(cameraId, cameraStateCallback, mBackgroundHandler);
		} catch (Exception e) {
			if (acquired) {
				mCameraLock.release();
			}
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "openCamera");
			map.put("msg", "exception " + e.getMessage());
			map.put("cameraId", cameraId);
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	public void startRecording() {
		// Refuses while already recording, or when the device, preview size or texture is missing;
		// the tracked message names the first missing item.
		if (mIsRecording.get()) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "startRecording");
			map.put("msg", "isRecording");
			EventTracker.trackEvent("native", "video_record", map);
			return;
		}
		if (null == mCameraDevice || null == mPreviewSize || !mTextureView.isAvailable()) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "startRecording");
			map.put("msg",
					null == mCameraDevice ? "mCameraDevice is null"
							: null == mPreviewSize ? "mPreviewSize is null"
									: "mTextureView is not available");
			EventTracker.trackEvent("native", "video_record", map);
			return;
		}

		try {
			// 关闭预览录制该摄像头的视频
			closePreviewSession();
			// The recorder is prepared before getSurface, because its surface is valid only after
			// prepare.
			prepareMediaRecorder();
			SurfaceTexture texture = mTextureView.getSurfaceTexture();
			texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
			// 创建录制请求
			mRecordBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
			List<Surface> surfaceList = new ArrayList<>();

			Surface previewSurface = new Surface(texture);
			surfaceList.add(previewSurface);
			mRecordBuilder.addTarget(previewSurface);

			Surface recorderSurface = mMediaRecorder.getSurface();
			surfaceList.add(recorderSurface);
			mRecordBuilder.addTarget(recorderSurface);

			// The flag is set before configuration so the posted start can check it again; if
			// stopRecording clears it first, start() is skipped.
			mIsRecording.set(true);
			// Start a capture session
			// Once the session starts, we can update the UI and start recording
			mCameraDevice.createCaptureSession(surfaceList,
					new CameraCaptureSession.StateCallback() {

						@Override
						public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
							Map<String, String> map = new ArrayMap<>();
							map.put("action", "startRecording");
							map.put("msg", "onConfigured");
							EventTracker.trackEvent("native", "video_record", map);
							mRecordingSession = cameraCaptureSession;
							updatePreview();
							// The recorder starts only after updatePreview has begun the repeating
							// request that feeds its surface.
							UiExecutor.post(() -> {
								if (mIsRecording.get()) {
									// Start recording
									mMediaRecorder.start();
									if (mRecoderListener != null) {
										mRecoderListener.onStart();
									}
								}
							});
						}

						@Override
						public void onConfigureFailed(
								@NonNull CameraCaptureSession cameraCaptureSession) {
							Map<String, String> map = new ArrayMap<>();
							map.put("action", "startRecording");
							map.put("msg", "onConfigureFailed");
							EventTracker.trackEvent("native", "video_record", map);
							// reset returns the recorder to its initial state so the next
							// prepareMediaRecorder can configure it again.
							mMediaRecorder.reset();
							mIsRecording.set(false);
						}
					}, mBackgroundHandler);
		} catch (Exception e) {
			Logger2.logException(e);
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "startRecording");
			map.put("msg", "exception " + e.getMessage());
			EventTracker.trackEvent("native", "video_record", map);
		}
	}

	public void stopRecording() {
		// Closes the recording session first so no more frames reach the recorder surface before
		// stop.
		closePreviewSession();
		boolean stopped = false;
		if (mMediaRecorder != null) {
			try {
				// stop throws when no valid data was recorded. reset runs in either case so the
				// recorder can be reused.
				mMediaRecorder.stop();
				stopped = true;
			} catch (Exception e) {
				Logger2.logException(e);
				Map<String, String> map = new ArrayMap<>();
				map.put("action", "stopRecording");
				map.put("msg", "exception " + e.getMessage());
				EventTracker.trackEvent("native", "video_record", map);
			} finally {
				mMediaRecorder.reset();
			}
		}

		// onFinish runs only when stop succeeded and a path was recorded, so a failed stop reports
		// nothing to the listener.
		if (stopped && mRecoderListener != null && !TextUtils.isEmpty(mVideoFilePath)) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "stopRecording");
			map.put("msg", "mVideoFilePath " + mVideoFilePath);
			EventTracker.trackEvent("native", "video_record", map);
			mRecoderListener.onFinish(mVideoFilePath);
		}

		// The preview is rebuilt before the flag clears, so switchCamera and setFlashEnabled stay
		// blocked until then.
		createPreviewSession();
		mIsRecording.set(false);
	}

	public void setRecordListener(RecordListener listener) {
		this.mRecoderListener = listener;
	}

	public void switchCamera() {
		if (mCameraDevice == null) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "switchCamera");
			map.put("msg", "mCameraDevice is null");
			EventTracker.trackEvent("native", "video_record", map);
			return;
		}

		if (mIsRecording.get()) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "switchCamera");
			map.put("msg", "mIsRecording");
			EventTracker.trackEvent("native", "video_record", map);
			return;
		}

		// getAndSet checks and sets in one atomic step, so a concurrent second switch returns
		// here.
		if (mIsSwitchingCamera.getAndSet(true)) {
			Map<String, String> map = new ArrayMap<>();
			map.put("action", "switchCamera");
			map.put("msg", "mIsSwitchingCamera");
			EventTracker.trackEvent("native", "video_record", map);
			return;
		}
		// The old device is closed before the new camera's outputs are set up and opened.
		closeCamera();
		// Toggles between "1" and "0". Any id other than "1" switches to "1". Its preview size,
		// image reader and sensor orientation are set up first; if it is missing or none of its
		// sizes fits, the current camera opens again.
		setUpCameraOutputs(mTextureView.getWidth(), mTextureView.getHeight(),
				TextUtils.equals(mCameraId, String.valueOf(1))
				? String.valueOf(0)
				: String.valueOf(1));
		// mCameraId holds the new id if its setup succeeded, and the old one otherwise.
		openCameraById(mCameraId);
		// The flag clears once the open is requested, not when onOpened arrives.
		mIsSwitchingCamera.set(false);
	}

	public void release() {
		// 取消旋转监听
		mOrientationListener.disable();
		mOrientationListener = null;
		if (mMediaRecorder != null) {
			try {
				// stop throws if nothing is recording. That is logged, and reset and release still
				// run in finally.
				mMediaRecorder.stop();
			} catch (Exception e) {
				Logger2.logException(e);
			} finally {
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
		}
		closePreviewSession();
		mRecordingSession = null;
		closeCamera();
		mCaptureSession = null;
		mCameraDevice = null;
		if (mImageReader != null) {
			mImageReader.close();
			mImageReader = null;
		}
		if (mBackgroundThread != null) {
			// quitSafely lets messages already queued on the background thread finish before the
			// looper stops.
			mBackgroundThread.quitSafely();
			mBackgroundThread = null;
		}
	}

	public void startOrientationListener() {
		// The background thread starts here, so it exists before any open passes
		// mBackgroundHandler.
		startBackgroundThread();
		mOrientationListener = new OrientationEventListener(mContext) {
			@Override
			public void onOrientationChanged(int i) {
				updateDeviceOrientation(i);
			}
		};
		mOrientationListener.enable();
		createVideoDirectory();
	}

	// 将传感器角度归为四个方向
	public final void updateDeviceOrientation(int orientation) {
		// Sorts the 0–359 degree reading into four buckets and skips ORIENTATION_UNKNOWN. For
		// example 100 gives 2, 200 gives 1, 300 gives 3, and 10 or 330 give 0. The callback is
		// told on every known reading, even when the bucket is unchanged.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		if ((orientation >= 0 && orientation < 45) || orientation >= 315) {
			mDeviceOrientation = 0;
		} else if (orientation >= 45 && orientation < 135) {
			mDeviceOrientation = 2;
		} else if (orientation >= 135 && orientation < 225) {
			mDeviceOrientation = 1;
		} else if (orientation >= 225 && orientation < 315) {
			mDeviceOrientation = 3;
		}
		if (mOrientationCallback != null) {
			mOrientationCallback.onOrientationChanged(mDeviceOrientation);
		}
	}

	public void setFlashEnabled(boolean enabled) {
		// Changes are ignored while recording, so the flash state stays fixed for a whole
		// recording.
		if (mIsRecording.get()) {
			return;
		}
		mUseFlash.set(enabled);
	}

	public void setOrientationCallback(OrientationCallback orientationCallback) {
		this.mOrientationCallback = orientationCallback;
	}

	public interface OrientationCallback {
		/**
		 * Receives the 0–3 value from updateDeviceOrientation.
		 */
		void onOrientationChanged(@PhoneOrientation int orientation);
	}

	//  比较器，比较两种尺寸的大小
	public static class SizeAreaComparator implements Comparator<Size> {

		@Override
		public int compare(Size lhs, Size rhs) {
			// The products are computed as long to avoid int overflow, and signum keeps the result
			// within int. For example 1920x1080 (2,073,600) against 1280x720 (921,600) returns 1.
			return Long.signum(
					(long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs
							.getHeight());
		}
	}
}
