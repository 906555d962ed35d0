/*
 * Encodes its string into UTF-8 bytes with format 1 when encode is called.
 */
package unnamed;

public final class Utf8Payload extends Payload
{
    public final String text;

    public Utf8Payload(final String text) {
        this.text = text;
    }
    
    @Override
    public void encode() throws Exception {
        this.format = 1;
        // length counts bytes, not characters: "é" is one char but two bytes.
        this.data = this.text.getBytes("UTF-8");
        this.length = (byte)this.data.length;
    }
}
