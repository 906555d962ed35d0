/*
 * Tests CameraPreviewController and its views against Robolectric's camera provider. Setup opens
 * the main screen through the privacy and routing services, starts the camera and keeps the
 * provider so tests can push their own frames. capture builds a YUV frame holding QR codes,
 * delivers it, waits until the analyser closes it, then idles the main looper so the listener can
 * append to results and bitmaps in step. The tests check when a result is reported, marker picking
 * and sizing in ScanResultPointView, torch, zoom and focus forwarding, and that a frame with no
 * image is still closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.multiscan.analyser.BarcodeAnalyser;
import com.valdevia.multiscan.view.ScanResultPointView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The multi-QR scanner on the main screen: the camera's frames (made here with zxing's encoder)
 * are decoded and one stable result is reported; with several codes the user picks one.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    NewMapActivity activity;
    CameraPreviewController controller;
    ProcessCameraProvider camera;
    /**
     * The listener fills both lists together, so index i of results and index i of bitmaps belong
     * to the same report.
     */
    final List<List<Barcode>> results = new ArrayList<>();
    final List<Bitmap> bitmaps = new ArrayList<>();

    @Before
    public void startScanner() throws Exception {
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        android.app.Activity splash = com.fenranex.driver.ManifestStart.launch().get();
        // openMainActivity records a started Intent on the splash Activity, and NewMapActivity is
        // then built from that Intent.
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new android.content.Intent());
        activity = org.robolectric.Robolectric.buildActivity(NewMapActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        controller = new CameraPreviewController(activity, new PreviewView(activity), new DecodeOptions.Builder().build());
        controller.setScanListener((bitmap, barcodes) -> {
            bitmaps.add(bitmap);
            results.add(barcodes);
        });
        controller.startCamera();
        // Advancing the main looper by one second lets the camera start that was posted there
        // finish before the provider is fetched and frames are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera = ProcessCameraProvider.getInstance(activity).get();
    }

    @After
    public void releaseCamera() {
        // Releasing the controller after each test means the next setup starts with a fresh
        // camera.
        controller.release();
    }

    /** A camera frame with a QR code of each text side by side, analysed to its end. */
    void capture(String... texts) throws Exception {
        Frame frame = Frame.of(texts);
        // The test expects the provider to report 1 for this delivery.
        assertEquals(1, camera.deliverFrame(frame, 0));
        // Analysis runs on another thread; the loop waits up to ten seconds in 10 ms steps for the
        // analyser to close the frame, which marks the end of its work.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!frame.closed && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("frame analysed and closed", frame.closed);
        // The listener is called on the main looper, so 300 ms of looper time are run before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aQrCodeSeenTwiceIsReportedOnceWithItsPicture() throws Exception {
        capture("https://driver.example/order/1");
        // One sighting of a code reports nothing.
        assertTrue(results.isEmpty());
        capture("https://driver.example/order/1");
        capture("https://driver.example/order/1");

        // After the second and third identical frames there is exactly one report, not one per
        // frame.
        assertEquals(1, results.size());
        assertEquals("https://driver.example/order/1", results.get(0).get(0).getDisplayValue());
        // The reported picture is the whole frame, 640 pixels wide, not a crop around the code.
        assertEquals(Frame.WIDTH, bitmaps.get(0).getWidth());
    }

    @Test
    public void severalCodesLetTheUserPickOne() throws Exception {
        capture("first", "second");
        // Two identical frames are enough for the two-code result to be reported.
        capture("first", "second");
        List<Barcode> barcodes = results.get(0);
        assertEquals(2, barcodes.size());

        ScanResultPointView points = new ScanResultPointView(activity);
        List<String> picked = new ArrayList<>();
        points.setOnResultPointClickListener(new ScanResultPointView.OnResultPointClickListener() {
            @Override
            public void onResultClick(String value) {
                picked.add(value);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNoResult() {
                picked.add("none");
            }
        });
        // The frame size goes in with the picture, so the marker positions can be mapped from
        // frame coordinates to the view.
        points.setResultData(barcodes, bitmaps.get(0), new Size(Frame.WIDTH, Frame.HEIGHT));
        ViewGroup markers = points.resultContainer;
        assertEquals(View.VISIBLE, markers.getVisibility());
        assertEquals(2, markers.getChildCount());
        // The test relies on marker i matching barcodes.get(i), and looks up which index holds
        // "second" instead of assuming the order the detector returns.
        int second = barcodes.get(0).getDisplayValue().equals("second") ? 0 : 1;
        markers.getChildAt(second).findViewById(com.autonavi.minimap.common.R.id.iv_point_bg).performClick();
        // Only the clicked value is recorded; onNoResult did not fire.
        assertEquals(List.of("second"), picked);
    }

    @Test
    public void markersWithoutAScanConfigHaveTheDefaultSize() throws Exception {
        capture("first", "second");
        capture("first", "second");
        ScanResultPointView points = new ScanResultPointView(activity);
        points.setResultData(results.get(0), bitmaps.get(0), new Size(Frame.WIDTH, Frame.HEIGHT));
        View marker = points.resultContainer.getChildAt(0).findViewById(com.autonavi.minimap.common.R.id.iv_point_bg);
        // Without a scan config a marker is 40 dp wide, converted to pixels with the test device's
        // density.
        assertEquals(DensityUtil.dip2px(activity, 40), marker.getLayoutParams().width);
    }

    @Test
    public void torchZoomAndTapToFocusReachTheCamera() {
        // The fake device camera records the torch state, the zoom and the last focus request, so
        // each call can be checked on it.
        ProcessCameraProvider.DeviceCamera device = camera.camera;
        controller.enableTorch();
        assertTrue(device.torch);
        // A ratio of 10 is above the device maximum and ends up clamped to MAX_ZOOM.
        controller.setZoom(10f);
        assertEquals(ProcessCameraProvider.DeviceCamera.MAX_ZOOM, device.getZoomState().getValue().getZoomRatio(), 0f);

        View preview = controller.previewView;
        // Laying the preview out at 400 by 800 gives the touch point a known frame: (100, 200)
        // normalises to 100/400 = 0.25 and 200/800 = 0.25, the focus point checked below.
        preview.layout(0, 0, 400, 800);
        long now = android.os.SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals(0.25f, device.lastFocus.point.x, 0.001f);
        assertEquals(0.25f, device.lastFocus.point.y, 0.001f);
    }

    @Test
    public void aFrameWithoutAnImageIsClosedSoTheNextOneComes() {
        boolean[] closed = {false};
        // The analyser must close a frame whose getImage is null; the test name records that the
        // next frame only comes after the close.
        new BarcodeAnalyser(null).analyze(new ImageProxy() {
            public Image getImage() {
                return null;
            }

            public ImageInfo getImageInfo() {
                return () -> 0;
            }

            public int getWidth() {
                return 0;
            }

            public int getHeight() {
                return 0;
            }

            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            public void close() {
                closed[0] = true;
            }
        });
        assertTrue(closed[0]);
    }

    /** A YUV_420_888 camera frame: grey, with black-on-white QR codes in a row. */
    static final class Frame extends Image {
        /**
         * 640 by 360 pixels; the chroma planes below are half of that in each direction.
         */
        static final int WIDTH = 640;
        static final int HEIGHT = 360;
        final Plane[] planes;
        /**
         * Volatile because the analyser thread sets the flag while the test thread polls it in
         * capture.
         */
        volatile boolean closed;

        Frame(byte[] luminance) {
            // Each chroma plane is 320 by 180 bytes. A value of 128 is neutral chroma, so the
            // frame carries no colour.
            byte[] chroma = new byte[(WIDTH / 2) * (HEIGHT / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);
            // The Y plane has a row stride of 640, U and V a row stride of 320, and every plane
            // has a pixel stride of 1, so the layout is fully planar. V gets a clone, so U and V
            // do not share one array.
            planes = new Plane[] {plane(luminance, WIDTH), plane(chroma, WIDTH / 2), plane(chroma.clone(), WIDTH / 2)};
        }

        static Frame of(String... texts) throws Exception {
            byte[] y = new byte[WIDTH * HEIGHT];
            // The background luminance of 200 is a light grey, so the codes' white quiet zones
            // stand out from it.
            java.util.Arrays.fill(y, (byte) 200);
            // Each code is 240 pixels square, at x = 40 + i * 300 and y = 60. The first spans
            // columns 40 to 279, the second 340 to 579, and rows 60 to 299 fit inside 360, so a
            // frame holds at most two codes.
            int size = 240;
            for (int i = 0; i < texts.length; i++) {
                BitMatrix code = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, size, size);
                int left = 40 + i * (size + 60);
                for (int row = 0; row < size; row++) {
                    for (int col = 0; col < size; col++) {
                        // zxing's BitMatrix.get takes the column first, then the row. Set modules
                        // are written as 0 (black) and the rest as 255 (white); the byte cast
                        // stores 255 as -1, and it reads back as 255 when treated as unsigned.
                        y[(60 + row) * WIDTH + left + col] = (byte) (code.get(col, row) ? 0 : 255);
                    }
                }
            }
            return new Frame(y);
        }

        static Plane plane(byte[] data, int rowStride) {
            return new Plane() {
                public int getRowStride() {
                    return rowStride;
                }

                public int getPixelStride() {
                    return 1;
                }

                public ByteBuffer getBuffer() {
                    // Each call wraps the same array in a new buffer positioned at 0, so repeated
                    // reads start from the first byte.
                    return ByteBuffer.wrap(data);
                }
            };
        }

        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        public int getWidth() {
            return WIDTH;
        }

        public int getHeight() {
            return HEIGHT;
        }

        public long getTimestamp() {
            return 0;
        }

        public int getTransform() {
            return 0;
        }

        public int getScalingMode() {
            return 0;
        }

        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * The flag set here is what capture waits for.
         */
        public void close() {
            closed = true;
        }
    }
}
