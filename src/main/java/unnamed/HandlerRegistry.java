package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the handler objects the app registers at start (see HandlerSetup).
 */
public final class HandlerRegistry {
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();

    public final List<Object> handlers = new CopyOnWriteArrayList<>();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Object... newHandlers) {
        handlers.addAll(Arrays.asList(newHandlers));
    }
}
