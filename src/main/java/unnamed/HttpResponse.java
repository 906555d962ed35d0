package unnamed;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 网络请求返回数据
 */
public abstract class HttpResponse {
    /** The whole body, read by the sender. */
    public byte[] mResults;

    /**
     * 获取返回数据流
     *
     * @return 数据流
     */
    public abstract InputStream getStream();

    /**
     * 获取返回数据大小
     *
     * @return 数据大小
     */
    public abstract long getContentLength();


    /**
     * 获取返回Header的值
     *
     * @param headerKey Header名称
     * @return Header的值
     */
    @Nullable
    public abstract String getHeader(String headerKey);

    /**
     * 获取Header列表
     *
     * @return Header列表
     */
    public abstract Map<String, List<String>> getHeaders();

    /**
     * 获取请求状态码
     *
     * @return 状态码
     */
    public abstract int getStatusCode();


}
