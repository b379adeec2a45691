/*
 * Asks Shiro about the signed-in user: whether it holds a role or any of a comma-separated list of
 * roles, and a named property of its principal (a bean field or a map key, such as id).
 */
package io.v.nutz.util;

import java.util.Arrays;

import org.apache.shiro.SecurityUtils;
import org.nutz.lang.Mirror;

public class ShiroUtil {

    public static boolean hasRole(String role) {
        return SecurityUtils.getSubject().hasRole(role);
    }

    public static boolean hasAnyRoles(String roles) {
        return Arrays.stream(roles.split(",")).anyMatch(role -> hasRole(role.trim()));
    }

    public static Object getPrincipalProperty(String name) {
        Object principal = SecurityUtils.getSubject().getPrincipal();
        return principal == null ? null : Mirror.me(principal).getValue(principal, name);
    }
}
