package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.valdevia.global.Callback;
import com.valdevia.photograph.LaunchBasePage;

/**
 * Takes a photo into a file with an example of what to shoot. The in-app camera screen that
 * would show the example is not in the build: the system camera takes the photo, and its result
 * comes back to the Activity under requestCode (so the callback is not called here).
 */
public class CustomCameraLauncher {

    public static void launch(String path, Activity activity, int requestCode, Callback<Object> callback, String example) {
        Intent intent = LaunchBasePage.captureIntent(activity, path);
        intent.putExtra("example", example);
        activity.startActivityForResult(intent, requestCode);
    }
}
