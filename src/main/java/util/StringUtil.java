package util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and "" only; whitespace counts as text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
