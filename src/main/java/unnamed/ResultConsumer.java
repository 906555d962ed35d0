package unnamed;

/**
 * Consumer handed to Result2.accept.
 */
public interface ResultConsumer {
}
