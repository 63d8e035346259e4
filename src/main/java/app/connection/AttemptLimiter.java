package app.connection;

/**
 * 失败重试限制器
 * <p>
 * 它维护两个独立的计数通道：
 * <ul>
 *   <li><b>自动恢复次数</b>：每次调用 {@link #countAndReset()} 计数一次，
 *       达到上限时清零并返回 {@code true}。</li>
 *   <li><b>认证突发通知</b>：每次调用 {@link #withinBurst()} 计数一次，
 *       超过上限后返回 {@code false}。与 {@link #countAndReset()} 解耦，互不干扰。</li>
 * </ul>
 */
public class AttemptLimiter {

    /** 自动恢复计数上限：达到该值时清零并允许一次恢复 */
    private final int maxCount;

    /** 认证突发通知上限：超过该值后 {@link #withinBurst()} 返回 false */
    private final int maxBurst;

    private int count;
    private int burstCount;

    /** 默认配置：两个通道的上限均为 3 次 */
    public AttemptLimiter() {
        this(3, 3);
    }

    /**
     * @param maxCount 自动恢复次数上限（最小为 1）
     * @param maxBurst 认证突发通知上限（最小为 1）
     */
    public AttemptLimiter(int maxCount, int maxBurst) {
        this.maxCount = Math.max(1, maxCount);
        this.maxBurst = Math.max(1, maxBurst);
    }

    /** 当前自动恢复计数 */
    public synchronized int getCount() {
        return count;
    }

    /**
     * 自动恢复计数自增一次，达到上限时清零并返回 true（调用方应执行恢复）；
     * 未达上限返回 false（调用方应跳过恢复）。
     */
    public synchronized boolean countAndReset() {
        count++;
        if (count >= maxCount) {
            count = 0;
            return true;
        }
        return false;
    }

    /**
     * 是否仍在允许的突发配额范围内。
     * 每次调用会独立消费一次突发配额，与 {@link #countAndReset()} 互不干扰。
     *
     * @return true 表示仍在配额内；false 表示已超限
     */
    public synchronized boolean withinBurst() {
        burstCount++;
        return burstCount <= maxBurst;
    }

    /** 全部重试状态复位 */
    public synchronized void reset() {
        count = 0;
        burstCount = 0;
    }

    /** 全部重试状态复位（与 {@link #reset()} 等价） */
    public synchronized void resetAll() {
        count = 0;
        burstCount = 0;
    }

    /** 仅重置自动恢复计数 */
    public synchronized void resetCount() {
        count = 0;
    }
}
