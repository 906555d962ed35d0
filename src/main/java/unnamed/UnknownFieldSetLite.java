package unnamed;

import java.util.Arrays;

/**
 * An ordered collection of raw fields, stored as parallel arrays of tags and values.
 *
 */
public final class UnknownFieldSetLite {
  /**
   * The shared empty instance is immutable, so storeEntry on it throws.
   */
  public static final UnknownFieldSetLite DEFAULT_INSTANCE =
      new UnknownFieldSetLite(0, new int[0], new Object[0], false);

  public static UnknownFieldSetLite getEmpty() {
    return DEFAULT_INSTANCE;
  }

  public static UnknownFieldSetLite newInstance() {
    return new UnknownFieldSetLite();
  }

  /** The number of elements in the set. */
  public int count;

  /** The values of the stored fields, parallel to {@code tags}. */
  public Object[] objects;

  /** The tags of the stored fields. */
  public int[] tags;

  /** Whether entries may still be added to this set. */
  public boolean isMutable;

  /** Constructor. */
  public UnknownFieldSetLite() {
    // Starts mutable with room for 8 entries.
    this(0, new int[8], new Object[8], true);
  }

  /**
   * The arrays are used as given, not copied. Count must not exceed their lengths.
   */
  public UnknownFieldSetLite(
      int count, int[] tags, Object[] objects, boolean isMutable) {
    this.count = count;
    this.tags = tags;
    this.objects = objects;
    this.isMutable = isMutable;
  }

  /**
   * Make this UnknownFieldSetLite immutable. This operation is in-place. Future attempts to add
   * entries will throw an {@link UnsupportedOperationException}.
   */
  public final void makeImmutable() {
    // One-way: nothing here sets the flag back to true.
    isMutable = false;
  }

  /**
   * Evaluates whether {@code other} is equal to {@code this}. This object is only considered equal
   * if {@code other} is also an {@link UnknownFieldSetLite} and the values in it are all considered
   * equal.
   *
   * @return {@code true} if {@code other} is considered equivalent to {@code this}; {@code false}
   *     otherwise.
   */
  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    if (!(other instanceof UnknownFieldSetLite)) {
      return false;
    }

    UnknownFieldSetLite o = (UnknownFieldSetLite) other;
    // Only the first count entries are compared. Spare capacity is ignored, so sets with different
    // array lengths can be equal.
    if (count != o.count) {
      return false;
    }

    int[] otherTags = o.tags;
    for (int i = 0; i < count; i++) {
      if (tags[i] != otherTags[i]) {
        return false;
      }
    }

    Object[] otherObjects = o.objects;
    for (int i = 0; i < count; i++) {
      // Stored values must be non-null, or this throws NullPointerException.
      if (!objects[i].equals(otherObjects[i])) {
        return false;
      }
    }

    return true;
  }

  /**
   * Computes the hash code for this object based on the contained values. {@link
   * UnknownFieldSetLite} instances are considered equal if and only if all of the values they
   * contain are the same.
   *
   * @return The according hash code.
   */
  @Override
  public final int hashCode() {
    // Covers count, tags and values, matching what equals compares.
    int hashCode = 17;
    hashCode = 31 * hashCode + count;

    hashCode = 31 * hashCode + intsHashCode(tags, count);
    hashCode = 31 * hashCode + objectsHashCode(objects, count);

    return hashCode;
  }

  /**
   * Callers must pass arrays at least length long.
   */
  public static boolean intsEqual(int[] left, int[] right, int length) {
    for (int i = 0; i < length; i++) {
      if (left[i] != right[i]) {
        return false;
      }
    }
    return true;
  }

  public static boolean objectsEqual(Object[] left, Object[] right, int length) {
    for (int i = 0; i < length; i++) {
      if (!left[i].equals(right[i])) {
        return false;
      }
    }
    return true;
  }

  public static int intsHashCode(int[] ints, int length) {
    int hashCode = 17;
    for (int i = 0; i < length; i++) {
      hashCode = hashCode * 31 + ints[i];
    }
    return hashCode;
  }

  public static int objectsHashCode(Object[] objects, int length) {
    int hashCode = 17;
    for (int i = 0; i < length; i++) {
      hashCode = hashCode * 31 + objects[i].hashCode();
    }
    return hashCode;
  }

  /**
   * Neither input changes, and the result is mutable. Example: counts 2 and 3 give count 5, with
   * the second set's entries at indices 2 to 4.
   */
  public static UnknownFieldSetLite concat(UnknownFieldSetLite first, UnknownFieldSetLite second) {
    int count = first.count + second.count;
    int[] tags = Arrays.copyOf(first.tags, count);
    System.arraycopy(second.tags, 0, tags, first.count, second.count);
    Object[] objects = Arrays.copyOf(first.objects, count);
    System.arraycopy(second.objects, 0, objects, first.count, second.count);
    return new UnknownFieldSetLite(count, tags, objects, true);
  }

  public final void printWithIndent(StringBuilder buf, int indent) {
    for (int i = 0; i < count; i++) {
      // Prints the field number taken from each tag, not the raw tag.
      TextFormat.printField(buf, indent, String.valueOf(WireFormat.getFieldNumber(tags[i])), objects[i]);
    }
  }

  /** Adds an entry to this Set. */
  public final void storeEntry(int tag, Object value) {
    // Throws before any array is touched, so a rejected add leaves the set unchanged.
    ensureMutable();
    ensureCapacity();
    tags[count] = tag;
    objects[count] = value;
    count++;
  }

  public final void ensureCapacity() {
    if (count == tags.length) {
      // Grow by 8 while small, otherwise by half the current count.
      int increment = count < 4 ? 8 : count >> 1;
      int newLength = count + increment;
      tags = Arrays.copyOf(tags, newLength);
      objects = Arrays.copyOf(objects, newLength);
    }
  }

  public final void ensureMutable() {
    if (!isMutable) {
      throw new UnsupportedOperationException();
    }
  }
}
