/*
 * Stand-in for NutzWk's BaseService, which Maven Central does not serve: the base service contract
 * with only the members this project calls, inserting a record and clearing records by condition.
 */
package cn.wizzer.framework.base.service;

import org.nutz.dao.Condition;

public interface BaseService<T> {

    T insert(T obj);

    int clear(Condition cnd);
}
