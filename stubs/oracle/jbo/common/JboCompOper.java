// Plain stand-in for the framework's comparison operator of a criteria item.
package oracle.jbo.common;

public class JboCompOper {
    private final String mOper;

    public JboCompOper(String oper) {
        mOper = oper;
    }

    public String getOper() {
        return mOper;
    }
}
