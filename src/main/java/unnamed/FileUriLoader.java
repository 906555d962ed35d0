/*
 * A Glide ModelLoader that turns media content Uris into local Files by asking the ContentResolver
 * for their file path. Glide obtains it through Factory.build, checks handles() to see whether a
 * Uri qualifies, and then calls buildLoadData. That call keys the load by the Uri alone and
 * supplies a FileFetcher, which queries the DATA column. The fetcher reports either a File or a
 * FileNotFoundException through the callback. Width, height and options play no part, so every
 * request for the same Uri shares one cache key.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;

public final class FileUriLoader  implements ModelLoader<Uri, File>{
  public static class FileFetcher implements DataFetcher<File> {
    /**
     * Only the DATA column is requested, since the file system path is all the fetcher needs.
     */
    public static final String[] PROJECTION = {MediaStore.MediaColumns.DATA};

    public final Context context;
    public final Uri uri;

    public FileFetcher(Context context, Uri uri) {
      this.context = context;
      this.uri = uri;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super File> callback) {
      // The query runs synchronously inside loadData, so the result or failure is delivered before
      // this method returns.
      Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null , null, null);

      String filePath = null;
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) { // 真正查询是否存在，成功则返回data（filePath）
            // Only the first row is read; if the DATA column is absent, getColumnIndexOrThrow
            // throws, and the finally block still closes the cursor before the exception
            // propagates.
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
          }
        } finally {
          cursor.close();
        }
      }
      // A null cursor, an empty result, and a null or empty path all arrive here; the return keeps
      // onDataReady from also being called.
      if (TextUtils.isEmpty(filePath)) {
        callback.onLoadFailed(
            new FileNotFoundException("Failed to find file path for: " + uri));
        return;
      }
      // The File is built from the path without checking that it exists, so a stale path still
      // reaches onDataReady.
      File file = new File(filePath);
      callback.onDataReady(file);
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @NonNull
    @Override
    public Class<File> getDataClass() {
      return File.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
      // LOCAL tells Glide the data came from the device.
      return DataSource.LOCAL;
    }
  }

  public final Context context;
  public FileUriLoader(Context context) {
    this.context = context;
  }

  @Override
  public boolean handles(@NonNull Uri uri) { // 需要满足media固定格式的uri
    return MediaUriUtils.isMediaUri(uri);
  }

  @Override
  public LoadData<File> buildLoadData( @NonNull Uri mediaUri, int width, int height, @NonNull Options options) {
    // Keying by the Uri alone means the cache key depends only on Uri equality, not on the
    // requested width or height.
    return new LoadData<>(new ObjectKey(mediaUri), new FileFetcher(context, mediaUri));
  }

  public static final class Factory implements ModelLoaderFactory<Uri, File> {
    public final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    @NonNull
    public ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
      // Each build returns a new loader that shares the factory's context.
      return new FileUriLoader(context);
    }

    @Override
    public void teardown() {
      // Nothing to release.
    }
  }
}
