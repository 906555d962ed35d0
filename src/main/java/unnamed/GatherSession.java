package unnamed;

import java.util.UUID;

/**
 * One gathering session (from LocationGatherer.start): its id and how many uploads it has made.
 */
public class GatherSession {
    public static String sessionId = "";
    public static int uploadCount;

    public static synchronized void reset() {
        sessionId = UUID.randomUUID().toString();
        uploadCount = 0;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * The uploads made before this one in the session, counting this one.
     */
    public static synchronized int getUploadCount() {
        return uploadCount++;
    }
}
