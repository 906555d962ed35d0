/*
 * Abstract play task whose source is one data string. It keeps the id, owner, source, volume and
 * focus mode in final fields set by the constructor and returns them through the PlayTask getters.
 * The type code is fixed at 1.
 */
package unnamed;

/**
 * A play task of one audio file (a path or URL).
 */
public abstract class DataPlayTask implements PlayTask {
    public final long id;
    public final short ownerId;
    public final String data;
    public final double volume;
    public final long focusMode;

    public DataPlayTask(long id, short ownerId, String data, double volume, long focusMode) {
        this.id = id;
        this.ownerId = ownerId;
        this.data = data;
        this.volume = volume;
        this.focusMode = focusMode;
    }

    public String getData() {
        return data;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getType() {
        // Every data task reports type 1 unless a subclass overrides this method.
        return 1;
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
        return volume;
    }
}
