/*
 * Names the JSON media type for its content-type base class.
 */
package unnamed;

public class JsonContentType extends BaseContentType {
    @Override
    public String getName() {
        return "application/json";
    }
}
