package unnamed;

/**
 * Captures raw pointer input, clips it against the accepted region, and
 * queues the events in a circular buffer of up to {@code NUM} entries,
 * keeping press/drag/release sequences consistent.
 */
public final class PointerQueue {
    private static final int NUM = 20;

    private static final byte PRESSED = 0x01;
    private static final byte DRAGGED = 0x02;
    private static final byte RELEASED = 0x03;

    private static final java.lang.Object queueLock = new java.lang.Object();
    private static final java.lang.Object stateLock = new java.lang.Object();

    private static boolean enabled;

    private static int regionX;
    private static int regionY;
    private static int regionWidth;
    private static int regionHeight;
    private static int requestedWidth;
    private static int requestedHeight;

    private static final long startMillis = System.currentTimeMillis();
    private static int head;
    private static int tail;

    private static PointerEvent[] events;

    // Track down|drag state of each pointer, and their last pos/time
    private static boolean[] pressed;
    private static int[] pressX, pressY;
    private static long[] pressTime;

    /**
     * Flag that stops poll() from handing out events.
     */
    private static boolean paused;

    /**
     * Flag that makes incoming pointer events be ignored.
     */
    private static boolean inputBlocked;

    /**
     * translate pointer location due to screen offset applied to the canvas
     */
    private static int offsetX, offsetY;

    /**
     * Always accepts.
     */
    public static boolean canAccept(boolean blocking) {
        return true;
    }

    /**
     * Initialize the pointer state, prepare it for receiving pointer events.
     */
    public static void initQueue() {
        requestedWidth = -1;
        requestedHeight = -1;
        regionWidth = DeviceScreen.instance.getAreaWidth();
        regionHeight = DeviceScreen.instance.getAreaHeight();

        pressX = new int[1];
        pressY = new int[1];
        pressTime = new long[1];
        pressed = new boolean[1];
    }

    /**
     * Set the region that accepts pointer events. A negative size follows the screen size.
     */
    private static boolean setRegion(int startX, int startY, int width, int height) {
        synchronized (stateLock) {
            requestedWidth = width;
            requestedHeight = height;
            regionX = startX;
            regionY = startY;
            if (width < 0)
                regionWidth = DeviceScreen.instance.getAreaWidth();
            else
                regionWidth = width;
            if (height < 0)
                regionHeight = DeviceScreen.instance.getAreaHeight();
            else
                regionHeight = height;
        }
        return true;
    }

    /**
     * Bind and enable the input queue (or disable it).
     */
    public static boolean setEnabled(boolean bind) {
        synchronized (queueLock) {
            if (enabled != bind) {
                enabled = bind;
                if (bind) {
                    events = new PointerEvent[NUM];
                    for (int i = events.length - 1; i >= 0; i--)
                        events[i] = new PointerEvent((byte) 0);
                    clearQueue();
                }
                else {
                    events = null;
                    length = 0;
                }
            }
            return true;
        }
    }

    /**
     * Test if the input queue has been enabled.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Read the offset of the screen origin, refreshing a region that
     * follows the screen size first.
     */
    public static void captureOffset() {
        if (requestedWidth < 0 || requestedHeight < 0)
            setRegion(regionX, regionY, requestedWidth, requestedHeight);

        int x = DeviceScreen.instance.getOriginX();
        int y = DeviceScreen.instance.getOriginY();

        offsetX = x;
        offsetY = y;
    }

    /**
     * Poll for next pointer event. If an event is successfully fetched, its
     * information is copied to the pre-defined location, and this method returns
     * <code>true</code> to tell the caller it's the case. Otherwise if this
     * method failed to fetch an event, it returns <code>false</code>.
     */
    public static boolean poll() {
        if (length > 0 && !paused) { // Ignore input when paused
            boolean result = false;
            synchronized (queueLock) {
                // Ignore the events if queue becomes disabled
                if (enabled) {
                    PointerEvent e = events[head]; // Copy the fields
                    lx = e.x;
                    ly = e.y;
                    ltype = e.type;
                    lid = e.id;
                    length--; // Dequeue the event
                    head = (head + 1) % NUM;
                    result = true;
                }
            }

            return result;
        } return false;
    }

