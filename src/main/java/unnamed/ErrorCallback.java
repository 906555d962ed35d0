package unnamed;

/**
 * Receives the exception together with the related request result.
 */
public interface ErrorCallback {

    /**
     * 错误回调
     *
     * @param throwable 发生的异常
     * @param errorResult 相关的结果对象
     */
    void onError(Exception throwable, RequestResult errorResult);
}
