/*
 * Holds two MessageSchema singletons: a lite one always built, and a full one created reflectively
 * that is null when loading fails.
 */
package unnamed;

/**
 * A factory for MessageSchema.
 *
 */
public final class SchemaLoader {
    public static final MessageSchema FULL_SCHEMA = loadFullSchema();
    public static final MessageSchema LITE_SCHEMA = new MessageSchemaLite();

    /**
     * Any failure, such as a missing class, a missing no-argument constructor or a failed cast, is
     * caught and yields null.
     */
    public static MessageSchema loadFullSchema(){
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.MapFieldSchemaFull");
            return (MessageSchema) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static MessageSchema getLiteSchema() {
        return LITE_SCHEMA;
    }

    public static MessageSchema getFullSchema() {
        return FULL_SCHEMA;
    }
}
