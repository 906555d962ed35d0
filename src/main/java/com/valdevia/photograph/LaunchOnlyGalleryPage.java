/*
 * Opens the gallery at once, with no chooser. openGallery re-reads the arguments, which sets
 * mediaType to 0, and then goes through requestGallery. requestGallery starts the base page's
 * gallery, or does nothing when given a null binder.
 */
package com.valdevia.photograph;

import android.content.Context;

import com.autonavi.minimap.common.R;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import unnamed.ActivityKey;
import unnamed.GalleryPageHandler;

public class LaunchOnlyGalleryPage extends LaunchBasePage<GalleryPageHandler> implements PageTheme.Transparent {

    @Override
    public void readArguments() {
        super.readArguments();
        // Set after super.readArguments so it overrides the base value before startGallery runs.
        mediaType = 0;
        pageArguments.getString("permissionDesc");

    }

    @Override
    public GalleryPageHandler createPresenter() {
        return new GalleryPageHandler(this);
    }

    /**
     * 打开相册
     */
    public void requestGallery(ActivityKey binder) {
        if (binder == null) {
            return;
        }
        startGallery();
    }


    public void openGallery() {
        readArguments();
        requestGallery(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setLayoutId(R.layout.launch_gallery_fragment);
    }

    @Override
    public boolean isTransparentTheme() {
        return false;
    }
}
