/*
 * Callbacks for muting, bounds, selection, refresh and querying whether a key is down or held.
 */
package unnamed;

public interface GameInputListener {

	public abstract void setMuted(boolean muted);

	public abstract void setBounds(int x, int y, int width, int height);

	public abstract void select(int select);

	public abstract void refresh();

	public abstract boolean isKeyDown(int key);

	public abstract boolean isKeyHeld(int key);

}
