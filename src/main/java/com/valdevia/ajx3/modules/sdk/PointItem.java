/*
 * The script's changes (setData, both updateStyle forms, setSelected, setMode, setPosition) are
 * stored in fields. If a live marker exists, refresh pushes them to it. Only show creates the
 * marker; destroy removes it and drops the reference. Each refresh and each show looks the image
 * up again in the shared LruCache, so a missing entry gives a marker with no icon. Screen boxes
 * are computed from the map's projection when they are asked for, so overlap answers follow the
 * current camera.
 */
package com.valdevia.ajx3.modules.sdk;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CachedLayer;
import unnamed.ErrorLogger;
import unnamed.Layer;

/**
 * One point of the JS overlay module (MapOverlayManager, PointLayer): a marker whose icon is a
 * cached image. Its data: {"lng","lat","layerId" (normal image), "highlightLayerId",
 * "backgroundLayerId", "anchorX","anchorY","zIndex","selected" (1)}. A selected point shows its
 * highlight image; otherwise the group's mode picks the image (0 normal, 1 highlight,
 * 2 background). Points overlap when their boxes (setBounds/updateStyle, standard units around the
 * anchor; else the icon's size) meet on screen.
 */
public class PointItem implements Layer {
    public final AMap map;
    public final int id;
    public final LruCache<Integer, CachedLayer> layerCache;
    public double lng;
    public double lat;
    /**
     * -1 means no image id has been set. An id the cache lacks gives a null image.
     */
    public int normalLayerId = -1;
    public int highlightLayerId = -1;
    public int backgroundLayerId = -1;
    /**
     * The bottom centre of the icon sits on the coordinate.
     */
    public float anchorX = 0.5f;
    public float anchorY = 1f;
    public float zIndex;
    public boolean selected;
    public int mode;
    /**
     * This is only stored and returned here. It stays at -1.0 until setValue is called.
     */
    public double value = -1.0;
    /**
     * The box is in standard units, relative to the projected point. screenBox uses it only if
     * both width and height are positive.
     */
    public double boxX;
    public double boxY;
    public double boxWidth;
    public double boxHeight;
    /**
     * This is null until show runs; it may also hold a marker that has been removed.
     */
    public Marker marker;

    public PointItem(AMap map, int id, LruCache<Integer, CachedLayer> layerCache) {
        this.map = map;
        this.id = id;
        this.layerCache = layerCache;
    }

