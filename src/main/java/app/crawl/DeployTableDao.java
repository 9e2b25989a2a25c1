/*
 * Queries deploy table rows through the current thread's session: active targets for one site or
 * all sites, one row by id, and schedules by site, status and an optional when.
 * Crawler_DeployTable rows are DeployTarget objects, so they convert without copying fields.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_DeployTable;

import java.util.ArrayList;
import java.util.List;

public class DeployTableDao {
	// the ACTIVE targets of a site, or of every site when siteId is null
	public List<DeployTarget> findDeployTables(Long siteId, String code) {
		// The status is quoted into the filter as a literal and the site id appended as a number,
		// so siteId 12 gives status == 'ACTIVE' && siteId == 12.
		String filter = "status == '" + DeployStatus.ACTIVE.name() + "'";
		if (siteId != null) {
			filter += " && siteId == " + siteId;
		}
		// The range 0, 0 returns every matching row in id order; the rows are copied into a new
		// list typed as DeployTarget.
		return new ArrayList<DeployTarget>(SessionHelper.get().find(Crawler_DeployTable.class, filter, 0, 0));
	}

	public Crawler_DeployTable findDeployTable(Long id) {
		return SessionHelper.get().findById(Crawler_DeployTable.class, id);
	}

	public DeployTarget toDeployTarget(Crawler_DeployTable table) {
		return table;
	}

	/**
	 * Status and when go in as query parameters; the when clause is added only for a non-null
	 * when, so null matches rows with any when.
	 */
	public List<Crawler_DeployTable> findSchedules(Long siteId, String status, String when) {
		String filter = "siteId == " + siteId + " && status == :status";
		if (when != null) {
			return SessionHelper.get().find(Crawler_DeployTable.class, filter + " && when == :when", 0, 0, status, when);
		}
		return SessionHelper.get().find(Crawler_DeployTable.class, filter, 0, 0, status);
	}
}
