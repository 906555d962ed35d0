/*
 * Runs a blocking GET per load and returns the body stream, which the caller then owns and must
 * close; failed codes become a DownloadException.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads with the OkHttp client the loader's builder sets.
 */
public class OkHttpDownloader extends Downloader {

    @Override
    public InputStream load(Uri uri) throws IOException {
        Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            // The second argument is true only for codes of 500 and above: 503 gives true, 404
            // gives false.
            throw new DownloadException(code + " " + response.message(), code >= 500, code);
        }
        return response.body().byteStream();
    }
}
