/*
 * Resolves resource ids whose bits above the low ten pick a pack and whose low ten bits pick an
 * entry in it. Activating a pack reads its header, which holds a version byte, an entry count, the
 * per-entry sizes and types, and then the whole concatenated data block. Every public reader
 * activates the pack, masks the id, and finds an entry's offset by summing the sizes before it.
 * The active pack number is static and shared by all instances. The sizes, types and data belong
 * to the instance that loaded them. Failures are reported through DeviceScreen.fail.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Handles Resource Packs. Resource Packs are indexed tables of Resources.
 * Each Resource is a single chunk of data.
*/

public final class ResourcePack {
	
	// Maximum size for a resource pack
	private static final int MAX_RP_SIZE = 65536 * 1024;
	
	// Maximum size of an individual resource in a pack
	private static final int MAX_RP_RESOURCE_SIZE = 65536 * 128;
	
	/**
	 * One shared buffer reused by buildPath; each path String is taken before the next call clears
	 * it.
	 */
	private static StringBuffer pathBuffer = new StringBuffer(8);
	
	// ---------------------------------------------------------------------------
	
	/** - Loads and decodes an image from PNG storage
	 * 
	 * @param resId the resource id of the image to load
	 * @param paletteOut palette to use (or null)
	 */
	public final Image createImage(int resId, byte[] paletteOut) {
		// Activation must run before the mask, which drops the pack bits: id 1026 selects pack 1
		// (1026 >> 10), entry 2 (1026 & 1023).
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		Image createImage = null;
		final byte[] data = getData(resId);
		final int offset = getOffset(resId);
		// swapPalette exchanges bytes between the PNG palette and paletteOut, so this first call
		// puts the new colours in the data before decoding.
		Resources.swapPalette(data, offset, paletteOut);
		createImage = Resources.createImage(data, offset, sizes[resId]);
		// The second swap puts the pack bytes back and returns the original colours to paletteOut.
		Resources.swapPalette(data, offset, paletteOut);
		return createImage;
	}
	
	// ---------------------------------------------------------------------------
	
	/**
	 * Reads a resource from the ResourcePack
	 *
     * @param resId the resource id of the resource to load
	 * @return the bytes from the resource. 
     */
	public final byte[] readBytes(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		byte[] data = null;
		Resources.noop();
		data = new byte[sizes[resId]];
		
		// Packed entries are copied out of the in-memory block; otherwise the entry is read from
		// its own part file.
		if (packed)
			System.arraycopy(this.packData, getOffset(resId), data, 0, data.length);
		else {
			final DataInputStream is = openFile(buildPath(activePack, resId));
			try {
				is.readFully(data, 0, data.length);
			} catch (Exception ex) {
				// Read errors are rethrown unchecked, keeping only the original message.
				throw new RuntimeException(ex.toString());
			} finally {
				try {
					is.close();
				} catch (Exception ex) { // ignored
				}
			}
		}
		return data;
	}
	
	// ---------------------------------------------------------------------------
	
	/**
     * Binds data and offset to the current resource in the DeviceScreen
	 **/
	public final int getSizeAndBind(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		// Publishes the backing array and start offset in DeviceScreen's static fields, so the
		// caller reads the entry there and uses the returned size as its length.
		DeviceScreen.readBuffer = getData(resId);
		DeviceScreen.readPos = getOffset(resId);
		return sizes[resId];
	}
	
	// ---------------------------------------------------------------------------
	
	public final DataInputStream openStream(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024
		final byte[] data = getData(resId); // activated
		return Resources.wrapStream(data, getOffset(resId), sizes[resId]);
	}
	
	// ---------------------------------------------------------------------------
	
	private int getOffset(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		int result = 0;
		// With sizes {10, 20, 30}, entry 2 starts at 10 + 20 = 30. Unpacked entries come from
		// their own file, so their offset is 0.
		if (packed)
			while (--resId >= 0)
					result += sizes[resId];
		return result;
	}
	
	// ---------------------------------------------------------------------------
	
    public final byte getType(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		if (activePack < 0) DeviceScreen.fail(null, "There is no active resource pack");
		if (types.length <= resId)
			DeviceScreen.fail(null, new StringBuffer("Resources.getType id:").append(resId).append(" > the number of available resources").toString());
		return types[resId];
	}
	
	// ---------------------------------------------------------------------------
	
    public final int getSize(int resId) {
		activatePack(resId);
		resId &= 1023; // resId %= 1024 
		if (activePack < 0) DeviceScreen.fail(null, "There is no active resource pack");
		if (sizes.length <= resId)
			DeviceScreen.fail(null, new StringBuffer("Resources.getSize id:").append(resId).append(" > the number of available resources").toString());
		return sizes[resId];
	}
	
	// ---------------------------------------------------------------------------
	
	public static String describeId(int resId) {
		// Ids below 1024 get the active pack number folded in: with pack 2 active, id 5 becomes
		// 2053, described as pack 2, file 5.
		if (-1 != activePack)
			if (resId < 1024)
				resId |= (activePack << 10);
		int packId = resId >> 10;
		String s = new StringBuffer(" resourceId:").append(resId).toString();
		// Pack 0 ids are shown as the raw number only.
		if (packId != 0) {
			int fileId = resId & 1023; // resId %= 1024 
			s = new StringBuffer(String.valueOf(s)).append(" (pack:").append(packId).append(", file:").append(fileId).append(
					")").toString();
		}
		return s;
	}
	
	// ---------------------------------------------------------------------------
	
	private byte[] getData(int resId) {
		activatePack(resId);
		// Packed data is returned whole, and callers pair it with getOffset; otherwise only this
		// entry's bytes are returned, which start at offset 0.
		if (packed)
			return packData;
		return readBytes(resId);
	}
	
