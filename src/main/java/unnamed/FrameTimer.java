/*
 * Measures the time between successive tick calls. restart stamps the current time. Each tick
 * records how many milliseconds passed since the previous tick (or restart) for getFrameTime, and
 * keeps a counter that resets once more than intervalMs has passed since the last reset.
 */
package unnamed;

public final class FrameTimer {
    private int counter;
    private int intervalMs;
    private long lastTime;
    private long startTime;
    private int maxInterval = 1000;
    private int lastFrameMs;
    private long elapsed;

    public FrameTimer() {
        this.intervalMs = this.maxInterval;
        restart();
    }

    public final void restart() {
        this.counter = 0;
        this.lastTime = System.currentTimeMillis();
        this.startTime = this.lastTime;
        this.elapsed = 0L;
    }

    public final int getFrameTime() {
        return this.lastFrameMs;
    }

    public final void tick() {
        long now = System.currentTimeMillis();
        this.counter++;
        this.elapsed = now - this.lastTime;
        // With intervalMs at 1000, the counter holds the number of ticks in the current window of
        // just over a second.
        if (this.elapsed > this.intervalMs) {
            this.counter = 0;
            this.lastTime = now;
        }
        // For example, ticks at 1000 ms and 1040 ms make getFrameTime return 40.
        this.lastFrameMs = (int) (now - this.startTime);
        this.startTime = now;
    }
}
