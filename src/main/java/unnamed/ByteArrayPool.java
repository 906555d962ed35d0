/*
 * Supplies the byte[] operations of ArrayAdapterInterface: a new array on each newArray call, the
 * array length as its size, one byte per element, and the tag "ByteArrayPool".
 */
package unnamed;

/**
 * Array adapter for byte arrays.
 */
public final class ByteArrayPool implements ArrayAdapterInterface<byte[]> {

  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }

  @Override
  public int getSize(byte[] array) {
    return array.length;
  }

  @Override
  public int getBytesPerElement() {
    return 1;
  }

  @Override
  public String getTag() {
    return "ByteArrayPool";
  }
}
