/*
 * Deletes schedule records, optionally for one site, and reports whether any were removed;
 * refreshing resets the scheduler instance tied to this schedulerContext.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_ScheduleTable;

import java.util.Map;

/**
 * 调度器清理服务类
 */
public final class ScheduleCleaner extends AbstractCleaner implements Cleaner {

    /**
     * 删除调度数据表
     * 
     * @param limit
     *            分页清理数
     * @param params
     *            清理参数
     * @return 是否成功
     */
    @Override
    public boolean removeSchedules(int limit, Map<String, String> params) {
        String siteId = params.get("siteId");

        String queryText = "select from " + Crawler_ScheduleTable.class.getName();

        // A null or empty siteId leaves the query unfiltered; otherwise the trimmed value must
        // parse as a long, so "42" appends where siteId==42.
        if (siteId != null && !"".equals(siteId)) {
            long siteIdValue = Long.parseLong(siteId.trim());
            queryText = queryText + " where siteId==" + siteIdValue;
        }

        Session session = schedulerContext.getSession();
        Long count = 0L;
        // A limit of 0 deletes every match; any other limit deletes one batch of that size from
        // offset 0.
        if (limit == 0) {
            count = session.deleteAll(queryText);
        } else {
            count = session.deleteBatch(queryText, 0, limit, new Object[0]);
        }

        Log.info(Messages.get("data.remove.count", count));

        boolean success = true;
        // A null count counts as nothing deleted, so it also yields false.
        if (count == null || count == 0L) {
            success = false;
        }
        return success;
    }

    /**
     * 刷新调度数据表
     * 
     * @param params
     *            参数集合
     */
    @Override
    public void refreshSchedules(Map<String, String> params) {
        CrawlScheduler instance = CrawlScheduler.getInstance(schedulerContext);
        instance.resetInstance();
    }

}
