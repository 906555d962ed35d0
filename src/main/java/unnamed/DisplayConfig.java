/*
 * Holds an enabled flag, a priority and a Content that pairs display text with a style number, all
 * set from the constructor's arguments.
 */
package unnamed;

public class DisplayConfig {
    public boolean enabled;
    public int priority;
    public Content content;

    public DisplayConfig(String ocrText, int key, boolean isHighlight, boolean enabled, int priority) {
        this.enabled = enabled;
        this.priority = priority;
        // The key argument is stored as the Content's style, and ocrText as its text.
        content = new Content(ocrText, key);
    }

    public static class Content {
        public CharSequence text;
        public int style;

        public Content(CharSequence text, int style) {
            this.text = text;
            this.style = style;
        }
    }
}
