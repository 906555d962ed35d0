package unnamed;

/**
 * A message of the lite protocol-buffer runtime: it tells whether its required fields are set
 * and gives a builder that starts from its values.
 */
public interface MessageLite {
    boolean isInitialized();

    MessageLiteBuilder toBuilder();

    interface MessageLiteBuilder {
        /** The message with no field set, of the type this builder builds. */
        MessageLite defaultInstance();

        /** Merges the set fields of other, a message of the same type, into this builder. */
        MessageLiteBuilder mergeFrom2(MessageLite other);

        MessageLite build();
    }
}
