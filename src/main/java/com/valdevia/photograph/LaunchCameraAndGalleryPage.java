/*
 * Shows a bottom sheet that lets the user either take a photo or pick one from the gallery. It can
 * also show a caption and a sample picture. readArguments fills the fields from the page
 * arguments, and initViews then reads those fields to decide what to show, so reinitialize calls
 * them in that order. Tapping the camera item runs the CAMERA permission flow in requestCamera,
 * which takes the photo at once, opens the settings guide, or asks for the permission and takes
 * the photo from the result callback. The gallery item starts the base page's gallery, and the
 * cancel button and the container both finish the page.
 */
package com.valdevia.photograph;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import java.io.File;

import org.json.JSONObject;

import unnamed.ActivityKey;
import unnamed.CameraAndGalleryPageHandler;
import unnamed.PermissionManager;
import unnamed.PermissionResult;
import unnamed.PermissionSettingsGuide;
import unnamed.ServiceLocator;
import unnamed.StoragePaths;
import unnamed.ToastService;

public class LaunchCameraAndGalleryPage extends LaunchBasePage<CameraAndGalleryPageHandler> implements PageTheme.Transparent {

    /**
     * When null, the sample section is hidden and picName, text and title are left unset.
     */
    public JSONObject exampleJson;
    public ImageView sampleImage;
    public TextView sampleText;
    public TextView sampleTitle;
    public TextView caption;
    /**
     * Starts empty so the caption stays hidden unless the arguments supply a title; the check uses
     * TextUtils.isEmpty, which treats null and "" alike.
     */
    public String titleText = "";
    public String picName;
    public String text;
    public String title;
    public View launchCameraContainer;
    public View cameraItem;
    public View galleryItem;
    public View cancelButton;
    public View samplePictureLayout;
    /**
     * Passed straight to startCamera when a photo is taken.
     */
    public boolean showAlbumAccess = false;
    public String permissionDesc;

    @Override
    public void readArguments() {
        super.readArguments();

        titleText = pageArguments.getString("titleText");
        exampleJson = (JSONObject) pageArguments.getObject("example");
        if (exampleJson != null) {
            // optString with a "" default gives empty strings for missing keys, so the sample
            // views get "" rather than null.
            picName = exampleJson.optString("picName", "");
            text = exampleJson.optString("text", "");
            title = exampleJson.optString("title", "");
        }
        showAlbumAccess = pageArguments.getBoolean("isShowAlbumAccess");
        permissionDesc = pageArguments.getString("permissionDesc");
    }

    @Override
    public CameraAndGalleryPageHandler createPresenter() {
        return new CameraAndGalleryPageHandler(this);
    }

    public final void initViews(View contentView) {
        // All views must be looked up first, because the visibility, text and listener calls below
        // use them.
        launchCameraContainer = contentView.findViewById(R.id.launch_camera_container);
        cameraItem = contentView.findViewById(R.id.camera_item);
        galleryItem = contentView.findViewById(R.id.gallery_item);
        caption = contentView.findViewById(R.id.caption);
        sampleText = contentView.findViewById(R.id.tvSampleText);
        sampleTitle = contentView.findViewById(R.id.tvSampleTitle);
        sampleImage = contentView.findViewById(R.id.ivSamplePicture);
        View divider = contentView.findViewById(R.id.divider_middle_1);
        samplePictureLayout = contentView.findViewById(R.id.llSamplePicture);
        cancelButton = contentView.findViewById(R.id.cancel_button);
        // Tapping the container closes the page without a result from this class.
        NoDBClickUtil.setOnClickListener(launchCameraContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With a caption, the camera item sits under it and gets a plain white background; without
        // one, it is the top row and takes the dialog background drawable instead.
        if (!TextUtils.isEmpty(titleText)) {
            caption.setText(titleText);
            caption.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            cameraItem.setBackgroundColor(getPageResources().getColor(R.color.white));
        } else {
            caption.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            cameraItem.setBackgroundResource(R.drawable.bottom_dialog_bg);
        }

        if (exampleJson != null) {
            samplePictureLayout.setVisibility(View.VISIBLE);
            sampleText.setText(text);
            sampleTitle.setText(title);
            // The drawable is found by name, e.g. picName "card" looks up "example_card" in the
            // app package; getIdentifier returns 0 when no such drawable exists, so the image is
            // left as it is.
            int identifier = getActivity().getResources()
                .getIdentifier("example_" + picName, "drawable", getActivity().getPackageName());
            if (identifier > 0) {
                sampleImage.setImageResource(identifier);
            }
        } else {
            samplePictureLayout.setVisibility(View.GONE);
        }

        // Giving the caption a listener makes it clickable, so a tap on it is consumed and does
        // nothing.
        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        NoDBClickUtil.setOnClickListener(cameraItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCamera(LaunchCameraAndGalleryPage.this, 0x1000);
            }
        });
        NoDBClickUtil.setOnClickListener(galleryItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(LaunchCameraAndGalleryPage.this);
            }
        });
        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 启动摄像页请求获取摄像权限
     */
    public void requestCamera(ActivityKey binder, int requestCode) {
        // A null binder returns before any permission check, dialog or camera start.
        if (binder == null) {
            return;
        }
        PermissionManager manager =
                ServiceLocator.get(PermissionManager.class);
        // Three cases: already granted takes the photo now; previously denied shows the settings
        // guide for binder; otherwise the permission is requested with permissionDesc as the
        // explanation.
        if (manager.hasPermission(Manifest.permission.CAMERA)) {
            takePhoto();
        } else if (manager.isPermissionDenied(Manifest.permission.CAMERA)) {
            PermissionSettingsGuide.showSettingsGuide(binder);
        } else {
            // The result comes back later through onCameraPermissionResult, so takePhoto runs only
            // after the user answers.
            manager.requestPermission(Manifest.permission.CAMERA, permissionDesc, this::onCameraPermissionResult);
        }
    }

    /**
     * A refusal does nothing here, leaving the sheet open.
     */
    private void onCameraPermissionResult(PermissionResult dn) {
        // 获取权限
        if (dn.isGranted()) {
            takePhoto();
        }
    }

    public void openGallery(ActivityKey binder) {
        if (binder == null) {
            return;
        }
        startGallery();
    }

    public final void takePhoto() {
        try {
            // The path is the photo directory, a separator and the base page's photoFileName, e.g.
            // "/data/photo" and "a.jpg" give "/data/photo/a.jpg".
            String fileFullPath = StoragePaths.getPhotoDirectory() + File.separator
                    + photoFileName;
            startCamera(fileFullPath, showAlbumAccess);
        } catch (ActivityNotFoundException e) {
            ServiceLocator.get(ToastService.class).showToast("您设备上的照相机功能异常，请确认。");
        }
    }

    public void reinitialize() {
        // Arguments must be read first, because initViews decides visibility and text from the
        // fields they set.
        readArguments();
        initViews(getContentView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Chooses the layout resource for this page when it attaches.
        setLayoutId(R.layout.launch_camera_and_gallery_fragment);
    }

    @Override
    public boolean isTransparentTheme() {
        return true;
    }
}
