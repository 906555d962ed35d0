package unnamed;

import java.util.List;

/**
 * Prints field values in the protocol-buffer text format, one field per line.
 */
public final class TextFormat {

    /**
     * Appends "name: value" on a new line indented by indent spaces. Strings and bytes are quoted,
     * a nested field set is printed in braces, and each element of a list gets its own line.
     */
    public static void printField(StringBuilder buffer, int indent, String name, Object value) {
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                printField(buffer, indent, name, element);
            }
            return;
        }
        buffer.append('\n');
        appendIndent(buffer, indent);
        buffer.append(name);
        if (value instanceof String) {
            buffer.append(": \"").append(escape(((String) value).getBytes(ByteUtil.UTF_8))).append('"');
        } else if (value instanceof ByteStrings) {
            buffer.append(": \"").append(escape(((ByteStrings) value).bytes)).append('"');
        } else if (value instanceof UnknownFieldSetLite) {
            buffer.append(" {");
            ((UnknownFieldSetLite) value).printWithIndent(buffer, indent + 2);
            buffer.append('\n');
            appendIndent(buffer, indent);
            buffer.append('}');
        } else {
            buffer.append(": ").append(value);
        }
    }

    public static void appendIndent(StringBuilder buffer, int indent) {
        for (int i = 0; i < indent; i++) {
            buffer.append(' ');
        }
    }

    /** Printable ASCII stays, quotes and backslashes are escaped, other bytes become octal. */
    public static String escape(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            if (b == '"' || b == '\\') {
                out.append('\\').append((char) b);
            } else if (b >= 0x20 && b < 0x7F) {
                out.append((char) b);
            } else {
                out.append('\\').append((char) ('0' + ((b >>> 6) & 3)))
                        .append((char) ('0' + ((b >>> 3) & 7))).append((char) ('0' + (b & 7)));
            }
        }
        return out.toString();
    }
}
