package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public class DataWriter<DataType> implements DiskCache.Writer {
  public final Provider<DataType> encoder;
  public final DataType data;
  public final Options options;

  public DataWriter(Provider<DataType> encoder, DataType data, Options options) {
    this.encoder = encoder;
    this.data = data;
    this.options = options;
  }

  /**
   * The encoder's result is passed through unchanged, so a false from encode reports this write as
   * failed.
   */
  @Override
  public boolean write(@NonNull File file) {
    return encoder.encode(data, file, options);
  }
}
