package unnamed;

import android.text.TextUtils;

/**
 * A cloud-configured custom font: its family name, the url of its file and the file's MD5.
 */
public class FontInfo {
    public final String family;
    public final String url;
    public final String md5;

    public FontInfo(String family, String url, String md5) {
        this.family = family;
        this.url = url;
        this.md5 = md5;
    }

    /**
     * A font can be fetched and checked only with all three.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(family) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5);
    }
}
