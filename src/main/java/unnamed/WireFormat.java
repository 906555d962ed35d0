/*
 * Packs and unpacks protocol-buffer style field tags, whose low three bits hold the wire type and
 * whose higher bits hold the field number. It also maps each field type to the Java type that
 * carries it, with JavaType giving a default value, null for enums and messages.
 */
package unnamed;

public final class WireFormat {
    /**
     * makeTag(1, 4) = (1 << 3) | 4 = 12; the next three constants work out to 26, 11 and 16.
     */
    public static final int END_GROUP_TAG = makeTag(1, 4);
    public static final int LENGTH_DELIMITED_TAG = makeTag(3, 2);
    public static final int START_GROUP_TAG = makeTag(1, 3);
    public static final int VARINT_TAG = makeTag(2, 0);

    public enum FieldType {
        DOUBLE(JavaType.DOUBLE, 1),
        FLOAT(JavaType.FLOAT, 5),
        INT64(JavaType.LONG, 0),
        UINT64(JavaType.LONG, 0),
        INT32(JavaType.INT, 0),
        FIXED64(JavaType.LONG, 1),
        FIXED32(JavaType.INT, 5),
        BOOL(JavaType.BOOLEAN, 0),
        STRING(JavaType.STRING, 2) {
        },
        GROUP(JavaType.MESSAGE, 3) {
        },
        MESSAGE(JavaType.MESSAGE, 2) {
        },
        BYTES(JavaType.BYTE_STRING, 2) {
        },
        UINT32(JavaType.INT, 0),
        ENUM(JavaType.ENUM, 0),
        SFIXED32(JavaType.INT, 5),
        SFIXED64(JavaType.LONG, 1),
        SINT32(JavaType.INT, 0),
        SINT64(JavaType.LONG, 0);

        public final JavaType javaType;

        FieldType(JavaType javaType, int wireType) {
            this.javaType = javaType;
        }

        public JavaType getJavaType() {
            return this.javaType;
        }
    }

    public enum JavaType {
        INT(0),
        LONG(0L),
        FLOAT(Float.valueOf(0.0f)),
        DOUBLE(Double.valueOf(0.0d)),
        BOOLEAN(Boolean.FALSE),
        STRING(""),
        BYTE_STRING(ByteStrings.EMPTY),
        ENUM(null),
        MESSAGE(null);

        public final Object defaultValue;

        JavaType(Object defaultDefault) {
            this.defaultValue = defaultDefault;
        }
    }

    /**
     * Keeps only the low three bits; e.g. 26 & 7 = 2.
     */
    public static int getWireType(int tag) {
        return tag & 7;
    }

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    /**
     * The unsigned shift drops the wire type without sign extension; e.g. 26 >>> 3 = 3.
     */
    public static int getFieldNumber(int tag) {
        return tag >>> 3;
    }
}
