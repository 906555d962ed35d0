package unnamed;

import android.media.projection.MediaProjection;

/**
 * The settings of a liveness check handed to the SDK.
 */
public interface FaceDetectConfig {
    String getLanguage();

    String getHostUrl();

    MediaProjection getMediaProjection();

    int getSuggestVolume();

    boolean isAutoAdjustVolume();

    String getBizToken();

    String getModelPath();

    boolean isShowLogo();

    int getVerticalDetection();

    int getMaxTime();

    String getPath1();

    String getPath2();

    int getReRequest();
}
