package unnamed;

public final class FrameTimer {
    private int counter;
    private int intervalMs;
    private long lastTime;
    private long startTime;
    private int maxInterval = 1000;
    private int fps;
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

    public final int getFps() {
        return this.fps;
    }

    public final void tick() {
        long now = System.currentTimeMillis();
        this.counter++;
        this.elapsed = now - this.lastTime;
        if (this.elapsed > this.intervalMs) {
            long diff = now - this.lastTime;
            if (diff > 0) {
                int frames = this.counter;
                int interval = this.maxInterval;
            }
            this.counter = 0;
            this.lastTime = now;
        }
        this.fps = (int) (now - this.startTime);
        int frameTime = this.fps;
        this.startTime = now;
    }
}
