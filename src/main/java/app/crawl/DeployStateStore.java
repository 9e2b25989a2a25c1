package app.crawl;

/**
 * 采集任务状态存储类
 */
public final class DeployStateStore extends StateStore {
    private DeployContext context;

    /**
     * 构造方法
     * 
     * @param context
     *            数据部署上下文对象
     */
    public DeployStateStore(DeployContext context) {
        super(context.getCache());
        this.context = context;
    }

    /**
     * 保存状态
     * 
     * @param capturingId
     *            采集任务Id
     * @param state
     *            状态
     */
    public void saveState(Long capturingId, Long state) {
        // Values are stored under a key built from the capture task id. getState casts what it
        // reads to Long, so only Long states should be put under these keys.
        String key = buildKey(capturingId);
        getCache().put(key, state);
    }

    /**
     * 获取状态
     * 
     * @param capturingId
     *            采集任务Id
     * @return 状态
     */
    public Long getState(Long capturingId) {
        String key = buildKey(capturingId);
        return (Long) getCache().get(key);
    }

    /**
     * 判断是否存在状态
     * 
     * @param capturingId
     *            采集任务Id
     * @return 是否存在
     */
    public boolean hasState(Long capturingId) {
        String key = buildKey(capturingId);
        // Presence is judged by the entry count, not by reading the value.
        long count = getCache().count(key);
        return count > 0L;
    }

    /**
     * 删除状态
     * 
     * @param capturingId
     *            采集任务Id
     * @return 是否成功
     */
    public boolean removeState(Long capturingId) {
        String key = buildKey(capturingId);
        return getCache().remove(key);
    }

    @Override
    public String getTypeName() {
        return StateType.SLT.name();
    }

    /**
     * Delegates to the deploy context, so this reports the same cancel flag the deployer checks.
     */
    public boolean isCancelled() {
        return context.isCancelled();
    }

}
