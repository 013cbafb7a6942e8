package com.sybase.ejb;

import com.sybase.ejb.CosNaming.NameComponent;

/**
 * Names of the server's name service as strings.
 */
public class JEJBUtils
{
    /**
     * The components joined by "/", each "id" or "id.kind": {a, b.c} gives "a/b.c".
     */
    public static String NameComponentToString(NameComponent[] name)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < name.length; i++) {
            if (i > 0) b.append('/');
            b.append(name[i].id);
            if (name[i].kind != null && name[i].kind.length() > 0) b.append('.').append(name[i].kind);
        }
        return b.toString();
    }
}
