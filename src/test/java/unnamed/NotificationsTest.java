/*
 * Checks the notification side of the app under Robolectric: the channel group the app makes at
 * start, and what the two push builders post for a push message. Each builder's show returns the
 * id it posted under. posted reads that notification back from the shadow manager so its extras,
 * channel and remote views can be checked. The picture test serves a small PNG from a local HTTP
 * server for every path, then points the banner at a closed port to see the fallback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * The ROUTE channel group made at the app's start, and the push styles: big text, and the
 * Meizu picture notification (banner collapsed, picture with the ad's install button expanded).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Builds a push message with only title and content set; the tests fill in style and ad fields
     * as they need them.
     */
    static MessageV3 message(String title, String content) {
        MessageV3 message = new MessageV3();
        message.title = title;
        message.content = content;
        return message;
    }

    Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void appStartCreatesTheRouteGroup() {
        // No group is created in this test, so it depends on what the application did while
        // Robolectric started it.
        NotificationChannelGroup group = manager.getNotificationChannelGroup("ROUTE");
        assertEquals("订单通知", group.getName().toString());
    }

    @Test
    public void bigTextNotificationShowsTitleAndFullContent() {
        int id = new BigTextNotificationBuilder(app, new PushNotificationBuilder()).show(message("Order", "A long text"));
        Notification notification = posted(id);
        assertEquals("Order", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("A long text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(BasePushNotification.CHANNEL_ID, notification.getChannelId());
    }

    @Test
    public void meizuPictureNotificationHasBannerAndExpandedPictureWithInstallButton() throws Exception {
        // A 4 by 2 image is enough for the loader to decode, and its bytes are served for both the
        // banner URL and the expanded picture URL.
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MessageV3 message = message("Sale", "New");
            // Selects the expandable picture layout, the case that uses both a banner and a big
            // picture.
            message.notificationStyle.innerStyle = InnerStyleLayout.EXPANDABLE_PIC.getCode();
            message.notificationStyle.bannerImageUrl = base + "/banner.png";
            message.notificationStyle.expandableImageUrl = base + "/big.png";
            message.advertisementOption = new AdvertisementOption();
            message.advertisementOption.adInstallPackage = "com.example.game";
            Notification notification = posted(new MeizuNotificationBuilder(app, new PushNotificationBuilder()).show(message));

            FrameLayout parent = new FrameLayout(app);
            // Applying the remote views inflates them into real views, so the visibility of each
            // image and button can be read.
            View banner = notification.contentView.apply(app, parent);
            assertEquals(View.VISIBLE, banner.findViewById(NotificationResources.getBannerImageId(app)).getVisibility());
            assertEquals(View.GONE, banner.findViewById(NotificationResources.getExpandableImageId(app)).getVisibility());
            View big = notification.bigContentView.apply(app, parent);
            assertEquals(View.VISIBLE, big.findViewById(NotificationResources.getExpandableImageId(app)).getVisibility());
            assertEquals(View.VISIBLE, big.findViewById(NotificationResources.getInstallButtonId(app)).getVisibility());

            // A banner that can't be loaded leaves the plain notification.
            message.notificationStyle.bannerImageUrl = base.replace(":" + server.getAddress().getPort(), ":1") + "/none.png";
            Notification plain = posted(new MeizuNotificationBuilder(app, new PushNotificationBuilder()).show(message));
            assertNull(plain.bigContentView);
            assertNotNull(plain.extras.getCharSequence(Notification.EXTRA_TITLE));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port bound for later
            // tests.
            server.stop(0);
        }
    }
}
