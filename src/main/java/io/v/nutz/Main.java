/*
 * The start: builds the Nutz Ioc from ioc/ (the dao and the plain services), the annotated beans of
 * io.v.nutz and the tx interceptors, and creates the schema, keeping the rows already there. As an
 * example it does the host's part of signing a user in through Shiro, then calls a few services.
 */
package io.v.nutz;

import io.v.nutz.activity.models.ActivityType;
import io.v.nutz.activity.services.ActivityCommonService;
import io.v.nutz.activity.services.ActivityTypeService;

import java.util.Set;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.loader.combo.ComboIocLoader;
import org.nutz.json.Json;
import org.nutz.lang.Files;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;

public class Main {

    private static Ioc ioc;

    public static synchronized Ioc ioc() throws ClassNotFoundException {
        if (ioc == null) {
            ioc = new NutIoc(new ComboIocLoader("*js", "ioc/", "*anno", "io.v.nutz", "*tx"));
            Dao dao = ioc.get(Dao.class, "dao");
            Daos.createTablesInPackage(dao, "io.v.nutz", false);
            for (String statement : Files.read("schema.sql").split(";")) {
                if (Strings.isNotBlank(statement)) {
                    dao.execute(Sqls.create(statement));
                }
            }
        }
        return ioc;
    }

    /**
     * Signs the user in with a SecurityManager whose realm knows only this user and these roles.
     * The user map is the principal: id, and the unionIds and clubIds that the user manages.
     */
    public static void signIn(NutMap user, String... roles) {
        ThreadContext.bind(new DefaultSecurityManager(new AuthorizingRealm() {
            protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
                return new SimpleAuthorizationInfo(Set.of(roles));
            }

            protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
                return new SimpleAuthenticationInfo(user, token.getCredentials(), getName());
            }
        }));
        Subject subject = new Subject.Builder().buildSubject();
        subject.login(new UsernamePasswordToken(user.getString("id"), ""));
        ThreadContext.bind(subject);
    }

    public static void main(String[] args) throws Exception {
        ActivityTypeService typeService = ioc().getByType(ActivityTypeService.class);
        ActivityCommonService commonService = ioc().getByType(ActivityCommonService.class);
        int first = typeService.findMaxStateId() + 1;
        String userId = "demo" + first;
        signIn(NutMap.NEW().setv("id", userId), "sysadmin");
        ActivityType type = Json.fromJson(ActivityType.class, String.format("{name:'Demo', moduleName:'demo%d', auditStateList:["
                + "{stateId:%d, afterPassStateId:%d, afterRejectStateId:%d, auditStateUserList:[{userId:'%s'}]},"
                + "{stateId:%d, stateAuditType:1, auditStateUserList:[{userId:'%s'}]}]}",
                first, first, first + 1, first, userId, first + 1, userId));
        typeService.add(type);
        System.out.println("start state of " + type.getModuleName() + ": " + commonService.findStartStateCodeByModuleName(type.getModuleName()));
        System.out.println("after pass of state " + first + ": " + commonService.findAfterStateCode(first, true));
        System.out.println("states " + userId + " can audit: " + commonService.findStateIdForMeCanAudit());
    }
}
