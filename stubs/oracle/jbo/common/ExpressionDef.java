// Plain stand-in for the framework's expression definition: the text of an expression, written as a child element.
package oracle.jbo.common;

import oracle.jbo.mom.DiffMergeable;
import oracle.jbo.mom.DifferBase;
import oracle.jbo.mom.DifferDetails;
import oracle.jbo.mom.xml.DefWriter;

public class ExpressionDef implements DiffMergeable {
    private final String mName;
    private final String mExpression;

    public ExpressionDef(String name, String expression) {
        mName = name;
        mExpression = expression;
    }

    public String getName() {
        return mName;
    }

    public void writeExpressionDef(DefWriter jos, String tag) {
        jos.writeText(tag, mExpression);
    }

    public DifferDetails diffContents(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        return DifferBase.diffStringArray(this, new String[] { "Expression" }, new String[] { mExpression },
                                          new String[] { ((ExpressionDef)orgDef).mExpression }, difDetails);
    }

    public DifferDetails diffChildren(DiffMergeable docDef, DiffMergeable orgDef, DifferDetails difDetails) {
        return difDetails;
    }
}
