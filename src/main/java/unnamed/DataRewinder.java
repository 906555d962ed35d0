package unnamed;

import androidx.annotation.NonNull;

/**
 * Sets a piece of data back to its start so it can be read again.
 */
public interface DataRewinder<T> {

    @NonNull
    T rewind();

    void cleanup();

    /**
     * Makes the rewinder of one data class.
     */
    interface Factory<T> {
        @NonNull
        DataRewinder<T> build(@NonNull T data);

        @NonNull
        Class<T> getDataClass();
    }
}
