/*
 * Callback that receives a group list with a success flag, or an error.
 */
package unnamed;

import java.util.List;

public interface ResultCallback4 {
    void onResult(List<GroupInfo> mGroupInfo, boolean isSuccess);
    void onMessage(ImError error);
}
