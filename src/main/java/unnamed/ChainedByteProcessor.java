package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A singly linked chain of processors. Each one transforms its own data field, and the result is
 * handed on to next.
 */
public abstract class ChainedByteProcessor {
    /**
     * 用来串联其他Processor
     */
    public ChainedByteProcessor next;
    /**
     * 获得的待处理的数据
     */
    public byte[] data = null;

    /**
     * Constructs a new <code>ChainedByteProcessor</code> instance.
     *
     */
    public ChainedByteProcessor() {
    }

    /**
     * Constructs a new <code>ChainedByteProcessor</code> instance.
     *
     * @param next the next processor in the chain
     */
    public ChainedByteProcessor(ChainedByteProcessor next) {
        this.next = next;
    }

    /**
     * 处理数据
     */
    public abstract byte[] transform(byte[] data) throws CertificateException, NoSuchAlgorithmException,
            IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException,
            InvalidKeySpecException;

    /**
     * Receives data; does nothing by default.
     *
     * @param buffer the data
     */
    public void onData(byte[] buffer) {
    }

    /**
     * Returns the transformed data.
     *
     * @return transformed data
     */
    public byte[] process() throws CertificateException,
            NoSuchAlgorithmException,
            IOException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidKeySpecException {
        // data must be set before process() runs. It starts as null, and transform receives
        // whatever is in the field.
        byte[] result = transform(data);
        if (next != null) {   //把数据传递给下级处理器
            // The next processor's data is overwritten with this output. The last processor in the
            // chain supplies the final result, and any exception stops the chain where it is
            // thrown.
            next.data = result;
            result = next.process();
        }

        return result;
    }


}
