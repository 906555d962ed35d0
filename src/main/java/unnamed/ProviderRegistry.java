package unnamed;

import com.bumptech.glide.load.Encoder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ProviderRegistry {
    public final List<ProviderEntry<?>> entries = new ArrayList<>();

    /**
     * Return the first data provider that handles the given class, or null if no such data provider
     * exists.
     *
     * @param <T>  The type of data that the data provider returns.
     * @param dataClass The data class.
     */
    @Nullable
    public synchronized <T> Encoder<T> getProvider(@NonNull Class<T> dataClass) {
        // Scans in registration order, so the earliest entry whose type is dataClass or a
        // supertype of it wins. A later registration for the same class is never returned.
        for (ProviderEntry<?> entry : entries) {
            if (entry.matches(dataClass)) {

                return (Encoder<T>) entry.provider;
            }
        }
        return null;
    }

    /**
     * Registers a new data provider for the given class.
     *
     * @param <T>  The type of data that the data provider can provide.
     * @param dataClass The data class.
     */
    public synchronized <T> void register(@NonNull Class<T> dataClass, @NonNull Encoder<T> provider) {
        // Appends without checking for an existing entry, so duplicates are kept.
        entries.add(new ProviderEntry<T>(dataClass, provider));
    }

    public static final class ProviderEntry<T> {
        public final Class<T> type;
        public final Encoder<T> provider;

        public ProviderEntry(@NonNull Class<T> type, @NonNull Encoder<T> provider) {
            this.type = type;
            this.provider = provider;
        }

        /**
         * True when handlesClass equals type or extends or implements it.
         */
        public boolean matches(@NonNull Class<?> handlesClass) {
            return type.isAssignableFrom(handlesClass);
        }
    }
}
