package unnamed;

/**
 * Parses one message type from bytes.
 *
 * @param <MessageType> the message type
 */
public interface MessageParser<MessageType> {
    /** Parses the whole input and checks that the required fields are set. */
    MessageType parseFrom(ByteStrings input, ExtensionLookup extensionRegistry)
            throws InvalidMessageException;

    /** Reads the fields of one message from the stream, up to its end or an end-group tag. */
    MessageType parseMessage(StreamHolder input, ExtensionLookup extensionRegistry)
            throws InvalidMessageException;
}
