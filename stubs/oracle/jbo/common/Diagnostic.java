// Plain stand-in for the framework's diagnostic trace: on when the jbo.debugoutput system property is "console".
package oracle.jbo.common;

public class Diagnostic {
    public static boolean isOn() {
        return "console".equals(System.getProperty("jbo.debugoutput"));
    }

    public static void println(String msg) {
        System.out.println(msg);
    }
}
