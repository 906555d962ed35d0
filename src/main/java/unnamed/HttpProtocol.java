package unnamed;

import java.util.Locale;

/**
 * The HTTP versions of the NIO client; forName gives null for any other name.
 */
public enum HttpProtocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1");

    public final String name;

    HttpProtocol(String name) {
        this.name = name;
    }

    public static HttpProtocol forName(String name) {
        if (name == null) return null;
        String lower = name.toLowerCase(Locale.US);
        for (HttpProtocol protocol : values()) {
            if (protocol.name.equals(lower)) return protocol;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
