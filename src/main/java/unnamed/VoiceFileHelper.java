package unnamed;

import android.content.Context;

import java.io.File;

/**
 * The TTS voice files, copied from the "tts" assets into the app's files (the engine's
 * workspace); "aijia" is the default voice.
 */
public class VoiceFileHelper {
    public static final String DEFAULT_VOICE = "aijia";

    public static File getWorkspace(Context context) {
        return new File(context.getFilesDir(), "tts");
    }

    public static File getDefaultVoiceFile(Context context) {
        return getVoiceFile(context, DEFAULT_VOICE);
    }

    public static File getVoiceFile(Context context, String voiceName) {
        return new File(getWorkspace(context), voiceName);
    }
}
