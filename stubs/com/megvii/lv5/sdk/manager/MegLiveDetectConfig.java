// Stand-in for the Megvii FaceID liveness SDK's config (not served): keeps what is set.
package com.megvii.lv5.sdk.manager;

import android.media.projection.MediaProjection;

public class MegLiveDetectConfig {
    public String bizToken;
    public String modelPath;
    public String host;
    public String language;
    public boolean showLogo;
    public boolean autoAdjustVolume;
    public int suggestVolume;
    public int verticalDetection;
    public MediaProjection mediaProjection;
    public String path1;
    public String path2;
    public int reRequest;
    public int maxTime;

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setAutoAdjustVolume(boolean autoAdjustVolume) {
        this.autoAdjustVolume = autoAdjustVolume;
    }

    public void setSuggestVolume(int suggestVolume) {
        this.suggestVolume = suggestVolume;
    }

    public void setVerticalDetection(int verticalDetection) {
        this.verticalDetection = verticalDetection;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public void setConfig_re_request(int reRequest) {
        this.reRequest = reRequest;
    }

    public void setConfig_max_time(int maxTime) {
        this.maxTime = maxTime;
    }
}
