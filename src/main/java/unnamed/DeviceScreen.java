/*
 * Runs a full-screen MIDP game canvas on its own thread. The constructor starts that thread, which
 * waits for showNotify and then loops: it applies pause and resume requests, paces frames, handles
 * log-viewer input, calls the subclass's update and GameLogic.run, draws through render and calls
 * flushGraphics. Key events from the UI thread build up in a double-buffered per-key byte array
 * under keyLock, and swapKeyStates turns them into a stable snapshot. Visibility changes arrive as
 * event codes through postEvent and are applied by the loop, and shutdown sets state 4, which the
 * loop checks between stages. Static helpers add big-endian buffer reads and writes, record-store
 * persistence split across records, a crash log in record store -7 that is shown in a scrolling
 * viewer on the next start, a CRC writer and a clipped line drawer.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses supply render, which draws one frame into the clipped and translated off-screen
 * graphics, and update, which runs once per frame when the log viewer is not open.
 */
public abstract class DeviceScreen extends GameCanvas implements Runnable {
    /**
     * Set by the constructor and cleared to null when the game thread ends after shutdown.
     */
    public static DeviceScreen instance;

    private static Thread gameThread;
    /**
     * Lifecycle value shared across threads: 0 after construction, 3 once the game loop runs, 4
     * after shutdown; postEvent and handleEvent ignore most work once it is 4.
     */
    private static volatile byte state = 0;
    /**
     * Set by showNotify; the game thread spins in run until it becomes true, so nothing is
     * initialised before the canvas is first shown.
     */
    private static volatile boolean started;
    private MIDlet midlet;

    private long lastTickTime;
    private boolean recordsEnabled = true;

    /**
     * Optional game logic: run is called each shown frame, pause before a platform request and
     * release on shutdown.
     */
    GameLogic logic;
    private boolean quitRequested;
    /**
     * 256-entry lookup table for appendCrc, built lazily on its first call and kept for the life
     * of the class.
     */
    private static int[] crcTable;
    /**
     * Shared cursors for the static read and write helpers; readPos and writePos are advanced by
     * each call, so reads must follow the order of the matching writes.
     */
    public static byte[] readBuffer, writeBuffer;
    public static int readPos, writePos;

    /**
     * Set together with quitRequested by requestQuit; it is not read in this class.
     */
    boolean quit;

    /**
     * True while the stored log viewer is open; tick then consumes the keys and reports that the
     * game may not update.
     */
    private boolean textsPending;
    /**
     * Asks the draw step to reload the log text and re-wrap it; the reload also clears the stored
     * log.
     */
    private boolean resetText;

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String text;
    /**
     * Pairs of (start offset, length) per wrapped line of text, plus one trailing pair, so the
     * line count is length >> 1.
     */
    private short[] lineOffsets;
    private int scrollLine;
    /**
     * Set by the viewer drawing when the last line fits on screen, which stops further scrolling
     * down.
     */
    private boolean atTextEnd;
    private int lineHeight;

    /**
     * Raw UTF-8 text bytes and their start offsets, used only until cacheTexts decodes them into
     * texts.
     */
    private byte[] textData;
    private char[] textIndex;
    private String[] texts;
    /**
     * Clip rectangle copied from the Graphics at the start of each drawLine call, in inclusive
     * pixel bounds, for computeOutcode.
     */
    private static int clipLeft;
    private static int clipBottom;
    private static int clipRight;
    private static int clipTop;
    private FastRandom rng;
    private Object keyLock = new Object();
    /**
     * Maps a virtual key index 1..63 to a device key code; index 0 stays unmapped, so setKey never
     * matches it.
     */
    private static final int[] keyCodes = new int[64];
    /**
     * Per-key state seen by the game this frame: the low six bits count presses (capped at 63),
     * 0x40 means held, 0x80 marks a release; nextKeyStates collects events for the next frame.
     */
    private byte[] keyStates = new byte[64];
    private byte[] nextKeyStates = new byte[64];
    // 1 means "not collected yet for this frame"
    private int keyFlags = 1;
    /**
     * Cached bit mask of held keys for this frame, or 1 when not yet collected; 1 cannot be a real
     * result because collectKeyBits never sets bit 0.
     */
    private int heldKeyFlags = 1;
    private boolean keyChanged;

    /**
     * frameTime is the step length handed to the game, targetFrameTime the shortest step in
     * milliseconds, maxFrameTime the cap applied when a frame runs long.
     */
    private int frameTime;
    private int targetFrameTime;
    private int maxFrameTime;
    /**
     * When true, the next frame starts from targetFrameTime with no frame debt instead of
     * measuring the time since the last tick.
     */
    private boolean resetTiming;
    /**
     * Running balance in milliseconds between target and real frame time, clamped to ±500, which
     * decides how long the loop sleeps.
     */
    private int frameDebt;
    private int defaultFrameTime;
    private int defaultMaxFrameTime;

    /**
     * Size and top-left origin of the game area inside the fixed 240x320 buffer; render draws in
     * this area's coordinates.
     */
    private int screenWidth;
    private int screenHeight;
    private int offsetX;
    private int offsetY;

    private boolean initialized;

    /**
     * Pause (1) or resume (2) request waiting for the game thread, or -1 for none; written by
     * postEvent and cleared by run while holding the gameThread monitor.
     */
    private volatile int pendingEvent;
    /**
     * needsRepaint is the frame's snapshot of dirty; dirty asks the next frame to redraw the
     * backgrounds, and eventTime is when the last pause or resume was posted.
     */
    private volatile boolean needsRepaint;
    private volatile boolean dirty;
    private volatile long eventTime;
    /**
     * Last visibility change applied by run; starts at 2 so the first pause request is applied and
     * repeated pauses are applied only once.
     */
    private int lastEvent;

    /**
     * Extra text that reportCrash appends to the subject of a crash message when it is not null.
     */
    static String crashContext = null;
    // the player may sound; the user's choice is GameCanvas.soundOn
    boolean soundEnabled;

    static {
        // device key code of each virtual key: the MIDP game keys, the soft keys, clear, digits, '*' and '#'
        keyCodes[1] = -1;
        keyCodes[6] = -2;
        keyCodes[2] = -3;
        keyCodes[5] = -4;
        keyCodes[8] = -5;
        keyCodes[27] = -6;
        keyCodes[29] = -7;
        keyCodes[4] = -8;
        keyCodes[10] = '*';
        keyCodes[3] = '#';
        // Digits: virtual keys 16..25 map to the characters '0'..'9', e.g. key 18 to '2' and key
        // 24 to '8'.
        for (int vk = 16; vk <= 25; ++vk) {
            keyCodes[vk] = '0' + vk - 16;
        }
    }

