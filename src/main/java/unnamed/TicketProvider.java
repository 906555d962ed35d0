/*
 * Copies each asset under "tts" into the TTS workspace and skips files already there. It returns
 * false when the folder can't be made or holds no assets, and true once every file is in place.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Readies the TTS engine's workspace: copies the "tts" assets (the voice files) into it, once.
 */
public class TicketProvider {
    public static Boolean getTicket(Context context) throws IOException {
        File workspace = VoiceFileHelper.getWorkspace(context);
        if (!FileUtils.createDir(workspace)) {
            return false;
        }
        String[] names = context.getAssets().list("tts");
        if (names == null || names.length == 0) {
            return false;
        }
        for (String name : names) {
            File target = new File(workspace, name);
            if (target.exists()) {
                continue;
            }
            // Copying to a .tmp file and then renaming it keeps a copy that was cut short from
            // sitting under the final name, where the exists check would skip it on every later
            // call.
            File tmp = new File(workspace, name + ".tmp");
            try (InputStream in = context.getAssets().open("tts/" + name);
                 OutputStream out = new FileOutputStream(tmp)) {
                in.transferTo(out);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("Could not move " + tmp + " to " + target);
            }
        }
        return true;
    }
}
