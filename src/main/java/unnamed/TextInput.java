/*
 * Edits a text string through a KeyState. begin copies the text into both committed and composing;
 * handleKey feeds keys to the KeyState, ends editing at Config.maxNameLength, and on key 8 or 27
 * checks the word against a blocked list loaded once from resource 1025 into
 * GameCore.blockedWords. applyPending, called after handleKey each frame, advances the KeyState by
 * the frame time, appends or deletes characters, and copies composing into committed when editing
 * finishes. A blocked word sets GameCore.wordBlocked and GameCore.screenState.
 */
package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Manages text entry for in-game text fields.
 */
public class TextInput {
    private KeyState keyState;

    /**
     * Last key from handleKey; applyPending treats 8 or 27 as commit and 4 as delete.
     */
    private int lastKey;
    private boolean active;
    /**
     * Updated only when editing finishes in applyPending, while composing holds the text being
     * edited.
     */
    private String committed;
    private String composing;
    public boolean changed;
    /**
     * While set, handleKey restarts editing and the next applyPending deletes a character and
     * clears it.
     */
    public boolean skipNext = false;

    private boolean pendingDelete = false;

    static {
        String[] labels = { "abc", "Abc", "ABC" };
    }

    private DeviceScreen screen;

    public TextInput(DeviceScreen screen) {
        this.screen = screen;
        keyState = new KeyState();
    }

    public final void begin(String text) {
        active = true;
        committed = text;
        composing = text;
        keyState.reset(true);
    }

    /**
     * Stops editing without copying composing into committed, and raises changed.
     */
    private void end(boolean cancelled) {
        active = false;
        keyState.reset(false);
        changed = true;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getCommitted() {
        return committed;
    }

    public final String getComposing() {
        return composing;
    }

    public final int handleKey(int key) {
        if (active) {
            key = keyState.press(key);

            // At the length limit editing ends once the key timeout has run out or keyState
            // reports a change, whose flag is cleared first.
            if (composing.length() >= Config.maxNameLength) {
                if (keyState.timeout <= 0) {
                    end(false);
                } else if (keyState.changed) {
                    keyState.changed = false;
                    end(false);
                }
            }
        } else if (screen.isKeyDown((byte) 4) || skipNext) {
            begin(composing);
        }

        lastKey = key;
        // Keys 8 and 27 check the word; begin keeps editing active so the next applyPending
        // commits it.
        if (key == 8 || key == 27) {
            // load the word list once; lines end at '$', '~' stands for a line break
            if (GameCore.blockedWords == null) {
                GameCore.blockedWords = new String[LayoutConstants.blockedWordCount];
                String[] resources = GameCore.blockedWords;
                int currentIndex = 0;
                int resourceId = 1025;
                ByteArrayInputStream stream =
                        new ByteArrayInputStream(Resources.getBytes(resourceId)
                                );
                char ch = (char) stream.read();

                while (ch != '$') {
                    resources[currentIndex] = "";

                    while (ch != '\n' && ch != '\r') {
                        if (ch == '~') {
                            String s = resources[currentIndex];
                            resources[currentIndex] = s + '\n';
                        } else {
                            String s = resources[currentIndex];
                            resources[currentIndex] = s + ch;
                        }

                        ch = (char) stream.read();
                    }

                    // A second line-break character after a line is skipped, so a CR LF pair ends
                    // one entry; a line starting with '$' ends the list, which must fit in
                    // LayoutConstants.blockedWordCount slots.
                    if ((ch = (char) stream.read()) == '\n' || ch == '\r') {
                        ch = (char) stream.read();
                    }

                    currentIndex++;
                }
            }

            GameCore.wordBlocked = false;
            // Matching is exact against the upper-cased entry, e.g. an entry "abc" blocks "ABC"
            // but not "abc".
            for (int i = 0; i < GameCore.blockedWords.length; ++i) {
                if (composing.equals(GameCore.blockedWords[i].toUpperCase())) {
                    GameCore.wordBlocked = true;
                    break;
                }
            }
            // A blocked word is cleared before editing restarts.
            if (GameCore.wordBlocked) {
                composing = "";
                begin(composing);
                GameCore.screenState = 26;
            } else {
                begin(composing);
            }
        }

        return key;
    }

    /**
     * Returns whether editing is still active after this frame.
     */
    public final boolean applyPending() {
        boolean done = false;

        if (active) {
            keyState.tick(screen.getFrameTime());

            char c = keyState.getLastChar();
            if (lastKey == 8 || lastKey == 27) {
                pendingDelete = false;
                committed = composing;
                active = false;
                keyState.reset(false);
            } else if (c == 8 || c == 127 || lastKey == 4 || skipNext) {
                skipNext = false;
                lastKey = 0;
                if (composing.length() > 0) {
                    composing = composing.substring(0, composing.length() - 1);
                } else {
                    committed = composing;
                    active = false;
                    keyState.reset(false);
                }
            } else {
                // Characters at or below space are not added.
                if (c == ' ' || c <= ' ') {
                } else {
                    // With shift reported, the new character replaces the last one, e.g. "AB" plus
                    // 'C' gives "AC".
                    if (keyState.getLastShift()) {
                        if (composing.length() > 0) {
                            composing = composing.substring(0, composing.length() - 1);
                        }
                    }

                    composing += c;
                }
            }

            done = active;
        }

        return done;
    }
}
