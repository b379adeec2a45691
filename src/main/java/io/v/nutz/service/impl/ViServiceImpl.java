/*
 * The project's base service: BaseServiceImpl over one entity type, plus list inserts, updates of
 * any entity object, deletes by id, and hand-written Sql read as NutMap rows. A page holds its rows
 * and a Pager carrying the total count of the whole query.
 */
package io.v.nutz.service.impl;

import cn.wizzer.framework.base.service.BaseServiceImpl;

import io.v.nutz.service.ViService;

import java.util.List;

import org.nutz.dao.Dao;
import org.nutz.dao.QueryResult;
import org.nutz.dao.Sqls;
import org.nutz.dao.pager.Pager;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.lang.util.NutMap;

public class ViServiceImpl<T> extends BaseServiceImpl<T> implements ViService<T> {

    public ViServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public List<T> insert(List<T> list) {
        return dao().insert(list);
    }

    @Override
    public int update(Object obj) {
        return dao().update(obj);
    }

    @Override
    public int delete(String id) {
        return dao().delete(getEntityClass(), id);
    }

    @Override
    public NutMap fetch(Sql sql) {
        sql.setCallback(Sqls.callback.map());
        dao().execute(sql);
        return sql.getObject(NutMap.class);
    }

    @Override
    public List<NutMap> listMap(Sql sql) {
        sql.setCallback(Sqls.callback.maps());
        dao().execute(sql);
        return sql.getList(NutMap.class);
    }

    @Override
    public QueryResult listPageMap(int pageNumber, int pageSize, Sql sql) {
        Pager pager = dao().createPager(pageNumber, pageSize);
        pager.setRecordCount((int) Daos.queryCount(dao(), sql));
        sql.setPager(pager);
        return new QueryResult(listMap(sql), pager);
    }
}