    /**
     * Clear all the pending events and reset to initial state.
     */
    public static void clearQueue() {
        synchronized (queueLock) {
            length = 0;
            tail = NUM - 1;
            head = 0;
            lx = 0;
            ly = 0;
            ltype = 0;
        }
    }

    public static int getLastX() { return lx; }

    public static int getLastY() { return ly; }

    public static byte getLastType() { return ltype; }

    public static byte getLastId() {
        return lid;
    }

    /**
     * The most recent event that comes from the poll() method.
     */
    private static int lx, ly;
    private static byte ltype, lid;

    /**
     * The number of pending events.
     */
    private static int length;

    /**
     * Translates a raw pointer event into the accepted region and queues it,
     * keeping press and release events paired.
     */
    public static void postPointer(byte id, int clientX, int clientY, byte type, long time) {
        if (!inputBlocked) {
            int x = clientX - offsetX; // Translate away the offset
            int y = clientY - offsetY; // of the screen origin

            boolean touched;
            synchronized (stateLock) {
                touched = x >= regionX && y >= regionY
                        && x < regionX + regionWidth
                        && y < regionY + regionHeight;

                if (!touched && pressed[0]) {
                    // The following lines ensure that the pointer track is
                    // not broken in case the user moves the pointer and
                    // released it at a location outside the accepted area
                    type = RELEASED; // Treat as a release at the clamped position
                    if (x < regionX)
                        x = regionX;
                    else if (x >= regionX + regionWidth)
                        x = regionX + regionWidth - 1;
                    if (y < regionY)
                        y = regionY;
                    else if (y >= regionY + regionHeight)
                        y = regionY + regionHeight - 1;

                    touched = true;
                }
            }

            if (touched) {
                if (!pressed[0]) {
                    if (type == RELEASED)
                        return;
                    else if (type == DRAGGED)
                        type = PRESSED;
                }

                if (type == PRESSED && pressed[0]) {
                    // A new press while still down: release the previous one first
                    enqueue((byte)0x00, pressX[0], pressY[0], RELEASED, pressTime[0]);
                }

                enqueue((byte)0x00, x, y, type, time);
            }
        }
    }

    /**
     * Update paused state to view it at PointerEvents handling
     */
    public static void setPaused(boolean p) {
        paused = p;
    }

    /**
     * Queue a release event for every pointer that is still down.
     */
    public static void repeatPresses () {
        long nowTime = System.currentTimeMillis();
        for (int i = 0; i < pressed.length; i++) {
            if (pressed[i])
                enqueue((byte)i, pressX[i], pressY[i],
                        RELEASED, nowTime);
        }
    }

    /**
     * Set the no input flag
     */
    public static void setInputBlocked(boolean block) {
        inputBlocked = block;
    }

    /**
     * Low level method for pushing an event to the queue. If the queue is full,
     * the oldest events are dropped, keeping a press together with its release
     * where possible, so that the new event fits.
     */
    private static void enqueue(byte id, int x, int y, byte type, long time) {
        synchronized (queueLock) {
            if (enabled) {
                tail = (tail + 1) % NUM;
                if (length > 0 && tail == head) {
                    int num = 1, h = head;
                    byte e = events[h].type;
                    boolean skipped = false;
                    if (e == RELEASED) {
                        h = (h + 1) % NUM;
                        e = events[h].type;
                        skipped = true;
                    }

                    if (e == PRESSED) {
                        int h1 = (h + 1) % NUM;
                        if (events[h1].type == RELEASED)
                            num = 2;
                        else swap(h, h1);
                    }

                    if (skipped) {
                        if (num == 2)
                            h = (h + 1) % NUM;
                        swap(head, h);
                    }

                    head = (head + num) % NUM;
                    length -= num;
                }
                length++;
                PointerEvent ev = events[tail];
                ev.x = (short) x;
                ev.y = (short) y;
                ev.type = type;
                ev.id = id;
                ev.offset = (int) (time - startMillis);
            }
        }
        pressed[id] = type == PRESSED || type == DRAGGED;
        pressX[id] = x;
        pressY[id] = y;
        pressTime[id] = time;
    }

    /**
     * Swap the contents of two cells in the array.
     */
    private static void swap(int i, int j) {
        PointerEvent tmp = events[i];
        events[i] = events[j];
        events[j] = tmp;
    }
}
