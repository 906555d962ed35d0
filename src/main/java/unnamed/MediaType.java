package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A kind of media the picker and its recorder handle, by MIME type.
 */
public enum MediaType {
    MP4("video/mp4");

    public final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MediaType> setOf(MediaType first, MediaType... rest) {
        return Collections.unmodifiableSet(EnumSet.of(first, rest));
    }

    public static Set<MediaType> videoTypes() {
        return Collections.unmodifiableSet(EnumSet.of(MP4));
    }
}
