/*
 * Servlet context listener that drives scheduled crawls: on startup it schedules a task on a
 * single-threaded executor to run every minute after a one-minute delay, and it shuts the executor
 * down when the context is destroyed. Each run checks a global enable flag and a "stop" property,
 * then asks the crawl scheduler to run due tasks between a TaskRunner begin and end.
 */
package app.crawl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CronServletListener implements ServletContextListener {
	/**
	 * One static executor with a single thread, so runs never overlap, and the fixed delay counts
	 * from the end of the previous run.
	 */
	private static ScheduledExecutorService cronExecutor = Executors.newSingleThreadScheduledExecutor();

	public void contextDestroyed(ServletContextEvent sce) {
		cronExecutor.shutdown();
	}

	public void contextInitialized(ServletContextEvent sce) {
		// Run the cron task every minute, starting one minute after startup
		cronExecutor.scheduleWithFixedDelay(new CronTask(), 60000L, 60000L,
				TimeUnit.MILLISECONDS);

	}

	class CronTask implements Runnable {
		@Override
		public void run() {
			TaskRunner runner = null;
			try {
				// Returning here still runs finally, but runner is null, so end is not called.
				if (!ScheduleConfig.enabled) {
					return;
				}				
				AppContext appContext = AppContextHolder.current().getAppContext();

				// begin comes before the property lookup so the lookup happens inside the runner's
				// scope, and finally calls end on every path once the runner exists.
				runner = TaskRunner.create();
				runner.begin(appContext);

				String cron = PropertyReader.forContext(appContext).getProperty("system.property.cron");
				if ("stop".equalsIgnoreCase(cron)) {
					AppLog.warn(Messages.get("schedulingServlet.stop"));
					return;
				}
				
				CrawlScheduler.getInstance(appContext).runDueTasks();
			} catch (Throwable e) {
				ErrorReporter.report(e);
			} finally {
				if (runner != null) {
					runner.end();
				}
			}
		}
	}
}
