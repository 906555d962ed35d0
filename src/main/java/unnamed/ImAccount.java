package unnamed;

/**
 * The IM account of the app and the uid signed in with it (null when none).
 */
public class ImAccount {
    public static volatile String account;
    public static volatile String uid;

    public static void setAccount(String value) {
        account = value;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String value) {
        uid = value;
    }

    public static void clearUid() {
        uid = null;
    }
}
