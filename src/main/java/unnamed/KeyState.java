/*
 * Multi-tap text entry. reset(true) must run first, because press and tick do nothing while
 * inactive. press turns a phone key into a pending character, cycling through a key's letters when
 * the same key repeats within 750 ms. tick counts that timeout down and moves the pending
 * character into lastChar, which is readable until the next tick.
 */
package unnamed;

public final class KeyState {
  /**
   * Indexed by digit; key 1 yields only '1' however often it is tapped.
   */
  private static final String[] keyMap = {
    "0", "111", "abc2", "def3", "ghi4",
    "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
  };

  private volatile boolean active = false;

  private boolean pendingReset;
  
  private int
    lastKey,
    tapIndex,
    previousKey,
    caseMode;

  public int timeout;

  private char pendingChar;
  private boolean pendingShift;

  private char lastChar;
  private boolean lastShift;

  public boolean changed = false;

  public void reset(boolean active) {
    this.active = active;

    changed = pendingReset = false;
    lastKey = tapIndex = previousKey = 0;
    caseMode = 1;

    lastShift = pendingShift = false;
    lastChar = pendingChar = 0;
  }

  public char getLastChar() {
    return lastChar;
  }
  public boolean getLastShift() {
    return lastShift;
  }

  /**
   * The pending character becomes lastChar for exactly one tick and is then cleared.
   */
  public void tick(int ms) {
    if (!active) return;
    if (timeout > 0) timeout -= ms;

    lastChar = pendingChar;
    pendingChar = 0;
    lastShift = pendingShift;
    pendingShift = false;
    changed = false;

    previousKey = lastKey;
  }

  public int press(int keyCode) {
    // The return value is 0 when the key was consumed; otherwise the key code is handed back
    // unchanged.
    if (keyCode == 0 || !active) return keyCode;

    int c = keyCode;

    if (c == '*') {
      // * key: advance the case mode, wrapping back to 1
      caseMode++;
      if (caseMode > 2) caseMode = 1;

      pendingReset = false;
      c = 0;
      tapIndex = 0;
      timeout = 0;
    } else if (c == '#') {
      // # key: space
      c = ' ';
      tapIndex = 0;
      timeout = 0;
    } else if (c >= '0' && c <= '9') {
      // numeric key
      String k = keyMap[c - '0'];

      // For example, pressing 2 gives 'A' in case mode 1; pressing 2 again within 750 ms gives
      // 'B', then 'C', then '2', and the next press wraps to 'A'.
      if (c == this.lastKey && timeout > 0) {
        // same key again before the timeout: next character on the key
        tapIndex++;
        if (tapIndex >= k.length()) tapIndex = 0;

        // same key as on the previous tick: flag a shift
        if (previousKey == c) pendingShift = true;

      } else {
        // not the same number pressed twice
        lastKey = c;
        tapIndex = 0;

        changed = true;
      }

      c = k.charAt(tapIndex);
      timeout = 750;
    } else {
      tapIndex = 0;
      timeout = 0;
    }

    // Printable ASCII and newline (0xa) are stored; 0x8 is the fire key, which commits. Lowercase
    // letters drop by 0x20 to uppercase while caseMode is 1.
    if ((c >= ' ' && c <= 127) || c == 0xa) {
      pendingChar = (char) c;
      if (pendingChar >= 'a' && pendingChar <= 'z' && caseMode == 1) pendingChar -= 0x20;
      if (timeout <= 0) pendingReset = false;
      c = 0; // we took care of this key, mark it eaten
    }
    return c;
  }
}
