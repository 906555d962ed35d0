package unnamed;

import java.util.Map;

/**
 * The host app as the CRO module sees it: whether it runs against the online service, its log,
 * its debug switch and where its parameters are reported.
 */
public interface CroHost {
    boolean isOnline();

    void log(String msg);

    boolean isDebug();

    void reportParams(Map<String, String> params);
}