    // the sound flag lives in soundEnabled alone, so there is nothing to reload or store
    void syncSettings() {
    }

    /**
     * Points the static readers at data and rewinds readPos, so later read calls parse data from
     * its first byte.
     */
    public static void setData(byte[] data) {
        readBuffer = data;
        readPos = 0;
    }

    /**
     * The MIDlet argument is not read; the call opens GameMIDlet.upsellUrl through openUrl, which
     * may end the MIDlet.
     */
    public final void loadAll(MIDlet m) {
        openUrl(main.GameMIDlet.upsellUrl);
    }

    /**
     * Wraps a failure into an unchecked exception: with no cause the message is the context alone,
     * otherwise it is "\n" + context + "\n" + the cause's toString.
     */
    public static void fail(Throwable baseException, String context) {
        if (baseException == null) {
            throw new RuntimeException(context);
        }
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("\n");
        buffer.append(context);
        buffer.append("\n");
        buffer.append(baseException);
        throw new RuntimeException(buffer.toString());
    }

    /**
     * Sleeps only for positive durations and yields first for sleeps of 50 ms or more; an
     * interrupt ends the sleep early without error.
     */
    private static void sleepMillis(int ms) {
        if (ms > 0) {
            if (ms >= 50) {
                Thread.yield();
            }
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Writes i big-endian at writePos and moves writePos on by four; the caller must size
     * writeBuffer, as there is no bounds check beyond Java's own.
     */
    public static void writeInt(int i) {
        writeBuffer[writePos++] = (byte) (i >> 24);
        writeBuffer[writePos++] = (byte) (i >> 16);
        writeBuffer[writePos++] = (byte) (i >> 8);
        writeBuffer[writePos++] = (byte) i;
    }

    /**
     * High 32 bits first, then low 32 bits, matching readLong.
     */
    public static void writeLong(long l) {
        writeInt((int) (l >> 32));
        writeInt((int) l);
    }

    /**
     * A 16-bit big-endian length followed by one byte per char, which keeps only the low eight
     * bits of each char; readString reverses this.
     */
    public static void writeString(String s) {
        int len = s.length();
        short lenShort = (short) len;
        writeBuffer[writePos++] = (byte) (lenShort >> 8);
        writeBuffer[writePos++] = (byte) lenShort;
        for (int i = 0; i < len; ++i) {
            writeBuffer[writePos++] = (byte) s.charAt(i);
        }
    }

    public static boolean readBoolean() {
        if (readByte() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static byte readByte() {
        return readBuffer[readPos++];
    }

    /**
     * The first byte needs no mask because shifting it left by 24 drops its sign-extended bits;
     * the other three are masked to 0..255.
     */
    public static int readInt() {
        return (readBuffer[readPos++] << 24) | ((readBuffer[readPos++] & 255) << 16) | ((readBuffer[readPos++] & 255) << 8) | (readBuffer[readPos++] & 255);
    }

    public static long readLong() {
        // The low word is masked to 32 unsigned bits; without the mask a low word of -1 would
        // sign-extend and overwrite the high word.
        return ((long) readInt()) << 32 | readInt() & 0xFFFFFFFFL;
    }

    public static String readString() {
        // The length prefix is cast to char, so it reads as unsigned 0..65535; each following byte
        // becomes one char in 0..255.
        char[] chars = new char[(char) ((readBuffer[readPos++] << 8) | (readBuffer[readPos++] & 255))];
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (readBuffer[readPos + i] & 255);
        }
        readPos += chars.length;
        return new String(chars);
    }

    /**
     * Appends i in decimal at the end of sb, inserting each new digit at the same index so that
     * earlier, lower digits move right.
     */
    public static void appendInt(StringBuffer sb, int i) {
        int len = sb.length();
        int padding = 0;
        int j = i;
        if (j < 0) {
            j = -j;
            sb.insert(len++, '-');
        }
        // Values of 65536 and above are left to StringBuffer.insert, because the multiply-shift
        // division below is exact only below 65536.
        if (j >= 65536) {
            sb.insert(len, j);
            return;
        }
        int rem;
        do {
            // rem = j / 10 for j < 65536
            rem = (j * 52429) >>> 19;
            // The digit is j minus rem*10, with rem*10 formed as rem*8 + rem*2; for j = 1234, rem
            // = 123 and the inserted digit is '4'.
            sb.insert(len, (char) (48 + (j - ((rem << 3) + (rem << 1)))));
            --padding;
            j = rem;
        } while (rem != 0);
        while (padding > 0) {
            --padding;
            sb.insert(len, '0');
        }
    }

    /**
     * Returns all records of the store named by id, joined in record-ID order 1..n, or null when
     * the store cannot be opened or read; record IDs are taken to run from 1 without gaps.
     */
    public static byte[] readRecordStore(int id) {
        byte[] data;
        RecordStore r = null;
        byte[] store = null;
        try {
            if ((r = RecordStore.openRecordStore(String.valueOf(id), false)) != null) {
                int records = r.getNumRecords();
                int totalSize = 0;
                // The first pass sizes the buffer so the second pass can copy each record straight
                // to its offset.
                for (int i = 1; i <= records; ++i) {
                    totalSize += r.getRecordSize(i);
                }
                store = new byte[totalSize];
                int ofs = 0;
                for (int i = 1; i <= records; ++i) {
                    ofs += r.getRecord(i, store, ofs);
                }
            }
            data = store;
        } catch (Exception e) {
            data = null;
        }
        if (r != null) {
            try {
                r.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * Replaces the store named by id: an existing store is deleted first, then data is saved in
     * records of at most 768 KiB; null data only deletes, and any exception returns false.
     */
    public static boolean writeRecordStore(int id, byte[] data) {
        final String idStr = String.valueOf(id);
        RecordStore r = null;
        boolean success = true;
        try {
            final String[] storeNames;
            if ((storeNames = RecordStore.listRecordStores()) != null) {
                for (int i = 0; i < storeNames.length; ++i) {
                    if (idStr.equals(storeNames[i])) {
                        RecordStore.deleteRecordStore(idStr);
                        break;
                    }
                }
            }
            if (data != null) {
                r = RecordStore.openRecordStore(idStr, true);
                final int maxRecLength = 768 * 1024;
                int offset = 0;
                // The record count rounds up; 2,000,000 bytes give three records of 786,432,
                // 786,432 and 427,136 bytes, and an empty array leaves an empty store.
                for (int records = (data.length + maxRecLength - 1) / maxRecLength, i = 1; i <= records; ++i) {
                    int recLength;
                    if ((recLength = data.length - offset) > maxRecLength) {
                        recLength = maxRecLength;
                    }
                    r.addRecord(data, offset, recLength);
                    offset += recLength;
                }
            }
        } catch (Exception e) {
            success = false;
        }
        if (r != null) {
            try {
                r.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Synchronized so concurrent callers set the flags only once.
     */
    final synchronized void requestQuit() {
        if (!quitRequested) {
            quitRequested = true;
            quit = true;
        }
    }

    /**
     * Appends a message to the log kept in record store -7. The first two bytes hold the entry count,
     * each entry is a 16-bit length followed by 16-bit characters.
     */
    private void appendLog(final String message) {
        try {
            // Blank or null messages are not logged, and any failure is swallowed, so logging
            // cannot throw into the crash path that calls it.
            if (message != null && message.trim().length() != 0) {
                byte[] log;
                // A missing or empty store starts a fresh log holding only the two-byte entry
                // count of zero.
                if ((log = readRecordStore(-7)) == null || log.length == 0) {
                    log = new byte[2];
                }
                int ofs = log.length;
                final int messageLength = message.length();
                final byte[] newLog = new byte[ofs + 2 + (messageLength << 1)];
                System.arraycopy(log, 0, newLog, 0, ofs);
                // Adds one to the 16-bit big-endian count: the low byte is incremented and a wrap
                // to zero carries into the high byte.
                if (++newLog[1] == 0) {
                    newLog[0]++;
                }
                // The whole log is rewritten with the new entry appended: a 16-bit length, then
                // each char as two big-endian bytes.
                newLog[ofs++] = (byte) (messageLength >> 8);
                newLog[ofs++] = (byte) messageLength;
                for (int i = 0; i < messageLength; ++i) {
                    final char c = message.charAt(i);
                    newLog[ofs++] = (byte) (c >> 8);
                    newLog[ofs++] = (byte) c;
                }
                writeRecordStore(-7, newLog);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * True when record use is enabled and the stored log has content; run uses it on the first
     * frame to decide whether to open the log viewer.
     */
    private boolean canResume() {
        boolean empty;
        try {
            final byte[] log;
            empty = (log = readRecordStore(-7)) == null || log.length == 0;
        } catch (Throwable e) {
            empty = true;
        }
        return recordsEnabled && !empty;
    }

    /**
     * Reads the stored log as text, newest entry first, and clears it.
     */
    private String readLog() {
        String result = "";
        try {
            final byte[] log;
            if ((log = readRecordStore(-7)) != null && log.length > 0) {
                // Entry count from the first two bytes; the buffer size is only a capacity guess.
                final int count = ((log[0] & 0xFF) << 8) + (log[1] & 0xFF);
                int ofs = 2;
                final StringBuffer sb = new StringBuffer((count << 2) + (log.length >> 1));
                for (int i = 0; i < count; ++i) {
                    final int length = ((log[ofs] & 0xFF) << 8) + (log[ofs + 1] & 0xFF);
                    ofs += 2;
                    // Each entry is built at the front so the newest is first: the '\n', then the
                    // characters before it, then "n: "; entries "A" and "B" give "2: B\n1: A\n".
                    sb.insert(0, '\n');
                    for (int k = 0; k < length; ++k) {
                        sb.insert(k, (char) (log[ofs] << 8 | log[ofs + 1] & 0xFF));
                        ofs += 2;
                    }
                    sb.insert(0, ": ");
                    sb.insert(0, Integer.toString(i + 1));
                }
                result = sb.toString();
            }
            // Writing an empty array leaves an empty store, so canResume is false afterwards and
            // the log is shown only once.
            writeRecordStore(-7, new byte[0]);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Handles input while the log viewer is shown. Returns true when the game logic may run.
     */
    private boolean tick() {
        // Consumes this frame's keys only while the viewer is open; otherwise the game's own code
        // reads them.
        if (textsPending) {
            swapKeyStates();
            if (keyFlags == 1) {
                keyFlags = collectKeyBits((byte) 63);
            }
            final int pressed;
            // Press mask bits 10 and 27 are the '*' key and device code -6: they clear the stored
            // log and re-read the, now empty, text.
            if (((pressed = keyFlags) & 0x8000400) != 0) {
                try {
                    resetText = true;
                    writeRecordStore(-7, new byte[0]);
                } catch (Throwable e) {
                }
            }
            // Bits 3, 10, 27 and 29 ('#', '*', -6 and -7) close the viewer and force a full redraw
            // of the game.
            if ((pressed & 0x28000408) != 0) {
                textsPending = false;
                dirty = true;
            }
            if (heldKeyFlags == 1) {
                heldKeyFlags = collectKeyBits((byte) 64);
            }
            final int held;
            // Held bits 1 and 18 (device code -1 and '2') scroll up; bits 6 and 24 (code -2 and
            // '8') scroll down, one line per frame while held.
            if (((held = heldKeyFlags) & 0x40002) != 0) {
                if (scrollLine > 0) {
                    scrollLine--;
                    dirty = true;
                }
            } else if ((held & 0x1000040) != 0 && scrollLine < (lineOffsets.length >> 1) - 1 && !atTextEnd) {
                scrollLine++;
                dirty = true;
            }
        }
        return !textsPending;
    }

    /**
     * After cacheTexts has run, texts serves each lookup; before that the string is decoded from
     * textData between this entry's offset and the next.
     */
    public final String getText(final int textId) {
        if (texts != null) {
            return texts[textId];
        }
        final char start = textIndex[textId];
        int length = textIndex[textId + 1] - start;
        if (textIndex[0] != '\0') {
            length -= 2;
        }
        String result = null;
        try {
            // A decoding failure becomes a RuntimeException through fail, with the text ID in its
            // message.
            result = new String(textData, start, length, "UTF-8");
        } catch (Exception e) {
            fail(e, new StringBuffer("textsGet textId:").append(textId).toString());
        }
        return result;
    }

    /**
     * The resourceId argument is not read; texts are always loaded from resource 1026 and then
     * decoded all at once by cacheTexts.
     */
    public final void activateTexts(final int resourceId) {
        texts = null;
        textData = null;
        textIndex = null;
        Resources.noop();
        try {
            final DataInputStream in = Resources.openStream(1026);
            // The resource starts with a 16-bit entry count; one extra index slot holds the end
            // offset of the last entry.
            textIndex = new char[in.readShort() + 1];
            // Text bytes are the resource size less the count and per-entry length shorts, which
            // is two bytes per index slot.
            textData = new byte[Resources.getSize(1026) - (textIndex.length << 1)];
            char ofs = '\0';
            int i;
            for (i = 0; i < textIndex.length - 1; ++i) {
                textIndex[i] = ofs;
                final short length;
                // Entries of length zero or less read no bytes; offsets are 16-bit chars, so total
                // text must stay within 65535 bytes.
                if ((length = in.readShort()) > 0) {
                    in.readFully(textData, ofs, length);
                }
                ofs += length;
            }
            textIndex[i] = ofs;
        } catch (Exception e) {
            fail(e, new StringBuffer("textsActivateResource").append(Resources.describeId(1026)).toString());
        }
        // Decodes every entry now so the raw buffers can be released.
        cacheTexts();
    }

    /**
     * texts is cleared first so that getText takes the decoding path while the array is being
     * filled.
     */
    private void cacheTexts() {
        texts = null;
        if (textData != null) {
            final String[] all = new String[textIndex.length - 1];
            for (int i = 0; i < all.length; ++i) {
                all[i] = getText(i);
            }
            texts = all;
            textData = null;
            textIndex = null;
        }
    }

    /**
     * Computes a table-driven CRC over all but the last four bytes of data and stores its
     * complement big-endian in those four bytes; data must be at least four bytes long.
     */
    public static void appendCrc(byte[] data) {
        int last4Index = data.length - 4;
        int nonCrcLength = last4Index;
        int offset = 0;
        int crc = -1269336406;
        // The lookup table is built once, on first use, and kept in the static field.
        if (crcTable == null) {
            crcTable = new int[256];
            final byte[] tempData = new byte[""
                        .charAt(0)];
            int currentByteBit = 0;
            for (int i = 1; i < ""
                            .length(); ++i) {
                final char c = ""
                        .charAt(i);
                if (i <= tempData.length) {
                    tempData[i - 1] = (byte) c;
                } else {
                    for (int j = 7; j > 0 && currentByteBit < tempData.length; --j, ++currentByteBit) {
                        tempData[currentByteBit] |= (byte) ((c << j) & 128);
                    }
                }
            }
            // Packs each group of four bytes, big-endian, into one of the 256 table entries.
            for (int i = 0; i < 1024; i += 4) {
                crcTable[i >> 2] = (((tempData[i] & 255) << 8 | (tempData[i + 1] & 255)) << 8 | (tempData[i + 2] & 255)) << 8 | (tempData[i + 3] & 255);
            }
        }
        // Each step indexes the table with the low byte of crc xor the data byte and shifts crc
        // right by eight.
        for (int i = 0; i < nonCrcLength; ++i) {
            crc = crcTable[(crc ^ data[i + offset]) & 255] ^ (crc >>> 8);
        }
        crc = ~crc;
        data[last4Index] = (byte) (crc >> 24);
        data[last4Index + 1] = (byte) (crc >> 16);
        data[last4Index + 2] = (byte) (crc >> 8);
        data[last4Index + 3] = (byte) crc;
    }

    /**
     * Forwards to Image.getRGB, filling rgbData from index 0.
     */
    public static void readPixels(Image img, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        img.getRGB(rgbData, 0, scanlength, x, y, width, height);
    }

    /**
     * Draws a filled bar two pixels wide at x, h pixels tall.
     */
    public static void fillVerticalBar(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, 2, h);
    }

    /**
     * Forwards to Graphics.drawRGB from array index 0 with alpha blending on.
     */
    public static void drawPixels(Graphics g, int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        g.drawRGB(rgbData, 0, scanlength, x, y, width, height, true);
    }

    /**
     * Cohen–Sutherland region code against the stored clip: 8 above, 4 below, 2 right, 1 left; 0
     * means inside.
     */
    private static int computeOutcode(int x, int y) {
        int code = 0;
        if (y < clipTop) {
            code = 8;
        }
        if (y > clipBottom) {
            code |= 4;
        }
        if (x > clipRight) {
            code |= 2;
        }
        if (x < clipLeft) {
            code |= 1;
        }
        return code;
    }

    /**
     * Clips the segment to the current clip rectangle before drawing it; a segment wholly outside
     * draws nothing.
     */
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        clipLeft = g.getClipX();
        clipTop = g.getClipY();
        clipRight = clipLeft + g.getClipWidth() - 1;
        clipBottom = clipTop + g.getClipHeight() - 1;
        boolean accept = false;
        boolean done = false;
        int outcode1 = computeOutcode(x1, y1);
        int outcode2 = computeOutcode(x2, y2);
        do {
            // Both endpoints inside: draw as is. Both sharing an outside region: nothing is
            // visible.
            if ((outcode1 | outcode2) == 0) {
                accept = true;
                done = true;
            } else if ((outcode1 & outcode2) != 0) {
                done = true;
            } else {
                int x = 0;
                int y = 0;
                // Moves one outside endpoint onto the clip edge it crosses; the divisor cannot be
                // zero because the other point is not on the same outside side.
                int outcodeOut = outcode1 != 0 ? outcode1 : outcode2;
                // For clip x 0..239, the segment (-10,5)-(10,5) has its left end moved to (0,5)
                // and is then drawn from (0,5) to (10,5).
                if ((outcodeOut & 8) != 0) {
                    x = x1 + (x2 - x1) * (clipTop - y1) / (y2 - y1);
                    y = clipTop;
                } else if ((outcodeOut & 4) != 0) {
                    x = x1 + (x2 - x1) * (clipBottom - y1) / (y2 - y1);
                    y = clipBottom;
                } else if ((outcodeOut & 2) != 0) {
                    y = y1 + (y2 - y1) * (clipRight - x1) / (x2 - x1);
                    x = clipRight;
                } else {
                    y = y1 + (y2 - y1) * (clipLeft - x1) / (x2 - x1);
                    x = clipLeft;
                }
                if (outcodeOut == outcode1) {
                    x1 = x;
                    y1 = y;
                    outcode1 = computeOutcode(x1, y1);
                } else {
                    x2 = x;
                    y2 = y;
                    outcode2 = computeOutcode(x2, y2);
                }
            }
        } while (!done);
        if (accept) {
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /**
     * The generator is created on first use, so the sequence begins at the first call.
     */
    public final int nextRandom() {
        final DeviceScreen deviceScreen = this;
        if (deviceScreen.rng == null) {
            deviceScreen.rng = new FastRandom();
        }
        return deviceScreen.rng.nextInt();
    }

    /**
     * Called at the start of a frame: presses collected since the last swap become this frame's
     * snapshot, and the next buffer keeps only the held bit.
     */
    public final void swapKeyStates() {
        synchronized (keyLock) {
            final byte[] tmp = keyStates;
            keyStates = nextKeyStates;
            nextKeyStates = tmp;
            for (int vk = 0; vk < 64; ++vk) {
                nextKeyStates[vk] = (byte) (keyStates[vk] & 0x40);
                // A key pressed and released within one frame still reads as held this frame: a
                // next state of 0x81 becomes 0xC1 here, while its next state becomes 0.
                if ((keyStates[vk] & 0x3F) != 0x0) {
                    keyStates[vk] |= 0x40;
                }
            }
            this.keyChanged = false;
            keyFlags = 1;
            heldKeyFlags = 1;
        }
    }

    /**
     * Drops all counts and snapshots; a held key becomes the release marker -128, so the next swap
     * starts it as up and it needs a new press.
     */
    public final void clearKeyStates() {
        synchronized (keyLock) {
            for (int vk = 1; vk < 64; ++vk) {
                if ((keyStates[vk] & 0x40) != 0x0) {
                    nextKeyStates[vk] = -128;
                } else {
                    nextKeyStates[vk] = 0;
                }
                keyStates[vk] = 0;
            }
            keyChanged = false;
            keyFlags = 1;
            heldKeyFlags = 1;
        }
    }

    /**
     * Returns true when the key counted at least one press in the current snapshot; indices
     * outside 1..63 read as not down.
     */
    public final boolean isKeyDown(final byte vk) {
        final int b = 63;
        int uk = vk;
        if (vk == 0 || vk >= 64 || vk < 0) {
            uk = -1;
        } else if (vk < 0) {
            uk = b - vk;
        }
        byte b2 = 0;
        if (uk >= 0) {
            b2 = keyStates[uk];
        }
        if ((b2 & 0x3F) != 0x0) {
            return true;
        }
        return false;
    }

    /**
     * Records the press for the next snapshot before passing the event to GameCanvas.
     */
    protected void keyPressed(final int keyCode) {
        final int n = keyCode;
        final int keyCode2 = keyCode;
        setKey(keyCode2, true);
        super.keyPressed(keyCode2);
    }

    protected void keyReleased(final int keyCode) {
        final int n = keyCode;
        final int keyCode2 = keyCode;
        setKey(keyCode2, false);
        super.keyReleased(keyCode2);
    }

    /**
     * Repeats are passed on only, so auto-repeat does not add to the press count.
     */
    protected void keyRepeated(final int keyCode) {
        super.keyRepeated(keyCode);
    }

    /**
     * Updates every virtual key mapped to keyCode under keyLock; a key code of 0 is ignored.
     */
    private void setKey(final int keyCode, final boolean isDown) {
        if (keyCode == 0) {
            return;
        }
        synchronized (keyLock) {
            if (isDown) {
                keyChanged = true;
            }
            for (int vk = 1; vk < 64; ++vk) {
                if (keyCodes[vk] == keyCode) {
                    // A press on a key already held is ignored, so a counter rises only after a
                    // release.
                    if (!isDown || (nextKeyStates[vk] & 0x40) == 0x0) {
                        final byte prevAutorepeat = (byte) (nextKeyStates[vk] & 0x3F);
                        if (isDown) {
                            byte autorepeatPrint = prevAutorepeat;
                            if (autorepeatPrint < 63) {
                                ++autorepeatPrint;
                            }
                            nextKeyStates[vk] = (byte) (autorepeatPrint | 0x40);
                            this.keyChanged = true;
                        } else {
                            // A release keeps the press count and replaces the held bit with the
                            // 0x80 release marker, but only if the key was held.
                            if ((nextKeyStates[vk] & 0x40) != 0x0) {
                                nextKeyStates[vk] = (byte) (0xFFFFFF80 | prevAutorepeat);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a bit mask with bit i set when virtual key i (1..31) matches mask; keys 32..63 cannot
     * appear in the result.
     */
    final int collectKeyBits(final byte mask) {
        int bits = 0;
        for (int i = 1; i < 32; ++i) {
            if ((keyStates[i] & mask) != 0x0) {
                bits |= 1 << i;
            }
        }
        return bits;
    }

    /**
     * Queues a pointer event with type 1 for press, 2 for drag and 3 for release and a timestamp
     * of 0, only when the queue is enabled.
     */
    protected void pointerPressed(final int x, final int y) {
        final long now = 0L;
        final int y2 = y;
        final int x2 = x;
        if (PointerQueue.isEnabled()) {
            PointerQueue.postPointer((byte) 0, x2, y2, (byte) 1, now);
        }
        super.pointerPressed(x2, y2);
    }

    protected void pointerReleased(final int x, final int y) {
        final long now = 0L;
        final int y2 = y;
        final int x2 = x;
        if (PointerQueue.isEnabled()) {
            PointerQueue.postPointer((byte) 0, x2, y2, (byte) 3, now);
        }
        super.pointerReleased(x2, y2);
    }

    protected void pointerDragged(final int x, final int y) {
        final long now = 0L;
        final int y2 = y;
        final int x2 = x;
        if (PointerQueue.isEnabled()) {
            PointerQueue.postPointer((byte) 0, x2, y2, (byte) 2, now);
        }
        super.pointerDragged(x2, y2);
    }

    public final int getFrameTime() {
        return frameTime;
    }

    /**
     * Makes the next frame step equal to the target and tells the loop to drop its frame debt.
     */
    public final void resetFrameTime() {
        frameTime = targetFrameTime;
        resetTiming = true;
    }

    // hosts that flush the off-screen buffer through paint (MicroEmulator) show it from here
    public final void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Prints the error, builds a dated message with subject, optional crashContext, error message
     * and free memory in KiB, stores it in the log for the next start, shows it in a TextBox and
     * shuts down.
     */
    private void reportCrash(final Throwable e, final String subject) {
        System.out.println("debugApplicationCrash\n");
        System.out.println(e);
        e.printStackTrace();
        final StringBuffer sb = new StringBuffer(128);
        sb.append("During ");
        sb.append(subject);
        if (crashContext != null) {
            sb.append('/');
            sb.append(crashContext);
        }
        sb.append(", error:");
        sb.append(e.getMessage()).append("");
        sb.append(Runtime.getRuntime().freeMemory() / 1024L).append("");
        sb.append(e.toString());
        // Calendar fields 2, 5, 1, 11, 12, 13 and 14 are month (zero-based), day, year, hour,
        // minute, second and millisecond.
        final Calendar now = Calendar.getInstance();
        final StringBuffer nowStr = new StringBuffer();
        nowStr.append(now.get(2)).append("/");
        nowStr.append(now.get(5)).append("/");
        nowStr.append(now.get(1)).append(" ");
        nowStr.append(now.get(11)).append(":");
        nowStr.append(now.get(12)).append(":");
        nowStr.append(now.get(13)).append(".");
        nowStr.append(now.get(14));
        sb.insert(0, new StringBuffer(String.valueOf(nowStr.toString())).append(' ').toString());
        appendLog(sb.toString());
        final TextBox crashScreen = new TextBox("FATAL ERROR", sb.toString(), 16384, 0);
        Display.getDisplay(this.midlet).setCurrent(crashScreen);
        shutdown();
    }

    /**
     * Sets a fixed 240x320 game area at origin 0,0 and passes the origin to PointerQueue; the
     * canvas size arguments are not read.
     */
    private void initScreen(final int canvasWidth, final int canvasHeight) {
        initialized = true;
        dirty = true;
        screenWidth = 240;
        screenHeight = 320;
        offsetX = 0;
        offsetY = 0;
        // Halves an offset with rounding toward zero: -5 becomes -4, then -2.
        if (offsetX < 0) {
            ++offsetX;
        }
        if (offsetY < 0) {
            ++offsetY;
        }
        offsetX >>= 1;
        offsetY >>= 1;
        PointerQueue.captureOffset();
    }

    public final int getAreaWidth() {
        return screenWidth;
    }

    public final int getAreaHeight() {
        return screenHeight;
    }

    public final int getOriginX() {
        return offsetX;
    }

    public final int getOriginY() {
        return offsetY;
    }

    /**
     * A size change only forces the next frame to repaint its backgrounds.
     */
    protected void sizeChanged(final int w, final int h) {
        final DeviceScreen deviceScreen = this;
        deviceScreen.dirty = true;
    }

    /**
     * Code 3 shuts down and destroys the MIDlet unless that already happened; codes 0, 1 and 2
     * (start, pause, resume) force a redraw, reset timing and drop key states; other codes, such
     * as 5, do nothing here.
     */
    public void handleEvent(final int eventCode) {
        if (eventCode == 3) {
            if (state == 4) {
                return;
            }
            shutdown();
            midlet.notifyDestroyed();
        }
        if (eventCode == 0 || eventCode == 1 || eventCode == 2) {
            dirty = true;
            resetTiming = true;
            clearKeyStates();
        }
    }

    /**
     * Setting state 4 stops the run loop at its next check, and clearing gameThread ends the pause
     * handling.
     */
    private void shutdown() {
        state = 4;
        gameThread = null;
        Resources.reset();
        if (logic != null) {
            logic.release();
        }
    }

    public final void hideNotify() {
        postEvent(1);
    }

    public final void showNotify() {
        postEvent(2);
        started = true;
    }

    /**
     * Quit and any code other than 1 or 2 are handled at once on the caller's thread; pause and
     * resume are only recorded, while running, for the game thread to apply.
     */
    public final void postEvent(final int eventCode) {
        if (state == 4) {
            return;
        }
        if (eventCode == 3) {
            handleEvent(eventCode);
            return;
        }
        if (eventCode != 1 && eventCode != 2) {
            handleEvent(eventCode);
            return;
        }
        // A pause also pauses the pointer queue at once, without waiting for the game thread.
        if (state == 3) {
            if (eventCode == 1) {
                PointerQueue.setPaused(true);
            }
            if (gameThread == null) {
                pendingEvent = eventCode;
                eventTime = System.currentTimeMillis();
            } else {
                // Holding the thread's monitor pairs with run's check and clear of pendingEvent,
                // so a newer request is not lost between them.
                synchronized (gameThread) {
                    pendingEvent = eventCode;
                    eventTime = System.currentTimeMillis();
                }
            }
        }
    }

    public final boolean openUrl(final String url) {
        return doPlatformRequest(url);
    }

    /**
     * Pauses the logic, then asks the platform to handle url; when platformRequest returns true
     * the MIDlet quits through event 3, and an exception is logged and reported as false.
     */
    private boolean doPlatformRequest(final String url) {
        boolean success = true;
        if (logic != null) {
            logic.pause();
        }
        try {
            if (midlet.platformRequest(url)) {
                postEvent(3);
            }
        } catch (Throwable e) {
            appendLog(new StringBuffer("Exception during platformRequest(").append(url).append("): ").append(e.toString()).toString());
            success = false;
        }
        return success;
    }

    /**
     * Body of the game thread; a Throwable from any stage is reported as a crash, and after
     * shutdown the pointer queue is reset and instance cleared.
     */
    public final void run() {
        while (!started) {
            sleepMillis(50);
        }
        try {
            PointerQueue.initQueue();
            if (!initialized) {
                initScreen(-1, -1);
            }
            state = 3;
            // Event 0 sets resetTiming, so the first frame does not measure time from a
            // lastTickTime of 0.
            handleEvent(0);
            while (state != 4) {
                // pause (1) and resume (2) requests posted from hideNotify/showNotify
                while (pendingEvent != -1) {
                    // A pause is applied once per pause period: input blocked, held presses
                    // repeated and handleEvent(1) called.
                    if (lastEvent != 1) {
                        PointerQueue.setInputBlocked(true);
                        PointerQueue.repeatPresses();
                        PointerQueue.setPaused(false);
                        handleEvent(1);
                        lastEvent = 1;
                    }
                    // A null thread means shutdown has begun, so the handling stops and the state
                    // check ends the loop.
                    final Thread thread = gameThread;
                    if (thread == null) {
                        break;
                    }
                    synchronized (thread) {
                        if (pendingEvent == 1) {
                            pendingEvent = -1;
                        }
                    }
                    // A resume waits until the canvas is shown again and then 750 ms after it was
                    // posted, and re-checks under the monitor in case a new request replaced it.
                    while (pendingEvent == 2 && !isShown()) {
                        sleepMillis(50);
                    }
                    while (pendingEvent == 2 && isShown()) {
                        final int timeSinceResume = (int) (System.currentTimeMillis() - eventTime);
                        if (timeSinceResume < 750) {
                            sleepMillis(250);
                            continue;
                        }
                        synchronized (thread) {
                            if (pendingEvent != 2) {
                                continue;
                            }
                            pendingEvent = -1;
                        }
                        handleEvent(2);
                        PointerQueue.setPaused(false);
                        PointerQueue.setInputBlocked(false);
                        lastEvent = 2;
                        // Event 5 follows each resume so subclasses can react once input is live
                        // again.
                        handleEvent(5);
                    }
                }
                if (isShown()) {
                    // on the first frame show the stored log, if there is one
                    if (lastTickTime == 0L && canResume()) {
                        textsPending = true;
                        resetText = true;
                    }
                    final DeviceScreen deviceScreen = this;
                    long clockBefore = System.currentTimeMillis();
                    if (resetTiming) {
                        resetTiming = false;
                        frameTime = targetFrameTime;
                        frameDebt = 0;
                    } else {
                        final int realFrameTime = (int) (clockBefore - lastTickTime);
                        // A gap over four seconds is treated as a return from suspension and posts
                        // a resume, which later pauses input for the resume delay.
                        if (realFrameTime > 4000) {
                            postEvent(2);
                        }
                        // effectiveTarget is the real frame time raised to at least the target, so
                        // debt grows only when a frame ran short: a 4 ms frame with a 10 ms target
                        // adds 6.
                        int delta = realFrameTime;
                        int effectiveTarget = realFrameTime;
                        if (delta < deviceScreen.targetFrameTime) {
                            effectiveTarget = deviceScreen.targetFrameTime;
                        }
                        if (delta < 0) {
                            delta = 0;
                        }
                        final int elapsed = effectiveTarget - delta;
                        int debtDelta = elapsed;
                        // Each frame moves the debt by at most 250 ms and the total stays within
                        // ±500 ms, so one long stall cannot cause a long sleep later.
                        if (debtDelta > 250) {
                            debtDelta = 250;
                        } else if (debtDelta < -250) {
                            debtDelta = -250;
                        }
                        deviceScreen.frameDebt += debtDelta;
                        if (deviceScreen.frameDebt > 500) {
                            deviceScreen.frameDebt = 500;
                        } else if (deviceScreen.frameDebt < -500) {
                            deviceScreen.frameDebt = -500;
                        }
                        // Once debt passes 40 ms the loop sleeps an eighth of it and takes off the
                        // measured time since the last tick: debt 42 with delta 4 becomes 46,
                        // sleeps 5 ms, and drops to 37 if 9 ms passed.
                        if (deviceScreen.frameDebt > 40) {
                            deviceScreen.frameDebt -= -delta;
                            sleepMillis(deviceScreen.frameDebt / 8);
                            int actualSleep = (int) ((clockBefore = System.currentTimeMillis()) - deviceScreen.lastTickTime);
                            if (actualSleep < 0) {
                                actualSleep = 0;
                            }
                            deviceScreen.frameDebt -= actualSleep;
                        }
                        // The step given to the game is capped: a 250 ms frame yields frameTime
                        // 100.
                        if (effectiveTarget > deviceScreen.maxFrameTime) {
                            deviceScreen.frameTime = deviceScreen.maxFrameTime;
                        } else {
                            deviceScreen.frameTime = effectiveTarget;
                        }
                    }
                    deviceScreen.lastTickTime = clockBefore;
                    // update runs only when the log viewer is closed; a shutdown during update or
                    // logic.run ends the thread before drawing.
                    if (tick()) {
                        final DeviceScreen deviceScreen2 = this;
                        update();
                    }
                    if (state == 4) {
                        return;
                    }
                    if (logic != null && isShown()) {
                        logic.run();
                    }
                    if (state == 4) {
                        return;
                    }
                    if (isShown()) {
                        // The repaint request is taken for this frame; with no graphics it is set
                        // again so the next frame retries.
                        needsRepaint = dirty;
                        dirty = false;
                        Graphics gameGraphics = getGraphics();
                        final DeviceScreen deviceScreen3 = this;
                        if (gameGraphics == null) {
                            final DeviceScreen deviceScreen4 = deviceScreen3;
                            deviceScreen4.dirty = true;
                        } else {
                            if (deviceScreen3.resetText) {
                                deviceScreen3.resetText = false;
                                // Reading the log also clears the stored copy, so the text lives
                                // only in memory from here on.
                                deviceScreen3.text = deviceScreen3.readLog();
                                final Graphics g = gameGraphics;
                                final DeviceScreen d = deviceScreen3;
                                d.dirty = true;
                                final Font currentFont = DeviceScreen.font;
                                g.setFont(currentFont);
                                d.lineOffsets = null;
                                final int textLength = d.text.length();
                                // first pass counts the lines, second pass fills the offsets
                                for (int j = 0; j < 2; ++j) {
                                    int lineCount = 0;
                                    int lineStartOfs = 0;
                                    while (lineStartOfs < textLength) {
                                        int lineEndOfs = lineStartOfs;
                                        boolean hardLineBreak = false;
                                        int charWidth = 0;
                                        for (int lineWidth = 0; lineWidth <= 233 && lineEndOfs < textLength; lineWidth += charWidth, ++lineEndOfs) {
                                            final char c = d.text.charAt(lineEndOfs);
                                            if (c == '\n') {
                                                hardLineBreak = true;
                                                break;
                                            }
                                            charWidth = currentFont.charWidth(c);
                                            if (lineWidth + charWidth > 233) {
                                                break;
                                            }
                                        }
                                        if (!hardLineBreak) {
                                            // Without a newline the line breaks at its last space;
                                            // the break character is skipped when the next line
                                            // starts.
                                            final int lastSpace = d.text.lastIndexOf(32, lineEndOfs);
                                            if (lastSpace != -1 && lastSpace > lineStartOfs && lastSpace < lineEndOfs) {
                                                lineEndOfs = lastSpace;
                                                hardLineBreak = true;
                                            }
                                        }
                                        if (d.lineOffsets != null) {
                                            d.lineOffsets[lineCount] = (short) lineStartOfs;
                                            d.lineOffsets[lineCount + 1] = (short) (lineEndOfs - lineStartOfs);
                                        }
                                        lineCount += 2;
                                        lineStartOfs = lineEndOfs + (hardLineBreak ? 1 : 0);
                                    }
                                    if (j == 0) {
                                        // One extra pair is allocated, so even an empty text has a
                                        // line total of 1 and the scroll bar divisions never
                                        // divide by zero.
                                        d.lineOffsets = new short[lineCount + 2];
                                    }
                                }
                                d.scrollLine = 0;
                                d.atTextEnd = false;
                                d.lineHeight = currentFont.getHeight();
                                d.dirty = true;
                            }
                            boolean paintGame;
                            if (needsRepaint && textsPending) {
                                gameGraphics.setColor(-16777040);
                                gameGraphics.fillRect(0, 0, 240, 320);
                                gameGraphics.setColor(-4144960);
                                gameGraphics.setFont(DeviceScreen.font);
                                final int lineTotal = lineOffsets.length >> 1;
                                int i = scrollLine;
                                int l = 0;
                                // Draws lines from scrollLine until the text or the 320-pixel
                                // height runs out; anchor 20 is TOP | LEFT.
                                while (i < lineTotal && l < 320) {
                                    final int startOfs = lineOffsets[i << 1];
                                    final int strLen = lineOffsets[(i << 1) + 1];
                                    if (strLen > 0) {
                                        gameGraphics.drawSubstring(text, startOfs, strLen, 1, l, 20);
                                    }
                                    l += lineHeight;
                                    ++i;
                                }
                                atTextEnd = (i == lineTotal);
                                gameGraphics.drawRect(234, 0, 5, 319);
                                final int scrollTop = scrollLine * 319 / lineTotal;
                                gameGraphics.fillRect(235, scrollTop, 4, i * 319 / lineTotal - scrollTop);
                                gameGraphics.setColor(-256);
                                final Font labelFont = gameGraphics.getFont();
                                final String msg = "*:Clear";
                                final String exitLabel = "#:Exit";
                                final int btnY = 320 - lineHeight;
                                gameGraphics.drawString(msg, 0, btnY, 20);
                                // "#:Exit" is right-aligned six pixels from the edge, on the same
                                // bottom line as "*:Clear".
                                gameGraphics.drawString(exitLabel, 240 - labelFont.stringWidth(exitLabel) - 5 - 1, btnY, 20);
                                paintGame = !textsPending;
                            } else {
                                paintGame = !textsPending;
                            }
                            if (paintGame) {
                                boolean transform = false;
                                // Only when the area is smaller than 240x320 are black bars drawn
                                // and the origin moved; with the fixed area from initScreen
                                // neither happens.
                                if (240 != deviceScreen3.screenWidth || 320 != deviceScreen3.screenHeight) {
                                    transform = true;
                                }
                                if (transform) {
                                    if (deviceScreen3.needsRepaint) {
                                        // Bar size is half the spare height, rounded up: a
                                        // 300-pixel-high area gives a 10-pixel bar.
                                        final int vBar = 320 - deviceScreen3.screenHeight + 1 >>> 1;
                                        gameGraphics.setColor(-16777216);
                                        if (vBar > 0) {
                                            if (deviceScreen3.offsetY > 0) {
                                                gameGraphics.fillRect(0, 0, 240, deviceScreen3.offsetY);
                                            }
                                            gameGraphics.fillRect(0, 320 - vBar, 240, vBar);
                                        }
                                        final int hBar = 240 - deviceScreen3.screenWidth + 1 >>> 1;
                                        if (hBar > 0) {
                                            if (deviceScreen3.offsetX > 0) {
                                                gameGraphics.fillRect(0, deviceScreen3.offsetY, deviceScreen3.offsetX, deviceScreen3.screenHeight);
                                            }
                                            gameGraphics.fillRect(240 - hBar, deviceScreen3.offsetY, hBar, deviceScreen3.screenHeight);
                                        }
                                    }
                                    gameGraphics.translate(deviceScreen3.offsetX, deviceScreen3.offsetY);
                                }
                                // The clip keeps render within the game area, in area coordinates
                                // after any translation.
                                gameGraphics.setClip(0, 0, deviceScreen3.screenWidth, deviceScreen3.screenHeight);
                                try {
                                    render(gameGraphics);
                                } catch (Throwable e) {
                                    // An error while rendering goes through reportCrash, which
                                    // ends the game rather than skipping a frame.
                                    reportCrash(e, "paintGameView()");
                                }
                            }
                        }
                        // Every shown frame is pushed to the screen, whether or not it was
                        // redrawn.
                        flushGraphics();
                    }
                } else {
                    // While hidden the loop idles and resets timing, so the hidden time is not
                    // counted as a frame.
                    sleepMillis(100);
                    resetTiming = true;
                }
                Thread.yield();
            }
        } catch (Throwable e2) {
            reportCrash(e2, "tickGameLogic()");
        }
        if (state == 4) {
            PointerQueue.setEnabled(false);
            PointerQueue.canAccept(false);
            PointerQueue.clearQueue();
            PointerQueue.setInputBlocked(false);
            PointerQueue.setPaused(false);
            instance = null;
        }
    }

    /**
     * Sets timing defaults and full-screen mode, publishes instance and starts the game thread,
     * which waits for showNotify before touching any of this state.
     */
    public DeviceScreen(final MIDlet m) {
        // GameCanvas(false) keeps key events delivered to keyPressed and keyReleased, which feed
        // the key buffers.
        super(false);
        new Object();
        frameTime = 10;
        targetFrameTime = 10;
        maxFrameTime = 100;
        defaultFrameTime = targetFrameTime;
        defaultMaxFrameTime = maxFrameTime;
        pendingEvent = -1;
        lastEvent = 2;
        setFullScreenMode(true);
        System.currentTimeMillis();
        instance = this;
        midlet = m;
        state = 0;
        started = false;
        (gameThread = new Thread(this)).start();
        final DeviceScreen deviceScreen = this;
        // Orders the two defaults so that the target is the smaller (10 ms) and the cap the larger
        // (100 ms), with lower bounds of 0 and 1.
        targetFrameTime = Math.min(deviceScreen.defaultFrameTime, deviceScreen.defaultMaxFrameTime);
        deviceScreen.targetFrameTime = Math.max(deviceScreen.targetFrameTime, 0);
        deviceScreen.maxFrameTime = Math.max(deviceScreen.defaultFrameTime, deviceScreen.defaultMaxFrameTime);
        deviceScreen.maxFrameTime = Math.max(deviceScreen.maxFrameTime, 1);
        // initialized is cleared after this call, so run calls initScreen again when the thread
        // starts.
        initScreen(-1, -1);
        initialized = false;
    }
    public abstract void render(Graphics g);
    public abstract void update();
}
