package unnamed;

/**
 * Thrown for a message whose required fields are not all set; asException gives the checked
 * form that parsers throw.
 */
public class MessageBuilder extends RuntimeException {

    public MessageBuilder(MessageLite message) {
        super("Message missing required fields: " + message.getClass().getName());
    }

    public InvalidMessageException asException() {
        return new InvalidMessageException(getMessage());
    }
}
