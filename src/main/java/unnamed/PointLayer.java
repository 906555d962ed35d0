/*
 * Manages a group of point markers on an AMap, keyed by item id, with a layer-wide visibility
 * flag, a display mode and a covered flag. When covered is set through parseCovered and the layer
 * is visible, addItem and show call declutter with the camera target, which walks the items from
 * nearest to farthest and hides any that overlap a nearer shown one. Per-item calls look the item
 * up by id and do nothing when it is absent. clear destroys every item and leaves the layer
 * hidden, so items added later stay hidden until show is called.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.valdevia.ajx3.modules.sdk.PointItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointLayer implements Layer {
    public AMap map;
    public int layerId;
    public boolean visible = true;
    public Map<Integer, PointItem> items = new HashMap<>();
    public boolean covered;
    public int mode;
    public DistanceComparator distanceComparator = new DistanceComparator();

    public class DistanceComparator implements Comparator<PointItem> {
        public LatLng center;

        public DistanceComparator() {
        }

        public void setCenter(LatLng latLng) {
            this.center = latLng;
        }

        @Override
        public int compare(PointItem pointItem, PointItem pointItem2) {
            // With no center set, every pair compares equal, so the stable Collections.sort keeps
            // the input order.
            if (this.center == null) {
                return 0;
            }
            // A null first item sorts before the other one.
            if (pointItem == null) {
                return -1;
            }
            if (pointItem2 == null) {
                return 1;
            }
            LatLng position = pointItem.getPosition();
            LatLng position2 = pointItem2.getPosition();
            // Nearer items come first; the difference is truncated to int, so distances 120.7 and
            // 80.2 give 40 (second item first), while items less than 1 apart compare equal.
            return (int) (AMapUtils.calculateLineDistance(position, this.center) - AMapUtils.calculateLineDistance(position2, this.center));
        }
    }

    public PointLayer(AMap aMap, int i) {
        this.map = aMap;
        this.layerId = i;
    }

    public void addItem(PointItem pointItem) {
        // An item whose id is already present replaces the previous entry. The new item takes the
        // layer's current visibility, and then the whole layer is decluttered.
        this.items.put(pointItem.getId(), pointItem);
        setItemVisible(pointItem.getId(), this.visible);
        declutter(this.map.getCameraPosition().target);
    }

    public void clear() {
        for (Integer intValue : this.items.keySet()) {
            this.items.get(Integer.valueOf(intValue.intValue())).destroy();
        }
        this.items.clear();
        // Leaves visible false, so later addItem calls add hidden items and declutter stays off
        // until show is called.
        this.visible = false;
    }

    @Override
    public void show() {
        for (Integer intValue : this.items.keySet()) {
            setItemVisible(intValue.intValue(), true);
        }
        this.visible = true;
        // Declutter runs after every item has been shown, hiding again those that overlap nearer
        // ones.
        declutter(this.map.getCameraPosition().target);
    }

    @Override
    public void hide() {
        for (Integer intValue : this.items.keySet()) {
            setItemVisible(intValue.intValue(), false);
        }
        this.visible = false;
    }

    public Layer findLayer(int i) {
        if (this.layerId == i) {
            return this;
        }
        // Falls back to an item whose id equals i, and returns null when neither matches.
        return this.items.get(Integer.valueOf(i));
    }

    public void parseCovered(String str) {
        try {
            // Only a value of exactly 1 turns decluttering on, and a missing key reads as 0. On
            // malformed JSON the previous value is kept and the error is logged.
            this.covered = new JSONObject(str).optInt("covered", 0) == 1;
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Flags (selects) one of the group's points; the selected one is what findSelectedItemId gives.
     */
    public void setFlag(int itemId) {
        // Other items keep their selected state, so several may end up selected, and
        // findSelectedItemId then returns whichever one the HashMap iterates first.
        PointItem pointItem = this.items.get(itemId);
        if (pointItem != null) {
            pointItem.setSelected(true);
        }
    }

    /**
     * The group's display mode, which picks each point's image (PointItem).
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Only items present now receive the mode, because addItem does not apply it to items
        // added later.
        for (PointItem pointItem : this.items.values()) {
            pointItem.setMode(mode);
        }
    }

    public void setItemData(int i, String str) {
        PointItem pointItem = this.items.get(Integer.valueOf(i));
        if (pointItem != null) {
            pointItem.setData(str);
        }
    }

    public List<Integer> getItemIds() {
        List<Integer> arrayList = new ArrayList<>();
        // Returns a copy of the ids, so the caller may change the list without touching the map.
        arrayList.addAll(this.items.keySet());
        return arrayList;
    }

    public void refreshItem(int i) {
        PointItem pointItem = this.items.get(Integer.valueOf(i));
        if (pointItem != null) {
            pointItem.refresh();
        }
    }

    // Sorts items by distance to the given center and hides any item overlapped by a nearer visible one.
    public void declutter(LatLng latLng) {
        // Nothing is decluttered with fewer than two items, while the layer is hidden, or when
        // covered is off.
        if (this.covered && this.visible && this.items.size() >= 2) {
            this.distanceComparator.setCenter(latLng);
            List arrayList = new ArrayList();
            arrayList.addAll(this.items.values());
            Collections.sort(arrayList, this.distanceComparator);
            int size = arrayList.size();
            // zArr[i] records whether the i-th nearest item stays shown, and every item starts
            // shown.
            boolean[] zArr = new boolean[size];
            for (int i = 0; i < size; i++) {
                zArr[i] = true;
            }
            int i2 = 0;
            while (i2 < arrayList.size() - 1) {
                PointItem pointItem = (PointItem) arrayList.get(i2);
                // Only items still shown can hide farther ones. For example, if A is nearest, A
                // overlaps B, and B overlaps C but A does not, then B is hidden and C stays shown
                // because hidden B is skipped.
                if (zArr[i2]) {
                    for (int i3 = i2 + 1; i3 < arrayList.size(); i3++) {
                        PointItem pointItem2 = (PointItem) arrayList.get(i3);
                        if (zArr[i3] && pointItem.overlaps(pointItem2)) {
                            zArr[i3] = false;
                        }
                    }
                }
                i2++;
            }
            // The result is applied to every item, so an item hidden by an earlier declutter
            // reappears once no nearer shown item overlaps it.
            for (int i4 = 0; i4 < size; i4++) {
                PointItem pointItem3 = (PointItem) arrayList.get(i4);
                if (zArr[i4]) {
                    pointItem3.show();
                } else {
                    pointItem3.hide();
                }
            }
        }
    }

    public void removeItem(int i) {
        // Unlike deleteItem, this only hides the removed item and does not destroy it.
        PointItem pointItem = this.items.remove(Integer.valueOf(i));
        if (pointItem != null) {
            pointItem.hide();
        }
    }

    public boolean deleteItem(int i) {
        PointItem pointItem = this.items.get(Integer.valueOf(i));
        if (pointItem != null) {
            // Returns true when an item with that id existed and was destroyed, and false
            // otherwise.
            pointItem.destroy();
            this.items.remove(Integer.valueOf(i));
            return true;
        }
        return false;
    }

    public int findSelectedItemId() {
        for (PointItem pointItem : this.items.values()) {
            if (pointItem.isSelected()) {
                return pointItem.getId();
            }
        }
        return -1;
    }

    public void setItemVisible(int i, boolean z) {
        PointItem pointItem = this.items.get(Integer.valueOf(i));
        if (pointItem != null) {
            if (z) {
                pointItem.show();
            } else {
                pointItem.hide();
            }
        }
    }

    public void updateItemStyle(int i, int i2, int i3, int i4) {
        PointItem pointItem = this.items.get(Integer.valueOf(i));
        if (pointItem != null) {
            pointItem.updateStyle(i2, i3, i4);
        }
    }
}
