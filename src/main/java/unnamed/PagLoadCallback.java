package unnamed;

/**
 * How a .pag download ended.
 */
public interface PagLoadCallback {
    void onError();

    void onFinish();
}
