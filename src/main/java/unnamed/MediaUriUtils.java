/*
 * Classifies content URIs with the media authority as images or videos, depending on whether a
 * path segment equals "video". It also checks requested sizes against a 512 by 384 limit.
 */
package unnamed;

import android.net.Uri;

/**
 * Utilities for recognizing and inspecting Media URIs.
 */
public final class MediaUriUtils {

    private static final String SCHEME_CONTENT = "content";
    private static final String AUTHORITY_MEDIA = "media";

    private static final String PATH_VIDEO = "video";

    private static final int MAX_TARGET_WIDTH = 512;
    private static final int MAX_TARGET_HEIGHT = 384;

    public static boolean isImageMediaUri(final Uri uri) {
        // Any media URI without a "video" segment is treated as an image.
        return isMediaUri(uri) && !isVideoPath(uri);
    }

    public static boolean isVideoMediaUri(final Uri uri) {
        return isMediaUri(uri) && isVideoPath(uri);
    }

    public static boolean isMediaUri(final Uri uri) {
        return uri != null
                && SCHEME_CONTENT.equals(uri.getScheme())
                && AUTHORITY_MEDIA.equals(uri.getAuthority());
    }

    public static boolean isVideoPath(final Uri uri) {
        // Needs a non-null uri; the image and video checks reach it only after isMediaUri has
        // passed.
        return uri.getPathSegments().contains(PATH_VIDEO);
    }

    public static boolean isValidSize(final int targetWidth, final int targetHeight) {
        // Integer.MIN_VALUE on either side fails. For example, 512x384 passes and 513x100 fails.
        return targetWidth != Integer.MIN_VALUE
                && targetHeight != Integer.MIN_VALUE
                && targetWidth <= MAX_TARGET_WIDTH
                && targetHeight <= MAX_TARGET_HEIGHT;
    }

}
