package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenranex.driver.R;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds a push message's notification (title, content, a tap that opens the app), lets the
 * subclass style it (applyStyle on the builder, setupStyledNotification on the built
 * notification) and posts it. Pictures are loaded on the calling thread, so show is called off
 * the main thread; once loading has taken longer than IMAGE_TIMEOUT_MILLIS, pictures are skipped.
 */
public abstract class BasePushNotification {
    public static final String CHANNEL_ID = "push";
    public static final long IMAGE_TIMEOUT_MILLIS = 10_000L;
    public static final AtomicInteger notifyIds = new AtomicInteger(1000);

    protected Context context;
    public PushNotificationBuilder pushNotificationBuilder;
    public long showStartTime;

    public BasePushNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    /**
     * Builds and posts the message's notification; returns its id.
     */
    public int show(MessageV3 messageV3) {
        showStartTime = SystemClock.elapsedRealtime();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = pushNotificationBuilder != null ? pushNotificationBuilder.getStatusBarIcon() : 0;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent().setPackage(context.getPackageName());
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(messageV3.getTitle())
                .setContentText(messageV3.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        applyStyle(builder, messageV3);
        Notification notification = builder.build();
        setupStyledNotification(notification, messageV3, pendingIntent);
        int id = notifyIds.incrementAndGet();
        manager.notify(id, notification);
        return id;
    }

    /**
     * Styles the builder before the notification is built; no style by default.
     */
    public void applyStyle(Notification.Builder builder, MessageV3 messageV3) {
    }

    /**
     * Styles the built notification (its custom views); nothing by default.
     */
    public void setupStyledNotification(Notification notification, MessageV3 messageV3, PendingIntent pendingIntent) {
    }

    /**
     * The picture at url, or null when there is none or it can't be loaded.
     */
    public Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) IMAGE_TIMEOUT_MILLIS);
            connection.setReadTimeout((int) IMAGE_TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True once the pictures have taken too long: the notification then goes out without them.
     */
    public boolean shouldSkipImages() {
        return SystemClock.elapsedRealtime() - showStartTime > IMAGE_TIMEOUT_MILLIS;
    }
}
