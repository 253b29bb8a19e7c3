// Plain stand-in for the framework's standard operations: each call makes a new operation of that name.
package oracle.adf.model.utils;

public class JSR227Util {
    public static StandardOperationDef createCommitAction() {
        return new StandardOperationDef("Commit");
    }

    public static StandardOperationDef createRollbackAction() {
        return new StandardOperationDef("Rollback");
    }

    public static StandardOperationDef createCreateAction() {
        return new StandardOperationDef("Create");
    }

    public static StandardOperationDef createRemoveAction() {
        return new StandardOperationDef("Delete");
    }

    public static StandardOperationDef createExecuteWithParamAction() {
        return new StandardOperationDef("ExecuteWithParams");
    }

    public static StandardOperationDef createSetCurrentRowWithKeyAction() {
        return new StandardOperationDef("setCurrentRowWithKey");
    }

    public static StandardOperationDef createSetCurrentRowWithKeyValueAction() {
        return new StandardOperationDef("setCurrentRowWithKeyValue");
    }
}
