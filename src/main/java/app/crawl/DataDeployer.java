/*
 * Pushes stored crawl records out to configured deploy targets in three ways: in bulk for one
 * capture task, by replaying queued deploy-table rows, or for a single record as a test or a
 * schedule push. The bulk paths fetch records in windows of 50 and pass each one to
 * deployCrawlData. That method parses the record's JSON into DataBean values and skips targets
 * whose deploy-log entry already says "1". It then sends type "4" targets to the URL deployer and
 * all other targets through executeDeploy. The deploy log is a ";"-separated list of
 * id:state:millis entries, rebuilt and written back once per record, and cancellation is polled
 * from the shared DeployContext.
 */
package app.crawl;

import com.soso.crawler.bean.DataBean;
import com.soso.crawler.model.Crawler_CrawlDataDeployTable;
import com.soso.crawler.model.Crawler_CrawlDataTable;
import com.soso.crawler.model.Crawler_DeployTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据部署服务类
 */
public final class DataDeployer implements Deployer {
    /**
     * Shared context that every DAO, service, log store, recorder, progress store and the
     * cancellation flag is fetched from at each use.
     */
    private DeployContext context;

    /**
     * 构造方法
     * 
     * @param context
     *            部署上下文对象
     */
    public DataDeployer(DeployContext context) {
        this.context = context;
    }

    @Override
    public void deployAll(int lastPage, Long capturingId, String capturingCode, String moduleId) {

        // Targets for this capture task; when there are none the method returns before fetching
        // data, and no progress is saved.
        List<DeployTarget> data = context.getDeployTableDao().findDeployTables(capturingId,
                capturingCode);

        if (data == null || data.isEmpty()) {
            return;
        }

        // The window runs from page up to page + pageSize; with lastPage 100 the first fetch is
        // (100, 150) and the next is (150, 200).
        int pageSize = 50;
        int pageIndex = lastPage;
        int page = pageIndex;

        CrawlDataDao dao = context.getCrawlDataDao();
        while (true) {
            // The upper bound is recomputed from the current start on every pass, so each fetch
            // spans exactly pageSize.
            pageIndex = page + pageSize;

            List<Crawler_CrawlDataTable> list = dao
                    .fetchCrawlDataPage(capturingId, page, pageIndex);

            // An empty window ends the run normally, without saving progress.
            if (list == null || list.isEmpty()) {
                break;
            }

            for (Crawler_CrawlDataTable crawlDataTable : list) {
                // No log key, log id or deploy-table row is passed, so a failed target makes
                // deployCrawlData add a new deploy-table row instead of marking an existing one.
                deployCrawlData(crawlDataTable, null, data, null, null);

                // This break only leaves the record loop; the check below is what stops the paging
                // loop.
                if (context.isCancelled()) {
                    break;
                }
            }

            if (context.isCancelled()) {
                // Saves the start of the current window, so a resumed run fetches the whole window
                // again; targets already logged as "1" are then skipped per record.
                context.getTaskStateStore().getProgress()
                        .saveProgress(page, capturingId, moduleId, true);
                break;
            }
            // Advances to the next window only after every record in this one was handled.
            page = pageIndex;
        }

        Log.info("Data deploy finished.");
    }

