/*
 * A Nutz Cnd that can add a condition only when its value is not empty (null, blank text, an
 * empty collection or array), so optional filters from a form need no checks of their own.
 */
package io.v.nutz.dao;

import org.nutz.dao.Cnd;

public class CndPlus extends Cnd {

    private static final long serialVersionUID = 1L;

    public static CndPlus create() {
        return new CndPlus();
    }

    public CndPlus andExcludeEmpty(String name, String op, Object value) {
        andEX(name, op, value);
        return this;
    }
}
