/*
 * Wraps a byte payload for a processor chain as JSON: the input becomes the els array, and a
 * formatted string, encrypted with the supplied CipherHelper, becomes the pinfo field.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedMessage extends ChainedByteProcessor {
    public String template;
    public Object[] args;
    public CipherHelper cipher;

    public EncryptedMessage(Context context, ChainedByteProcessor next, CipherHelper cipher, String template,
            Object... args) {
        super(next);
        this.template = template;
        this.cipher = cipher;
        this.args = args;
    }

    public final String format() {
        // Starts empty so a failed decode or format still yields a string; the error is reported
        // rather than thrown, and the empty string is what gets encrypted.
        String result = "";
        try {
            result = String.format(MapQueryUtil.decode(template), args);

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "ofm", "gpj");
        }

        return result;
    }

    @Override
    public byte[] transform(byte[] data)
            throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        String str = MapQueryUtil.bytesToString(data);
        // Empty or missing input yields null rather than a body with an empty els array.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String pinfo = format();
        byte[] encryptedMessage = cipher.encrypt(MapQueryUtil.stringToBytes(pinfo));
        // The input text goes between the brackets unchanged, so it must already be
        // comma-separated JSON elements; for example input {"a":1} gives
        // {"pinfo":"…","els":[{"a":1}]}.
        byte[] body =
                MapQueryUtil.stringToBytes("{\"pinfo\":\"" + MapQueryUtil.bytesToString(encryptedMessage) + "\",\"els\":[" + str + "]}");

        return body;
    }
}
