package unnamed;

/**
 * The schema that handles a message's map fields; SchemaLoader gives the lite one.
 */
public interface MessageSchema {
}
