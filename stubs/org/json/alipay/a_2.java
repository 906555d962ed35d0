package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the JSON array class bundled in the Alipay SDK (not served): a() is its length and
 * a(int) its element at an index. It hands on to org.json.JSONArray.
 */
public class a_2 {
    public final JSONArray array;

    public a_2(String json) throws JSONException {
        this.array = new JSONArray(json);
    }

    public int a() {
        return array.length();
    }

    public Object a(int index) {
        return array.opt(index);
    }
}
