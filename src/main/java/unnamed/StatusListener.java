/*
 * Receives status updates either as a string map or as plain text.
 */
package unnamed;

import java.util.Map;

public interface StatusListener{
    void onData(Map<String,String> data);
    void onMessage(String data);
}
