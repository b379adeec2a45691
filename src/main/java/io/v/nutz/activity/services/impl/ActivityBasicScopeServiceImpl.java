/*
 * Inserts a large list of ActivityUserScope rows by splitting it into chunks of 500. The chunks
 * are inserted one after another on a single-thread pool through one transactional dao, which is
 * not safe to share between threads, and the transaction commits only when the inserted count
 * matches the input size. Any failure or count mismatch rolls the whole transaction back and is
 * rethrown as a RuntimeException.
 */
package io.v.nutz.activity.services.impl;

import cn.hutool.core.collection.CollectionUtil;

import io.v.nutz.activity.models.ActivityUserScope;
import io.v.nutz.activity.services.ActivityBasicScopeService;
import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.impl.NutTxDao;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.IocBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@IocBean(args = {"refer:dao"})
public class ActivityBasicScopeServiceImpl extends ViServiceImpl<ActivityUserScope> implements ActivityBasicScopeService {
    private static final Logger log = LoggerFactory.getLogger(ActivityBasicScopeServiceImpl.class);

    public ActivityBasicScopeServiceImpl(Dao dao) {
        super(dao);
    }

    @Override
    public Sql createSql(Cnd cnd) {
        return Sqls.queryEntity("select * from activity_user_scope $condition").setEntity(getEntity()).setCondition(cnd);
    }

    @Override
    public void largeDataInsert(List<ActivityUserScope> list) {
        log.info("开始时间" + DateUtil.getDateTime());
        // Chunks hold at most 500 rows; e.g. 1,203 rows give three chunks of 500, 500 and 203.
        List<List<ActivityUserScope>> splitList = CollectionUtil.split(list, 500);
        NutTxDao nutTxDao = new NutTxDao(dao()).setDebug(true);
        // Starts the read-committed transaction before any task is submitted, so every chunk
        // insert goes through it and one commit or rollback covers all of them.
        nutTxDao.beginRC();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        List<Callable<Object>> taskList = new ArrayList<>();
        for (List<ActivityUserScope> chunk : splitList) {
            // Each task inserts one chunk and returns the number of rows the insert reported,
            // boxed as an Integer for the sum below.
            taskList.add(() -> nutTxDao.insert(chunk).size());
        }

        List<Future<Object>> futureList = null;
        AtomicInteger insertedCount = new AtomicInteger();
        try {
            // invokeAll blocks until every task has finished, so the sum sees all results; a
            // failed task surfaces from future.get as an ExecutionException.
            futureList = executorService.invokeAll(taskList);
            for (Future<Object> future :
                    futureList) {
                insertedCount.getAndAdd((Integer) future.get());
            }
            // The total must equal the input size; e.g. 1,203 rows need 500+500+203, otherwise
            // nothing is committed.
            if (insertedCount.get() != list.size())
                throw new RuntimeException("插入数据与期望数据条数不符");
            nutTxDao.commit();
        } catch (Exception e) {
            // Rollback covers interruption, task failure and count mismatch alike, and the cause
            // is wrapped rather than dropped.
            nutTxDao.rollback();
            throw new RuntimeException(e);
        } finally {
            // A fresh pool and transaction connection are taken on every call, so both are given
            // back on the success and the failure path.
            executorService.shutdown();
            nutTxDao.close();
        }
        log.info("结束时间" + DateUtil.getDateTime());

    }
}
