package oracle.jbo.version;

import oracle.jbo.JboException;

/**
 * Thrown when a version cannot be found or is no longer supported.
 */
public class VersionException extends JboException {
  /**
   * Passes the bundle class, error code and message parameters unchanged to JboException.
   */
  public VersionException(Class resBundleClass, String errorCode, Object[] params) {
    super(resBundleClass, errorCode, params);
  }
}
