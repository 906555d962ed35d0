package unnamed;

import java.util.Map;

/**
 * An event of the user's session: its name and data.
 */
public class SessionEvent {
    public final String name;
    public final Map<String, String> data;

    public SessionEvent(String name, Map<String, String> data) {
        this.name = name;
        this.data = data;
    }
}
