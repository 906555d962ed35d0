/*
 * Splits incoming bytes into newline-terminated lines. decode copies bytes into pendingBytes, and
 * on a '\n' it decodes the gathered bytes with charset and hands the string to the LineCallback.
 * Bytes without a newline stay in pendingBytes across calls, so a line split over several packets
 * is joined.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 行解码器，将网络数据解码为String类型的行数据。
 */
public class LineDecoder implements Decoder
{
    public interface LineCallback
    {
        void onLine(String line);
    }

    /**
     * 保存未解码的字节。
     */
    public ByteQueue pendingBytes;

    public LineCallback callback;

    public Charset charset;

    public LineDecoder()
    {
        this(null);
    }

    public LineDecoder(Charset charset)
    {
        this.pendingBytes = new ByteQueue();
        this.charset = charset;
    }

    @Override
    public void decode(Packet packet, ByteQueue data)
    {
        // 根据等待解码的字节长度 分配获取解码后的字节数组
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.remaining());

        while (data.remaining() > 0)
        {
            byte b = data.nextByte();
            if (b == '\n')
            {
                ((Buffer) byteBuffer).flip();
                pendingBytes.append(byteBuffer);
                // setCallback must be called before any newline arrives, and the '\n' itself is
                // not part of the delivered line.
                callback.onLine(pendingBytes.readString(charset));
                pendingBytes = new ByteQueue();
                // Only one line is delivered per call, and any bytes after the newline remain
                // unread in data.
                return;
            }
            else
            {
                byteBuffer.put(b);
            }
        }
        ((Buffer) byteBuffer).flip();
        pendingBytes.append(byteBuffer);
    }

    public void setCallback(LineCallback callback)
    {
        this.callback = callback;
    }
}
