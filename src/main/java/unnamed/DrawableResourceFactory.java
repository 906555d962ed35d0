/*
 * Adapts a plain Drawable to Glide's Resource so it can pass through the pipeline; a null drawable
 * gives null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

/**
 * Wraps a drawable the pipeline does not own as a resource: recycling it does nothing.
 */
public final class DrawableResourceFactory {

    private DrawableResourceFactory() {
    }

    @Nullable
    public static Resource<Drawable> create(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return new DrawableResource<Drawable>(drawable) {
            @NonNull
            @Override
            public Class<Drawable> getResourceClass() {
                return Drawable.class;
            }

            @Override
            public int getSize() {
                // Estimates the bytes as width × height × 4. An unsized drawable reports -1, so
                // the product can fall to zero or below. The floor is 1: for example, a 100 × -1
                // drawable gives -400, reported as 1.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
            }
        };
    }
}
