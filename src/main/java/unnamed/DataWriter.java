/*
 * Adapts an Encoder, together with its data and options, into a DiskCache.Writer, so a disk cache
 * write becomes one encode call into the target file.
 */
package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;
import androidx.annotation.NonNull;

import java.io.File;

public class DataWriter<DataType> implements DiskCache.Writer {
  public final Encoder<DataType> encoder;
  public final DataType data;
  public final Options options;

  public DataWriter(Encoder<DataType> encoder, DataType data, Options options) {
    this.encoder = encoder;
    this.data = data;
    this.options = options;
  }

  @Override
  public boolean write(@NonNull File file) {
    // The encoder's boolean result is passed back unchanged as the cache's success flag.
    return encoder.encode(data, file, options);
  }
}
