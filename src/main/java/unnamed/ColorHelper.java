package unnamed;

/**
 * Colours from the script: "#RGB", "RRGGBB" and "#RRGGBB"/"#AARRGGBB" as Color.parseColor reads
 * them.
 */
public class ColorHelper {
    public static String normalizeColor(String color) {
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        if (value.length() == 4) {
            StringBuilder expanded = new StringBuilder("#");
            for (int i = 1; i < 4; i++) {
                expanded.append(value.charAt(i)).append(value.charAt(i));
            }
            value = expanded.toString();
        }
        return value;
    }
}
