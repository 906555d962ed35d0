package unnamed;

/**
 * The syntax a message type was declared in.
 */
public enum ProtoSyntax {
    PROTO2,
    PROTO3
}
