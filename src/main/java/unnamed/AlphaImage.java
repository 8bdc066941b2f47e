/*
 * Keeps a sprite frame as an editable ARGB buffer and draws it at a global alpha level chosen
 * through setFrame. The constructor reads the source pixels once; paint applies any pending flip,
 * rewrites alpha bytes only when the level differs from lastAlpha, then draws the buffer with
 * alpha processing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class AlphaImage extends Sprite {

	private int[] pixels;
	/**
	 * Original per-pixel alphas, kept only when some pixel is partly transparent, so each level is
	 * scaled from them rather than from already scaled values.
	 */
	private byte[] alphas;

	private byte flipMode;
	/**
	 * Alpha level currently baked into pixels; 0 means the buffer still holds the source pixels.
	 */
	private byte lastAlpha;
	private byte alpha = -1;


	AlphaImage(Sprite image) {
		offsetX = image.offsetX;
		offsetY = image.offsetY;
		width = image.width;
		height = image.height;
		originX = image.originX;
		originY = image.originY;
		frameIndex = image.frameIndex;
		frameCount = image.frameCount;
		flags = image.flags;

		Resources.noop();
		pixels = new int[width * height];
		DeviceScreen.readPixels(image.image, pixels, 0, width, image.srcX, image.srcY, width, height);
	}

	private AlphaImage() {
	}

	public boolean isAnimated() {
		return true;
	}

	/**
	 * Returns this instance, so every holder shares one buffer and alpha state.
	 */
	public Sprite copy() {
		return this;
	}

	/**
	 * The frame index serves as the alpha level; the byte cast keeps its low 8 bits, so 255 is
	 * opaque and 0 hides the image.
	 */
	public void setFrame(int frameIndex) {
		alpha = (byte) frameIndex;
	}

	public void paint(Graphics g, int x, int y, int anchor) {
		if (alpha == 0) {
			return;
		}

		// A horizontal flip mirrors the offset: offsetX 2 and width 10 give x-12.
		int actualX = x + ((flipMode & 2) == 0 ? (int) offsetX : -((int) offsetX + width));
		int actualY = y + ((flipMode & 1) == 0 ? (int) offsetY : -((int) offsetY + height));

		DeviceScreen.crashContext = "GobAlpha8Bits.paint()";

		// Flips rewrite the stored arrays and clear flipMode, so each flip is applied once.
		if (flipMode != 0) {
			int temp = 0;
			int width2 = width;
			int height2 = height;
			int mode = flipMode ^ temp;
			if (mode == 3) {
				int n3 = pixels.length - 1;
				int n = 0;
				int n2;
				for (n2 = n3; n < n2; ++n) {
					int tmp = pixels[n];
					pixels[n] = pixels[n2];
					pixels[n2] = tmp;
					--n2;
				}
			} else {
				if ((mode & 2) != 0) {
					int n2 = 0;
					int n3 = width2;
					int n4 = height2;
					int i = 0;
					while (i < n4) {
						int n5 = n2;
						int n6 = n2 + n3 - 1;
						int n7 = n3 >>> 1;
						int n8 = 0;
						while (n8 < n7) {
							int tmp2 = pixels[n5];
							pixels[n5] = pixels[n6];
							pixels[n6] = tmp2;
							++n5;
							--n6;
							++n8;
						}
						n2 += n3;
						++i;
					}
				}
				if ((mode & 1) != 0) {
					int n9 = width2;
					int n10 = height2;
					int l = 0;
					while (l < n9) {
						int n11 = l;
						int n12 = l + n9 * (n10 - 1);
						int n13 = n10 >>> 1;
						int n14 = 0;
						while (n14 < n13) {
							int temp4 = pixels[n11];
							pixels[n11] = pixels[n12];
							pixels[n12] = temp4;
							n11 += n9;
							n12 -= n9;
							++n14;
						}
						++l;
					}
				}
			}
			// Saved alphas get the same permutation so they stay aligned with their pixels.
			if (alphas != null) {
				int width3 = width;
				int height3 = height;
				if (mode == 3) {
					int n15 = alphas.length - 1;
					int n16 = 0;
					int n17;
					for (n17 = n15; n16 < n17; ++n16) {
						byte tmp3 = alphas[n16];
						alphas[n16] = alphas[n17];
						alphas[n17] = tmp3;
						--n17;
					}
				} else {
					if ((mode & 2) != 0) {
						int n18 = 0;
						int n19 = width3;
						int n20 = height3;

						for (int r = 0; r < n20; ++r) {
							int n21 = n18;
							int n22 = n18 + n19 - 1;
							int n23 = n19 >>> 1;
							int n24 = 0;
							while (n24 < n23) {
								byte tmp4 = alphas[n21];
								alphas[n21] = alphas[n22];
								alphas[n22] = tmp4;
								++n21;
								--n22;
								++n24;
							}
							n18 += n19;
						}
					}
					if ((mode & 1) != 0) {
						int n25 = width3;
						int n26 = height3;
						int n27 = 0;
						while (n27 < n25) {
							int n28 = n27;
							int n29 = n27 + n25 * (n26 - 1);
							int n30 = n26 >>> 1;
							int n31 = 0;
							while (n31 < n30) {
								byte temp5 = alphas[n28];
								alphas[n28] = alphas[n29];
								alphas[n29] = temp5;
								n28 += n25;
								n29 -= n25;
								++n31;
							}
							++n27;
						}
					}
				}
			}
			flipMode = (byte) temp;
		}

		if (alpha != lastAlpha) {
			if (alpha != 0) {
				if (lastAlpha == 0) {
					// Opaque over untouched pixels needs no rewrite; lastAlpha stays 0, so this
					// branch is taken again on the next paint.
					if ((alpha & 0xff) == 0xff) {
						DeviceScreen.drawPixels(g, pixels, 0, width, actualX, actualY, width, height, true);
						DeviceScreen.crashContext = null;
						return;
					} else {

						boolean hasAlphas = false;

						// Any alpha other than 0 or 0xff selects exact scaling over the XOR path.
						for (int i = pixels.length - 1; i >= 0; i--) {
							int a;
							if ((a = pixels[i]>>> 24) == 0 || a == 0xff) {
								continue;
							}

							hasAlphas = true;
							break;
						}

						if (hasAlphas) {
							alphas = new byte[pixels.length];

							for (int i = pixels.length - 1; i >= 0; i--) {
								alphas[i] = (byte) (pixels[i] >> 24);
							}
						} else {
							// only fully opaque or fully transparent pixels: transparent ones get the 0xff00ff key colour
							int tmp;
							for (int i = pixels.length - 1; i >= 0; i--) {
								if (((tmp = pixels[i]) & 0xff000000) != 0) {
									pixels[i] = 0xff000000 | tmp & 0xffffff;
								} else {
									pixels[i] = 0xff00ff;
								}
							}
						}

						// The buffer now holds level 0xff, the base the XOR step assumes.
						lastAlpha = (byte) -1;
					}
				}

				if (alphas != null) {
					// Scales each saved alpha by (level+1)/256: saved 255 at level 128 gives
					// 255*129=32895, whose top byte after the shift is 128.
					int alphaMask = ((alpha & 0xff) + 1) << 16;

					for (int i = pixels.length - 1; i >= 0; i--) {
						pixels[i] = ((alphas[i] & 0xff) * alphaMask) & 0xff000000 | pixels[i] & 0xffffff;
					}
				} else {
					// Non-key pixels' alpha equals lastAlpha, so XOR with alpha^lastAlpha sets it
					// to alpha; going from 0xff to 0x80 XORs with 0x7f.
					int i = (alpha ^ lastAlpha) << 24;

					for (int k = pixels.length - 1; k >= 0; k--) {
						// Key pixels keep alpha 0 and stay transparent; opaque pixels never match
						// the key since their top byte becomes alpha, which is nonzero here.
						if (pixels[k] != 0xff00ff) {
							pixels[k] ^= i;
						}
					}
				}

				lastAlpha = alpha;
			}
		}

		DeviceScreen.drawPixels(g, pixels, 0, width, actualX, actualY, width, height, true);
		DeviceScreen.crashContext = null;
	}
}
