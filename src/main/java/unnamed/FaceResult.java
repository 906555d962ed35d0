package unnamed;

/**
 * A liveness SDK result: its code (1000 is success), message and data.
 */
public class FaceResult {
    public int code;
    public String message;
    public String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
