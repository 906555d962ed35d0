/*
 * Parses a message from a byte string through a coded stream and checks that it is complete.
 * parseFrom runs parsePartialFrom and then checkInitialized, and both failure paths attach the
 * partly built message to the thrown InvalidMessageException so the caller can still reach it.
 */
package unnamed;

public abstract class AbstractMessageParser<MessageType extends MessageLite>
    implements MessageParser<MessageType> {
  static {
    ExtensionLookup.initialize();
  }

  @Override
  public MessageType parseFrom(final ByteStrings input, final ExtensionLookup extensionRegistry)
      throws InvalidMessageException {
    MessageType message = parsePartialFrom(input, extensionRegistry);
    return checkInitialized(message);
  }

  public MessageType parsePartialFrom(final ByteStrings input, final ExtensionLookup extensionRegistry)
      throws InvalidMessageException {
    StreamHolder codedInput = input.newCodedStream();
    MessageLite message = (MessageLite) parseMessage(codedInput, extensionRegistry);
    try {
      // checkLastTag(0) fails when the stream did not end cleanly; the message parsed so far is
      // attached before rethrowing.
      codedInput.checkLastTag(0);
    } catch (InvalidMessageException e) {
      e.setUnfinishedMessage(message);
      throw e;
    }
    return (MessageType) message;
  }

  /** Helper method to check if message is initialized. */
  private MessageType checkInitialized(MessageType message) throws InvalidMessageException {
    // A null message is returned unchecked; an uninitialized one becomes an exception carrying
    // that message.
    if (message != null && !message.isInitialized()) {
      InvalidMessageException exception =
          newUninitializedException(message).asException();
      exception.setUnfinishedMessage(message);
      throw exception;
    }
    return message;
  }

  /** Builds the source of the error reported for a message that is not initialized. */
  private MessageBuilder newUninitializedException(MessageType message) {
    if (message instanceof AbstractMessage) {
      return ((AbstractMessage) message).newBuilder();
    }
    return new MessageBuilder(message);
  }


}
