// Stand-in for the maker's java_tool helper library: plain Java string checks.
package tw.com.tp6gl4cj86.java_tool.Tool;

public class JAVATool {

    /**
     * True for null, blank text and the text "null" (what org.json's optString gives for a JSON
     * null), so callers never parse or load such a value.
     */
    public static boolean isStringEmpty(String text) {
        if (text == null) {
            return true;
        }
        String trimmed = text.trim();
        return trimmed.isEmpty() || "null".equalsIgnoreCase(trimmed);
    }
}
