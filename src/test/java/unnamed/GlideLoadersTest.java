/*
 * Exercises the app's Glide registrations against a test content provider under the authority
 * "media", which answers every query with the path of a 40x30 PNG written in setUp. The first test
 * takes FileUriLoader from the registry and fetches the file for a media Uri. The second runs a
 * full bitmap load into a CustomTarget, pumping the main looper until it arrives. The third builds
 * a DecodeHelper with a resource disk cache and shows DataCacheGenerator finding nothing, then
 * serving bytes put under the matching ResourceCacheKey. Glide is torn down after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The app's model loaders as its Glide module registers them: a media content Uri to its file,
 * the Glide pipeline loading a gallery thumbnail bitmap through the app's stream loader and
 * decoder, and the resource disk cache serving a second load.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideLoadersTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The authority "media" matches the provider registered in setUp, so resolving this Uri
     * reaches MediaProvider.
     */
    final Uri image = Uri.parse("content://media/external/images/media/7");
    File file;

    /**
     * The media store: every query answers the test image's path.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so setUp can set it without a reference to the provider instance that
         * Robolectric creates.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with only the DATA column holding the file path, whatever
            // projection, selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same type; insert, delete and update do nothing.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        file = new File(app.getCacheDir(), "thumb.png");
        // An empty 40x30 ARGB image; its size matters because the pipeline test expects a width of
        // 40.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", file);
        MediaProvider.path = file.getPath();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    @After
    public void tearDown() {
        // Clears the Glide singleton, so the next test's Glide.get builds a fresh one with its
        // registrations.
        Glide.tearDown();
    }

    @Test
    public void fileUriLoaderResolvesMediaUriToItsFile() {
        List<ModelLoader<Uri, ?>> loaders = Glide.get(app).getRegistry().getModelLoaders(image);
        FileUriLoader loader = null;
        // Keeps the last FileUriLoader in the list the registry returns for this Uri; the fetch
        // below needs at least one to be registered.
        for (ModelLoader<Uri, ?> candidate : loaders) {
            if (candidate instanceof FileUriLoader) {
                loader = (FileUriLoader) candidate;
            }
        }
        List<Object> result = new ArrayList<>();
        // The requested size of 10x10 does not matter here, and the assertion right after the call
        // expects the callback to have run synchronously with the original file.
        loader.buildLoadData(image, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<File>() {
                    @Override
                    public void onDataReady(File data) {
                        result.add(data);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        result.add(e);
                    }
                });
        assertEquals(List.of(file), result);
    }

    @Test
    public void pipelineLoadsAThumbnailBitmap() throws Exception {
        List<Bitmap> loaded = new ArrayList<>();
        // override(40, 30) asks for the source's own size, so the delivered bitmap keeps a width
        // of 40.
        Glide.with(app).asBitmap().load(image).override(40, 30).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                loaded.add(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        // The load completes asynchronously, so each round advances the main looper by 10 ms and
        // sleeps 10 ms, for up to 300 rounds.
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(loaded.size() == 1);
        assertEquals(40, loaded.get(0).getWidth());
        // The first loader the registry lists for the media Uri must be the app's UriStreamLoader.
        assertTrue(Glide.get(app).getRegistry().getModelLoaders(image).get(0) instanceof UriStreamLoader);
    }

    @Test
    public void dataCacheGeneratorServesTheSecondLoadFromDisk() throws Exception {
        Glide glide = Glide.get(app);
        GlideContext context = new GlideContext(app, glide.getArrayPool(), glide::getRegistry,
                new ImageViewTargetFactory(), RequestOptions::new, Map.of(), List.of(), null, null, 6);
        // 1 << 20 gives a 1 MiB cache in its own "resources" directory.
        DiskCache diskCache = DiskLruCacheWrapper.create(new File(app.getCacheDir(), "resources"), 1 << 20);
        DecodeHelper<Bitmap> helper = new DecodeHelper<>();
        // The file is the model, Bitmap the transcode class and RESOURCE the cache strategy; the
        // provider lambda always returns the same diskCache the test writes to.
        helper.init(context, file, EmptySignature.obtain(), 40, 30, DiskCacheStrategy.RESOURCE, Object.class,
                Bitmap.class, Priority.NORMAL, new Options(), Map.of(), false, false, () -> diskCache);
        List<Object> served = new ArrayList<>();
        LoadGenerator.Callback callback = new LoadGenerator.Callback() {
            @Override
            public void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher,
                                           DataSource dataSource, Key attemptedKey) {
                served.add(dataSource);
                served.add(data);
            }

            @Override
            public void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher,
                                            DataSource dataSource) {
                served.add(e);
            }
        };
        // With the cache still empty, startNext returns false because there is nothing to fetch.
        assertTrue(!new DataCacheGenerator(helper, callback).startNext());

        // The first load writes the resource under its cache key.
        byte[] bytes = Files.readAllBytes(file.toPath());
        Class<?> resourceClass = helper.getRegisteredResourceClasses().get(0);
        // The key is built from the same pieces the helper supplies: array pool, first cache key,
        // signature, the 40x30 size, the transformation, the resource class and the options. Any
        // difference would give a different key, and the lookup would find nothing.
        ResourceCacheKey key = new ResourceCacheKey(helper.getArrayPool(), helper.getCacheKeys().get(0),
                helper.getSignature(), 40, 30, helper.getTransformation(resourceClass), resourceClass,
                helper.getOptions());
        // Writes the raw PNG bytes through the source encoder that the helper chooses for a
        // ByteBuffer.
        diskCache.put(key, new DataWriter<>(helper.getSourceEncoder(ByteBuffer.wrap(bytes)), ByteBuffer.wrap(bytes),
                helper.getOptions()));

        // Now startNext finds the entry and starts a fetch. The callback may arrive later, so the
        // test polls for up to a second.
        assertTrue(new DataCacheGenerator(helper, callback).startNext());
        for (int i = 0; i < 100 && served.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The data must be reported as coming from the resource disk cache, and its bytes must
        // equal those written.
        assertEquals(DataSource.RESOURCE_DISK_CACHE, served.get(0));
        ByteBuffer data = (ByteBuffer) served.get(1);
        byte[] read = new byte[data.remaining()];
        data.get(read);
        assertTrue(java.util.Arrays.equals(bytes, read));
    }
}
