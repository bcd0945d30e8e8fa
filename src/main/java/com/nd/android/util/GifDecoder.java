/*
 * Parses a GIF stream block by block. Graphic control extensions set the disposal mode and
 * transparent index for the next image only. Each image block is LZW-decoded into colour indices
 * and mapped through its local or global table. The result is painted into one shared canvas, and
 * that canvas is copied to a Bitmap after each image. Frames stay in a Vector that getFrameCount
 * and getFrame read after read returns.
 */
package com.nd.android.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import android.graphics.Bitmap;

/**
 * Decodes a GIF87a/89a stream into full-size frames. Each frame is drawn over the previous one;
 * disposal "restore to background" clears the frame's area afterwards.
 */
public class GifDecoder {

	private final Vector<Bitmap> frames = new Vector<Bitmap>();

	private DataInputStream in;

	/**
	 * Reads all frames and closes the stream; false when the data is not a readable GIF.
	 */
	public boolean read(InputStream is) {
		frames.clear();
		in = new DataInputStream(new BufferedInputStream(is));
		try {
			if (in.read() != 'G' || in.read() != 'I' || in.read() != 'F') {
				return false;
			}
			// Skips the version ("87a" or "89a"). The width, height and packed flags of the
			// logical screen follow.
			in.skipBytes(3);
			// The two skipped bytes are the background colour index and the aspect ratio, neither
			// of which is used.
			int w = u16(), h = u16(), flags = in.read();
			in.skipBytes(2);
			// The low three flag bits n give a table of 2^(n+1) entries. For example, n = 7 gives
			// 256 RGB triples.
			int[] global = (flags & 0x80) != 0 ? colors(2 << (flags & 7)) : null;
			int[] image = new int[w * h];
			int transparent = -1, dispose = 0;
			// Stops at the trailer byte 0x3B or at end of stream. Any other introducer makes read
			// return false.
			for (int b = in.read(); b != 0x3B && b != -1; b = in.read()) {
				if (b == 0x21) {
					int label = in.read();
					byte[] ext = blocks();
					// In the graphic control block, ext[0] packs the disposal method in bits 2 to
					// 4 and the transparency flag in bit 0, and ext[3] is the transparent index.
					if (label == 0xF9 && ext.length >= 4) {
						dispose = (ext[0] >> 2) & 7;
						transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
					}
				} else if (b == 0x2C) {
					int x0 = u16(), y0 = u16(), iw = u16(), ih = u16(), f = in.read();
					int[] act = (f & 0x80) != 0 ? colors(2 << (f & 7)) : global;
					int[] px = new int[iw * ih];
					// The byte before the image data is the LZW minimum code size.
					decode(in.read(), blocks(), px);
					for (int i = 0; i < ih; i++) {
						// Bit 0x40 marks interlaced data, whose rows arrive in four passes and
						// must be remapped.
						int y = y0 + ((f & 0x40) != 0 ? interlacedRow(i, ih) : i);
						for (int j = 0; j < iw && y < h; j++) {
							int x = x0 + j, c = px[i * iw + j];
							// Transparent pixels, and indices beyond the active table, leave the
							// earlier frame's pixel visible.
							if (x < w && c != transparent && act != null && c < act.length) {
								image[y * w + x] = act[c];
							}
						}
					}
					// createBitmap copies the array, so later frames drawn into image do not alter
					// frames already stored.
					frames.add(Bitmap.createBitmap(image, w, h, Bitmap.Config.ARGB_8888));
					if (dispose == 2) {
						for (int y = y0; y < Math.min(h, y0 + ih); y++) {
							for (int x = x0; x < Math.min(w, x0 + iw); x++) {
								image[y * w + x] = 0;
							}
						}
					}
					// Reset so the control extension applies only to the image that follows it.
					transparent = -1;
					dispose = 0;
				} else {
					return false;
				}
			}
			return !frames.isEmpty();
		} catch (IOException e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * Frame n, or null when there is no such frame.
	 */
	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n) : null;
	}

	private int u16() throws IOException {
		// GIF stores 16-bit values little-endian.
		return in.read() | (in.read() << 8);
	}

	private int[] colors(int n) throws IOException {
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			table[i] = 0xff000000 | (in.read() << 16) | (in.read() << 8) | in.read();
		}
		return table;
	}

	/** Data sub-blocks up to the zero-length terminator, joined. */
	private byte[] blocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int n = in.read(); n > 0; n = in.read()) {
			byte[] b = new byte[n];
			in.readFully(b);
			out.write(b);
		}
		return out.toByteArray();
	}

	/**
	 * Example: h = 10. Pass 1 covers rows 0 and 8, pass 2 row 4, pass 3 rows 2 and 6, and pass 4
	 * rows 1, 3, 5, 7 and 9, so i = 3 maps to row 2.
	 */
	private static int interlacedRow(int i, int h) {
		int n = (h + 7) / 8;
		if (i < n) {
			return i * 8;
		}
		i -= n;
		n = (h + 3) / 8;
		if (i < n) {
			return i * 8 + 4;
		}
		i -= n;
		n = (h + 1) / 4;
		if (i < n) {
			return i * 4 + 2;
		}
		return (i - n) * 2 + 1;
	}

	/** LZW-decodes data into colour indices; pixels past the end of the data stay 0. */
	private static void decode(int minSize, byte[] data, int[] out) {
		// Example: minSize 2 gives clear code 4, end code 5, first free entry 6 and 3-bit codes.
		int clear = 1 << minSize, avail = clear + 2, size = minSize + 1, mask = (1 << size) - 1;
		int old = -1, first = 0, bits = 0, datum = 0, top = 0, bi = 0;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		for (int pi = 0; pi < out.length;) {
			if (top > 0) {
				out[pi++] = stack[--top] & 0xff;
				continue;
			}
			if (bits < size) {
				if (bi >= data.length) {
					break;
				}
				// Codes are packed least significant bit first, so each new byte goes above the
				// bits already held.
				datum |= (data[bi++] & 0xff) << bits;
				bits += 8;
				continue;
			}
			int code = datum & mask;
			datum >>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				mask = (1 << size) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// Stops at the end code, or at a code beyond the next free entry, which the table
			// cannot yet resolve.
			if (code == clear + 1 || code > avail) {
				break;
			}
			if (old == -1) {
				stack[top++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code;
			// A code equal to the next free entry is the previous string plus its own first byte.
			if (code == avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The code width grows when the free entry count fills the current width. Example:
				// at size 3, avail reaching 8 gives size 4 and mask 15. Width stops at 12 bits
				// because the table ends at 4096.
				if ((avail & mask) == 0 && avail < 4096) {
					size++;
					mask += avail;
				}
			}
			old = in;
		}
	}
}
