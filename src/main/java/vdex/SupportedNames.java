package vdex;

/**
 * Vdex format versions whose layout (file header plus four section headers) VdexFileUtils handles.
 */
public final class SupportedNames {
    /**
     * Entries use the NUL-free form of the version, the same form VdexFileHeader.getVersion
     * returns.
     */
    public static final String[] SUPPORTED_VERSIONS = {"027"};

    private SupportedNames() {
    }
}
