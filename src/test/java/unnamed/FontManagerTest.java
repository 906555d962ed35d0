/*
 * Serves a fixed byte array from a local HTTP server on a free port and writes a cloud font entry
 * (family, URL and MD5) into the config under "ajx_cloud_nativeCloud". One test triggers the
 * download through the engine's font-load-error listener; the other calls FontManager.init
 * directly. Both poll for up to about ten seconds, because the download and the check complete
 * outside the test's own call. The request counter and the manager's loadingFonts and loadedFonts
 * maps show what happened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.minimap.ajx3.Ajx;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The cloud-configured fonts, from the app's start (the AJX engine's start runs FontManager.init):
 * a font the engine fails to load is downloaded from a local server, checked and registered; a
 * file whose MD5 differs is deleted and never registered.
 */
@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
    /**
     * The bytes need not form a real font; only download, MD5 check and registration by family
     * name are checked.
     */
    static final byte[] FONT = "not really a font file".getBytes(StandardCharsets.UTF_8);
    HttpServer server;
    String fontUrl;
    final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveFont() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font.otf", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, FONT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FONT);
            }
        });
        server.start();
        fontUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/font.otf";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The JSON is built by concatenation, so family, URL and MD5 must not contain quotes or
     * backslashes.
     */
    static void configureFont(String family, String url, String md5) {
        ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().putValue("ajx_cloud_nativeCloud",
                "{\"fontList\":[{\"fontFamily\":\"" + family + "\",\"fontUrl\":\"" + url + "\",\"fontMd5\":\"" + md5 + "\"}]}");
    }

    /**
     * Lowercase hex with two characters per byte, 32 characters for the 16-byte MD5 digest.
     */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), and returns quietly on timeout,
     * leaving the assertions that follow to report the failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void fontThatFailedToLoadIsDownloadedCheckedAndRegistered() throws Exception {
        // The MD5 of the very bytes the server sends, so the check passes.
        configureFont("Digits", fontUrl, md5(FONT));
        // The engine reports the family's font as failing to load (listener set at app start).
        Ajx.getInstance().typefaceListener.loadFontFileError("Digits");
        await(() -> Ajx.getInstance().checkHasRegisterFontName("Digits"));

        assertTrue(Ajx.getInstance().checkHasRegisterFontName("Digits"));
        // The file is stored under the font directory as family/family.otf.
        assertEquals(FontManager.getFontDir() + "Digits/Digits.otf", FontManager.getInstance().getFontFilePath("Digits"));
    }

    @Test
    public void fontWithAnotherMd5IsDeletedAndNotRegistered() throws Exception {
        // The MD5 of different bytes, so the downloaded file must fail the check.
        configureFont("Bad", fontUrl, md5("another file".getBytes(StandardCharsets.UTF_8)));
        FontManager.getInstance().init();
        File file = new File(FontManager.getFontDir() + "Bad/Bad.otf");
        // Downloaded (the family was handed to the download), its check ended, the file gone.
        await(() -> FontManager.getInstance().loadingFonts.containsKey("Bad")
                && "0".equals(FontManager.getInstance().loadedFonts.get("Bad")) && !file.exists());

        // Exactly one request reached the server; "0" in loadedFonts and the missing file show the
        // rejected outcome.
        assertEquals(1, requests.get());
        assertFalse(file.exists());
        assertEquals("0", FontManager.getInstance().loadedFonts.get("Bad"));
        assertFalse(Ajx.getInstance().checkHasRegisterFontName("Bad"));
    }
}
