// Stand-in for the map app's crowd-sourcing camera constants: the folder the camera saves into.
package com.autonavi.gdtaojin.camera;

public class CameraConst {
    public static String FOLDER_NAME = "camera";
}
