// Plain stand-in for the framework's data event listener.
package oracle.adf.model.adapter.dataformat;

public interface FormatDataEventListener {
    void onEvent(FormatDataEvent event);
}
