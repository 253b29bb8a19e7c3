/*
 * Version constants for this build; a static block derives the two build-number bytes and
 * fullVersion, which getAsString returns.
 */
package oracle.jbo;

public final class Version {
  public static final byte major       = 12;
  public static final byte middle      = 1;
  public static final byte minor       = 3;
  public static final byte buildNumMajor;
  public static final byte buildNumMinor;
  public static final int buildNumber  = Integer.valueOf("1647").intValue();
  public static final String buildLabel= "JDEVADF_PT.12.1.3MAF_GENERIC_140611.1647.S";
  public static final String fullVersion;
  public static final String implementationVersion = "12.1.3.1.0";

  static {
    // 1647 splits into 16 and 47, giving fullVersion "12.1.3.16.47".
    buildNumMajor = (byte)(buildNumber / 100);
    buildNumMinor = (byte)(buildNumber % 100);
    fullVersion = major + "."+ middle + "." + minor + "." + buildNumMajor +
      "." + buildNumMinor;
  }

  public static String getAsString() { return fullVersion; }
  public static boolean isUsing32IDE() { return false; }
}
