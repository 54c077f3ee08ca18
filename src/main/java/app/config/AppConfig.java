/*
 * Fixed constants for this release build: debug flag off, the application id, the distribution
 * channel, and the version code and name.
 */
package app.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorretia.zmzjz";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "channelhuawei";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.8.0";
}
