/*
 * Identifies one decoded, transformed variant of a source in the disk cache, so the same source at
 * another size, transformation, output class, signature or options gets its own entry. Equality
 * and hashing use the same seven fields, and updateDiskCacheKey feeds the same fields into a
 * digest that names the cached file.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * Disk-cache key of a decoded, transformed resource: its source key, signature, size,
 * transformation, resource class and options.
 */
public final class ResourceCacheKey implements Key {
    public final ArrayPool arrayPool;
    public final Key sourceKey;
    public final Key signature;
    public final int width;
    public final int height;
    public final Transformation<?> transformation;
    public final Class<?> decodedResourceClass;
    public final Options options;

    public ResourceCacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height,
                            Transformation<?> transformation, Class<?> decodedResourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResourceCacheKey)) {
            return false;
        }
        ResourceCacheKey key = (ResourceCacheKey) other;
        // Transformation is the one field allowed to be null, so it is compared with
        // Objects.equals; the source key, signature, class and options must be non-null, since
        // equals is called on them directly.
        return width == key.width && height == key.height && sourceKey.equals(key.sourceKey)
                && signature.equals(key.signature) && Objects.equals(transformation, key.transformation)
                && decodedResourceClass.equals(key.decodedResourceClass) && options.equals(key.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceKey, signature, width, height, transformation, decodedResourceClass, options);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Width and height go in as 8 big-endian bytes, e.g. 100 x 50 gives 00 00 00 64 00 00 00
        // 32. The order of the updates below is part of the digest, so reordering them changes
        // every name already on disk.
        messageDigest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        // A key without a transformation adds no bytes for it.
        if (transformation != null) {
            transformation.updateDiskCacheKey(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        // The resource class name goes in as bytes in Key's CHARSET, so decoding the same source
        // to two different classes gives two different names.
        messageDigest.update(decodedResourceClass.getName().getBytes(CHARSET));
    }
}
