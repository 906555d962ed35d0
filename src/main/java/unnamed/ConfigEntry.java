/*
 * Plain mutable holder for a named config value, with a URL, an enabled flag and a count.
 */
package unnamed;

public class ConfigEntry {
    public String name = null;
    public String value = null;
    public String url = null;
    public boolean enabled = false;
    public int count = 0;
}
