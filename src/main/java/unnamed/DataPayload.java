/*
 * Carries raw bytes and a name as a params object whose type is fixed to 1, with its header code
 * derived from that type.
 */
package unnamed;

public class DataPayload extends BaseParams {


    public byte[] data;
    public String name;

    {
        type = 1;
        header.typeCode = Constants.typeCodeOf(type);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }


}
