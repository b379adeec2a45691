/*
 * Stand-in for NutzWk's BaseServiceImpl, which Maven Central does not serve: built on Nutz's own
 * EntityService, which gives dao(), clear and query for the entity named by the type parameter.
 */
package cn.wizzer.framework.base.service;

import org.nutz.dao.Dao;
import org.nutz.service.EntityService;

public class BaseServiceImpl<T> extends EntityService<T> implements BaseService<T> {

    public BaseServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public T insert(T obj) {
        return dao().insert(obj);
    }
}
