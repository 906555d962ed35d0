package com.valdevia.photograph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.io.File;
import java.util.List;

import unnamed.BasePage;
import unnamed.ChatItem;
import unnamed.NavigationActions;
import unnamed.PageContext;
import unnamed.PageManager;
import unnamed.SelectorBuilder;
import unnamed.StoragePaths;

/**
 * The photo pages' base: a page of the page stack, laid out from its layout id, that starts the
 * camera (the photo goes to a file in the photo directory), the gallery or the video recorder
 * (request 0x1002, answered with the recorded paths) for a result, then closes, handing the picked
 * image's or video's uri ("uri") to the page that opened it.
 */
public abstract class LaunchBasePage<P extends BasePage> extends AbstractBasePage<P> {
    public static final int REQUEST_CAMERA = 0x1000;
    public static final int REQUEST_GALLERY = 0x1001;
    public static final int REQUEST_VIDEO = 0x1002;

    public PageContext pageArguments;
    public String photoFileName;
    /** What the page picks; each page sets it when it reads its arguments. */
    public int mediaType;
    public int layoutId;

    @Override
    public void attach(PageManager pageManager, ChatItem container, Context context, PageContext arguments) {
        super.attach(pageManager, container, context, arguments);
        onAttach(context);
    }

    public void onAttach(Context context) {
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }

    /** Takes the page's arguments; a new photo file name each time. */
    public void readArguments() {
        pageArguments = arguments;
        photoFileName = "photo_" + System.currentTimeMillis() + ".jpg";
    }

    public Activity getActivity() {
        return pageManager.activity;
    }

    public View getContentView() {
        return contentView;
    }

    public Resources getPageResources() {
        return context.getResources();
    }

    public void startCamera(String path, boolean showAlbumAccess) {
        Intent intent = captureIntent(getActivity(), path);
        intent.putExtra("isShowAlbumAccess", showAlbumAccess);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** The system camera, writing its photo to path (handed over through the app's FileProvider). */
    public static Intent captureIntent(Context context, String path) {
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public void startGallery() {
        getActivity().startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /** The system gallery, to pick one image. */
    public static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    /** The camera's or the gallery's answer closes the page; a picked image is its result. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_VIDEO) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            List<String> recorded = requestCode == REQUEST_VIDEO && data != null ? SelectorBuilder.getSelectionPaths(data) : null;
            Uri picked = requestCode == REQUEST_CAMERA
                    ? Uri.fromFile(new File(StoragePaths.getPhotoDirectory(), photoFileName))
                    : requestCode == REQUEST_VIDEO ? recorded == null || recorded.isEmpty() ? null : Uri.fromFile(new File(recorded.get(0)))
                    : data != null ? data.getData() : null;
            if (picked != null) {
                PageContext result = new PageContext();
                result.put("uri", picked.toString());
                handleMenuAction(NavigationActions.MenuAction.OK, result);
            }
        }
        finish();
    }

    /** Keys go on to the host, whose back key closes the page. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
