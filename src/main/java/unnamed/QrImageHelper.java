/*
 * Shared helper that turns an image source into a Bitmap on a pool thread, tries to read a QR code
 * from it with ZXing, then uses a main-looper handler to show a bottom dialog. The dialog offers
 * to save the image and, when a code was found, to return its text. Results go back to JavaScript
 * through sendResult, so bindJsMethods must be called first or nothing is reported. The fields
 * bitmap, qrResult, hasQrCode, imageName and context are written on the pool thread and read by
 * the handler and dialog. On Android 10 and later saving goes through MediaStoreSaver; older
 * versions check the storage permission and write into DCIM.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.os.ThreadPool;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.widget.ui.AlertViewNew;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QrImageHelper {
    /**
     * Dialog host taken from the top of ItemRepository's page stack, used both to show and to
     * dismiss the storage-settings alert.
     */
    public ActivityKey alertManager = null;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static QrImageHelper instance = null;
    /**
     * File name used by saveToGallery. decodeBase64 sets it from the last five payload characters,
     * downloadImage from the last URL segment.
     */
    public String imageName;

    /**
     * Decoded QR text, or null when decodeQrCode found nothing.
     */
    public String qrResult = null;
    /**
     * True only when qrResult is non-empty. It decides whether the dialog gets its second entry.
     */
    public boolean hasQrCode = false;
    /**
     * Rebuilt by initMenu each time the dialog opens. Position 0 is always "save", and position 1
     * exists only when hasQrCode is true.
     */
    public ArrayAdapter<String> menuAdapter;

    /**
     * Runs on the main thread. decodeImage sends message 0 once it has a non-null bitmap, so the
     * dialog is always built on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // showSaveDialog calls initMenu, which replaces menuAdapter with a save-only list.
                // The QR entry is therefore added afterwards, and notifyDataSetChanged refreshes
                // the ListView already bound to that adapter.
                showSaveDialog(context, bitmap);
                if (hasQrCode) {
                    menuAdapter.add("识别图中二维码");
                }
                menuAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Last decoded image, written on the pool thread and handed to the dialog by the handler.
     */
    public Bitmap bitmap;

    /**
     * Set by decodeInBackground and used later by the handler to build the dialog.
     */
    public Context context;
    public JavaScriptMethods jsMethods;
    public JsActionRequest jsCallback;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static QrImageHelper getInstance() {
        if (instance == null) instance = new QrImageHelper();
        return instance;
    }

    /**
     * Runs on the pool thread. An empty url does nothing. A string containing "base64," is decoded
     * from the text after that marker, and a string starting with "http" is downloaded. The
     * handler is signalled only when a bitmap exists.
     */
    private void decodeImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("base64,")) {
                int index = url.indexOf("base64,");
                // For "data:image/png;base64,AAAA", indexOf returns 15, and substring(22) yields
                // "AAAA".
                String base64 = url.substring(index + 7); // +7 是"base64,"的长度
                bitmap = decodeBase64(base64);
            } else if (url.startsWith("http")) {
                bitmap = downloadImage(url);
            }

            if (bitmap != null) {
                qrResult = decodeQrCode(bitmap);
                hasQrCode = !TextUtils.isEmpty(qrResult);
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Derives imageName before decoding. A '/' in the name would act as a path separator, so it
     * becomes '_'. For example, "abcd/efgh" takes substring(4) = "/efgh" and gives "_efgh.jpg".
     * Invalid base64 is caught and logged, and the method then returns null, as it also does when
     * BitmapFactory cannot decode the bytes.
     */
    public final Bitmap decodeBase64(String base64) {
        Bitmap bitmap = null;
        if (base64.length() > 5)
            imageName = base64.substring(base64.length() - 5).replace('/', '_') + ".jpg";
        else
            imageName = base64.replace('/', '_') + ".jpg";
        try {
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            Logger2.logError(e);
        }
        return bitmap;
    }

    public Bitmap downloadImage(String urlString) {
        // 使用URL来处理图片的下载
        String[] split = urlString.split("/");
        if (split.length > 1)
            imageName = split[split.length - 1];
        HttpURLConnection httpUrlConnection = null;
        try {
            URL url = new URL(urlString);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            int responseCode = httpUrlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = httpUrlConnection.getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return null;
    }

    public final void savePicture(final Bitmap bitmap) {
        if (bitmap == null) return;

        // On API 29 and later the callback shows the toast and reports action type 1 with status 1
        // or 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreSaver.save(bitmap, new MediaStoreSaver.SaveCallback() {
                @Override
                public void onResult(boolean success) {
                    ToastService toastService = ServiceLocator.get(ToastService.class);
                    toastService.showToast(success ? "保存成功" : "保存失败！");
                    sendResult(1, success ? 1 : 0, "");
                }

            });
        } else {
            // Android 9 及以下版本使用传统方式保存
            checkPermissionAndSave(bitmap);
        }
    }

    /**
     * Writes a JPEG at quality 100 into the DCIM folder under imageName. An existing file with
     * that name is not overwritten but is still reported as success. Any IOException reports
     * status 0 and shows the failure toast.
     */
    public final void saveToGallery(Bitmap bitmap) {
        Context context = AMapAppGlobal.getApplication();
        if (bitmap == null) {
            return;
        }
        try {
            // mkdir creates only the last directory level, so this assumes the storage root
            // already exists.
            File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            File file = new File(appDir.getPath() + File.separator + imageName);
            File parent = file.getCanonicalFile().getParentFile();
            // Resolves the target canonically and throws unless it sits directly inside DCIM. A
            // name containing "../" therefore ends in the failure branch instead of writing
            // elsewhere.
            if (parent == null || !parent.equals(appDir.getCanonicalFile())) {
                throw new IOException("Invalid image name: " + imageName);
            }
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Scans the saved file. The success toast comes
                // from this posted task.
                notifyMediaScanner(context, file);
            } else {
                ToastService toastService = ServiceLocator.get(ToastService.class);
                toastService.showToast("保存成功");
            }

            // Reported right after the write. The scanner's toast arrives later from its posted
            // task.
            sendResult(1, 1, "");
        } catch (IOException e) {
            sendResult(1, 0, "");
            ToastService toastService = ServiceLocator.get(ToastService.class);
            toastService.showToast("保存失败！");
        }
    }

    /**
     * Posts to the main looper, broadcasts a media-scan request for the file's URI so galleries
     * pick it up, then shows the success toast.
     */
    public final void notifyMediaScanner(Context context, File file) {
        AMapAppGlobal.getMainLooper().post(() -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
            ToastService toastService = ServiceLocator.get(ToastService.class);
            toastService.showToast("保存成功");
        });
    }

    /**
     * 检查权限并保存图片
     */
    public final void checkPermissionAndSave(Bitmap bitmap) {
        // Three cases. If the permission is granted, the image is saved at once. If not, and no
        // rationale is due, the permission is requested (only while the main map activity exists)
        // and the answer goes to saveIfGranted. Otherwise an alert offers to open app settings.
        if (ServiceLocator.get(PermissionManager.class).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 已有权限，直接保存
            saveToGallery(bitmap);
        } else {
            if (!ServiceLocator.get(PermissionManager.class).shouldShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (AMapAppGlobal.getNewMapActivity() == null) return;
                ServiceLocator.get(PermissionManager.class).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, result -> {
                    saveIfGranted(bitmap, result);
                });
            } else { // 提示用户去设置中开启存储权限
                Context context = ActivityProvider.getCurrentActivity();
                // The alert needs a current activity, so without one nothing is shown and no
                // result is sent.
                if (context == null) return;
                List<ChatItem> items = ItemRepository.getPageStack();
                if (items != null && !items.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        // Takes the last entry of the page stack as the host that shows and
                        // dismisses the alert.
                        alertManager = ItemRepository.getAt(items.size()-1);
                    }
                }
                if (alertManager != null) {
                    AlertViewNew.Builder builder = new AlertViewNew.Builder(context);
                    builder.setMessage("【" + AppConfigs.getAppConfigValue() + "】无法使用相册功能，请在设置中开启存储权限");
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(true);
                    // Each button first dismisses the alert through alertManager. Only the
                    // positive button opens the app settings page.
                    DialogClickListener<AlertViewNew> clickListener = new DialogClickListener<AlertViewNew>() {
                        @Override
                        public void onClick(AlertViewNew alertView, int which) {
                            if (alertView != null) {
                                alertManager.dismiss(alertView);
                            }
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    break;
                                }
                                case DialogInterface.BUTTON_POSITIVE: {
                                    PermissionManager manager =  ServiceLocator.get(PermissionManager.class);
                                    manager.openAppSettings();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    };
                    builder.setNegativeButton("取消", clickListener);
                    builder.setPositiveButton("去设置", clickListener);
                    AlertViewNew alertViewNew = builder.build();
                    alertManager.show(alertViewNew);
                }
            }
        }
    }

    /**
     * 权限申请结果回调
     */
    private void saveIfGranted(Bitmap bitmap, PermissionResult result) {
        // On denial nothing is saved and sendResult is not called.
        if (result.isGranted()) {
            // 用户授予权限，重新调用保存方法
            saveToGallery(bitmap);
        }
    }

    /**
     * Copies the ARGB pixels into an int array (a 100×80 bitmap gives 8000 ints), wraps them as a
     * luminance source with HybridBinarizer, and decodes using a UTF-8 character-set hint. A
     * ReaderException, meaning no readable code, is logged and yields null. reset runs in every
     * case.
     */
    public String decodeQrCode(Bitmap scanBitmap) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码

        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] pixels = new int[width * height];
        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result = null;
        try {
            result = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            Logger2.logError(e);
        } finally {
            multiFormatReader.reset();
        }
        return result != null ? result.getText() : null;
    }

    /**
     * Sends JSON to the page's callback. "_action" echoes the request, "type" is 1 for save or 2
     * for QR, "status" is 1 or 0, and "content" carries the QR text. Nothing is sent unless both
     * bindings are set.
     */
    public void sendResult(int actionType, int type, String code) {
        if (jsMethods != null && jsCallback != null) {
            JSONObject jsJObj = new JSONObject();
            try {
                jsJObj.put("_action", jsCallback.action);
                jsJObj.put("type", actionType);
                jsJObj.put("status", type);
                jsJObj.put("content", code);
                jsMethods.callJs(jsCallback.callbackId, jsJObj.toString());
            } catch (JSONException e) {
                Logger2.logError(e);
            }
        }
    }

    /**
     * Tapping position 0 closes the dialog and saves the image. Position 1 reports the QR text
     * with status 1 when it is non-empty, otherwise status 0. The dialog is anchored to the bottom
     * and spans the full width.
     */
    public final void showSaveDialog(Context context, final Bitmap bitmap) {
        initMenu(context);

        final Dialog dialog = new Dialog(context, R.style.custom_dlg);
        View customView = View.inflate(context, R.layout.dialog_custom_layout, null);
        ListView listView = customView.findViewById(R.id.lv_cutom_dialog);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.dismiss();
                        savePicture(bitmap);
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(qrResult)) {
                            sendResult(2, 1, qrResult);
                        } else {
                            sendResult(2, 0, qrResult);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });

        dialog.setContentView(customView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
        dialog.findViewById(R.id.cancel_button).setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Stores the context used later for the dialog, then runs decodeImage on the default thread
     * pool so the download and decoding stay off the UI thread.
     */
    public void decodeInBackground(Context ctx, final String src) {
        this.context = ctx;
        ThreadPool.defaultPool().execute(() -> {
            decodeImage(src);
        });
    }

    /**
     * Creates a fresh adapter whose only entry is the save item, so position 0 always means save.
     */
    public final void initMenu(Context context) {
        menuAdapter = new ArrayAdapter<>(context, R.layout.dialog_custom_item, R.id.title1Tv);
        menuAdapter.add("保存图片到相册");
    }

    /**
     * Must be called before any result can reach JavaScript, since sendResult checks both
     * references.
     */
    public void bindJsMethods(JavaScriptMethods jsMethods, JsActionRequest jsCallback) {
        this.jsMethods = jsMethods;
        this.jsCallback = jsCallback;
    }
}
