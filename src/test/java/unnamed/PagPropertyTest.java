/*
 * Drives the src attribute of the pag view and checks the events it sends to the page's JS side. A
 * non-string source fails at once. A URL is downloaded off the main thread into the PAG cache
 * directory, and its result is posted to the main looper. For that reason the tests poll, idling
 * the looper between sleeps, until the events arrive. The second test checks that only the latest
 * src may report.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.autonavi.minimap.ajx3.core.EventInfo;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.autonavi.utils.encrypt.MD5Util;
import com.sun.net.httpserver.HttpServer;
import com.valdevia.ajx3.views.Ajx3Pag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The <pag> element through the app's PAG service (registered at start). libpag's native drawing
 * can't load on the JVM, so a .pag file never loads here and each source ends in its error state.
 */
@RunWith(RobolectricTestRunner.class)
public class PagPropertyTest {

    @Test
    public void srcReportsErrorsToJsThroughThePagService() throws Exception {
        AjxView page = new AjxView(RuntimeEnvironment.getApplication());
        Ajx3Pag pag = new Ajx3Pag(RuntimeEnvironment.getApplication(), page.getAjxContext());
        List<EventInfo> events = page.jsEvents;

        // A number is not a usable source, so the first event arrives without any idling.
        pag.property.updateAttribute("src", 3);
        assertEquals("1", events.get(0).content.get("pagState"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.pag", exchange -> {
            byte[] body = "not a pag".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.pag";
            pag.property.updateAttribute("src", url);
            // Up to 100 rounds of 50 ms, about five seconds, each idling the main looper so a
            // posted result can reach the events list.
            for (int i = 0; i < 100 && events.size() < 2; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(2, events.size());
        assertEquals("onError", events.get(1).eventName);
        assertEquals("2", events.get(1).content.get("pagState"));
        // The download was kept in the cache directory even though the file could not be loaded.
        assertNotNull(ServiceLocator.get(PagService.class).findPagFile(PagProperty.getPagCacheDir()));
    }

    @Test
    public void aLateDownloadOfAnEarlierSrcIsIgnored() throws Exception {
        AjxView page = new AjxView(RuntimeEnvironment.getApplication());
        Ajx3Pag pag = new Ajx3Pag(RuntimeEnvironment.getApplication(), page.getAjxContext());
        List<EventInfo> events = page.jsEvents;
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/old")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = "not a pag".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The JDK server handles exchanges on one thread by default; a pool lets the new request
        // finish while the latch holds the old one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The nanoTime suffix gives each URL, and so its cache file name, a new value on every
            // run, so a file left by an earlier run can't answer the request.
            String old = base + "old" + System.nanoTime() + ".pag";
            pag.property.updateAttribute("src", old);
            pag.property.updateAttribute("src", base + "new" + System.nanoTime() + ".pag");
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Only the newer src has reported at this point, because the older download is still
            // blocked.
            assertEquals(1, events.size());
            release.countDown();
            // The cache name is the MD5 of the URL plus the source suffix; seeing the file appear
            // shows the late download has finished.
            File oldFile = new File(PagProperty.getPagCacheDir(), MD5Util.getStringMD5(old) + PagProperty.getSourceFileSuffix());
            for (int i = 0; i < 100 && !oldFile.exists(); i++) {
                Thread.sleep(50);
            }
            // Gives any late callback time to be posted before the final idle would deliver it.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop(0);
        }
        assertEquals(1, events.size());
    }
}
