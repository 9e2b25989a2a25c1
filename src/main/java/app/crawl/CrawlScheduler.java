/*
 * Supplies a TaskScheduler with crawl-specific data. Due schedule beans are fetched from the
 * schedule DAO using the current time, and run times are written back through the same DAO. The
 * time zone, URL-cache state and per-site crawl interval come from the CrawlContext. One shared
 * instance is created lazily with double-checked locking on a volatile field, and its constructor
 * registers the ten task types from the crawl settings.
 */
package app.crawl;

import com.soso.common.cron.schedule.ScheduleBean;
import com.soso.crawler.model.Crawler_SiteTable;

import java.util.List;
import java.util.TimeZone;

public class CrawlScheduler extends TaskScheduler {
	private static volatile CrawlScheduler instance;
	private CrawlContext context;
		
	@Override
	protected void saveTaskTime(ScheduleBean b) {
		context.getScheduleDao().updateTime(b.getId(), b.getLastTime(), b.getNextTime());
	}

	@Override
	public List<ScheduleBean> getScheduleBeans() {
		return context.getScheduleDao().findDue(System.currentTimeMillis());
	}
	
	/**
	 * The context argument is used only by the call that creates the instance; later calls return
	 * the existing one and ignore it. A context that is not a CrawlContext fails with
	 * ClassCastException in the constructor.
	 */
	public static CrawlScheduler getInstance(AppContext context) {
		if(instance==null) {
			synchronized(CrawlScheduler.class) {
				if(instance==null) {
					instance = new CrawlScheduler(context);
				}
			}
		}
		return instance;
	}
	
	public void resetInstance() {
		// Builds a fresh scheduler from this object's context, which re-runs task registration;
		// references obtained earlier still point at the old instance.
		instance = new CrawlScheduler(this.context);
	}
	
	private CrawlScheduler(AppContext context) {
		super();
		this.context = (CrawlContext) context;
		initTasks(this.context);
	}
	
	@Override
	protected void initTasks(AppContext context) {
		CrawlSettings setting = ((CrawlContext)context).getSettings();
		registerTask(TaskType.CRAWL, setting.getCrawlTask());
		registerTask(TaskType.DEPOLY, setting.getDeployTask());
		registerTask(TaskType.REMOVE_DATA, setting.getRemoveDataTask());
		registerTask(TaskType.UPDATE_URL, setting.getUpdateUrlTask());
		registerTask(TaskType.PERSISTENT_CACHE, setting.getPersistentCacheTask());
		registerTask(TaskType.RETRY_DEPOLY, setting.getRetryDeployTask());
		registerTask(TaskType.STATISTIC_INFO, setting.getStatisticInfoTask());
		registerTask(TaskType.EVERY_MINS_TASK, setting.getEveryMinsTask());
		registerTask(TaskType.SPIDER_CHECK_FREE, setting.getSpiderCheckFreeTask());
		registerTask(TaskType.SPIDER_RESET, setting.getSpiderResetTask());
	}
	
	@Override
	protected TimeZone getTimeZone() {
		return context.getConfig().getTimeZone();
	}

	@Override
	protected boolean isCachedUrl(Long siteId) {
		return context.getCacheManager().getSiteUrlCache().isCached(siteId);
	}

	@Override
	protected int getInterval(Long siteId) {
		Crawler_SiteTable site = context.getSiteDao().findById(siteId);
		// Falls back to 0 when the site row is missing or its interval is null.
		int interval = 0;
		if(site!=null && site.getInterval()!=null) {
			interval = site.getInterval();
		}
		return interval;
	}

}
