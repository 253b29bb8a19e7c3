/*
 * Parses a versions XML element into a chain of VersionDef objects and answers lookups by display
 * name or for the latest version. initFromXML fills the inner VersionList, which links each
 * version to its neighbours and indexes it by display name; every lookup afterwards only reads
 * that list. A null element leaves the list null, so versioning is off and the latest version is a
 * shared placeholder displayed as "latest".
 */
package oracle.jbo.version;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.CSMessageBundle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Immutable representation of the contents of a versions
 * section of an ADFM configuration file.
 *
 * This class does NOT support thread safe lookups
 * since VersionDef objects are mutable in the constructor.
 */
public class VersionConfig {

  public static final String ELEM_VERSION = "version";

  public static final String ATTR_NAME = "name";
  public static final String ATTR_DISPLAYNAME = "displayName";
  public static final String ATTR_LIFECYCLE = "lifecycle";

  /**
   * Reserved display name: findVersionByDisplayName resolves it through getLatestVersion before
   * the map is consulted, so a version element displayed as "latest" can't be reached through the
   * map.
   */
  public static final String LATEST_VERSION = "latest";

  private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.log.Version");

  private static final VersionConfig _nullVersionConfig; 
  // The NullVersionDef's displayName is "latest".
  private static final VersionDef _nullVersionDef; 

  /**
   * Null only when built from a null element; isVersioningEnabled and each lookup branch on this.
   */
  private VersionList _versionList;

  static {
    // Built from a null element, so this shared instance has versioning off.
    _nullVersionConfig = initFromXML(null);
    _nullVersionDef = VersionDef.newNullVersionDef(LATEST_VERSION);
  }

  private VersionConfig() {
  }

  public static VersionConfig initFromXML(Element versionsNode) {
    VersionConfig config = new VersionConfig();
    config.loadVersionDefs(versionsNode);
    return config;
  }

  private void loadVersionDefs(Element versionsNode) {
    if (versionsNode == null) {
      return;
    }

    // A non-null list, even an empty one, turns versioning on; a versions element with no version
    // children then has no latest version.
    _versionList = new VersionList();

    NodeList childList = versionsNode.getChildNodes();
    int length = childList.getLength();
    // Only element children whose local name is version count. They are read in document order,
    // and the first one becomes the latest version.
    for (int i = 0; i < length; i++) {
      Node child = childList.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        String elementName = child.getLocalName();
        if (ELEM_VERSION.equals(elementName)) {
          String name = ((Element)child).getAttribute(ATTR_NAME);
          String displayName = ((Element)child).getAttribute(ATTR_DISPLAYNAME);
          String lifecycle = ((Element)child).getAttribute(ATTR_LIFECYCLE);

          if (_logger.isFiner()) {
            _logger.finer("AdfmConfig adding version: Name=" + name + " DisplayName=" + displayName + " Lifecycle=" + lifecycle);
          }

          // Tracks the earliest VersionDef object, so that the 
          // VersionDef.next ordering can be set accurately.
          _versionList.addVersion(name, displayName, lifecycle);
        }
      }
    }
  }

  public static VersionConfig getNullVersionConfig() {
    return _nullVersionConfig;
  }

  public boolean isVersioningEnabled() {
    return _versionList != null;
  }

  public VersionDef getLatestVersion() {
    if (_versionList != null) {
      VersionDef version = _versionList.getLatestVersion();
      // A desupported latest falls back to the nearest earlier supported version, or null if there
      // is none. Null also comes back when the versions element had no version children.
      if (version == null || version.isSupported()) {
          return version;
      } else {
        return version.getPreviousVersion();
      }
    }
    return _nullVersionDef;
  }

  public VersionDef findVersionByDisplayName(String displayName) {
    VersionDef versionDef = null;

    if (_logger.isFiner()) {
      _logger.finer("Finding version: DisplayName=" + displayName);
    }

    if (LATEST_VERSION.equals(displayName)) {
      versionDef = getLatestVersion();
    } else if (_versionList != null) {
      versionDef = _versionList.findVersionByDisplayName(displayName);
    }

    // Reached for an unknown display name, for any name but latest when versioning is off, or when
    // the latest lookup resolved to null.
    if (versionDef == null) {
      throw new VersionException(CSMessageBundle.class, "29150", new Object[] { displayName });
    }

    // Only a directly named version can fail here, since getLatestVersion never returns a
    // desupported one.
    if (!versionDef.isSupported()) {
      throw new VersionException(CSMessageBundle.class, "29151", new Object[] { displayName });
    }

    if (_logger.isFiner()) {
      _logger.finer("Found version: Name=" + versionDef.getName() + " DisplayName=" + versionDef.getDisplayName() + " Lifecycle=" + versionDef.getLifecycle());
    }
    return versionDef;
  }

  private class VersionList {
    private VersionDef _latest;
    private VersionDef _earliest;
    private Map<String, VersionDef> _map;

    {
      _map = new HashMap<String, VersionDef>();
    }

    private void addVersion(String name, String displayName, String lifecycle) {
      // The new def takes the old earliest as its next, and its constructor links that one back to
      // it. For children v3, v2, v1: v3 stands alone, v2 gets next v3, v1 gets next v2, so v3 is
      // latest and v1 earliest.
      _earliest = new VersionDef(name, displayName, lifecycle, _earliest);

      if (_latest == null) {
        _latest = _earliest;
      }

      // A repeated display name replaces the earlier map entry, but both defs stay in the chain.
      _map.put(displayName, _earliest);
    }

    private VersionDef getLatestVersion() {
      return _latest;
    }

    private VersionDef findVersionByDisplayName(String displayName) {
      return _map.get(displayName);
    }
  }
}
