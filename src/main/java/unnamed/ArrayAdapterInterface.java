package unnamed;

/**
 * Describes one primitive array type to an array pool: its tag, element size and how to make and
 * measure an array.
 */
public interface ArrayAdapterInterface<T> {
    String getTag();

    int getSize(T array);

    int getBytesPerElement();

    T newArray(int length);
}
