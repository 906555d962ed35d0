/*
 * A node that exposes the Glide RequestManagers below it as a non-null set.
 */
package unnamed;

import com.bumptech.glide.RequestManager;
import androidx.annotation.NonNull;

import java.util.Set;

public interface RequestManagerTreeNode {
    @NonNull Set<RequestManager> getDescendants();
}
