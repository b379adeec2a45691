/*
 * Lists, loads, edits and deletes activity_tissue records together with two kinds of child rows:
 * ActivityTissuePerson entries linked by tissueId and Goods rows linked by reid. pageData builds a
 * joined query, filters it by year, name, union, type and the caller's roles, and returns one
 * page. findOne loads one joined row and attaches its persons, its goods and, when present, its
 * Audit. doEdit and doDelete both clear the child rows first, so a tissue's persons and goods are
 * replaced as a whole and never merged.
 */
package io.v.nutz.activity.services.impl;

import cn.hutool.core.util.StrUtil;

import io.v.nutz.activity.models.ActivityTissue;
import io.v.nutz.activity.models.ActivityTissuePerson;
import io.v.nutz.activity.services.ActivityTissueService;
import io.v.nutz.base.utils.Vi;
import io.v.nutz.common.models.Goods;
import io.v.nutz.dao.CndPlus;
import io.v.nutz.jf.model.ActivityBx;
import io.v.nutz.modules.models.Audit;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.util.ShiroUtil;

import java.util.List;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.lang.util.NutMap;

@IocBean(args = "refer:dao")
public class ActivityTissueServiceImpl extends ViServiceImpl<ActivityTissue> implements ActivityTissueService {

    public ActivityTissueServiceImpl(Dao dao) {
        super(dao);
    }

    @Inject
    private Vi vi;

    /**
     * Handles the ActivityTissuePerson rows, and its dao also reaches the Goods, Audit and
     * ActivityBx tables.
     */
    @Inject("ActivityTissuePerson")
    private ViService<ActivityTissuePerson> tissuePersonService;

