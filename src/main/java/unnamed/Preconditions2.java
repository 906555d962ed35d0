/*
 * Static argument and null checks. The message is turned into text with String.valueOf, so a null
 * message becomes the text "null".
 */
package unnamed;

public final class Preconditions2 {
  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }
  
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null)
      throw new NullPointerException(String.valueOf(errorMessage)); 
    return reference;
  }
  
  /**
   * Unlike checkNotNull, this throws without a message.
   */
  public static <T> T requireNonNull(T obj) {
    // throws NullPointerException when obj is null
    obj.getClass();
    return obj;
  }
}
