/*
 * Orders IDL entries given as String arrays of kind then name, returning TRUE when left sorts
 * before right.
 */
package com.sybase.CORBA.idl;

class BySimpleName implements Operator {
    public static Operator op = new BySimpleName();
    public Object apply(Object left, Object right) {
        String[] l = (String[])left;
        String[] r = (String[])right;
        String lk = l[0];
        String rk = r[0];
	// modules compare as less than any other kind
        if (lk.equals("Module")) {
            // Two Modules fall through to the name comparison.
            if (!rk.equals("Module"))
                return Boolean.TRUE;
        }
        else if (rk.equals("Module"))
            return Boolean.FALSE;
	// sort by lower case name
        String ln = l[1];
        String rn = r[1];
        // Case is ignored, so names equal apart from case give FALSE.
        if (ln.toLowerCase().compareTo(rn.toLowerCase()) < 0)
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }
}
