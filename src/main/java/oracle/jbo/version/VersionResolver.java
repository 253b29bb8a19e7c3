/*
 * Finds the binding container for a resource under a given version, falling back through earlier
 * versions until one is found.
 */
package oracle.jbo.version;

import oracle.adf.model.BindingContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.uicli.binding.JUFormBinding;

/** 
 * Version Resolver
 */
public class VersionResolver {

  private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.log.Version");

  public static JUFormBinding resolveVersionedResource(VersionDef version, String resName) {
    if (_logger.isFiner()) {
      _logger.finer("Finding resource: Name=" + resName + " Version=" + ((version != null) ? version.getDisplayName() : null));
    }

    // A null start version skips the loop and returns null.
    while (version != null) {
      String path;
      if (version.getName() != null) {
        // For version name v2 and resource Page the path is v2_Page; a version with a null name
        // uses the bare resource name.
        path = version.getName() + '_' + resName;
      } else {
        // GOLDEN version
        path = resName;
      }

      if (_logger.isFinest()) {
        _logger.finest("Getting resource: Path=" + path);
      }

      JUFormBinding resource = (JUFormBinding)BindingContext.getCurrent().findBindingContainerByPath(path);

      if (resource != null) {
        if (_logger.isFiner()) {
          _logger.finer("Found resource: " + resource);
        }
        return resource;
      }

      // Fall back to the immediately previous version, supported or not.
      version = version.getPreviousVersion(false);
    }

    // Null once every version back to the earliest has been tried without a match.
    return null;
  }
}
