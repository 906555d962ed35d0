/*
 * Drives QrImageHelper end to end: zxing renders a QR code into a PNG, the PNG becomes a Base64
 * data URL, and the JSON that reaches the recording callback sink is checked. The singleton helper
 * is bound to a JavaScriptMethods and a request before decodeInBackground runs, and the answer
 * carries that request's callback id "cb". The dialog only appears once the main looper runs what
 * the background decode posts, so the test polls for it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.autonavi.minimap.common.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's image (a Base64 data URL) is searched for a QR code off the main thread; the menu offers
 * to recognise it, and the code goes back to the script's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class QrImageHelperTest {

    @Test
    public void theQrCodeOfABase64ImageIsOfferedAndAnsweredToJs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewPage page = new WebViewPage();
        // The page gets its context and arguments before createView, which is given the inflater
        // built from the same Activity.
        page.context = activity;
        page.arguments = new PageContext();
        page.createView(LayoutInflater.from(activity), null);
        List<String[]> answers = new ArrayList<>();
        // The sink records each answer as a (callbackId, json) pair, so the test can read both
        // back in order.
        JavaScriptMethods methods = new JavaScriptMethods(new JsActionContext(activity, page),
                (callbackId, json) -> answers.add(new String[]{callbackId, json}));

        // The matrix is 200 by 200, the same size as the bitmap, so each matrix cell maps to
        // exactly one pixel.
        BitMatrix matrix = new QRCodeWriter().encode("https://127.0.0.1/qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become opaque black and unset ones opaque white, which gives the
                // decoder full contrast.
                image.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and every pixel survives
        // the round trip.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        QrImageHelper helper = QrImageHelper.getInstance();
        helper.bindJsMethods(methods, new JsActionRequest("longPressImage", "cb"));
        // NO_WRAP keeps the Base64 on one line, so the data URL holds no line breaks.
        helper.decodeInBackground(activity, "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        Dialog menu = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so whatever the background decode posts can run and show the dialog.
        for (int i = 0; i < 500 && menu == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            menu = ShadowDialog.getLatestDialog();
        }

        ListView list = menu.findViewById(R.id.lv_cutom_dialog);
        // The menu holds two items; position 1 is the item whose click sends the answer checked
        // below.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        JSONObject answer = new JSONObject(answers.get(0)[1]);
        assertEquals("cb", answers.get(0)[0]);
        assertEquals("https://127.0.0.1/qr", answer.getString("content"));
        // A recognised code comes back as status 1 together with its decoded text.
        assertEquals(1, answer.getInt("status"));
    }
}
