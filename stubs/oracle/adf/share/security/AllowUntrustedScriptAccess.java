// Plain stand-in for the framework's annotation that names the methods untrusted scripts may call.
package oracle.adf.share.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AllowUntrustedScriptAccess {
    String[] methodNames();
}
