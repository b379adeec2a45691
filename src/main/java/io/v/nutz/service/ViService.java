/*
 * Declares the project's base service over one entity type: the BaseService operations plus
 * list inserts, updates, deletes by id, and reading hand-written Sql as maps, whole or one page.
 */
package io.v.nutz.service;

import cn.wizzer.framework.base.service.BaseService;

import java.util.List;

import org.nutz.dao.Condition;
import org.nutz.dao.Dao;
import org.nutz.dao.QueryResult;
import org.nutz.dao.sql.Sql;
import org.nutz.lang.util.NutMap;

public interface ViService<T> extends BaseService<T> {

    Dao dao();

    List<T> insert(List<T> list);

    List<T> query(Condition cnd);

    int update(Object obj);

    int delete(String id);

    NutMap fetch(Sql sql);

    List<NutMap> listMap(Sql sql);

    QueryResult listPageMap(int pageNumber, int pageSize, Sql sql);
}
