/*
 * Service contract for ActivityYearSummary records with nothing beyond ViService.
 */
package io.v.nutz.activity.services;

import io.v.nutz.activity.models.ActivityYearSummary;
import io.v.nutz.service.ViService;

public interface ActivityYearSummaryService extends ViService<ActivityYearSummary> {
}
