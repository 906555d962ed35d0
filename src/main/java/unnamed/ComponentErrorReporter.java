/*
 * Reports a component error by putting the four strings into a JSON object and storing its text in
 * a Bundle under traceData. The Bundle is then passed to the AppDispatcher service as
 * action_component_error.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ComponentErrorReporter {
    public static void reportError(@NonNull String componentId, @NonNull String errorType, @NonNull String errorMessage, @NonNull String nativeError) {
        // Any exception from building the JSON or dispatching is swallowed, so this method never
        // throws to its caller.
        try {
            JSONObject eventData = new JSONObject();
            eventData.put("resourceType", componentId);
            eventData.put("errorType", errorType);
            eventData.put("errorReason", errorMessage);
            eventData.put("code", nativeError);
            Bundle errorBundle = new Bundle();
            errorBundle.putString("traceData", eventData.toString());
            AppDispatcher appDispatcher = ServiceLocator.getService(AppDispatcher.class);
            appDispatcher.onComponentAction(null, "action_component_error", errorBundle);
        } catch (Exception e) {
        }
    }
}