    /**
     * lng and lat are required. If one is missing or not a number, the call logs the error and
     * returns false. Fields parsed before the failure keep their new values. Optional keys default
     * to the current fields, so an absent key changes nothing. A NullPointerException is logged
     * and returns false as well.
     */
    public boolean parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            lng = json.getDouble("lng");
            lat = json.getDouble("lat");
            normalLayerId = json.optInt("layerId", normalLayerId);
            highlightLayerId = json.optInt("highlightLayerId", highlightLayerId);
            backgroundLayerId = json.optInt("backgroundLayerId", backgroundLayerId);
            anchorX = (float) json.optDouble("anchorX", anchorX);
            anchorY = (float) json.optDouble("anchorY", anchorY);
            zIndex = (float) json.optDouble("zIndex", zIndex);
            // selected is true only for exactly 1; a value of 2 gives false. A missing key keeps
            // the current flag.
            selected = json.optInt("selected", selected ? 1 : 0) == 1;
            return true;
        } catch (JSONException | NullPointerException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    /** Longitude first, as the script's coordinates. */
    public double[] getCoordinates() {
        return new double[]{lng, lat};
    }

    public void setPosition(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
        refresh();
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void setData(String data) {
        // A failed parse skips refresh, so the marker keeps its old look even if some fields
        // changed.
        if (parseData(data)) {
            refresh();
        }
    }

    public void setBounds(double x, double y, double width, double height, int size) {
        boxX = x;
        boxY = y;
        // A width or height of zero or less falls back to size. For example, width 0 with size 24
        // gives boxWidth 24.
        boxWidth = width > 0 ? width : size;
        boxHeight = height > 0 ? height : size;
    }

    public void updateStyle(double width, double height, int x, int y) {
        // Passing size 0 keeps zero or negative sides at 0, so screenBox then uses the icon's
        // size. Note that x and y come last in this method's arguments.
        setBounds(x, y, width, height, 0);
        refresh();
    }

    /**
     * New image ids for highlight, normal and background; -1 keeps one.
     */
    public void updateStyle(int highlight, int normal, int background) {
        // Because -1 means "keep", this method cannot set an id back to -1.
        if (highlight != -1) {
            highlightLayerId = highlight;
        }
        if (normal != -1) {
            normalLayerId = normal;
        }
        if (background != -1) {
            backgroundLayerId = background;
        }
        refresh();
    }

    public int currentLayerId() {
        // Selection wins over mode. A selected point in mode 2 still shows its highlight image.
        // Any mode other than 1 or 2 shows the normal image.
        if (selected || mode == 1) {
            return highlightLayerId;
        }
        return mode == 2 ? backgroundLayerId : normalLayerId;
    }

    public Bitmap currentImage() {
        CachedLayer layer = layerCache == null ? null : layerCache.get(currentLayerId());
        return layer == null ? null : layer.getBitmap();
    }

    @Override
    public void show() {
        // A new marker is built when there is none or it was removed. Otherwise only visibility
        // changes, and refresh has already kept its look up to date.
        if (marker == null || marker.isRemoved()) {
            Bitmap image = currentImage();
            marker = map.addMarker(new MarkerOptions().position(getPosition())
                    .icon(image == null ? null : BitmapDescriptorFactory.fromBitmap(image))
                    .anchor(anchorX, anchorY).zIndex(zIndex));
        } else {
            marker.setVisible(true);
        }
    }

    @Override
    public void hide() {
        if (marker != null) {
            marker.setVisible(false);
        }
    }

    /**
     * A removed marker counts as not visible, even if its visible flag is set.
     */
    public boolean isVisible() {
        return marker != null && !marker.isRemoved() && marker.isVisible();
    }

    public void refresh() {
        // Without a live marker nothing is pushed; show reads the fields when it builds the
        // marker.
        if (marker != null && !marker.isRemoved()) {
            Bitmap image = currentImage();
            marker.setPosition(getPosition());
            marker.setIcon(image == null ? null : BitmapDescriptorFactory.fromBitmap(image));
            marker.setAnchor(anchorX, anchorY);
            marker.setZIndex(zIndex);
        }
    }

    public void destroy() {
        if (marker != null) {
            marker.remove();
            // After remove, the reference is cleared so the next show adds a new marker. hide only
            // makes the marker invisible.
            marker = null;
        }
    }

    public Rect screenBox() {
        Point point = map.getProjection().toScreenLocation(getPosition());
        int width;
        int height;
        int left;
        int top;
        if (boxWidth > 0 && boxHeight > 0) {
            width = DimensionUtils.standardUnitToPixel((float) boxWidth);
            height = DimensionUtils.standardUnitToPixel((float) boxHeight);
            // Offsets are added to the projected point. For example, boxX -12 puts the left edge
            // 12 units in pixels left of the point.
            left = point.x + DimensionUtils.standardUnitToPixel((float) boxX);
            top = point.y + DimensionUtils.standardUnitToPixel((float) boxY);
        } else {
            Bitmap image = currentImage();
            width = image == null ? 0 : image.getWidth();
            height = image == null ? 0 : image.getHeight();
            // The box is placed around the anchor. For example, a point at (100,300) with a 40x50
            // icon and anchor (0.5,1) gives left 80, top 250, right 120, bottom 300.
            left = point.x - (int) (width * anchorX);
            top = point.y - (int) (height * anchorY);
        }
        return new Rect(left, top, left + width, top + height);
    }

    public boolean overlaps(PointItem other) {
        Rect box = screenBox();
        Rect otherBox = other.screenBox();
        // An empty box, with no image and no bounds, never overlaps. Rect.intersects needs real
        // overlap, so boxes that only touch at an edge do not count.
        return !box.isEmpty() && !otherBox.isEmpty() && Rect.intersects(box, otherBox);
    }
}
