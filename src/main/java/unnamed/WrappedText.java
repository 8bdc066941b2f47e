package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This class divides a string of text into different drawable parts.
 * 
 * The parts are (currently) in the form of indexes.
 */
public final class WrappedText {
	private String text;
	
	private TextRenderer font;
	/**
	 * Width to wrap text at
	 */
	private int width;
	/**
	 * Height of one line
	 */
	private int lineHeight;
	
	private int anchor;
	/**
	 * Characters over which to split words
	 */
	private char[] breakChars;
	/**
	 * Ranges of text to display: 0 = start, 1 = count
	 */
	private short[] runs;
	
	private int alpha = 255;
	
	// ---------------------------------------------------------------------------
	
	private static final char[] BREAK_CHARS = {' ', '@', '-'};
	
	// ---------------------------------------------------------------------------
	
	public WrappedText(DeviceScreen parent) {
		reset();
	}
	
	// ---------------------------------------------------------------------------
	
	public final void draw(Graphics graphics, int x, int y, int anchor) {
		if (text != null) {
			if (font.hasGlyphs() && (this.alpha != 255)) {
				final Sprite[] glyphs = font.getGlyphs();	
				final int a = this.alpha;
				final Sprite[] arr = glyphs;
				Sprite.copyAll(arr);
				for (int i = 0; i < arr.length; i++)
					arr[i].setFrame(a);				
			}
			int ix = ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
					? x + (width >> 1)
					: (((anchor & Graphics.RIGHT) == Graphics.RIGHT)
						? x + width 
						: x);
			final int cy = graphics.getClipY();
			final int cb = graphics.getClipHeight() + cy;
			final int lh = lineHeight;
			int i = 0;
			if (y < cy) { // don't bother drawing out of the clip region
				i = (cy-y)/lh; // lines
				y += i*lh;
			}
			int len, n;
			
			for (i<<=1; (i < runs.length) && (y <= cb); i+=2, y+=lh) {
				n = runs[i]; // start
				len = runs[i+1]; // count
				if (len > 0)
					font.drawString(graphics, text, n, len, ix, y, anchor);
			}
		}
	}
	
	// ---------------------------------------------------------------------------

	public final int wrap(TextRenderer font, String text, int width) {
		this.text = text;
		this.width = width;
		final int length = text.length();
		this.font = font;
		this.lineHeight = this.font.getHeight();
		
		short[] ranges = null;
		// The first pass counts the lines, the second one fills in the ranges
		for (int pass = 0; pass < 2; pass++) {
			int rangeIdx = 0;
			int end;
			int skip;
			int skipLength;
			for (int start = 0; start < length; start = end + ((skip != 0) ? skipLength : 0)) {
				end = start;
				skip = 0;
				skipLength = 1;
				int charWidth;
				for (int lineWidth = 0; (lineWidth <= width) && (end < length); lineWidth += charWidth, end++) {
					char ch = text.charAt(end);
					if ((start == end) && (ch == ' ')) {
						/**
						 * Don't count spaces at line starts.
						 */
						start++;
						if (++end >= length)
							break;
						ch = text.charAt(end);
					}
					if ((ch == '\n') || (ch == '\r')) {
						skipLength = 1;
						if ((ch == '\r') && (end + 1 < length)
								&& (text.charAt(end + 1) == '\n')) {
							/**
							 * Swallow the line feed following the carriage return.
							 */
							skipLength = 2;
						}
						skip = 1;
						break;
					}
					charWidth = this.font.charWidth(ch);
					if (lineWidth + charWidth > width && end > start)
						break;
				}
				if ((skip == 0) && (end < length)) {
					// Back up to the last break character on this line
					int breakIdx = -1;
					for (int i = 0; i < breakChars.length; i++) {
						final char breakChar = breakChars[i];
						int found = -1;
						for (int k = end; k >= start + 1; k--) {
							if (text.charAt(k) == breakChar) {
								found = k;
								break;
							}
						}
						// Don't break at a dash that is followed by a digit
						if ((breakIdx < found) && ((breakChar != '-') || (found + 1 >= length) || (!Character
								.isDigit(text.charAt(found + 1)))))
							breakIdx = found;
					}
					if ((breakIdx != -1) && (breakIdx > start) && (breakIdx < end)) {
						end = breakIdx;
						if (text.charAt(breakIdx) == ' ') {
							// Skip the space
							skip = 1;
						} else {
							// Keep the break character on this line
							end++;
							skip = 0;
						}
					}
				}
				if (ranges != null) {
					ranges[rangeIdx] = (short) start;
					ranges[rangeIdx + 1] = (short) (end - start);
				}
				rangeIdx += 2;
			}
			if (ranges == null)
				ranges = new short[rangeIdx];
		}
		
		runs = ranges;
		return runs.length >> 1;
	}
	
	public final int totalHeight() {
		return lineHeight * (runs.length >> 1);
	}
	
	public final int lineCount() { 
		return runs.length >> 1;
	}
	
	public final int getLineHeight() { 
		return lineHeight;
	}
	
	public final int getWidth() {
		return width;
	}
	
	public final void reset() {
		text = null;
		anchor = 0;
		width = lineHeight = 0;
		runs = new short[0];
		breakChars = BREAK_CHARS;
		font = null;
	}
}
