/*
 * Declares the service for ActivityUserScope records: building a Sql from a condition and
 * inserting a large list of scopes in one call.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivityUserScope;
import io.v.nutz.service.ViService;

import java.util.List;

import org.nutz.dao.Cnd;
import org.nutz.dao.sql.Sql;

public interface ActivityBasicScopeService extends ViService<ActivityUserScope> {

    Sql createSql(Cnd cnd);

    void largeDataInsert(List<ActivityUserScope> scopeList);
}
