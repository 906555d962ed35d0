// Stand-in for CameraX's ImageAnalysis use case (camera-core, not served). The stand-in camera
// (ProcessCameraProvider) hands each frame it is given to the analyser on the analyser's executor.
// With STRATEGY_KEEP_ONLY_LATEST a frame that comes while the analyser still holds the last one
// (not closed) is dropped, as on a device.
package androidx.camera.core;

import android.media.Image;
import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public final Size targetResolution;
    public final int backpressureStrategy;
    public Executor executor;
    public Analyzer analyzer;
    public volatile ImageProxy open;

    ImageAnalysis(Builder builder) {
        targetResolution = builder.targetResolution;
        backpressureStrategy = builder.backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    /** A frame from the camera; false when it was dropped (no analyser, or the last one still open). */
    public boolean deliver(Image image, int rotationDegrees) {
        Analyzer target = analyzer;
        if (target == null || open != null) {
            return false;
        }
        Frame frame = new Frame(image, rotationDegrees);
        open = frame;
        executor.execute(() -> target.analyze(frame));
        return true;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    final class Frame implements ImageProxy {
        final Image image;
        final int rotationDegrees;
        boolean closed;

        Frame(Image image, int rotationDegrees) {
            this.image = image;
            this.rotationDegrees = rotationDegrees;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> rotationDegrees;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public int getFormat() {
            return image.getFormat();
        }

        @Override
        public synchronized void close() {
            if (!closed) {
                closed = true;
                image.close();
                if (open == this) {
                    open = null;
                }
            }
        }
    }

    public static final class Builder {
        Size targetResolution;
        int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetResolution(Size size) {
            targetResolution = size;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
