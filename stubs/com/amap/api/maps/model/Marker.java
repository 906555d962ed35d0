package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's marker: keeps its position, icon, anchor, title, attached object,
 * visibility, z-index and rotation. Nothing is drawn.
 */
public class Marker extends BaseOverlay {
    public LatLng position;
    public BitmapDescriptor icon;
    public float anchorU;
    public float anchorV;
    public String title;
    public Object object;
    public boolean visible;
    public float zIndex;
    public float rotateAngle;

    public Marker(AMap map, MarkerOptions options) {
        super(map);
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void destroy() {
        remove();
        icon = null;
    }
}
