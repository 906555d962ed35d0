package unnamed;

import java.io.File;

/**
 * The lower-case hex MD5 of a file's bytes; "" when the file can't be read.
 */
public class FileMd5Util {

    public static String md5(File file) {
        return Md5Utils.getFileMd5(file);
    }
}
