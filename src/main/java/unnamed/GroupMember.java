/*
 * Serializable record of one group member. toJson copies the five fields into a JSONObject under
 * keys named after them, and toString builds a one-line text form for logging.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMember implements Serializable {

    public String cid;
    public String uid;
    public int role;
    public long createTime;
    public String groupNick;

    public GroupMember(String cid, String uid, int role, long createTime, String groupNick) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;

        this.createTime = createTime;
        this.groupNick = groupNick;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("cid",cid);
            object.put("uid",uid);
            object.put("role",role);
            object.put("createTime",createTime);
            object.put("groupNick",groupNick);
        } catch (JSONException e) {
            Log3.log("IMGroupMember", "toJSONObject,msg:"+e.getMessage());
        }
        return object;
    }

    @NonNull
    @Override
    public String toString() {
        return "【IMGroupMember】cid:"+cid+",uid:"+uid+",role:"+role
                +",createTime:"+createTime+",groupNick:"+groupNick;
    }
}