    @Override
    public Object pageData(PageForm page, String year, String name, String unionId, Integer type) {
        CndPlus cnd = CndPlus.create();
        // $condition is filled from the CndPlus built below, so the WHERE filters and the ORDER BY
        // both come from cnd.
        Sql sql = Sqls.create("SELECT\n" +
                "\ttissue.*,\n" +
                "\tuni.unionname ,\n" +
                "\tclub.`name` clubName,\n" +
                "\tabs.`name` projectTypeName\n" +
                "FROM\n" +
                "\tactivity_tissue tissue\n" +
                "\tLEFT JOIN sys_union uni ON uni.id = tissue.unionId\n" +
                "\tLEFT JOIN sys_club club ON club.id = tissue.clubId\n" +
                "\tLEFT JOIN activity_basic_settings abs ON abs.`code`=tissue.projectTypeCode\n" +
                "\t$condition\n");
        cnd.andExcludeEmpty("YEAR(tissue.startTime)", "=", year);
        // The code is a constant, so this exclusion is applied on every call whatever the other
        // filters are.
        cnd.andExcludeEmpty("tissue.projectTypeCode", "!=", "50004");
        cnd.andExcludeEmpty("tissue.unionId", "=", unionId);
        cnd.andExcludeEmpty("tissue.type", "=", type);
        if (Strings.isNotBlank(name)) {
            cnd.where().andLike("tissue.name", name);
        }
        // Users with sysadmin, H10 or A06 see every row. Otherwise H04 limits rows to the unions
        // from vi and H02 to the clubs. A user holding both roles gets only the union limit, and a
        // user with neither role gets no role filter.
        if (!ShiroUtil.hasAnyRoles("sysadmin,H10,A06")) {
            if (ShiroUtil.hasRole("H04")) {
                cnd.and("tissue.unionId", "in", vi.getMangeUnionStr());
            } else if (ShiroUtil.hasRole("H02")) {
                cnd.and("tissue.clubId", "in", vi.getMangeClubStr());
            }
        }
        // the order column is written into the SQL as is, so only plain column names are accepted
        if (StrUtil.isNotBlank(page.getPageOrderName()) && StrUtil.isNotBlank(page.getPageOrderBy())
                && page.getPageOrderName().matches("[A-Za-z0-9_.]+")) {
            // Any direction other than "ascending" (in any case) sorts DESC, so "descending" and
            // "foo" both give DESC.
            cnd.orderBy(page.getPageOrderName(), page.getPageOrderBy().equalsIgnoreCase("ascending") ? "ASC" : "DESC");
        } else {
            cnd.desc("tissue.startTime");
        }
        sql.setCondition(cnd);
        // Page number and size come straight from the form.
        return listPageMap(page.getPageNumber(), page.getPageSize(), sql);
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void doDelete(String id) {
        // The tissue row and both child tables are removed under the same txREAD_COMMITTED
        // interceptor.
        delete(id);
        tissuePersonService.clear(Cnd.where("tissueId", "=", id));
        tissuePersonService.dao().clear(Goods.class, Cnd.where("reid", "=", id));
    }

    @Aop("txREAD_COMMITTED")
    @Override
    public void doEdit(ActivityTissue tissue) {
        // Old persons and goods are cleared before the new lists are inserted below, so the
        // request must carry the full lists.
        tissuePersonService.clear(Cnd.where("tissueId", "=", tissue.getId()));
        tissuePersonService.dao().clear(Goods.class, Cnd.where("reid", "=", tissue.getId()));
        // Without a sign-up method, the limit mode and both limits are cleared, and the checks
        // below then leave nothing set.
        if (tissue.getSignUpMethod() == null) {
            tissue.setUserNumberLimit(null);
            tissue.setTotalUserNumberLimit(null);
            tissue.setUnionUserNumberLimit(null);
        }

        // keep only the limit that matches the chosen limit mode
        if (tissue.getUserNumberLimit() == null) {
            tissue.setTotalUserNumberLimit(null);
            tissue.setUnionUserNumberLimit(null);
        } else if (tissue.getUserNumberLimit() == 1) {
            tissue.setUnionUserNumberLimit(null);
        } else if (tissue.getUserNumberLimit() == 2) {
            tissue.setTotalUserNumberLimit(null);
        }

        update(tissue);
        List<ActivityTissuePerson> tissuePersonList = tissue.getTissuePersonList();
        // Each new person is tied to this tissue before insert, whatever tissueId it arrived with.
        tissuePersonList.forEach(v -> v.setTissueId(tissue.getId()));
        tissuePersonService.insert(tissuePersonList);
        // Goods take this tissue's activity code and id as reid, which is how findOne and doDelete
        // find them again.
        tissue.getGoods().forEach(v -> {
            v.setActivityCode(tissue.getActivityCode());
            v.setReid(tissue.getId());
        });
        tissuePersonService.dao().insert(tissue.getGoods());
        // Each file field changes the matching ActivityBx rows only when it is sent; a null field
        // leaves the stored value as it was.
        if (tissue.getBillFiles() != null) {
            tissuePersonService.dao().update(ActivityBx.class, Chain.make("billFiles", tissue.getBillFiles()), Cnd.where("activity_id", "=", tissue.getId()));
        }
        if (tissue.getOtherFiles() != null) {
            tissuePersonService.dao().update(ActivityBx.class, Chain.make("otherFiles", tissue.getOtherFiles()), Cnd.where("activity_id", "=", tissue.getId()));
        }
        if (tissue.getPhotoFiles() != null) {
            tissuePersonService.dao().update(ActivityBx.class, Chain.make("photoFiles", tissue.getPhotoFiles()), Cnd.where("activity_id", "=", tissue.getId()));
        }
    }

    @Override
    public Object findOne(String id) {
        Sql sql = Sqls.create("SELECT\n" +
                "\ttissue.*,\n" +
                "\tuni.unionname,\n" +
                "\tclub.`name` clubName,\n" +
                "\tu.username,\n" +
                "\tu.loginname,\n" +
                "\tabs.`name` projectTypeName\n" +
                "FROM\n" +
                "\tactivity_tissue tissue\n" +
                "\tLEFT JOIN sys_union uni ON uni.id = tissue.unionId\n" +
                "\tLEFT JOIN sys_club club ON club.id = tissue.clubId\n" +
                "\tLEFT JOIN `user` u ON u.id=tissue.userId\n" +
                "\tLEFT JOIN activity_basic_settings abs ON abs.`code`=tissue.projectTypeCode\n" +
                "WHERE\n" +
                "\ttissue.id = @id\n").setParam("id", id);
        NutMap nutMap = fetch(sql);
        if (nutMap == null)
            return null;
        // The children are looked up by the id read back from the joined row.
        List<ActivityTissuePerson> personList = tissuePersonService.query(Cnd.where("tissueId", "=", nutMap.getString("id")));
        List<Goods> goodsList = tissuePersonService.dao().query(Goods.class, Cnd.where("reid", "=", nutMap.getString("id")));
        nutMap.setv("tissuePersonList", personList);
        nutMap.setv("goods", goodsList);
        // The audit is fetched only when auditId is not blank; otherwise the map has no "audit"
        // key.
        if (Strings.isNotBlank(nutMap.getString("auditId"))) {
            nutMap.setv("audit", tissuePersonService.dao().fetch(Audit.class, nutMap.getString("auditId")));
        }
        return nutMap;
    }
}
