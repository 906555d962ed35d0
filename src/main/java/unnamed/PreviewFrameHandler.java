/*
 * Forwards a single camera preview frame with its width and height to a Handler as a Message.
 * After one delivery the handler is cleared, so configure must run again before another frame is
 * sent; stop blocks delivery until resume.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class PreviewFrameHandler implements Camera.PreviewCallback {

    public int messageWhat;
    public Handler handler;
    public boolean stopped = false;

    public void configure(Handler handler, int message_what) {
        this.handler = handler;
        this.messageWhat = message_what;
    }

    public void resume() {
        stopped = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(stopped){
            return;
        }
        // Clears the one-shot callback so this is the only frame taken.
        camera.setOneShotPreviewCallback(null);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Handler thePreviewHandler = handler;
        if (thePreviewHandler != null) {
            Message message = thePreviewHandler.obtainMessage(messageWhat, size.width, size.height,
                    data);
            message.sendToTarget();
            handler = null;
        }
    }

    public void stop(Camera camera) {
        stopped = true;
        camera.setOneShotPreviewCallback(null);
    }
}