    /**
     * 重新同步数据到各个部署目标
     * 
     * @param lastPage
     *            分页页码
     */
    @Override
    public void redeployAll(int lastPage) {

        int pageSize = 50;
        int pageIndex = lastPage;
        int page = pageIndex;

        // Both filters are passed as null, and the result is grouped below so queued rows can find
        // their targets by key.
        List<DeployTarget> tables = context.getDeployTableDao().findDeployTables(null, null);
        if (tables == null || tables.isEmpty()) {
            return;
        }

        // Groups targets by "siteId>when>rulesVerId", for example site 7, when W and rules version
        // 3 give "7>W>3"; the row key built in the loop must match this format exactly.
        Map<String, List<DeployTarget>> deployMap = new HashMap<>();
        for (DeployTarget target : tables) {
            String key = target.getSiteId() + ">" + target.getWhen() + ">"
                    + target.getRulesVerId();
            List<DeployTarget> targets = null;
            if (deployMap.containsKey(key)) {
                targets = deployMap.get(key);
            } else {
                targets = new ArrayList<DeployTarget>();
                deployMap.put(key, targets);
            }
            targets.add(target);
        }

        CrawlDataDao dao = context.getCrawlDataDao();
        DeployTableService deployTableService = context.getDeployTableService();

        while (true) {
            pageIndex = page + pageSize;

            List<Crawler_CrawlDataDeployTable> list = deployTableService.fetchDeployTables(page,
                    pageIndex);

            // Unlike deployAll this returns at once, so the progress save after the loop is
            // skipped when the data simply runs out.
            if (list == null || list.isEmpty()) {
                return;
            }

            for (Crawler_CrawlDataDeployTable t : list) {
                Long crawlDataId = t.getCrawlDataId();
                Crawler_CrawlDataTable crawlData = dao.getCrawlData(crawlDataId);
                // Rows whose crawl record no longer exists are deleted rather than retried.
                if (crawlData == null) {
                    deployTableService.removeDeployTable(t);
                    continue;
                }

                String key = t.getSiteId() + ">" + t.getWhen() + ">" + t.getRulesVerId();
                List<DeployTarget> targets = deployMap.get(key);

                // Rows with no matching target group are deleted as well.
                if (targets == null) {
                    deployTableService.removeDeployTable(t);
                    continue;
                }

                // deployData reloads the record by id and passes the row, so the outcome marks
                // that row deployed or failed instead of adding a new one.
                deployData(crawlDataId, null, targets, t.getCrawlDataLogId(), t);
            }
            page = pageIndex;

            // Cancellation is checked only after a full window, so a cancel request still lets the
            // current 50 rows finish.
            if (context.isCancelled()) {
                break;
            }
        }

        // Reached only after cancellation; by then pageIndex equals page, the start of the first
        // unprocessed window.
        context.getTaskStateStore().getProgress().saveProgress(pageIndex, null, null, false);

    }

    /**
     * 数据部署测试
     * 
     * @param crawlDataId
     *            抓取数据Id
     * @param deployId
     *            部署配置Id
     * @return 部署的结果
     */
    @Override
    public String testDeploy(Long crawlDataId, Long deployId) {
        // Turns the single deploy configuration into the same DeployTarget form the bulk paths
        // use.
        DeployTableDao dao = context.getDeployTableDao();
        Crawler_DeployTable deployTable = dao.findDeployTable(deployId);
        DeployTarget target = dao.toDeployTarget(deployTable);
        Crawler_CrawlDataTable crawlData = context.getCrawlDataDao().getCrawlData(crawlDataId);
        // A missing record still runs the executor with null data and placeholder url and digest
        // values, so the returned message is the executor's own; this call has no try/catch, so
        // its exceptions reach the caller.
        if (crawlData == null) {
            DeployResult result = new DeployResult();
            DeployExecutor.run(null, result, context, null, "Deploy test", null, target,
                    "Deploy test dataDigest", 0, 0, null);
            return result.getMessage();
        }

        String url = crawlData.getCrawlUrl();
        String dataDigest = crawlData.getMd5Digest();
        Long urlId = crawlData.getCrawlUrlId();
        String dataValue = crawlData.getData().getValue();

        // Null counters default to 0 before they reach the executor.
        int fetchTimes = crawlData.getFetchTimes() == null ? 0 : crawlData.getFetchTimes();
        int orderIndex = crawlData.getOrderIndex() == null ? 0 : crawlData.getOrderIndex();

        // The empty anonymous subclass records List<DataBean> in its generic superclass, so the
        // type argument is still there at runtime for parsing.
        JsonTypeReader<List<DataBean>> token = new JsonTypeReader<List<DataBean>>() {
        };
        List<DataBean> data = token.parse(dataValue);
        // Null record id, site id and log id mean nothing is written to the deploy log or the task
        // records for a test.
        DeployResult result = executeDeploy(null, null, urlId, data, url, dataDigest, target,
                fetchTimes, orderIndex, null);

        return result.getMessage();
    }

