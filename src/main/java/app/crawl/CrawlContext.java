/*
 * Builds the whole object graph in field initializers and hands it out through the AppContext and
 * DeployContext getters plus a few of its own. Field order matters, because later initializers
 * take earlier fields: logStore takes config, crawlerFactory takes logStore, ruleEngine takes
 * pageFetcher, and urlDeployer takes urlImporter, which takes cacheManager. The constructor then
 * fills CrawlSettings with one callback per schedule type, and each callback calls back into this
 * context. The proxy, base url, context path and crawl switch are looked up in the PropertyReader
 * on every call.
 */
package app.crawl;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The application's one context: built from the settings, it creates every service and store once.
 */
public class CrawlContext implements AppContext, DeployContext {
	private PropertyReader config = new PropertyReader();
	private CacheStore cache = new CacheStore();
	private LogStore logStore = new LogStore(config);
	private Statistics statistics = new Statistics();
	private TaskStore taskStore = new TaskStore();
	private CrawlerFactory crawlerFactory = new CrawlerFactory(logStore);
	/**
	 * PageFetcher, DeployStateStore and CacheManager get this before the constructor body runs, so
	 * any field declared below them is still null while their own constructors run; a field they
	 * need at that point must be declared above them.
	 */
	private PageFetcher pageFetcher = new PageFetcher(this);
	private RuleEngine ruleEngine = new RuleEngine(pageFetcher);
	private ScheduleDao scheduleDao = new ScheduleDao();
	private SiteDao siteDao = new SiteDao();
	private DeployTableDao deployTableDao = new DeployTableDao();
	private CrawlDataDao crawlDataDao = new CrawlDataDao();
	private DeployTableService deployTableService = new DeployTableService();
	private DeployStateStore taskStateStore = new DeployStateStore(this);
	private CacheManager cacheManager = new CacheManager(this);
	private UrlImporter urlImporter = new UrlImporter(cacheManager);
	private UrlDeployer urlDeployer = new UrlDeployer(urlImporter);
	private CrawlSettings settings = new CrawlSettings();

	public CrawlContext() {
		// Each crawl run finds the task by the bean's task id and runs it through a new
		// CrawlServiceImpl.
		settings.setCrawlTask(b -> new CrawlServiceImpl(this).executeCrawl(taskStore.find(b.getTaskId())));
		settings.setDeployTask(b -> {
			// start from the page that a cancelled deploy saved
			Long page = taskStateStore.getState(b.getSiteId());
			// The saved page is removed before the deploy starts, so the next run starts at page 0
			// unless a new cancel saves a page again; a null state, meaning nothing was saved,
			// also maps to page 0.
			taskStateStore.removeState(b.getSiteId());
			new DataDeployer(this).deployAll(page == null ? 0 : page.intValue(), b.getSiteId(), null, null);
		});
		// Retry always starts at page 0 and does not read the bean.
		settings.setRetryDeployTask(b -> new DataDeployer(this).redeployAll(0));
		settings.setUpdateUrlTask(b -> cacheManager.getSiteUrlCache().cacheOrUpdate(b.getSiteId()));
		settings.setStatisticInfoTask(b -> Log.info(statistics.toString()));
	}

	@Override
	public LogStore getLogStore() {
		return logStore;
	}

	@Override
	public TaskStore getTaskStore() {
		return taskStore;
	}

	@Override
	public CrawlerFactory getCrawlerFactory() {
		return crawlerFactory;
	}

	@Override
	public LogStore getLogService() {
		return logStore;
	}

	@Override
	public RuleEngine getRuleEngine() {
		return ruleEngine;
	}

	/**
	 * A missing or empty proxy host gives Proxy.NO_PROXY; otherwise proxyPort must be set to a
	 * number, for example "3128" gives an HTTP proxy on port 3128 of that host, and
	 * Integer.parseInt throws NumberFormatException for a missing or non-numeric port.
	 */
	@Override
	public Proxy getProxy() {
		String host = config.getProperty("system.property.proxyHost");
		if (host == null || "".equals(host)) {
			return Proxy.NO_PROXY;
		}
		int port = Integer.parseInt(config.getProperty("system.property.proxyPort"));
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}

	@Override
	public PageFetcher getPageFetcher() {
		return pageFetcher;
	}

	@Override
	public Statistics getStatistics() {
		return statistics;
	}

	@Override
	public PropertyReader getConfig() {
		return config;
	}

	@Override
	public DeployTableDao getDeployTableDao() {
		return deployTableDao;
	}

	@Override
	public CrawlDataDao getCrawlDataDao() {
		return crawlDataDao;
	}

	/**
	 * Cancel means the current thread's interrupt flag is set; isInterrupted reads the flag
	 * without clearing it, so every later check on the same thread also reports cancel.
	 */
	@Override
	public boolean isCancelled() {
		return Thread.currentThread().isInterrupted();
	}

	@Override
	public DeployStateStore getTaskStateStore() {
		return taskStateStore;
	}

	@Override
	public DeployTableService getDeployTableService() {
		return deployTableService;
	}

	@Override
	public UrlDeployer getUrlDeployer() {
		return urlDeployer;
	}

	/**
	 * getTaskRecorder and getStatistics return the same Statistics object, just as getLogService
	 * and getLogStore return the same LogStore.
	 */
	@Override
	public Statistics getTaskRecorder() {
		return statistics;
	}

	@Override
	public CacheStore getCache() {
		return cache;
	}

	public String getBaseUrl() {
		return config.getProperty("system.property.baseUrl");
	}

	public String getContextPath() {
		return config.getProperty("system.property.contextPath");
	}

	/**
	 * Boolean.parseBoolean gives false for a missing setting and for any text other than "true" in
	 * any case.
	 */
	public boolean isCrawlEnabled() {
		return Boolean.parseBoolean(config.getProperty("system.property.crawl"));
	}

	public UrlImporter getUrlImporter() {
		return urlImporter;
	}

	public ScheduleDao getScheduleDao() {
		return scheduleDao;
	}

	public CrawlSettings getSettings() {
		return settings;
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public SiteDao getSiteDao() {
		return siteDao;
	}

	/**
	 * The Session is taken from SessionHelper on each call and is not kept in this context.
	 */
	public Session getSession() {
		return SessionHelper.get();
	}
}
