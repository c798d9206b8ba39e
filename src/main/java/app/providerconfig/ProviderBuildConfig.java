/*
 * Groups fixed build flags and identifiers as compile-time constants in a final class with no
 * state.
 */
package app.providerconfig;

public final class ProviderBuildConfig {

	public static final boolean DEBUG = true;

	public static final String PROVIDER_PACKAGE = "com.oplus.providers";

	public static final String BUILD_TYPE = "release";

	public static final String BRAND = "oplus";

}
