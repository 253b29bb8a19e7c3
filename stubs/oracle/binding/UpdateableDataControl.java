// Plain stand-in for the framework's updateable data control contract.
package oracle.binding;

public interface UpdateableDataControl extends DataControl {
    boolean setAttributeValue(AttributeContext ctx, Object value);

    Object createRowData(RowContext ctx);

    boolean removeRowData(RowContext ctx);

    Object registerDataProvider(RowContext ctx);

    void validate();
}
