/*
 * Chooses and applies camera preview settings for the android.hardware.Camera API. initFromCamera
 * reads the display size, picks a preview size with findBestPreviewSize and stores both in fields.
 * setDesiredCameraParameters then applies a focus mode, that preview size and a 90-degree display
 * orientation, and reads the size back. cameraResolution is null until initFromCamera has run, so
 * that call must come first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A class which deals with reading, parsing, and setting the camera parameters which are used to
 * configure the camera hardware.
 */
@SuppressWarnings("deprecation") // camera APIs
public class CameraConfigManager2 {

  public final Context context;
  public Point screenResolution;
  public Point cameraResolution;

  public CameraConfigManager2(Context context) {
    this.context = context;
  }

  /**
   * Reads, one time, values from the camera that are needed by the app.
   */
  public void initFromCamera(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    Point theScreenResolution = new Point();
    display.getSize(theScreenResolution);
    screenResolution = theScreenResolution;
    cameraResolution = findBestPreviewSize(parameters, screenResolution);
  }

  /**
   * With safeMode, focus is set to auto or left unchanged; without it, macro and then extended
   * depth of field are tried when auto is unsupported.
   */
  public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
    Camera.Parameters parameters = camera.getParameters();
    if (parameters == null) {
      return;
    }
    setFocus(parameters, true, true, safeMode);

    //设置预览尺寸
    parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);

    camera.setParameters(parameters);
    camera.setDisplayOrientation(90);

    // Read back the preview size the camera actually applied.
    Camera.Parameters afterParameters = camera.getParameters();
    Camera.Size afterSize = afterParameters.getPreviewSize();
    // The camera may apply a different preview size than requested, so the stored Point is updated
    // in place to the size actually in effect.
    if (afterSize != null
        && (cameraResolution.x != afterSize.width ||
            cameraResolution.y != afterSize.height)) {
      cameraResolution.x = afterSize.width;
      cameraResolution.y = afterSize.height;
    }
  }

  public Point getScreenResolution() {
    return screenResolution;
  }

  /**
   * Candidates are tried in order and the first supported one wins. With autoFocus and
   * disableContinuousFocus both true, as setDesiredCameraParameters passes, only FOCUS_MODE_AUTO
   * is tried first, then MACRO and EDOF unless safeMode. A null supported list leaves the focus
   * mode untouched.
   */
  public static void setFocus(Camera.Parameters parameters,
                               boolean autoFocus,
                               boolean disableContinuousFocus,
                               boolean safeMode) {
    List<String> supportedFocusModes = parameters.getSupportedFocusModes();
    String focusMode = null;

    if (autoFocus) {
      if (safeMode || disableContinuousFocus) {
        focusMode = findSettableValue("focus mode",
                                      supportedFocusModes,
                                      Camera.Parameters.FOCUS_MODE_AUTO);
      } else {
        focusMode = findSettableValue("focus mode",
                                      supportedFocusModes,
                                      Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                                      Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                                      Camera.Parameters.FOCUS_MODE_AUTO);
      }
    }
    if (!safeMode && focusMode == null) {
      focusMode = findSettableValue("focus mode",
                                    supportedFocusModes,
                                    Camera.Parameters.FOCUS_MODE_MACRO,
                                    Camera.Parameters.FOCUS_MODE_EDOF);
    }
    if (focusMode != null) {
      if (focusMode.equals(parameters.getFocusMode())) {
        // Focus mode not changed
      } else {
        parameters.setFocusMode(focusMode);
      }
    }

  }

  /**
   * Returns the first desired value, in argument order, that supportedValues contains, or null
   * when none match or the list is null; name is not read.
   */
  public static String findSettableValue(String name,
                                          Collection<String> supportedValues,
                                          String... desiredValues) {
    String result = null;
    if (supportedValues != null) {
      for (String desiredValue : desiredValues) {
        if (supportedValues.contains(desiredValue)) {
          result = desiredValue;
          break;
        }
      }
    }
    return result;
  }

  public static Point findBestPreviewSize(Camera.Parameters parameters,
                                           Point screenResolution) {

    List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
    // Without a supported list, falls back to the current preview size, and throws if that is
    // missing too.
    if (supportedPreviewSizes == null) {
      Camera.Size defaultSize = parameters.getPreviewSize();
      if (defaultSize == null) {
        throw new IllegalStateException("Parameters contained no preview size!");
      }
      return new Point(defaultSize.width, defaultSize.height);
    }

    // Sort by size, descending
    List<Camera.Size> supportedPreviewSizesCopy = new ArrayList<>(supportedPreviewSizes);
    // Orders by pixel count, largest first; Collections.sort is stable, so equal areas keep the
    // listed order, and sorting a copy leaves the parameters' list untouched.
    Collections.sort(supportedPreviewSizesCopy, (a, b) -> {
      int aPixels = a.height * a.width;
      int bPixels = b.height * b.width;
      if (bPixels < aPixels) {
        return -1;
      }
      if (bPixels > aPixels) {
        return 1;
      }
      return 0;
    });

    double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

    // Drop unsuitable sizes and remember the last suitable one
    Camera.Size suitablePreviewSize = null;
    Iterator<Camera.Size> iterator = supportedPreviewSizesCopy.iterator();
    while (iterator.hasNext()) {
      Camera.Size size = iterator.next();
      int realWidth = size.width;
      int realHeight = size.height;
      int resolution = realWidth * realHeight;
      // Sizes under 153600 pixels are dropped; for example 320x240 gives 76800 and is removed,
      // while 480x320 gives exactly 153600 and stays.
      if (resolution < 153600) {
        iterator.remove();
        continue;
      }

      // When the screen is portrait (ratio below 1), width and height are swapped before
      // comparing. With a 1080x1920 screen (ratio 0.5625), 1920x1080 becomes 1080x1920 with
      // distortion 0 and matches exactly, so 1920x1080 is returned. 800x600 becomes 600x800, ratio
      // 0.75, distortion 0.1875, over 0.15, and is removed.
      boolean isScreenPortrait = screenAspectRatio < 1.0;
      int maybeFlippedWidth = isScreenPortrait ? realHeight : realWidth;
      int maybeFlippedHeight = isScreenPortrait ? realWidth : realHeight;

      double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
      double distortion = Math.abs(aspectRatio - screenAspectRatio);
      if (distortion > 0.15) {
        iterator.remove();
        continue;
      }

      // Found a preview size that matches aspect ratio and the resolution is exactly as the display, return it immediately.
      if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
        return new Point(realWidth, realHeight);
      }

      // Every size reaching this point replaces the previous one, so after the descending sort the
      // last, smallest acceptable size is what gets returned when no exact match exists.
      if (Math.abs(maybeFlippedHeight - screenResolution.y) < Double.MAX_VALUE) {
        suitablePreviewSize = size;
      }
    }

    // If no exact match, use the last suitable preview size.
    if (suitablePreviewSize != null) {
      return new Point(suitablePreviewSize.width, suitablePreviewSize.height);
    }

    // Otherwise use the largest remaining size, or else the current preview size
    if (!supportedPreviewSizesCopy.isEmpty()) {
      return new Point(supportedPreviewSizesCopy.get(0).width, supportedPreviewSizesCopy.get(0).height);
    }

    // Also reached when every listed size was removed by the filters above.
    Camera.Size defaultPreview = parameters.getPreviewSize();
    if (defaultPreview == null) {
      throw new IllegalStateException("Parameters contained no preview size!");
    }
    return new Point(defaultPreview.width, defaultPreview.height);
  }


}
