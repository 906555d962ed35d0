/*
 * Checks the server certificate in the SSL session against the host fixed at construction, using
 * OkHttp's verifier and ignoring the hostname argument passed in.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * description ：https证书校验
 */
public class HostMatchVerifier implements HostnameVerifier {

    public String host;

    public HostMatchVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }

}
