/*
 * An activity of an organisation (a union or a club), with its audit, sign-up method and
 * sign-up limits. The file fields and the person and goods lists come with an edit request.
 */
package io.v.nutz.activity.models;

import io.v.nutz.common.models.Goods;

import java.util.Date;
import java.util.List;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * Maps activity_tissue; only the annotated fields are columns, so the file fields and the two
 * lists below travel with the object but are never written to this table.
 */
@Table("activity_tissue")
public class ActivityTissue {

    /**
     * The key is filled by uuid() before insert, so getId returns null until the row has been
     * inserted.
     */
    @Name
    @Prev(els = @EL("uuid()"))
    private String id;

    @Column
    private String name;

    @Column
    private Integer type;

    @Column
    private Date startTime;

    @Column
    private String projectTypeCode;

    @Column
    private String unionId;

    @Column
    private String clubId;

    @Column
    private String userId;

    @Column
    private String auditId;

    @Column
    private String activityCode;

    /**
     * signUpMethod and the limit fields are Integer, so each may be null, and the getters return
     * them unchanged.
     */
    @Column
    private Integer signUpMethod;

    @Column
    private Integer userNumberLimit;

    @Column
    private Integer totalUserNumberLimit;

    @Column
    private Integer unionUserNumberLimit;

    private String billFiles;

    private String otherFiles;

    private String photoFiles;

    /**
     * The person and goods lists are not columns either, and no link annotation ties them to
     * ActivityTissuePerson or Goods, so Nutz neither loads nor saves them with the activity.
     */
    private List<ActivityTissuePerson> tissuePersonList;

    private List<Goods> goods;

    public String getId() {
        return id;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public Integer getSignUpMethod() {
        return signUpMethod;
    }

    public Integer getUserNumberLimit() {
        return userNumberLimit;
    }

    /**
     * There are three limit setters but only one getter, for userNumberLimit; the total and union
     * limits can be set but not read back through this class.
     */
    public void setUserNumberLimit(Integer userNumberLimit) {
        this.userNumberLimit = userNumberLimit;
    }

    public void setTotalUserNumberLimit(Integer totalUserNumberLimit) {
        this.totalUserNumberLimit = totalUserNumberLimit;
    }

    public void setUnionUserNumberLimit(Integer unionUserNumberLimit) {
        this.unionUserNumberLimit = unionUserNumberLimit;
    }

    public String getBillFiles() {
        return billFiles;
    }

    public String getOtherFiles() {
        return otherFiles;
    }

    public String getPhotoFiles() {
        return photoFiles;
    }

    public List<ActivityTissuePerson> getTissuePersonList() {
        return tissuePersonList;
    }

    public List<Goods> getGoods() {
        return goods;
    }
}
