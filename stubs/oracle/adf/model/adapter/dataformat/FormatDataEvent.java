// Plain stand-in for the framework's data event: a named event sent to an optional listener.
package oracle.adf.model.adapter.dataformat;

public class FormatDataEvent {
    private final String mName;

    public FormatDataEvent(String name, Object data) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void sendEvent(FormatDataEventListener listener) {
        if (listener != null) {
            listener.onEvent(this);
        }
    }
}
