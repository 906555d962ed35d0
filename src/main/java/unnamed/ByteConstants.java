package unnamed;

/**
 * 字节常量
 */
public class ByteConstants {
    /**
     * 8字节密钥（占位值，需替换为实际密钥）
     */
    public static final byte[] encodedData = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
}
