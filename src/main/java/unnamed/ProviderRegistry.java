package unnamed;

import com.bumptech.glide.load.Encoder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ProviderRegistry {
    public final List<ProviderEntry<?>> entries = new ArrayList<>();

    /**
     * Return the first encoder that handles the given class, or null if no such encoder exists.
     *
     * @param <T>  The type of data that the encoder writes.
     * @param dataClass The data class.
     */
    @Nullable
    public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
        // Scans in registration order, so the earliest entry whose type is dataClass or a
        // supertype of it wins. A later registration for the same class is never returned.
        for (ProviderEntry<?> entry : entries) {
            if (entry.matches(dataClass)) {

                return (Encoder<T>) entry.encoder;
            }
        }
        return null;
    }

    /**
     * Registers a new encoder for the given class.
     *
     * @param <T>  The type of data that the encoder can write.
     * @param dataClass The data class.
     */
    public synchronized <T> void register(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
        // Appends without checking for an existing entry, so duplicates are kept.
        entries.add(new ProviderEntry<T>(dataClass, encoder));
    }

    public static final class ProviderEntry<T> {
        public final Class<T> type;
        public final Encoder<T> encoder;

        public ProviderEntry(@NonNull Class<T> type, @NonNull Encoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }

        /**
         * True when handlesClass equals type or extends or implements it.
         */
        public boolean matches(@NonNull Class<?> handlesClass) {
            return type.isAssignableFrom(handlesClass);
        }
    }
}
