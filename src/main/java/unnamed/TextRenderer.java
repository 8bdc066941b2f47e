/*
 * Measures and draws text with a sprite glyph set when one is set, and otherwise with the platform
 * Font. setFont rewrites each glyph's originX into a character code so that findGlyph can
 * binary-search the array, and every measure or draw path resolves characters through it. Header
 * entries carry metrics in frameCount: [0] is the line height, [1] the baseline, [2] the advance
 * for missing characters, [3] a conversion marker, and [6] picks advance or ink width for
 * horizontal anchoring. Public calls first copy the text into one static buffer shared by all
 * instances, which each call overwrites.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	/**
	 * Reused scratch buffer; ensureBuffer only grows it, and its old contents are not kept.
	 */
	private static char[] charBuffer = null;
	/**
	 * Default font, used only while glyphs is null.
	 */
	private Font font = Font.getFont(0, 0, 0);
	private Sprite[] glyphs;
	
	public final boolean hasGlyphs()
	{
		if(this.glyphs != null)
			return true;
		return false;
	}
	
	public final Sprite[] getGlyphs()
	{
		return this.glyphs;
	}
	
	public final void setFont(Sprite[] glyphs)
	{
		this.glyphs = glyphs;
		
		// A frameCount of 255 on entry 3 marks an unconverted set; resetting it to 0 makes the
		// conversion run once per array.
		if((this.glyphs != null) && (glyphs[3].frameCount == 255))
		{
			glyphs[3].frameCount = 0;
			short s = 0;
			for (int i = 0; i < glyphs.length; i++)
			{
				Sprite glyph = glyphs[i];
				// offsetX is the high byte and offsetY the low byte of a delta, and s is a running
				// sum. Deltas 0x0020 then 0x0001 give codes 32 and 33, so the array must already
				// be in ascending order.
				s += (short)((glyph.offsetX << 8) + (glyph.offsetY & 0xFF));
				glyph.offsetX = glyph.originX;
				glyph.offsetY = glyph.originY;
				glyph.originX = s;
			}
		}
	}
	
	private Sprite findGlyph(char c)
	{
		Sprite result = null;
		if(this.glyphs != null)
		{
			int i = 0;
			int j = this.glyphs.length - 1;
			// Binary search on originX, which must be sorted ascending; returns null when the
			// character is absent.
			while(i <= j)
			{
				int k = i + j >> 1;
				char c1;
				if((c1 = (char)this.glyphs[k].originX) < c)
					i = k + 1;
				else if(c1 <= c)
					return this.glyphs[k];
				else
					j = k - 1;
			}
		}
		return result;
	}
	
	public final int getHeight()
	{
		int i = 0;
		if(this.glyphs != null)
			i = this.glyphs[0].frameCount;
		else if(this.font != null)
			i = this.font.getHeight();
		return i;
	}
	
	public final int charWidth(char c)
	{
		ensureBuffer(1);
		charBuffer[0] = c;
		return measure(charBuffer, 0, 1);
	}
	
	public final int stringWidth(String text)
	{
		int i = text.length();
		copyToBuffer(text, 0, i);
		return measure(charBuffer, 0, i);
	}
	
	private int measure(char[] chars, int offset, int length)
	{
		int i = 0;
		if(this.glyphs != null)
		{
			int j = length + offset;
			for (int k = offset; k < j; k++)
			{
				Sprite glyph = findGlyph(chars[k]);
				// frameIndex serves as the glyph's advance width.
				i += (glyph != null) ? glyph.frameIndex : this.glyphs[2].frameCount;
			}
		}
		else if((length != 0) && (this.font != null))
			i = this.font.charsWidth(chars, offset, length);
		return i;
	}
	
	// Width up to the right edge of the last known glyph, widened by a negative leading offset.
	private int measureInk(int leading, char[] chars, int offset, int length)
	{
		if(this.glyphs != null)
		{
			int j = length + offset;
			int right = 0;
			int advance = 0;
			for (int k = offset; k < j; k++)
			{
				Sprite glyph;
				if((glyph = findGlyph(chars[k])) != null)
				{
					// The right edge of the last found glyph, so trailing missing characters add
					// nothing: with advance 5, offsetX 1 and width 3, right is 9.
					right = advance + (glyph.offsetX + glyph.width);
					advance += glyph.frameIndex;
				}
				else
					advance += this.glyphs[2].frameCount;
			}
			if(leading < 0)
				right -= leading;
			return right;
		}
		return measure(chars, offset, length);
	}
	
	public final int charHeight(char c)
	{
		ensureBuffer(1);
		charBuffer[0] = c;
		return measureHeight(charBuffer, 0, 1);
	}
	
	public final int stringHeight(String text)
	{
		int i = text.length();
		copyToBuffer(text, 0, i);
		return measureHeight(charBuffer, 0, i);
	}
	
	private int measureHeight(char[] chars, int offset, int length)
	{
		int i = 0;
		int j = length;
		int k = 0;
		if (this.glyphs != null)
		{
			// Scans indexes 0 to length regardless of offset, since offset is reset here; the
			// shown callers pass 0. The result is the tallest offsetY+height, or 0 if no glyph is
			// found.
			for (offset = k; offset < j; offset++)
			{
				Sprite localSprite;
				if ((localSprite = findGlyph(chars[offset])) != null)
				{
					k = localSprite.offsetY + localSprite.height;
					if (i < k)
						i = k;
				}
			}
			k = i - 0;
		}
		else if (this.font != null)
			k = this.font.getHeight();
		return k;
	}
	
	public final void drawChar(Graphics g, char c, int x, int y, int anchor)
	{
		ensureBuffer(1);
		charBuffer[0] = c;
		drawGlyphs(g, charBuffer, 0, 1, x, y, anchor);
	}
	
	public final void drawString(Graphics g, String text, int offset, int length, int x, int y, int anchor)
	{
		copyToBuffer(text, offset, length);
		drawGlyphs(g, charBuffer, 0, length, x, y, anchor);
	}
	
	public final void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		int i = text.length();
		copyToBuffer(text, 0, i);
		drawGlyphs(g, charBuffer, 0, i, x, y, anchor);
	}
	
	private void drawGlyphs(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor)
	{
		// 0x40 is BASELINE and 0x20 is BOTTOM; both move y up so glyphs are drawn from their top
		// edge.
		if ((anchor & 0x40) != 0)
		{
			int j = 0;
			if (this.glyphs != null)
				j = this.glyphs[1].frameCount;
			else if (this.font != null)
				j = this.font.getBaselinePosition();
			y -= j;
		}
		else if ((anchor & 0x20) != 0)
			y -= getHeight();
		if ((anchor & 0x9) != 0)
		{
			int i = 0;
			int k = 0;
			Sprite localSprite;
			if (((this.glyphs != null) && (0 < chars.length)) && ((localSprite = findGlyph(chars[0])) != null))
				k = localSprite.offsetX;
			int m;
			// A nonzero glyphs[6] anchors by advance width; otherwise it uses ink width, with the
			// first glyph's offsetX as leading.
			if ((m = this.glyphs != null ? 1 : 0) != 0 ? this.glyphs[6].frameCount != 0 : false)
				i = measure(chars, 0, length);
			else
				i = measureInk(k, chars, 0, length);
			// 0x9 covers HCENTER (1) and RIGHT (8); the low bit halves the shift. For a width of
			// 40, HCENTER moves x by 20 and RIGHT by 40.
			x -= i >> (anchor & 0x1);
		}
		if (this.glyphs != null)
		{
			// length acts as the end index, which matches the count only because callers pass
			// offset 0.
			for (int i2 = offset; i2 < length; i2++)
			{
				Sprite localSprite;
				if ((localSprite = findGlyph(chars[i2])) != null)
				{
					localSprite.paint(g, x, y, 0);
					x += localSprite.frameIndex;
				}
				else
					x += this.glyphs[2].frameCount;
			}
		}
		else if ((length != 0) && (this.font != null))
		{
			if (g.getFont() != this.font)
				g.setFont(this.font);
			// Anchor 20 is TOP|LEFT, because x and y have already been adjusted above.
			g.drawChars(chars, 0, length, x, y, 20);
		}
	}
	
	private static void ensureBuffer(int size)
	{
		if ((charBuffer == null) || (charBuffer.length < size))
			charBuffer = new char[size];
	}
	
	private void copyToBuffer(String text, int offset, int length)
	{
		ensureBuffer(length);
		// Always copies to index 0, so later calls read the buffer from 0.
		text.getChars(offset, offset + length, charBuffer, 0);
	}
}
