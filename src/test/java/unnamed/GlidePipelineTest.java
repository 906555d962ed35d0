/*
 * Tests three parts of the Glide-based image pipeline; the only state they share is the Glide
 * singleton, torn down after each test. gif builds animated GIF bytes with the JDK ImageIO writer,
 * so the decoders and the frame loader get real input. The pool test checks LruBitmapPool matching
 * and trimming through its hits and currentSize fields. The decoder test decodes a PNG and a
 * three-frame GIF and turns the GIF back into bytes. The frame loader test pumps the main looper
 * and records the index at each frame notification.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * The Glide-based pipeline: the bitmap pool, the stream decoders and the GIF frame loader.
 */
@RunWith(RobolectricTestRunner.class)
public class GlidePipelineTest {
    final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * A GIF of the given number of 8x6 frames, 20 ms each.
     */
    static byte[] gif(int frames) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames; i++) {
                BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
                image.getGraphics().setColor(new Color(40 * i, 0, 0));
                image.getGraphics().fillRect(0, 0, 8, 6);
                IIOMetadata metadata = writer.getDefaultImageMetadata(
                        ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                // Frame timing lives in the GraphicControlExtension, whose delayTime counts
                // hundredths of a second, so "2" means 20 ms per frame.
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", "2");
                // Ignored, because transparentColorFlag is FALSE.
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            // endWriteSequence writes the GIF trailer; the try block closes the stream, flushing
            // it before the bytes are read.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }

    @Test
    public void bitmapPoolReusesBySizeAndConfigAndTrims() {
        // A capacity of 1600 bytes: a 10x10 ARGB_8888 bitmap takes 4 bytes per pixel, or 400
        // bytes, so four fit.
        LruBitmapPool pool = new LruBitmapPool(10 * 10 * 4 * 4);
        Bitmap pooled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        pool.putBitmap(pooled);
        // Same size but a different config gives no match, so a new bitmap comes back and the
        // pooled one stays; hits then counts only the ARGB_8888 match.
        assertNotSame(pooled, pool.getBitmap(10, 10, Bitmap.Config.RGB_565));
        assertSame(pooled, pool.getBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals(1, pool.hits);
        pool.putBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        pool.putBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The UI_HIDDEN trim empties the pool, taking the two bitmaps (800 bytes) down to 0.
        pool.trimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, pool.currentSize);
        for (int i = 0; i < 3; i++) {
            pool.putBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }
        // Three bitmaps make 1200 bytes, and the RUNNING_CRITICAL trim leaves 800, half the 1600
        // capacity, so one bitmap goes.
        pool.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(800, pool.currentSize);
    }

    @Test
    public void streamDecodersDecodePngAndGif() throws Exception {
        Glide glide = Glide.get(app);
        List<ImageHeaderParser> parsers = glide.getRegistry().getImageHeaderParsers();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Asking for 30x20, the source's own size, keeps the decoded bitmap at those dimensions.
        StreamBitmapDecoder bitmaps = new StreamBitmapDecoder(new Downsampler(parsers,
                app.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool()),
                glide.getArrayPool());
        Bitmap bitmap = bitmaps.decode(new ByteArrayInputStream(png.toByteArray()), 30, 20, new Options()).get();
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());

        byte[] gif = gif(3);
        StreamGifDecoder gifs = new StreamGifDecoder(parsers,
                new ByteBufferGifDecoder(app, parsers, glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool());
        // handles must accept the GIF stream before decode is tried.
        assertTrue(gifs.handles(new ByteArrayInputStream(gif), new Options()));
        Resource<GifDrawable> drawable = gifs.decode(new ByteArrayInputStream(gif), 8, 6, new Options());
        assertEquals(3, drawable.get().getFrameCount());
        // Transcoding gives back exactly the input bytes, so the drawable keeps the original GIF
        // data instead of encoding it again.
        assertArrayEquals(gif, new GifDrawableBytesTranscoder().transform(drawable, new Options()).get());
    }

    @Test
    public void frameLoaderPlaysFramesInOrder() throws Exception {
        Glide glide = Glide.get(app);
        // The decoder gets its own 1 MiB pool (1 << 20 bytes) through GifBitmapProvider, separate
        // from Glide's pool.
        StandardGifDecoder decoder = new StandardGifDecoder(
                new GifBitmapProvider(new LruBitmapPool(1 << 20), glide.getArrayPool()));
        decoder.read(gif(3));
        // UnitTransformation leaves frames as decoded; the 8x6 ARGB bitmap passed last matches the
        // frame size.
        GifFrameLoader loader = new GifFrameLoader(glide, decoder, 8, 6, UnitTransformation.get(),
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        List<Integer> frames = new ArrayList<>();
        // Each notification records the current index, and subscribing is the only step the test
        // takes to start playback.
        loader.subscribe(() -> frames.add(loader.getCurrentIndex()));
        // Each round advances the looper by the 20 ms frame delay. Four recorded frames show
        // playback running 0, 1, 2 and wrapping back to 0.
        for (int i = 0; i < 300 && frames.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The loader is cleared before the assertions, and the test then checks only the first
        // four recorded indices.
        loader.clear();
        assertTrue("frames " + frames, frames.size() >= 4);
        assertEquals(List.of(0, 1, 2, 0), frames.subList(0, 4));
    }
}
