// Plain stand-in for the framework's resource bundle definition; hint texts are found here through their "_ResId" keys instead.
package oracle.jbo.common;

public class ResourceBundleDef {
}