	// ---------------------------------------------------------------------------
	
	private static int activePack = -1;
	/** Whether pack is all in memory or not */
	private boolean packed;
	/** Whether to keep pack data or not  */
	private boolean keepData;
	
	private int[] sizes;
	/** Resource types */
	private byte[] types;
	/** Data of all resources in the pack */
	private byte[] packData;
	
	private void activatePack(int resId) {
		int packId;
		// Ids below 1024 carry pack 0 and keep whatever pack is already active.
		if ((packId = (resId >> 10)) == 0)
			return;
		// Reloads only when the pack changes. A negative pack number clears the current pack and
		// loads nothing.
		if (packId != activePack) {
			
			DataInputStream is = null;
			clear();
			if (packId > 0) {
				try {
					Resources.noop();
					
					// Packs are always loaded fully into memory
					packed = true;
					keepData = true;
					if ((is = openFile(buildPath(packId, -1))) != null) {
						if (!readHeader(is))
							throw new Exception("Resource pack header could not be decoded");
						is.close();
					}
					Resources.noop();
					Resources.noop();
				} catch (Exception ex) {
					DeviceScreen.fail(ex, new StringBuffer("Activating resource pack RP").append(packId).append(".rp").toString());
				}
				// Recorded after loading, so later ids in the same pack skip the reload above.
				activePack = packId;
			}
		}
	}
	
	private boolean readHeader(DataInputStream dis) {
		int datalen = -1;
		boolean decoded = false;
		int firstByte = 0, type = 0, bytesPerSize = 0, sizeIndex = 0, packedResourcesCombinedSize = 0;
		clear();
		activePack = 0;
		try {
			firstByte = dis.read();
			if (firstByte < 0) 
				throw new Exception("End of resource pack stream reached on first byte");
			// The high nibble is the format version, and 0 counts as 3. Only version 4 is decoded.
			if ((type = (firstByte>>4)) == 0)
				type = 3;
			if (type != 4) {
				String versions = String.valueOf(type);
				if (type == 3) 	versions = "1, 2 or 3";
				throw new Exception("Decoding a resource pack of version:"+versions+" with build decoder of RESOURCE_PACK_VERSION:4");
			}
			// The low bit of the first byte picks the width of each size field: 0 gives 2 bytes, 1
			// gives 4.
			bytesPerSize = (1+(firstByte&1))<<1; // 2 or 4
			datalen = (dis.readChar());
			// readChar yields an unsigned 16-bit count. Counts above 1023 are rejected, because
			// the low ten id bits can only address entries 0 to 1023.
			if(datalen < 0 || datalen > 1023) 
				throw new Exception("Pack has an invalid number of resources:"+datalen);
			byte[] encodedSizes = new byte[bytesPerSize * datalen];
			dis.readFully(encodedSizes);
			sizes = new int[datalen];
			for (int i = 0; i < datalen; i++) {
				for (int j = bytesPerSize-1; j >= 0; j--)
					sizes[i] |= (0xFF & encodedSizes[sizeIndex++]) << (j<<3);
				packedResourcesCombinedSize += sizes[i];
				if (sizes[i] < 0 || sizes[i] > MAX_RP_RESOURCE_SIZE)
					throw new Exception("Pack resource size:" + sizes[i]+ " is negative or exceeds maximum size of " + MAX_RP_RESOURCE_SIZE);
				// The running total is capped at MAX_RP_SIZE (64 MiB), and each entry at
				// MAX_RP_RESOURCE_SIZE (8 MiB).
				if (packedResourcesCombinedSize < 0 || packedResourcesCombinedSize > MAX_RP_SIZE)
					throw new Exception("Pack size:" + packedResourcesCombinedSize + " is negative or exceeds maximum size of "
							+ MAX_RP_SIZE);
			}
			types = new byte[datalen];
			dis.readFully(types);
			for (int i = 0; i < datalen; i++) 
				if (types[i] == -10) { // JNG -> javax.microedition.lcdui.Image cannot decode JNG.
					throw new Exception(
							"Trying to decode a resource pack using JNG format, JNG is not supported by this implementation");
				}
			if (keepData) {
				// The data block is prefixed by its own int length, separate from the size table.
				packData = new byte[dis.readInt()]; 
				dis.readFully(packData);
			}
			decoded = true;
		} catch (Exception ex) {
				// Any decoding error leaves the pack empty and returns false, which activatePack
				// turns into a reported failure.
				this.clear();
		}
		return decoded;
	}
	
	// ---------------------------------------------------------------------------
	
	public final void clear() {
		sizes = null;
		types = null;
		packData = null;
		// Resets the static pack number too, so the next id with a non-zero pack reloads its file.
		activePack = -1;
		Resources.noop();
	}
	
	private DataInputStream openFile(String fileName) {
		InputStream is = null;
		is = ResourcePack.class.getResourceAsStream(fileName);
		if ((is == null) && (is == null))
			DeviceScreen.fail(null, new StringBuffer("Fatal error: getStreamFromFile(").append(fileName).append(") = null").toString());
		// A missing file is reported through DeviceScreen.fail and yields null, which activatePack
		// checks before reading.
		return (is != null)
			? new DataInputStream(is)
			: null;
	}
	
	private String buildPath(int pack, int resId) {
		pathBuffer.setLength(0);
		pathBuffer.append('/');
		pathBuffer.append("RP");
		DeviceScreen.appendInt(pathBuffer, pack);
		// resId -1 names the pack file itself; any other id adds "part" and the entry number for a
		// single-entry file.
		if (resId != -1) {
			pathBuffer.append("part");
			DeviceScreen.appendInt(pathBuffer, resId);
		}
		pathBuffer.append('.');
		pathBuffer.append("rp");
		return pathBuffer.toString();
	}
}
