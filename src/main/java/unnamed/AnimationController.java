/*
 * Holds up to five screens in slots and shows one at a time. A switch requested through setState
 * only takes effect on the next paint. That paint notifies and may drop the old screen, makes the
 * pending slot current, may reset it, and can draw it at once and arm a redraw timer. Later paints
 * redraw an animated screen each time its deadline passes. The event methods forward input to the
 * current screen only while no switch is waiting. Until attach runs, every method returns without
 * doing anything.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimationController {
	/**
	 * Null until attach creates five slots; every public method checks it first.
	 */
	private BaseScreen[] slots;
	private int current;
	
	/**
	 * Slot index requested by setState, or -1 when no switch is waiting.
	 */
	private int pending;
	/**
	 * Time in milliseconds of the next timed redraw; -1 means no redraw is armed.
	 */
	private long deadline;
	
	private boolean immediate;
	private boolean locked;
	
	public AnimationController() {
		slots = null;
		current = -1;
		pending = -1;
		immediate = false;
		locked = false;
		deadline = -1L;
	}
	
	/**
	 * Only the first call allocates the slots and publishes this controller and obj through
	 * BaseScreen's static fields; later calls change nothing.
	 */
	public final void attach(int param, Object obj) {
		if (slots == null) {
			BaseScreen.sceneManager = this;
			BaseScreen.lock = obj;
			slots = new BaseScreen[5];
		}
	}
		
	/**
	 * Registers a screen in the given slot. This method does _not_ switch
	 * to the screen.
	 * 
	 * @param slot
	 *            - the slot to register the screen in.
	 * @param s
	 *            - the screen to register.
	 * @param flags
	 *            - settings to copy into the screen (or null).
	 */
	public final void setSlot(int slot, BaseScreen s, GameFlags flags) {
		if (slots == null) return;
		if (s == null) return;
		if ((slot < 0) || (slot >= slots.length)) return;
		if (!(s.equals(slots[slot]))) {
			if (slots[slot] != null) {
				slots[slot] = null;
			}
			slots[slot] = s;
			if (flags != null) {
				GameFlags src = flags;
				GameFlags dst = s.screen;
				dst.resetOnEnter = src.resetOnEnter;
				dst.dropOnLeave = src.dropOnLeave;
				dst.resumeTimer = src.resumeTimer;
				dst.notifySwitch = src.notifySwitch;
				dst.animated = src.animated;
				dst.frameDelay = src.frameDelay;
			}
		}
	}
	
	public final void start(int slot1, boolean transition) {
		setState(0, true);
	}
	
	public final int getCurrent() {
		if (slots == null) return -1;
		if (current < 0) return -1;
		return this.current;
	}
	
	/**
	 * Only records the request, so two calls before a paint keep just the last slot.
	 */
	final void setState(int newSlot, boolean transition) {
		this.pending = newSlot;
		this.immediate = transition;
	}
	
	public final void setBit(int bit) {
		if (slots == null) return;
		if (pending >= 0) return;
		if (current < 0) return;
		if (slots[current] == null) return;
		// Event numbers start at 16: bit 18 sets frame bit 2 (value 4) before onEvent runs.
		slots[current].frame |= 1<<(bit-16);
		slots[current].onEvent(bit);
	}
	
	public final void clearBit(int bit) {
		if (slots == null) return;
		if (pending >= 0) return;
		if (current < 0) return;
		if (slots[current] == null) return;
		slots[current].frame &= ~(1<<(bit-16));
		slots[current].onUpdate();
	}
	
	public final void cancel() {
		if (slots == null) return;
		if (pending >= 0) return;
		if (current < 0) return;
		if (slots[current] == null) return;
		deadline=-1L;
		slots[current].onVisibility(true);
	}
	
	public final void release() {
		if (slots == null) return;
		if (pending >= 0) return;
		if (current < 0) return;
		if (slots[current] == null) return;
		slots[current].onFocus(true);
		if (slots[current].screen.resetOnEnter) {
			slots[current].frame = 0;
			slots[current].active = true;
		}
		if (slots[current].screen.resumeTimer) {
			scheduleNext();
		}
	}
	
	public final void paint(Graphics g) {
		if (slots == null) return;
		if (pending >= 0) {
			deadline = -1L;
			if ((current >= 0) && (slots[current] != null)) {
				if (slots[current].screen.notifySwitch) {
					slots[current].onVisibility(false);
				}
				if (slots[current].screen.dropOnLeave) {
					slots[current] = null;
				}
			}
			// If the pending index is out of range or names an empty slot, current keeps its old
			// value, and the request is still cleared below.
			if ((pending < slots.length) && (slots[pending] != null)) {
				current = pending;
				if (slots[pending].screen.resetOnEnter) {
					slots[pending].frame = 0;
					slots[pending].active = true;
				}
				if (slots[pending].screen.notifySwitch) {
					slots[pending].onFocus(false);
				}
				if (immediate) {
					slots[pending].onDraw(g);
					scheduleNext();
				}
			}
			pending = -1;
			return;
		}
		if (current < 0)
			return;
		if (deadline < 0L)
			return;
		final long realTime = System.currentTimeMillis();
		// Compares by subtraction: a deadline of 1000 and a current time of 1010 give -10, so the
		// frame is drawn.
		if (deadline - realTime < 0) {
			if (slots[current].screen.animated) {
				slots[current].onDraw(g);
				scheduleNext();
			} else {
				deadline = -1L;
			}
		}
	}
	
	// -----------------------------------------------------------------------
	
	private void scheduleNext() {
		// E.g. a current time of 5000 ms and a frameDelay of 40 give a deadline of 5040.
		deadline = System.currentTimeMillis() + slots[current].screen.frameDelay;
	}
}
