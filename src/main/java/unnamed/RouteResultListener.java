package unnamed;

/********************************************************
 * 数据回传
 ********************************************************/
public interface RouteResultListener {
    /**
     * 数据回传
     *
     * @param code code
     * @param msg  消息
     * @param path 路径
     */
    void onResult(int code, String msg, String path);
}