    /**
     * 部署到定时器
     * 
     * @param siteId
     *            站点Id
     * @param crawlDataId
     *            抓取数据Id
     * @return 部署的结果
     */
    @Override
    public String deployToSchedule(Long siteId, Long crawlDataId) {
        DeployTableDao dao = context.getDeployTableDao();
        // Only ACTIVE schedule configurations of the site are used; none at all yields the
        // localized not-found message.
        List<Crawler_DeployTable> deployTables = dao.findSchedules(siteId, DeployStatus.ACTIVE.name(),
                null);

        if (deployTables == null || deployTables.isEmpty()) {
            return Messages.get("crawldata.notfound.deploy");
        }

        CrawlDataDao crawlDataDao = context.getCrawlDataDao();
        Crawler_CrawlDataTable crawlData = crawlDataDao.getCrawlData(crawlDataId);

        String url = crawlData.getCrawlUrl();
        String dataDigest = crawlData.getMd5Digest();
        Long urlId = crawlData.getCrawlUrlId();
        String dataValue = crawlData.getData().getValue();

        int fetchTimes = crawlData.getFetchTimes() == null ? 0 : crawlData.getFetchTimes();
        int orderIndex = crawlData.getOrderIndex() == null ? 0 : crawlData.getOrderIndex();

        JsonTypeReader<List<DataBean>> token = new JsonTypeReader<List<DataBean>>() {
        };
        List<DataBean> data = token.parse(dataValue);
        DeployResult result = null;
        DeployTarget target = null;

        String message = "";
        String deployTimes = "";
        // Each target adds one HTML line, green for success and red with the error for failure,
        // and the first failure stops the loop, so later targets are not tried.
        for (Crawler_DeployTable record : deployTables) {
            target = dao.toDeployTarget(record);
            result = executeDeploy(crawlDataId, siteId, urlId, data, url, dataDigest, target,
                    fetchTimes, orderIndex, null);
            if (result.isSuccess()) {
                StringBuilder msg = new StringBuilder(message)
                        .append(Messages.get("deployData.to")).append(target.getSiteName())
                        .append("，<span style='color:#00FC00;'>success</span>");
                message = msg.toString();
                message = message + "<br/>";

                if (deployTimes.length() > 0) {
                    deployTimes = deployTimes + ";";
                }

                // Entry format matches deployCrawlData: target 12 succeeding at time T adds
                // "12:1:T", and entries are joined with ";".
                deployTimes = deployTimes + target.getId() + ":" + 1
                        + ":" + System.currentTimeMillis();
            } else {
                StringBuilder msg = new StringBuilder(message)
                        .append(Messages.get("deployData.to")).append(target.getSiteName())
                        .append("，<span style='color:#FD4343;'>failure，message：")
                        .append(result.getMessage()).append("</span>");
                message = msg.toString();
                message = message + "<br/>";

                if (deployTimes.length() > 0) {
                    deployTimes = deployTimes + ";";
                }

                deployTimes = deployTimes + target.getId() + ":" + -1
                        + ":" + System.currentTimeMillis();
                break;
            }
        }
        // Only this run's entries are passed; earlier entries of the record are not merged here,
        // unlike deployCrawlData, which keeps the "1" entries.
        crawlDataDao.updateDeployLog(crawlData, deployTimes);
        return message;
    }

