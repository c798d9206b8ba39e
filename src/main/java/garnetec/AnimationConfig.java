/*
 * Build constants for the animation support package in a release, non-debug build.
 */
package garnetec;

public final class AnimationConfig {
  public static final String PACKAGE_NAME = "com.support.animation";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
