package oracle.jbo.version;

import oracle.adf.model.binding.DCUtil;
import oracle.adf.share.logging.ADFLogger;

/** 
 * Representation of the contents of a version element
 * of an ADFM configuration file.
 */
public class VersionDef {

  private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.log.Version");

  public enum Lifecycle {
    active, deprecated, desupported
  };

  private final String _name;
  private final String _displayName;
  private final Lifecycle _lifecycle;

  // This is the doubly linked list for the versions sorted 
  // from the earliest version to the latest version.
  private VersionDef _previous;
  private VersionDef _next;

  static VersionDef newNullVersionDef(String displayName) {
    return new NullVersionDef(displayName);
  }

  VersionDef(String name, String displayName, String lifecycle, VersionDef nextVersion) {
    _name = name;
    _displayName = displayName;
    // Empty or null lifecycle means active; any other value must match an enum constant exactly or
    // valueOf throws IllegalArgumentException.
    if (DCUtil.isEmptyString(lifecycle)) {
      _lifecycle = Lifecycle.active;
    } else {
      _lifecycle = Lifecycle.valueOf(lifecycle);
    }
    // Update the links
    if (nextVersion != null) {
      this.setNext(nextVersion);
      nextVersion.setPrevious(this);
    }
  }

  /** If name is null then this version is the GOLDEN version **/
  String getName() {
    return _name;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public Lifecycle getLifecycle() {
    return _lifecycle;
  }

  public boolean isSupported() {
    return !Lifecycle.desupported.equals(_lifecycle);
  }

  void setPrevious(VersionDef previous) {
    _previous = previous;
  }

  void setNext(VersionDef next) {
    _next = next;
  }

  public VersionDef getPreviousVersion() {
    return getPreviousVersion(true);
  }

  // If isSupportedOnly is true then return immediate previous version
  // that is supported. Else return the immediate previous version.
  VersionDef getPreviousVersion(boolean isSupportedOnly) {
    if (_logger.isFinest()) {
      _logger.finest("Getting previous " + (isSupportedOnly ? "supported " : "") + "version for: " + getDisplayName());
    }
    VersionDef version = _previous;

    if (isSupportedOnly) {
      // Skips desupported versions; returns null when no supported one lies earlier.
      while (version != null && !version.isSupported()) {
        if (_logger.isFinest()) {
          _logger.finest("Version " + version.getDisplayName() + " is not supported; skipping...");
        }
        version = version._previous;
      }
    }
    if (version != null) {
      // Unlike the other log calls this one is not guarded, so the message string is built on
      // every call.
      _logger.finest("Previous version found: " + version.getDisplayName());
    }

    return version;
  }

  public VersionDef getNextVersion() {
    return getNextVersion(true);
  }

  // If isSupportedOnly is true then return immediate next version
  // that is supported. Else return the immediate next version.
  private VersionDef getNextVersion(boolean isSupportedOnly) {
    if (_logger.isFinest()) {
      _logger.finest("Getting next version for: " + getDisplayName());
    }
    VersionDef version = _next;

    if (isSupportedOnly) {
      // Mirrors the previous walk toward later versions; null when nothing supported follows.
      while (version != null && !version.isSupported()) {
        if (_logger.isFinest()) {
          _logger.finest("Version " + version.getDisplayName() + " is not supported; skipping...");
        }
        version = version._next;
      }
    }
    if (_logger.isFinest()) {
      _logger.finest("Next version found: " + (version != null ? version.getDisplayName() : null));
    }
    return version;
  }

  /**
   * Shared, unlinked version; any attempt to link it throws so it cannot join a real chain.
   */
  private static class NullVersionDef extends VersionDef {
    private NullVersionDef(String displayName) {
      super(null, displayName, null, null);
    }

    /**
     * Overridden in the null def to reject the link update.
     */
    void setPrevious(VersionDef previous) {
      throw new IllegalStateException("Attempting to modify null VersionDef");
    }

    void setNext(VersionDef next) {
      throw new IllegalStateException("Attempting to modify null VersionDef");
    }
  }
}
