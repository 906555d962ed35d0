/*
 * Picks camera preview settings for the screen and applies them. initFromCameraParameters must run
 * first: it stores in cameraResolution the supported preview size nearest the screen size.
 * setDesiredParameters then writes that size, an fps range near 60 and a rotation matching the
 * current display. Static helpers pick the first supported option from a preference list and the
 * nearest preview size. setTorch uses the first helper to switch the flash.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Collection;
import java.util.List;

public final class CameraConfigManager {
    public final Context context;
    public Point cameraResolution;
    public Point screenResolution;

    public CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the first desired value, in argument order, that the supported list contains. It
     * returns null when the list is null or nothing matches.
     */
    public static String findSupportedValue(Collection<String> supportedValues, String... desiredValues) {
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    return desiredValue;
                }
            }
        }

        return null;
    }

    /**
     * Distance is the sum of the width and height gaps. For a 1920x1080 target, 1280x720 scores
     * 1000 and 1920x1088 scores 8, so 1920x1088 wins. Because the comparison is strict, ties keep
     * the earlier size.
     */
    public static Point findBestPreviewSize(List<Camera.Size> supportedPreviewSizes, Point screenResolution) {
        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;

        for (Camera.Size previewSize : supportedPreviewSizes) {
            int newX = previewSize.width;
            int newY = previewSize.height;

            int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
            // An exact match cannot be beaten, so the search stops early.
            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;

                break;
            }

            if (newDiff < diff) {
                bestX = newX;
                bestY = newY;
                diff = newDiff;
            }
        }

        // Zero means no size was picked, for example with an empty list, and null tells
        // getPreviewSize to fall back.
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        }

        return null;
    }

    /**
     * Get optimal preview size for screen
     */
    public static Point getPreviewSize(Camera.Parameters cameraParameters, Point screenResolution) {
        Point previewSize = findBestPreviewSize(cameraParameters.getSupportedPreviewSizes(), screenResolution);

        if (previewSize == null) {
            // just in case
            previewSize = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
        }

        return previewSize;
    }

    public final int getDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Camera id 0 is queried here regardless of which camera was opened.
        Camera.getCameraInfo(0, cameraInfo);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // Without a window manager the display rotation is unknown, so no rotation is applied.
            return 0;
        }

        int displayOrientation;
        int degree = 0;
        int currentRotation = windowManager.getDefaultDisplay().getRotation();
        switch (currentRotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
            // Any other rotation value leaves degree at 0.
            default:
                break;
        }

        // 对于前置摄像头画面需要做个水平翻转
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 and display 90 give (270+90)%360=0, and the mirror step
            // keeps 0. Back example: sensor 90 and display 0 give (90-0+360)%360=90. The +360
            // keeps the value non-negative before the modulo.
            displayOrientation = (cameraInfo.orientation + degree) % 360;
            displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
        } else {
            displayOrientation = (cameraInfo.orientation - degree + 360) % 360;
        }

        return displayOrientation;
    }

    public final void setTorch(Camera camera, boolean newSetting) {
        Camera.Parameters parameters = camera.getParameters();

        String flashMode;
        if (newSetting) {
            // Torch is preferred with on as the fallback. If neither is listed, the flash mode is
            // left as it was, but the parameters are still written back.
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            flashMode = findSupportedValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON);
        } else {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            flashMode = findSupportedValue(supportedFlashModes, Camera.Parameters.FLASH_MODE_OFF);
        }

        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }

        camera.setParameters(parameters);
    }

    /**
     * Get desired frame rate
     */
    public final int[] findClosestFpsRange(Camera camera, float desiredFps) {
        // Camera fps ranges are scaled by 1000, so 60 fps becomes 60000.
        final int desiredFps1000 = (int) (desiredFps * 1000f);
        int[] closestRange = null;
        int smallestDiff = Integer.MAX_VALUE;
        for (int[] range : camera.getParameters().getSupportedPreviewFpsRange()) {
            // Each range is scored by the distance of both ends from the target. For 60000,
            // [15000,30000] scores 75000 and [30000,60000] scores 30000. The lowest score wins,
            // the first range wins ties, and the result is null when no ranges are listed.
            final int diff = Math.abs(desiredFps1000 - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desiredFps1000 - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);

            if (diff < smallestDiff) {
                smallestDiff = diff;
                closestRange = range;
            }
        }

        return closestRange;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Reads, one time, values from the camera that are needed by the app.
     */
    public void initFromCameraParameters(Camera camera) {
        Point screenSize = CameraUtils.findScreenResolution(context);
        Point screenResolution = new Point();
        screenResolution.x = screenSize.x;
        screenResolution.y = screenSize.y;
        // Do a swap if portrait mode, so that our coordinate system always matches the device orientation
        if (CameraUtils.isPortrait(context)) {
            screenResolution.x = screenSize.y;
            screenResolution.y = screenSize.x;
        }
        // This local variable shadows the field. The field is set below from the chosen preview
        // size, not from the raw display size.
        cameraResolution = getPreviewSize(camera.getParameters(), screenResolution);
        // Convert to current orientation.
        if (CameraUtils.isPortrait(context)) {
            // With a chosen preview of 1920x1080 in portrait, the field becomes 1080x1920.
            this.screenResolution = new Point(cameraResolution.y, cameraResolution.x);
        } else {
            this.screenResolution = cameraResolution;
        }
    }

    public void setDesiredParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();

        // cameraResolution must already have been set by initFromCameraParameters; otherwise it is
        // null here.
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        int[] fpsRange = findClosestFpsRange(camera, 60);
        if (null != fpsRange) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // The display orientation is set on the camera directly, before the edited parameters are
        // written back.
        camera.setDisplayOrientation(getDisplayOrientation());
        camera.setParameters(parameters);
    }

    public void enableTorch(Camera camera) {
        setTorch(camera, true);
    }

    public void disableTorch(Camera camera) {
        setTorch(camera, false);
    }
}
