package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	private static char[] charBuffer = null;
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
	
	public final void setFont(Sprite[] paramArrayOfSprite)
	{
		this.glyphs = paramArrayOfSprite;
		
		if((this.glyphs != null) && (paramArrayOfSprite[3].frameCount == 255))
		{
			paramArrayOfSprite[3].frameCount = 0;
			short s = 0;
			for (int i = 0; i < paramArrayOfSprite.length; i++)
			{
				Sprite glyph = paramArrayOfSprite[i];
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
	
	public final int charWidth(char paramChar)
	{
		ensureBuffer(1);
		charBuffer[0] = paramChar;
		return measure(charBuffer, 0, 1);
	}
	
	public final int stringWidth(String paramString)
	{
		int i = paramString.length();
		copyToBuffer(paramString, 0, i);
		return measure(charBuffer, 0, i);
	}
	
	private int measure(char[] paramArrayOfChar, int paramInt1, int paramInt2)
	{
		int i = 0;
		if(this.glyphs != null)
		{
			int j = paramInt2 + paramInt1;
			for (int k = paramInt1; k < j; k++)
			{
				Sprite glyph = findGlyph(paramArrayOfChar[k]);
				i += (glyph != null) ? glyph.frameIndex : this.glyphs[2].frameCount;
			}
		}
		else if((paramInt2 != 0) && (this.font != null))
			i = this.font.charsWidth(paramArrayOfChar, paramInt1, paramInt2);
		return i;
	}
	
	// Width up to the right edge of the last known glyph, widened by a negative leading offset.
	private int measureInk(int leading, char[] paramArrayOfChar, int paramInt1, int paramInt2)
	{
		if(this.glyphs != null)
		{
			int j = paramInt2 + paramInt1;
			int right = 0;
			int advance = 0;
			for (int k = paramInt1; k < j; k++)
			{
				Sprite glyph;
				if((glyph = findGlyph(paramArrayOfChar[k])) != null)
				{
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
		return measure(paramArrayOfChar, paramInt1, paramInt2);
	}
	
	public final int charHeight(char paramChar)
	{
		ensureBuffer(1);
		charBuffer[0] = paramChar;
		return measureHeight(charBuffer, 0, 1);
	}
	
	public final int stringHeight(String paramString)
	{
		int i = paramString.length();
		copyToBuffer(paramString, 0, i);
		return measureHeight(charBuffer, 0, i);
	}
	
	private int measureHeight(char[] paramArrayOfChar, int paramInt1, int paramInt2)
	{
		int i = 0;
		int j = paramInt2;
		int k = 0;
		if (this.glyphs != null)
		{
			for (paramInt1 = k; paramInt1 < j; paramInt1++)
			{
				Sprite localSprite;
				if ((localSprite = findGlyph(paramArrayOfChar[paramInt1])) != null)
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
	
	public final void drawChar(Graphics paramGraphics, char paramChar, int paramInt1, int paramInt2, int paramInt3)
	{
		ensureBuffer(1);
		charBuffer[0] = paramChar;
		drawGlyphs(paramGraphics, charBuffer, 0, 1, paramInt1, paramInt2, paramInt3);
	}
	
	public final void drawString(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		copyToBuffer(paramString, paramInt1, paramInt2);
		drawGlyphs(paramGraphics, charBuffer, 0, paramInt2, paramInt3, paramInt4, paramInt5);
	}
	
	public final void drawText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3)
	{
		int i = paramString.length();
		copyToBuffer(paramString, 0, i);
		drawGlyphs(paramGraphics, charBuffer, 0, i, paramInt1, paramInt2, paramInt3);
	}
	
	private void drawGlyphs(Graphics paramGraphics, char[] paramArrayOfChar, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
	{
		if ((paramInt5 & 0x40) != 0)
		{
			int j = 0;
			if (this.glyphs != null)
				j = this.glyphs[1].frameCount;
			else if (this.font != null)
				j = this.font.getBaselinePosition();
			paramInt4 -= j;
		}
		else if ((paramInt5 & 0x20) != 0)
			paramInt4 -= getHeight();
		if ((paramInt5 & 0x9) != 0)
		{
			int i = 0;
			int k = 0;
			Sprite localSprite;
			if (((this.glyphs != null) && (0 < paramArrayOfChar.length)) && ((localSprite = findGlyph(paramArrayOfChar[0])) != null))
				k = localSprite.offsetX;
			int m;
			if ((m = this.glyphs != null ? 1 : 0) != 0 ? this.glyphs[6].frameCount != 0 : false)
				i = measure(paramArrayOfChar, 0, paramInt2);
			else
				i = measureInk(k, paramArrayOfChar, 0, paramInt2);
			paramInt3 -= i >> (paramInt5 & 0x1);
		}
		if (this.glyphs != null)
		{
			int i1 = paramInt2;
			for (int i2 = paramInt1; i2 < i1; i2++)
			{
				Sprite localSprite;
				if ((localSprite = findGlyph(paramArrayOfChar[i2])) != null)
				{
					localSprite.paint(paramGraphics, paramInt3, paramInt4, 0);
					paramInt3 += localSprite.frameIndex;
				}
				else
					paramInt3 += this.glyphs[2].frameCount;
			}
		}
		else if ((paramInt2 != 0) && (this.font != null))
		{
			if (paramGraphics.getFont() != this.font)
				paramGraphics.setFont(this.font);
			paramGraphics.drawChars(paramArrayOfChar, 0, paramInt2, paramInt3, paramInt4, 20);
		}
	}
	
	private static void ensureBuffer(int paramInt)
	{
		if ((charBuffer == null) || (charBuffer.length < paramInt))
			charBuffer = new char[paramInt];
	}
	
	private void copyToBuffer(String paramString, int paramInt1, int paramInt2)
	{
		ensureBuffer(paramInt2);
		paramString.getChars(paramInt1, paramInt1 + paramInt2, charBuffer, 0);
	}
}
