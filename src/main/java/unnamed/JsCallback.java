package unnamed;

/**
 * JS回调接口
 *
 */
public interface JsCallback {

    /**
     * 当JS调用Native的时候会执行到这里
     * @param args arg1, arg2, arg3, ...
     * @return JS调用Native后拿到的返回值
     */

    Object callback(Object... args);
}
