/*
 * Offers two file and stream helpers: a recursive delete, done with an explicit stack, that counts
 * what it removed, and a close that swallows checked exceptions.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public final class IoUtils2 {

    public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    static {
        Charset.forName("UTF-8");
    }

    // Deletes root and everything below it; returns the number of files and directories deleted.
    public static int deleteRecursively(File root) {
        Stack<File> pending = new Stack<File>();
        // visited lets each non-empty directory expand its children only once; a directory still
        // non-empty on its second pop is left in place.
        Set<File> visited = new HashSet<File>();
        int ret = 0;
        pending.push(root);
        try {
            while (pending.size() > 0) {
                File file = pending.pop();
                File[] array = file.listFiles();
                // A null listing means a plain file or an unreadable path, and either is simply
                // deleted.
                if (array == null || array.length == 0) {
                    if (file.delete()) {
                        ret++;
                    }
                } else if (visited.add(file)) {
                    // The directory is pushed back beneath its subdirectories so it pops after
                    // them, once emptied; e.g. root holding file a and dir d gives: a deleted, d
                    // deleted, root deleted, result 3.
                    pending.push(file);
                    for (int i = 0; i < array.length; i++) {
                        if (array[i].isDirectory()) {
                            pending.push(array[i]);
                        } else {
                            if (array[i].delete()) {
                                ret++;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        return ret;
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Only checked exceptions from close are swallowed; runtime exceptions still reach
                // the caller.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
