/*
 * Cache key for an image URL, built from either a URL or a non-empty String plus a set of headers.
 * equals and hashCode use the string form of the URL together with the headers. The disk cache key
 * uses only the URL string bytes. The hash, the key bytes, the percent-encoded string and the
 * parsed URL are each computed on first use and then kept in fields. toUrl parses the encoded
 * string, not the raw one.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * A wrapper for a url string and a set of headers.
 */
public class GlideUrl implements Key {
    /**
     * Counted in equals and hashCode, but not in the disk cache key.
     */
    public final Headers headers;
    @Nullable
    public final URL url;
    /**
     * Each constructor sets exactly one of url and stringUrl and leaves the other null.
     */
    @Nullable
    public final String stringUrl;
    @Nullable
    public String safeStringUrl;
    /**
     * Parsed from safeStringUrl by getParsedUrl and kept after the first success.
     */
    @Nullable
    public URL parsedUrl;

    @Nullable
    public volatile byte[] cacheKeyBytes;
    /**
     * Zero means "not yet computed", so a URL whose real hash is 0 is recomputed on every call.
     */
    public int hashCode;

    public GlideUrl(URL url) {
        this(url, Headers.DEFAULT);
    }

    public GlideUrl(String url) {
        this(url, Headers.DEFAULT);
    }

    public GlideUrl(URL url, Headers headers) {
        this.url = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    public GlideUrl(String url, Headers headers) {
        this.url = null;
        // Rejects both null and empty strings.
        Preconditions.checkNotEmpty(url);
        this.stringUrl = url;
        this.headers = Preconditions.checkNotNull(headers);
    }

    public URL toUrl() throws MalformedURLException {
        return getParsedUrl();
    }

    /**
     * 得到headers
     */
    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    @Override
    public String toString() {
        return getStringUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            // Compares string forms, so a GlideUrl made from a URL equals one made from the same
            // text with equal headers.
            return getStringUrl().equals(other.getStringUrl()) && headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            hashCode = getStringUrl().hashCode();
            // The result is 31 times the URL string's hash, plus the headers' hash.
            hashCode = 31 * hashCode + headers.hashCode();
        }
        return hashCode;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Headers are left out, so two GlideUrls that differ only in headers are not equal yet
        // write the same disk cache key.
        messageDigest.update(getCacheKeyBytes());
    }

    public final byte[] getCacheKeyBytes() {
        if (cacheKeyBytes == null) {
            cacheKeyBytes = getStringUrl().getBytes(Key.CHARSET);
        }
        return cacheKeyBytes;
    }

    public final String getSafeStringUrl() {
        // Uri.encode percent-encodes every character outside letters, digits and the listed set;
        // for example "a b" becomes "a%20b". '%' is in the set, so existing escapes stay as they
        // are.
        if (TextUtils.isEmpty(safeStringUrl)) {
            String unsafeStringUrl = stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                unsafeStringUrl = Preconditions.checkNotNull(url).toString();
            }
            safeStringUrl =
                    Uri.encode(
                            unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return safeStringUrl;
    }

    public String getStringUrl() {
        return stringUrl != null ? stringUrl : Preconditions.checkNotNull(url).toString();
    }

    public final URL getParsedUrl() throws MalformedURLException {
        if (parsedUrl == null) {
            // On MalformedURLException parsedUrl stays null, so the next call tries to parse
            // again.
            parsedUrl = new URL(getSafeStringUrl());
        }
        return parsedUrl;
    }
}
