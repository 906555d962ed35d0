package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

/**
 * A play task of several sources, played in order; nextSource gives each once.
 */
public abstract class SourcePlayTask implements PlayTask {
    public final long id;
    public final short ownerId;
    public final long focusMode;
    public final Queue<PlaySource> sources;

    public SourcePlayTask(long id, short ownerId, long focusMode, PlaySource... sources) {
        this.id = id;
        this.ownerId = ownerId;
        this.focusMode = focusMode;
        this.sources = new ArrayDeque<>(Arrays.asList(sources));
    }

    /** Null once every source was given. */
    public synchronized PlaySource nextSource() {
        return sources.poll();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public short getOwnerId() {
        return ownerId;
    }

    @Override
    public long getFocusMode() {
        return focusMode;
    }

    @Override
    public double getVolume() {
        return 0.9;
    }

    /**
     * One source: type 1 is a file path or URL.
     */
    public static class PlaySource {
        public final int type;
        public final String data;

        public PlaySource(int type, String data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
