/*
 * A string source whose cache key is the source string itself.
 */
package unnamed;

public class StringSource extends BaseSource<String> {
    @Override
    public String getKey() {
        return getSource();
    }
}
