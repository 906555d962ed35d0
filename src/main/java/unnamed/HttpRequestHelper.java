/*
 * Runs an HTTP(S) request through HttpConnector with an optional IPv6 first attempt and a fallback
 * ("degraded") second attempt. executeWithDegrade validates the request and, when isIpv6Host says
 * IPv6 is usable, calls doRequest with a degrade type and connect timeout chosen from the
 * request's DegradeAbility. It returns that response only if it has a non-empty body. Otherwise it
 * sends a second request whose degrade type records whether the first attempt threw and whose
 * timeout is what remains of the request's connection timeout. A lazily created shared instance
 * runs NetworkSettings.init in its constructor.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;

public class HttpRequestHelper {
    public static HashMap<String, String> dnsCache;
    public static HttpRequestHelper instance;
    public static HashMap<String, String> ipv4Cache;
    public static HashMap<String, String> ipv6Cache;
    public static String lastHost = "";
    public static int timeoutMs;

    public interface Callback {
    }

    public HttpRequestHelper() {
        NetworkSettings.init();
    }

    public static HttpRequestHelper getInstance() {
        if (instance == null) {
            instance = new HttpRequestHelper();
        }
        return instance;
    }

    public HttpResponse execute(HttpRequest request) throws RequestException {
        return executeWithDegrade(request, request.isHttps());
    }

    @Deprecated
    public HttpResponse executeWithDegrade(HttpRequest request, boolean useHttps) throws RequestException {
        checkRequest(request);
        HttpRequest.HttpProtocol protocol;
        if (useHttps) {
            protocol = HttpRequest.HttpProtocol.HTTPS;
        } else {
            protocol = HttpRequest.HttpProtocol.HTTP;
        }
        request.setHttpProtocol(protocol);
        HttpResponse response = null;
        // Stays 0 when the IPv6 attempt is skipped, which getRemainingTimeout reads as no time
        // spent.
        long startTime = 0;
        boolean degradeByError = false;
        // First attempt over IPv6 when the host allows it; otherwise or on failure, send a degraded request.
        if (isIpv6Host(request)) {
            boolean shouldDegrade = shouldDegrade(request);
            try {
                startTime = SystemClock.elapsedRealtime();
                response = doRequest(request, getDegradeType(request, shouldDegrade), getConnectTimeout(request, shouldDegrade));
            } catch (RequestException e) {
                // Error code 21 on a request marked INTERRUPT_IO is rethrown rather than falling
                // back, and so is any failure when degrading is not allowed.
                if (e.getErrorCode() == 21 && request.getDegradeAbility() == HttpRequest.DegradeAbility.INTERRUPT_IO) {
                    throw e;
                }
                if (!shouldDegrade) {
                    throw e;
                }
                degradeByError = true;
            }
        }
        // A null response or one with an empty body counts as no result and leads to the second
        // attempt, even when nothing was thrown.
        if (response != null) {
            byte[] results = response.mResults;
            if (results != null && results.length > 0) {
                return response;
            }
        }
        try {
            // With no IPv6 attempt, degradeByError is false and startTime is 0, so this sends
            // DEGRADE_ONLY (or FIX_DEGRADE_ONLY) with the full connection timeout.
            return doRequest(request, getDegradeTypeOnError(request, degradeByError), getRemainingTimeout(request, startTime));
        } catch (RequestException e2) {
            throw e2;
        }
    }

    /**
     * Validates again, stamps the degrade type and timeout onto the request, then hands it to a
     * new HttpConnector; any other Throwable is printed and wrapped in a RequestException with a
     * generic message.
     */
    public final HttpResponse doRequest(HttpRequest request, HttpRequest.DegradeType degradeType, int timeout) throws RequestException {
        try {
            checkRequest(request);
            request.setDegradeType(degradeType);
            request.setReal_max_timeout(timeout);
            return new HttpConnector().makeRequest(request);
        } catch (RequestException e) {
            throw e;
        } catch (Throwable th) {
            th.printStackTrace();
            throw new RequestException("未知的错误");
        }
    }

    /**
     * FIX maps to FIX_NONDEGRADE and SINGLE to NEVER_GRADE whatever shouldDegrade says; other
     * abilities get FIRST_NONDEGRADE only when a fallback may follow.
     */
    public HttpRequest.DegradeType getDegradeType(HttpRequest request, boolean shouldDegrade) {
        if (request.getDegradeAbility() == HttpRequest.DegradeAbility.FIX) {
            return HttpRequest.DegradeType.FIX_NONDEGRADE;
        }
        if (request.getDegradeAbility() == HttpRequest.DegradeAbility.SINGLE) {
            return HttpRequest.DegradeType.NEVER_GRADE;
        }
        if (shouldDegrade) {
            return HttpRequest.DegradeType.FIRST_NONDEGRADE;
        }
        return HttpRequest.DegradeType.NEVER_GRADE;
    }

    /**
     * Four outcomes from two inputs, FIX or not and whether the first attempt threw; for example,
     * a non-FIX request whose IPv6 attempt failed gets DEGRADE_BYERROR.
     */
    public HttpRequest.DegradeType getDegradeTypeOnError(HttpRequest request, boolean byError) {
        if (request.getDegradeAbility() == HttpRequest.DegradeAbility.FIX) {
            if (byError) {
                return HttpRequest.DegradeType.FIX_DEGRADE_BYERROR;
            }
            return HttpRequest.DegradeType.FIX_DEGRADE_ONLY;
        } else if (byError) {
            return HttpRequest.DegradeType.DEGRADE_BYERROR;
        } else {
            return HttpRequest.DegradeType.DEGRADE_ONLY;
        }
    }

    /**
     * checkRequest runs outside the try, so an invalid request still throws. Otherwise the result
     * is true when the host lacks IPv6 or any check throws; for an IPv6 host it is true only if
     * the IPv6 URL differs from the plain URL, the ability is not SINGLE, and
     * NetworkSettings.ipv6DegradeEnabled is set.
     */
    public boolean shouldDegrade(HttpRequest request) throws RequestException {
        checkRequest(request);
        boolean degrade = false;
        try {
            if (!isIpv6Host(request)) {
                return true;
            }
            String ipv6url = request.getIPV6URL();
            if (!request.getURL().equals(ipv6url) && request.getDegradeAbility() != HttpRequest.DegradeAbility.SINGLE && NetworkSettings.ipv6DegradeEnabled) {
                degrade = true;
            }
            return degrade;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * For abilities other than FIX and SINGLE, a degradable first attempt is capped at
     * NetworkSettings.ipv6ConnectTimeout: with 10000 ms requested and a 3000 ms cap it gets 3000,
     * which leaves room for the fallback. Without degrading, or when the request's timeout is
     * already below the cap, its own timeout is used. Any exception, including an invalid request,
     * yields 5000.
     */
    public int getConnectTimeout(HttpRequest request, boolean shouldDegrade) {
        try {
            checkRequest(request);
            int conntectionTimeout = request.getConntectionTimeout();
            int ipv6Timeout = NetworkSettings.ipv6ConnectTimeout;
            if (request.getDegradeAbility() == HttpRequest.DegradeAbility.FIX || request.getDegradeAbility() == HttpRequest.DegradeAbility.SINGLE) {
                return conntectionTimeout;
            }
            if (conntectionTimeout >= ipv6Timeout) {
                return shouldDegrade ? ipv6Timeout : conntectionTimeout;
            } else {
                return conntectionTimeout;
            }
        } catch (Throwable ignored) {
            return 5000;
        }
    }

    /**
     * Gives the fallback what is left of the connection timeout, but never less than min(1000,
     * timeout): 8000 ms with 3000 spent gives 5000, while 8000 with 7500 spent gives 1000. FIX and
     * SINGLE always get the full timeout, and any exception, including an invalid request, yields
     * 5000.
     */
    public int getRemainingTimeout(HttpRequest request, long startTime) {
        try {
            checkRequest(request);
            long elapsedRealtime = startTime != 0 ? SystemClock.elapsedRealtime() - startTime : 0;
            int conntectionTimeout = request.getConntectionTimeout();
            if (request.getDegradeAbility() == HttpRequest.DegradeAbility.FIX || request.getDegradeAbility() == HttpRequest.DegradeAbility.SINGLE) {
                return conntectionTimeout;
            }
            if (elapsedRealtime >= ((long) conntectionTimeout) || ((long) conntectionTimeout) - elapsedRealtime < 1000) {
                conntectionTimeout = Math.min(1000, request.getConntectionTimeout());
            } else {
                conntectionTimeout = (int) (((long) conntectionTimeout) - elapsedRealtime);
            }
            return conntectionTimeout;
        } catch (Throwable ignored) {
            return 5000;
        }
    }

    /**
     * Takes the host from the IPv6 URL, but a non-empty IP DNS name overrides it before
     * NetworkSettings is asked. No IPv6 URL means false, while a malformed URL or any other
     * exception returns true.
     */
    public boolean isIpv6Host(HttpRequest request) throws RequestException {
        checkRequest(request);
        try {
            String ipv6url = request.getIPV6URL();
            if (TextUtils.isEmpty(ipv6url)) {
                return false;
            }
            String host = new URL(ipv6url).getHost();
            if (!TextUtils.isEmpty(request.getIPDNSName())) {
                host = request.getIPDNSName();
            }
            return NetworkSettings.isIpv6Available(host);
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Rejects a null request, or a null or empty URL, with a RequestException; most helpers here
     * call it first.
     */
    public void checkRequest(HttpRequest request) throws RequestException {
        StringBuilder stringBuilder;
        if (request == null) {
            stringBuilder = new StringBuilder("requeust is null");
        } else if (request.getURL() == null || "".equals(request.getURL())) {
            stringBuilder = new StringBuilder("request url is empty");
        } else {
            return;
        }
        throw new RequestException(stringBuilder.toString());
    }
}
