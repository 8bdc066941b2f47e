/*
 * Holds a table of strings read from a DataInputStream and decodes them on request. The
 * constructor copies each length-prefixed string into one byte array and records start offsets,
 * with one extra end offset so each length is the difference of neighbours. get turns an entry's
 * bytes into a String, reading ASCII directly and multi-byte sequences in UTF-8 form, and reuses a
 * static buffer for short texts. replaceAll and indexOf are standalone StringBuffer search and
 * replace helpers.
 */
package unnamed;

import java.io.DataInputStream;

public class TextTable
{
    private int count;
    private int[] intOffsets;
    // used instead of intOffsets when the table size fits in 16 bits
    private char[] shortOffsets;
    /**
     * Concatenated string bytes; entry i spans from its offset to the next one.
     */
    private byte[] data;
    /**
     * Reused by get for texts up to 128 bytes; get clears it first and toString copies the result
     * out.
     */
    private static StringBuffer sharedBuffer;

    /**
     * Stream layout: a char count, then for each string a short length and that many bytes;
     * totelem is the byte size of that whole block.
     */
    public TextTable(DataInputStream stream, int totelem) {
        try {
            int startPos;
            // One extra slot holds the end offset of the last string; count is decremented back
            // once the arrays are sized.
            count = stream.readChar() + 1;
            if (totelem <= 65535) {
                shortOffsets = new char[count];
            } else {
                intOffsets = new int[count];
            }
            // Payload is totelem minus two bytes for the count and two per length, e.g. 100 bytes
            // with 3 strings gives 100 - 8 = 92.
            data = new byte[totelem - (count << 1)];
            count--;
            startPos = 0;
            for (int i = 0; i < count; i ++) {
                if (shortOffsets != null) {shortOffsets[i] = (char) startPos;} else {intOffsets[i] = startPos;}
                short length;
                if ((length = stream.readShort()) > 0) {
                    stream.readFully(data, startPos, length);
                }
                startPos += length;
            }
            if (shortOffsets != null) {shortOffsets[count] = (char) startPos;} else {intOffsets[count] = startPos;}
        } catch (Exception e) {
            DeviceScreen.fail(e, "new Translation()");
        }
    }

    public final String get(int i) {
        int len;
        StringBuffer buffer;
        if ((len = getLength(i)) <= 128) {
            if (sharedBuffer == null) {
                sharedBuffer = new StringBuffer();
            }
            buffer = sharedBuffer;
        } else {
            buffer = new StringBuffer(len);
        }
        StringBuffer buffer2 = buffer;
        int textId = i;

        int offset;
        int length;
        int textOffset;
        byte[] t;
        buffer2.setLength(0);
        offset = shortOffsets != null ? shortOffsets[textId] : intOffsets[textId];
        length = getLength(i);
        try {
                textOffset = offset;
                t = data;
                int i1;
                int i2;
                int i3;

                i = 0;
                i3 = 0;
                StringBuffer buffer3 = buffer2;
                // plain ASCII prefix
                while (i3 < length && (i1 = t[textOffset + i3] & 255) <= 127) {
                    i3++;
                    buffer3.insert(i, (char) i1);
                    i++;
                }
                // remaining bytes are decoded as UTF-8 sequences
                while (i3 < length) {
                    i1 = t[textOffset + i3] & 255;
                    i3 ++;
                    int code;
                    char c = '\0';
                    switch (i1 >> 4) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        c = (char) i1;
                        break;
                        
                    // Two-byte form: e.g. C3 A9 gives (3 << 6) | 41 = 0xE9, 'é'.
                    case 12:
                    case 13:
                        code = t[textOffset + i3];
                        i3++;
                        c = (char) ((i1 & 31) << 6 | code & 63);
                        break;
                        
                    case 14:
                        i2 = t[textOffset + i3];
                        i3++;
                        code = t[textOffset + i3];
                        i3++;
                        c = (char) ((i1 & 15) << 12 | (i2 & 63) << 6 | code & 63);
                        break;
                    }
                    buffer3.insert(i, c);
                    i ++;
                }
            buffer = buffer2;
        } catch (Exception e) {
            // On a decode error the failure is reported with the id and the text decoded so far is
            // returned.
            DeviceScreen.fail(e, "textsGet textId:" + textId);
        }
        return buffer.toString();
    }

    /**
     * Byte length of entry i from adjacent offsets; i runs from 0 to count - 1 because of the end
     * slot.
     */
    private int getLength(int i) {
        if (shortOffsets != null) {
            i = shortOffsets[i + 1] - shortOffsets[i];
            if (shortOffsets[0] != 0) {
                i -= 2;
            }
        } else {
            i = intOffsets[i + 1] - intOffsets[i];
            if (intOffsets[0] != 0) {
                i -= 2;
            }
        }
        return i;
    }

    /**
     * Each search resumes after the inserted replacement, so a replacement containing the target,
     * e.g. "a" to "aa", does not loop; an empty target returns at once because indexOf would match
     * it at every position.
     */
    public static void replaceAll(StringBuffer strBuf, String target, String replacement) {
        int targetLength;
        if ((targetLength = target.length()) == 0) {
            return;
        }
        final int replacementLength = replacement.length();
        for (int index = indexOf(strBuf, target, 0); index != -1; index = indexOf(strBuf, target, index + replacementLength)) {
            int endIndex = index + targetLength;
            strBuf.delete(index, endIndex);
            strBuf.insert(index, replacement);
        }
    }

    /**
     * A negative fromIndex is clamped to 0 and an empty str matches at fromIndex; a start past the
     * end gives -1, or the buffer length for an empty str.
     */
    public static int indexOf(final StringBuffer strBuf, final String str, int fromIndex) {
        final int strBufLen = strBuf.length();
        final int strLen = str.length();
        if (fromIndex >= strBufLen) {
            return (strLen == 0) ? strBufLen : -1;
        }
        if (fromIndex < 0) fromIndex = 0;
        if (strLen == 0) return fromIndex;
        final char firstChar = str.charAt(0);
        // Last start where str still fits, e.g. "abcab" and "ab" give 3, and a search from 1 finds
        // the match at 3.
        final int max = strBufLen - strLen;
        for (int index = fromIndex; index <= max; index ++) {
            if (strBuf.charAt(index) != firstChar) {
                while (++index <= max && strBuf.charAt(index) != firstChar)
                    ;
            }
            if (index <= max) {
                int index2 = index + 1;
                // One past the last position to compare, so reaching it means all strLen
                // characters matched.
                final int end = index2 + strLen - 1;
                int index3 = 1;
                while (index2 < end && strBuf.charAt(index2) == str.charAt(index3)) {
                    index2 ++;index3 ++;
                }
                if (index2 == end) {
                    return index;
                }
            }
        }
        return -1;
    }
}
