package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Names of the frames (page views) recorded while the app starts; an AJX page on screen ends
 * the start, and reset drops them.
 */
public class FrameRegistry {
    public static final FrameRegistry INSTANCE = new FrameRegistry();
    public final List<String> frames = new CopyOnWriteArrayList<>();

    public static FrameRegistry getInstance() {
        return INSTANCE;
    }

    public void reset() {
        frames.clear();
    }
}
