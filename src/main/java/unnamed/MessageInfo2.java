package unnamed;

/**
 * What the runtime knows of a message type: its syntax, its wire format and its default
 * instance.
 */
public interface MessageInfo2 {
    ProtoSyntax getSyntax();

    boolean isMessageSetWireFormat();

    MessageLite getDefaultInstance();
}