    /**
     * 部署数据
     * 
     * @param crawlDataId
     *            抓取数据Id
     * @param logKey
     *            日志键
     * @param deployTargets
     *            部署目标站
     * @param crawlDataLogId
     *            抓取数据日志Id
     * @param deployTable
     *            数据部署表记录
     */
    @Override
    public void deployData(Long crawlDataId, String logKey, List<DeployTarget> deployTargets,
            Long crawlDataLogId, Crawler_CrawlDataDeployTable deployTable) {
        // Public entry for a record known only by id; the loaded record and all other arguments
        // are handed on unchanged.
        CrawlDataDao crawlDataDao = context.getCrawlDataDao();
        Crawler_CrawlDataTable crawlData = crawlDataDao.getCrawlData(crawlDataId);
        deployCrawlData(crawlData, logKey, deployTargets, crawlDataLogId, deployTable);

    }

    private void deployCrawlData(Crawler_CrawlDataTable crawlData, String logKey,
            List<DeployTarget> deployTargets, Long crawlDataLogId,
            Crawler_CrawlDataDeployTable deployTable) {
        // Records without a data body are skipped without touching the deploy log.
        if (crawlData.getData() == null) {
            return;
        }

        String url = crawlData.getCrawlUrl();
        String dataDigest = crawlData.getMd5Digest();
        Long urlId = crawlData.getCrawlUrlId();
        String dataValue = crawlData.getData().getValue();

        Long siteId = crawlData.getSiteId();
        Long crawlDataId = crawlData.getId();

        CrawlDataDao crawlDataDao = context.getCrawlDataDao();
        int fetchTimes = crawlData.getFetchTimes() == null ? 0 : crawlData.getFetchTimes();
        int orderIndex = crawlData.getOrderIndex() == null ? 0 : crawlData.getOrderIndex();

        JsonTypeReader<List<DataBean>> token = new JsonTypeReader<List<DataBean>>() {
        };
        List<DataBean> data = token.parse(dataValue);
        // Parses the old log: deployStates maps target id to its last state, and only "1" entries
        // are copied into the new log; "5:1:100;6:-1:200" keeps "5:1:100", skips target 5 and
        // retries target 6.
        Map<Long, String> deployStates = new HashMap<Long, String>();
        String newDeployLog = "";
        String deployLog = crawlData.getDeployLog();
        if (deployLog != null) {
            String[] dpLogs = deployLog.split(";");

            if (dpLogs != null && dpLogs.length > 0) {
                for (String dpLog : dpLogs) {
                    String[] logs = dpLog.split(":");
                    // Entries with fewer than two ":" parts are dropped; the id part must parse as
                    // a Long or Long.valueOf throws.
                    if (logs != null && logs.length > 1) {
                        if ("1".equals(logs[1])) {
                            if (newDeployLog.length() > 0) {
                                newDeployLog = newDeployLog + ";";
                            }
                            newDeployLog = newDeployLog + dpLog;
                        }
                        deployStates.put(Long.valueOf(logs[0]), logs[1]);
                    }
                }
            }
        }

        for (DeployTarget target : deployTargets) {
            if (deployStates.containsKey(target.getId())
                    && "1".equals(deployStates.get(target.getId()))) {
                continue;
            }
            DeployResult result = null;
            // Type "4" targets publish a URL taken from the data; every other type goes through
            // deployRecord and the executor.
            if ("4".equals(target.getType())) {
                result = deployByUrl(target, data, crawlDataId, crawlDataLogId);
            } else {
                result = deployRecord(crawlDataId, siteId, urlId, data, url, dataDigest, target,
                        logKey, crawlDataLogId, fetchTimes, orderIndex);
            }
            DeployTableService dt = context.getDeployTableService();
            // Success appends "id:1:millis" and, when a queued row drives this call, marks that
            // row deployed.
            if (result.isSuccess()) {
                if (newDeployLog.length() > 0) {
                    newDeployLog = newDeployLog + ";";
                }

                newDeployLog = newDeployLog + target.getId() + ":"
                        + 1 + ":" + System.currentTimeMillis();
                if (deployTable != null) {
                    dt.markDeployed(deployTable);
                }
            } else {
                // Failure appends "id:-1:millis", marks the row failed or queues a new one, then
                // stops; later targets are left for a retry.
                if (newDeployLog.length() > 0) {
                    newDeployLog = newDeployLog + ";";
                }

                newDeployLog = newDeployLog + target.getId() + ":" + -1
                        + ":" + System.currentTimeMillis();
                if (deployTable != null) {
                    dt.markFailed(deployTable);
                } else {
                    dt.addDeployTable(crawlDataId, siteId, crawlDataLogId, target.getWhen(),
                            target.getRulesVerId());
                }
                break;
            }
        }
        // Written once per record, so targets reached in this call are all reflected together.
        crawlDataDao.updateDeployLog(crawlData, newDeployLog);
    }

