/*
 * Reads the persist.sys.assert.panic system property once into a constant, defaulting to false.
 */
package brimevex;


public class AssertPanicConfig {
    public static final boolean assertPanicEnabled =
            android.os.SystemProperties.getBoolean("persist.sys.assert.panic", false);
}
