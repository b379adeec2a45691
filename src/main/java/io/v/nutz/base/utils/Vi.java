/*
 * Tells which unions and clubs the signed-in user manages, as id arrays for "in" conditions, read
 * from the unionIds and clubIds properties of the user's principal.
 */
package io.v.nutz.base.utils;

import io.v.nutz.util.ShiroUtil;

import org.nutz.castor.Castors;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class Vi {

    public String[] getMangeUnionStr() {
        return Castors.me().castTo(ShiroUtil.getPrincipalProperty("unionIds"), String[].class);
    }

    public String[] getMangeClubStr() {
        return Castors.me().castTo(ShiroUtil.getPrincipalProperty("clubIds"), String[].class);
    }
}
