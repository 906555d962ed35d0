package unnamed;

/**
 * The map-field schema of the lite runtime.
 */
public class MessageSchemaLite implements MessageSchema {
}