    private DeployResult deployByUrl(DeployTarget target, List<DataBean> data, Long crawlDataId,
            Long crawlDataLogId) {
        // Flattens the data into name to value; a repeated name keeps its last value.
        Map<String, String> datas = new HashMap<String, String>();
        if (data != null) {
            for (DataBean bean : data) {
                datas.put(bean.getName(), bean.getValue());
            }
        }

        DeployResult result = new DeployResult();
        UrlDeployer urlDeployer = context.getUrlDeployer();
        Long siteId = target.getSiteIdLong();
        String urlText = datas.get(target.getNameKey());
        // The value under the target's name key must start with "http", ignoring case; otherwise
        // the method returns without calling the URL deployer.
        if (urlText == null || "".equals(urlText) || !urlText.toLowerCase().startsWith("http")) {
            return result;
        }

        try {
            urlDeployer.deployUrl(urlText, siteId, crawlDataLogId, crawlDataId, null);
            if (crawlDataLogId != null) {
                // A PS task is counted only when a log id exists.
                context.getTaskRecorder().record(1, TaskType.PS.name(), String.valueOf(crawlDataLogId));
            }

            result.setSuccess(true);
        } catch (Exception ex) {
            // Any exception is reported and turned into a failure that carries no message.
            ErrorReporter.report(ex);
            result.setSuccess(false);
        }
        return result;
    }

    private DeployResult deployRecord(Long crawlDataId, Long siteId, Long crawlDataUrlId,
            List<DataBean> data, String url, String dataDigest, DeployTarget target, String logKey,
            Long crawlDataLogId, int fetchTimes, int orderIndex) {
        // Wraps executeDeploy with a localized HTML status line, sent to the debug log and, when a
        // log key is given, to the site's log store.
        DeployResult result = executeDeploy(crawlDataId, siteId, crawlDataUrlId, data, url, dataDigest,
                target, fetchTimes, orderIndex, crawlDataLogId);
        String message = "";
        if (result.isSuccess()) {
            if (crawlDataLogId != null) {
                context.getTaskRecorder().record(1, TaskType.PS.name(), String.valueOf(crawlDataLogId));
            }

            message = Messages.get("deployData.to") + target.getSiteName()
                    + "，<span style='color:#00FC00;'>success</span>";
        } else {
            message = Messages.get("deployData.to") + target.getSiteName()
                    + "，<span style='color:#FD4343;'>failure，message：" + result.getMessage()
                    + "</span>";

        }

        Log.debug(message);

        // deployAll and redeployAll pass no log key, so only other callers of deployData reach the
        // log store.
        if (logKey != null) {
            LogStore logStore = context.getLogStore();
            logStore.appendLog(siteId, logKey, message);
        }
        return result;
    }

    private DeployResult executeDeploy(Long crawlDataId, Long siteId, Long crawlDataUrlId,
            List<DataBean> data, String url, String dataDigest, DeployTarget target, int fetchTimes,
            int orderIndex, Long crawlDataLogId) {
        // Exceptions from the executor become a failed result; a null exception message falls back
        // to toString, so a message is always set in that case.
        DeployResult result = new DeployResult();
        try {
            DeployExecutor.run(crawlDataId, result, context, crawlDataUrlId, url, data, target,
                    dataDigest, fetchTimes, orderIndex, crawlDataLogId);
        } catch (Exception e) {
            ErrorReporter.report(e);
            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

}
