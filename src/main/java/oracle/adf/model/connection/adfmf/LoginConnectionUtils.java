package oracle.adf.model.connection.adfmf;

import java.io.UnsupportedEncodingException;

public final class LoginConnectionUtils {

  private LoginConnectionUtils() {
    // never called
  }

  public static final String ENCODING_UTF8 = "UTF-8";

  /**
   * Moves each ASCII letter 13 places within its half of the alphabet and keeps its case, so "a"
   * becomes "n" and "N" becomes "A". Other bytes stay as they are. Null input, or an encoding
   * failure, returns null.
   */
  public static char[] obfuscate(char[] orig) {
    if (orig != null) {
      try {
        byte[] buf = String.valueOf(orig).getBytes(ENCODING_UTF8);
        // Bytes of multi-byte UTF-8 characters are negative as Java bytes. They never match a
        // letter range and pass through intact.
        for (int i = 0; i < buf.length; i++) {
          if (buf[i] >= 'a' && buf[i] <= 'm') {
            buf[i] += 13;
          } else if (buf[i] >= 'A' && buf[i] <= 'M') {
            buf[i] += 13;
          } else if (buf[i] >= 'n' && buf[i] <= 'z') {
            buf[i] -= 13;
          } else if (buf[i] >= 'N' && buf[i] <= 'Z') {
            buf[i] -= 13;
          }
        }
        return new String(buf, ENCODING_UTF8).toCharArray();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
        return null;
      }
    } else {
      return null;
    }
  }

  /*
   * Returns a obfuscated/un-obfuscated character array. Note: If you obfuscate
   * an password, you should check its against the un-obfuscate of an
   * obfuscated password
   */
  public static char[] unobfuscate(char[] value) {
    // Shifting by 13 twice restores the input, so the same method undoes itself.
    return obfuscate(value);
  }
}
