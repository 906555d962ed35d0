/*
 * Supplies a session id, ad code, token and city code, plus a readiness check.
 */
package unnamed;

public interface AdInfoProvider {
    String getSessionId();

    String getAdCode();

    String getToken();

    String getCityCode();

    boolean isReady();
}
