package unnamed;

public final class Stamp {
    public String text = "";
    public long timestamp = 0L;

    public final void clear() {
        this.text = null;
        this.timestamp = 0L;
    }
}
