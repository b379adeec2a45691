/*
 * The dao over a MariaDB connection pool whose address comes from db.properties, and the plain
 * services over single models that the annotated beans inject by name.
 */
var ioc = {
    conf : {
        type : "org.nutz.ioc.impl.PropertiesProxy",
        fields : {paths : ["db.properties"]}
    },
    dataSource : {
        type : "org.mariadb.jdbc.MariaDbPoolDataSource",
        fields : {
            url : {java : "$conf.get('db.url')"},
            user : {java : "$conf.get('db.user')"},
            password : {java : "$conf.get('db.password', '')"}
        },
        events : {depose : "close"}
    },
    dao : {
        type : "org.nutz.dao.impl.NutDao",
        args : [{refer : "dataSource"}]
    },
    ActivityTissuePerson : {
        type : "io.v.nutz.service.impl.ViServiceImpl",
        args : [{refer : "dao"}],
        fields : {entityType : "io.v.nutz.activity.models.ActivityTissuePerson"}
    },
    ActivitySchoolEvent : {
        type : "io.v.nutz.service.impl.ViServiceImpl",
        args : [{refer : "dao"}],
        fields : {entityType : "io.v.nutz.activity.models.ActivitySchoolEvent"}
    }
};
