// Plain stand-in for the framework's string buffer: hands on to StringBuilder.
package oracle.adf.model.utils;

public class SimpleStringBuffer {
    private final StringBuilder mBuilder;

    public SimpleStringBuffer() {
        mBuilder = new StringBuilder();
    }

    public SimpleStringBuffer(int capacity) {
        mBuilder = new StringBuilder(capacity);
    }

    public SimpleStringBuffer append(String str) {
        mBuilder.append(str);
        return this;
    }

    public String toString() {
        return mBuilder.toString();
    }
}
