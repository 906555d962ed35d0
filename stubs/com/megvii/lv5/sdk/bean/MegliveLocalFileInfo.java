// Stand-in for the Megvii FaceID liveness SDK's local file info (not served).
package com.megvii.lv5.sdk.bean;

public class MegliveLocalFileInfo {
}
