/*
 * Abstract media container reader: subclasses return track info, samples by position and track,
 * and chunks by video-track position, while the fields hold container-wide values.
 */
package unnamed;

import java.io.IOException;

public abstract class MediaSource {
    public long timeStamp;
    public int trackCount;
    public int frameCount;
    public int sampleRate;
    public boolean seekable;
    public long position;

    public abstract TrackInfo getTrack(int trackIndex) throws IOException;

    public abstract BaseIndexRecord getSample(long position, int trackIndex) throws IOException;

    public abstract ChunkInfo getChunk(long videoTrackPosition) throws IOException;
}
