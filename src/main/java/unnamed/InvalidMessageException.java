package unnamed;

import java.io.IOException;

/**
 * Thrown when bytes cannot be parsed into a message; it may carry the part already parsed.
 */
public class InvalidMessageException extends IOException {
    public MessageLite unfinishedMessage;

    public InvalidMessageException(String description) {
        super(description);
    }

    public InvalidMessageException setUnfinishedMessage(MessageLite unfinishedMessage) {
        this.unfinishedMessage = unfinishedMessage;
        return this;
    }

    public MessageLite getUnfinishedMessage() {
        return unfinishedMessage;
    }
}
