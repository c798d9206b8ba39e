package vdex;

/**
 * Path helpers for the vdex tools.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /**
     * True when no path was given (null or empty text).
     */
    public static boolean isEmpty(String path) {
        // Whitespace-only text such as " " counts as a given path.
        return path == null || path.isEmpty();
    }
}
