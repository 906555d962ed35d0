/*
 * Holds an optional name and a three-state flag; a null flag means unset, which isSet reports and
 * getFlag reads as false.
 */
package unnamed;

import android.text.TextUtils;

public class NullableState {
    public Boolean flag;
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public boolean equalsName(String name) {
        // Null or empty input returns false, even when the stored name is empty as well.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return TextUtils.equals(this.name, name);
    }


    public boolean isSet() {
        return flag != null;
    }

    public boolean getFlag() {
        return flag != null ? flag : false;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
