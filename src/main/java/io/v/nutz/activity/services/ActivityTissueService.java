/*
 * Declares paging, single-record lookup, editing and deletion for ActivityTissue, with paging
 * filtered by year, name, unionId and type.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivityTissue;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;

public interface ActivityTissueService extends ViService<ActivityTissue> {
    Object pageData(PageForm page, String year, String name, String unionId, Integer type);

    void doDelete(String id);

    void doEdit(ActivityTissue data);

    Object findOne(String id);
}
