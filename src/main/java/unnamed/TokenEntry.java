/*
 * Holds a token with its key, its type and an absolute expiry time in milliseconds. The entry
 * counts as valid only while the expiry lies in the future, so clearing the expiry to 0
 * invalidates it.
 */
package unnamed;

public class TokenEntry {
    public String key;
    public String token;
    public long expireTime;
    public int type;

    public TokenEntry(String key) {
        this.key = key;
    }

    public boolean isValid() {
        return expireTime > System.currentTimeMillis();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void clearExpireTime() {
        this.expireTime = 0;
    }

    public void setType(int type) {
        this.type = type;
    }

}
