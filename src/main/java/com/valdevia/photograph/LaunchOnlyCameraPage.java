/*
 * Opens the camera straight away, with no chooser, after the same CAMERA permission flow as the
 * combined page. reinitialize reads the arguments and then calls requestCamera, which takes the
 * photo, shows the settings guide, or requests permission and takes the photo from the callback.
 * takePhoto uses a custom camera that receives the example JSON when one was given, and the base
 * page's camera start otherwise. readArguments sets the launching flag, clearLaunching resets it,
 * and finishIfNotLaunching closes the page only once it has been reset.
 */
package com.valdevia.photograph;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;

import com.autonavi.minimap.common.R;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;

import org.json.JSONObject;

import unnamed.ActivityKey;
import unnamed.CustomCameraLauncher;
import unnamed.OnlyCameraPageHandler;
import unnamed.PermissionManager;
import unnamed.PermissionResult;
import unnamed.PermissionSettingsGuide;
import unnamed.ServiceLocator;
import unnamed.StoragePaths;
import unnamed.ToastService;

public class LaunchOnlyCameraPage extends LaunchBasePage<OnlyCameraPageHandler> implements PageTheme.Transparent {

    public boolean showAlbumAccess = false;
    public String permissionDesc = "";
    public JSONObject exampleJson;
    public boolean launching = false;

    @Override
    public void readArguments() {
        super.readArguments();
        // Assigned after super.readArguments, so this value replaces any the base page set.
        mediaType = 2;
        exampleJson = (JSONObject) pageArguments.getObject("example");
        launching = true;
        showAlbumAccess = pageArguments.getBoolean("isShowAlbumAccess");
        permissionDesc = pageArguments.getString("permissionDesc");
    }

    @Override
    public OnlyCameraPageHandler createPresenter() {
        return new OnlyCameraPageHandler(this);
    }

    /**
     * 启动摄像页请求获取摄像权限
     */
    public void requestCamera(ActivityKey binder) {
        if (binder == null) {
            return;
        }
        PermissionManager manager = ServiceLocator.get(PermissionManager.class);
        if (manager.hasPermission(Manifest.permission.CAMERA)) {
            takePhoto();
        } else if (manager.isPermissionDenied(Manifest.permission.CAMERA)) {
            PermissionSettingsGuide.showSettingsGuide(binder);
        } else {
            manager.requestPermission(Manifest.permission.CAMERA, permissionDesc, this::onCameraPermissionResult);
        }
    }

    private void onCameraPermissionResult(PermissionResult dn) {
        // 获取权限
        if (dn.isGranted()) {
            takePhoto();
        }
    }

    public final void takePhoto() {
        try {
            String fileFullPath = StoragePaths.getPhotoDirectory() + File.separator + photoFileName;
            // The example decides the camera path: present means the custom camera with the
            // example as a JSON string and request code 4096, absent means the standard camera
            // start.
            if (exampleJson != null) {
                CustomCameraLauncher.launch(fileFullPath, getActivity(), 0x1000, new com.valdevia.global.Callback<Object>() {
                    @Override
                    public void callback(Object result) {

                    }

                    @Override
                    public void error(Throwable throwable, boolean flag) {

                    }
                }, exampleJson.toString());
            } else {
                startCamera(fileFullPath, showAlbumAccess);
            }
        } catch (ActivityNotFoundException e) {
            ServiceLocator.get(ToastService.class).showToast("您设备上的照相机功能异常，请确认。");
        }
    }

    public void reinitialize() {
        // Arguments are read before requesting the camera so permissionDesc, exampleJson and
        // showAlbumAccess are current.
        readArguments();
        requestCamera(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setLayoutId(R.layout.launch_only_camera_fragment);
    }

    public void clearLaunching() {
        launching = false;
    }

    public void finishIfNotLaunching() {
        // Stays open while launching is true, which holds from each readArguments until
        // clearLaunching is called.
        if (!launching) {
            finish();
        }
    }

    @Override
    public boolean isTransparentTheme() {
        return false;
    }
}
