package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resources {
	
	static String describeId(int id) {
		return ResourcePack.describeId(id);
	}
	
	/**
	 * Loads an array of Sprites encoded in a .GOB file format
	 * @param resId resource id of the gob
	 */
	public static Sprite[] loadGobs(int resId) {
		return parseGobs(resId, null, openStream(resId), null);
	}
	
	// ---------------------------------------------------------------------------
	
	private static boolean[] flags;
	private static byte[] widths;
	private static short[] values;
	private static final ResourcePack pack = new ResourcePack();
	
	private static char highBits;
	
	private static Sprite[] parseGobs(int resId, byte[] coords, DataInputStream is, DataInputStream other) {
		Sprite[] result = null;
		try {
			// High byte for this group of Sprites
			highBits = (char)((int) is.readChar() | (resId & 0xFC00));
			// Version has to be 7 here (not 6, etc):
			byte version = 0;
			if ((version = is.readByte()) != 7)
				DeviceScreen.fail(null, new StringBuffer("Attempted to load incompatible gob (resourceId=").append(resId).append(")").toString() +" Gob version is "+version+" instead of 7");
			final short dataSize = is.readShort();
			final byte[] data = new byte[dataSize - 4];
			final char flags0_15 = is.readChar();
			final char flags16_19_spriteCount = is.readChar();
			is.readFully(data);
			// Set up data fields
			if (flags == null) {
				flags = new boolean[5+15];
				widths = new byte[10];
				values = new short[10];
			}
			int temp = 1<<15 ; // = 0x8000
			for (int i=0; i<4; i++) {
				flags[i+16] = ((flags16_19_spriteCount & temp) != 0) ? true : false;
				temp >>= 1;
			}
			// Mask out the flags:
			final int spriteCount = flags16_19_spriteCount & 0x0FFF;
			// Read field flags (field present or not)
			for (int i=0; i<16; i++)
				flags[i] = (((flags0_15>>i) & 1) == 0) ? true : false;
			// Read field sizes
			int flagIdx = 5;
			int widthIdx = 0;
			for (int idx=0; idx<3; idx++) {
				for (int n = (idx==0) ? 2 : 4; n > 0; n--) {
					widths[widthIdx++] = flags[idx]
							? (flags[flagIdx++] ? (byte)2 : (byte)1)
							: 0;
				}
			}
			// Initialize Sprite instances and then load all the pixel data as one:
			result = new Sprite[spriteCount];
			for (int i=0; i<spriteCount; i++)
				result[i] = new Sprite();
			Sprite.loadImages(result, highBits, coords);
			int index = 0; 
			final int count = values.length; // == widths.length 
			for (int iGob=0; iGob<spriteCount; iGob++) {
				index = 0;
				for(int i=0; i<count; i++) {
					int val = 0;
					int width = widths[i] - 1;
					if (width >= 0) {
						index += (iGob << width);
						if (width == 0) {
							val = data[index];
							if ((i > 1) && (i != 6) && (i != 7))
								val &=255;
						} else {
							val = ((data[index] & 255) << 8) | (data[index+1] & 255);
						}
						index += ((spriteCount-iGob) << width);
					}
					values[i] = (short) val;
				}
				result[iGob].readFields(values);
			}
		} catch (Exception ex) {
			DeviceScreen.fail(ex, new StringBuffer("Resources.getGobs").append(Resources.describeId(resId)).toString());
			result = null;
		}
		return result;
	}
	
	// ---------------------------------------------------------------------------
	
	/**
	 * Creates an Image from a byte array.
	 * 
	 * @param array byte array that contains the encoded image
	 * @param offset start of the encoded image data within the array
	 * @param length length of the encoded image data
	 * @return An Image
	 */
	public static Image createImage(byte[] array, int offset, int length) {
		return Image.createImage(array, offset, length);
	}
	
	/**
	 * Loads and decodes an image from PNG storage
	 * 
	 * @param resId the resource id of the image to load
	 */
	public static Image getImage(int resId) {
		return loadImage(resId, null);
	}
	
	/**
	 * Loads an image, optionally swapping in another palette
	 * 
	 * @param resId the resource id of the image to load
	 * @param paletteOut palette to use (or null)
	 */
	public static Image loadImage(int resId, byte[] paletteOut) {
		try {
			return pack.createImage(resId, paletteOut);
		} catch (Exception ex) {
			DeviceScreen.fail(ex, new StringBuffer("Resources.getImage").append(describeId(resId)).toString());
		}
		return null;
	}
	
	// ---------------------------------------------------------------------------		
	
	private static int offset;
	
	/**
	 * Swaps palette arrays in a Png data stream.
	 * 
	 * @param pngData png data byte array
	 * @param colorMap palette lookup table to replace with or null 
	 */
	public static void swapPalette(byte[] pngData, int dataOffset, byte[] colorMap) {
		if (colorMap != null) {
			final DataInputStream is = wrapStream(pngData, dataOffset, pngData.length-dataOffset);
			int paletteSize = -1;
			try {
				
				if ((paletteSize = findPaletteChunk(is)) < 0) 
					DeviceScreen.fail(null, "In swapPalettes(): no palette chunk found in PNG image");
				
				if (paletteSize +4 != colorMap.length) 
					DeviceScreen.fail(null, "PNG palette size "+paletteSize+"=3x"+((paletteSize-4)/3)+"+4 is not equal to color map size "+colorMap.length+"=3x"+((colorMap.length-4)/3)+"+4");
				
				if (paletteSize == -1) return;
				// Swap palette entries
				for (int i=0, j=dataOffset+offset; i < colorMap.length; i++,j++){
					final byte idx = pngData[j];
					pngData[j] = colorMap[i];
					colorMap[i] = idx;
				}
				
			} catch (Exception ex) {
				DeviceScreen.fail(ex, "swapPalettes(): not a valid PNG");
			}
		}
	}
	
	// ---------------------------------------------------------------------------
	
	/**
	 * Decodes the palette data from a PNG resource
	 * 
	 * @param resId Resource to load
	 * @return palette data
	 */
	public static byte[] getPalette(int resId) {
		return readPalette(resId, openStream(resId));
	}
	
	// ---------------------------------------------------------------------------
	
	private static byte[] readPalette(int resId, DataInputStream is) {
		byte[] paletteOut = null;
		try {
			int paletteChunkSize = -1;
			if ((paletteChunkSize = findPaletteChunk(is)) >= 0) {
				paletteOut = new byte[paletteChunkSize+4];
				is.readFully(paletteOut);
			}
		} catch (Exception ex) {
			DeviceScreen.fail(ex, "Resources.getPaletteFromImage("+ resId +"): not a valid PNG");
		}
		return paletteOut;
	}
	
	// ---------------------------------------------------------------------------
	
	private static int findPaletteChunk(DataInputStream is) throws IOException {
		if ((is.available() < 8) || (-8552249625308161526L != is.readLong()))
			DeviceScreen.fail(null, "Resources.getPaletteOffset(): data in stream not PNG");
		int chunkLength = -1;
		int chunkType = -1;
		offset = 8;
		while (true) {
			chunkLength = is.readInt();
			chunkType = is.readInt();
			offset+=8;
			if (1347179589 == chunkType) // "PLTE"
				return chunkLength;
			if (1229278788 == chunkType) // "IEND"
				break;
			is.skipBytes(chunkLength+4);
			offset += (chunkLength+4);
		}
		return -1;
	}
	
	// ---------------------------------------------------------------------------
	
	public static byte[] getBytes(int resId) {
		return pack.readBytes(resId);
    }
	
	// ---------------------------------------------------------------------------
	
	public static int getSize(int resId) {
		return pack.getSizeAndBind(resId);
	}
	
	public static DataInputStream openStream(int resId) {
		DataInputStream is = pack.openStream(resId);
		if (is.markSupported()) 
			is.mark(0);
		return is;
	}
	
	// ---------------------------------------------------------------------------
	/**
	 *  Return the resource type associated with this id.
	 */
	public static byte getType(int resId) {
		return pack.getType(resId);
	}
	
	public static DataInputStream wrapStream(byte[] buffer, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(buffer, offset, length));
	}
	
	// ---------------------------------------------------------------------------
	
	public static TextTable openResource(int id) {
		// The text table is always read from resource 1026
		final DataInputStream is = openStream(1026);
		final int size = pack.getSize(1026);
		return new TextTable(is, size);
	}
	
	// ---------------------------------------------------------------------------
	
	/**
	 *  Return the size of the resource associated with this id.
	 */
	public static int getResourceSize(int resId) {
		return pack.getSize(resId);
	}
	
	/**
	 * Resets the resource system, releasing the active resource pack.
	*/
	public static void reset() {
		pack.clear();
	}
	
	public static void noop() {
	}
}
