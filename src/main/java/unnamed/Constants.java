package unnamed;

/**
 * Request constants: the header type code of a body type.
 */
public class Constants {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_BINARY = 1;

    /** The header type code is the body type's code; unknown types count as no body. */
    public static int typeCodeOf(int type) {
        return type == TYPE_BINARY ? TYPE_BINARY : TYPE_NONE;
    }
}
