/*
 * Byte processor whose transform step hands the array straight to MapQueryUtil.transformBytes.
 */
package unnamed;

public class ByteArrayTransformer extends ChainedByteProcessor {
    @Override
    public byte[] transform(byte[] data){
        return MapQueryUtil.transformBytes(data);
    }
}
