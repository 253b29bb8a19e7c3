// Plain stand-in for the framework's expression evaluator: names of supplied values and their properties, literals and the plain operators (arithmetic, comparison, logic, "?:").
package oracle.jbo;

import java.util.Map;

public class ExprEval {
    private final String mExpr;
    private int mPos;
    private ExprValueSupplier mSupplier;

    public ExprEval(String expr, int lineNumber) {
        mExpr = expr;
    }

    public Object evaluate(ExprValueSupplier supplier) {
        mSupplier = supplier;
        mPos = 0;
        Object value = conditional();
        skipSpaces();
        if (mPos < mExpr.length()) {
            throw new JboException("Unexpected '" + mExpr.substring(mPos) + "' in " + mExpr);
        }
        return value;
    }

    /**
     * Names are looked up in the map.
     */
    public Object evaluate(Object context, final Map<String, Object> values) {
        return evaluate(new ExprValueSupplier() {
            public Object getExprVarVal(String name) {
                return values == null ? null : values.get(name);
            }
        });
    }

    private Object conditional() {
        Object test = or();
        if (!eat("?")) {
            return test;
        }
        Object whenTrue = conditional();
        expect(":");
        Object whenFalse = conditional();
        return truth(test) ? whenTrue : whenFalse;
    }

    private Object or() {
        Object value = and();
        while (eat("||")) {
            Object right = and();
            value = truth(value) || truth(right);
        }
        return value;
    }

    private Object and() {
        Object value = equality();
        while (eat("&&")) {
            Object right = equality();
            value = truth(value) && truth(right);
        }
        return value;
    }

    private Object equality() {
        Object value = relation();
        while (true) {
            if (eat("==")) {
                value = compare(value, relation()) == 0;
            } else if (eat("!=")) {
                value = compare(value, relation()) != 0;
            } else {
                return value;
            }
        }
    }

    private Object relation() {
        Object value = sum();
        while (true) {
            if (eat("<=")) {
                value = compare(value, sum()) <= 0;
            } else if (eat(">=")) {
                value = compare(value, sum()) >= 0;
            } else if (eat("<")) {
                value = compare(value, sum()) < 0;
            } else if (eat(">")) {
                value = compare(value, sum()) > 0;
            } else {
                return value;
            }
        }
    }

    private Object sum() {
        Object value = product();
        while (true) {
            if (eat("+")) {
                Object right = product();
                value = value instanceof String || right instanceof String ? String.valueOf(value) + right : arithmetic('+', value, right);
            } else if (eat("-")) {
                value = arithmetic('-', value, product());
            } else {
                return value;
            }
        }
    }

    private Object product() {
        Object value = unary();
        while (true) {
            skipSpaces();
            char op = mPos < mExpr.length() ? mExpr.charAt(mPos) : 0;
            if (op != '*' && op != '/' && op != '%') {
                return value;
            }
            mPos++;
            value = arithmetic(op, value, unary());
        }
    }

    private Object unary() {
        if (eat("!")) {
            return !truth(unary());
        }
        if (eat("-")) {
            return arithmetic('-', 0, unary());
        }
        return primary();
    }

    private Object primary() {
        skipSpaces();
        if (eat("(")) {
            Object value = conditional();
            expect(")");
            return value;
        }
        char c = mPos < mExpr.length() ? mExpr.charAt(mPos) : 0;
        if (c == '\'' || c == '"') {
            int end = mExpr.indexOf(c, mPos + 1);
            if (end < 0) {
                throw new JboException("Unclosed text in " + mExpr);
            }
            String text = mExpr.substring(mPos + 1, end);
            mPos = end + 1;
            return text;
        }
        int start = mPos;
        if (Character.isDigit(c)) {
            while (mPos < mExpr.length() && (Character.isDigit(mExpr.charAt(mPos)) || mExpr.charAt(mPos) == '.')) {
                mPos++;
            }
            String number = mExpr.substring(start, mPos);
            return number.contains(".") ? (Object)Double.valueOf(number) : (Object)Integer.valueOf(number);
        }
        while (mPos < mExpr.length() && (Character.isJavaIdentifierPart(mExpr.charAt(mPos)) || mExpr.charAt(mPos) == '.')) {
            mPos++;
        }
        if (start == mPos) {
            throw new JboException("Expected a value at '" + mExpr.substring(start) + "' in " + mExpr);
        }
        String name = mExpr.substring(start, mPos);
        if ("true".equals(name) || "false".equals(name)) {
            return Boolean.valueOf(name);
        }
        if ("null".equals(name)) {
            return null;
        }
        String[] path = name.split("\\.");
        Object value = mSupplier.getExprVarVal(path[0]);
        for (int i = 1; i < path.length && value != null; i++) {
            value = property(value, path[i]);
        }
        return value;
    }

    /**
     * A map's entry, a row's attribute, else the bean property's getter: getX, isX or x().
     */
    public static Object property(Object bean, String name) {
        if (bean instanceof Map) {
            return ((Map)bean).get(name);
        }
        if (bean instanceof AttributeList && ((AttributeList)bean).getAttributeIndexOf(name) >= 0) {
            return ((AttributeList)bean).getAttribute(name);
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String method : new String[] { "get" + cap, "is" + cap, name }) {
            try {
                return bean.getClass().getMethod(method).invoke(bean);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new JboException(e);
            }
        }
        throw new JboException("No property " + name + " of " + bean.getClass().getName());
    }

    private void skipSpaces() {
        while (mPos < mExpr.length() && Character.isWhitespace(mExpr.charAt(mPos))) {
            mPos++;
        }
    }

    /**
     * Takes the operator when it is next, but not "<" of "<=", "!" of "!=" or "=" alone.
     */
    private boolean eat(String op) {
        skipSpaces();
        if (!mExpr.startsWith(op, mPos)) {
            return false;
        }
        int after = mPos + op.length();
        if (op.length() == 1 && "<>!=".indexOf(op.charAt(0)) >= 0 && mExpr.startsWith("=", after)) {
            return false;
        }
        mPos = after;
        return true;
    }

    private void expect(String op) {
        if (!eat(op)) {
            throw new JboException("Expected '" + op + "' in " + mExpr);
        }
    }

    private static boolean truth(Object value) {
        return value instanceof Boolean ? (Boolean)value : value != null;
    }

    /**
     * Numbers by value, other values by their natural order; null is less than any value.
     */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
        }
        return ((Comparable)a).compareTo(b);
    }

    private static Object arithmetic(char op, Object a, Object b) {
        if (!(a instanceof Number) || !(b instanceof Number)) {
            throw new JboException("Operator " + op + " needs numbers: " + a + ", " + b);
        }
        if (a instanceof Integer && b instanceof Integer && op != '/') {
            int x = (Integer)a;
            int y = (Integer)b;
            return op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x % y;
        }
        double x = ((Number)a).doubleValue();
        double y = ((Number)b).doubleValue();
        return op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : op == '/' ? x / y : x % y;
    }
}
