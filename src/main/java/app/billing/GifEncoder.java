package app.billing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a GIF file consisting of one or more frames.
 */

public final class GifEncoder {
	/**
	 * Call order is start, then addFrame for each frame, then finish. Frames added outside that
	 * window are ignored. Every frame uses the first frame's size.
	 */
	protected int width;
	protected int height;
	/**
	 * Frame delay in hundredths of a second, as written into each graphic control extension.
	 */
	protected int delay = 0;

	protected OutputStream output;

	protected boolean started = false;

	protected Bitmap bitmap;

	protected byte pixels[];

	protected byte indexedPixels[];
	protected int colorDepth;

	protected byte[] palette;

	protected boolean usedEntries[] = new boolean[256];
	/**
	 * The GIF colour table size field: 2^(7+1) = 256 entries.
	 */
	protected int bitDepth = 7;
	protected boolean firstFrame=true;
	protected boolean sizeSet=false;

	/**
	 * Adds the next GIF frame and writes it to the output stream. The size
	 * of the first image is used for all subsequent frames.
	 * 
	 * @param im Bitmap containing frame to write.
	 */
	public final void addFrame
			(
					Bitmap im
			) {
		// A null frame, or a frame added before a successful start, is dropped silently.
		if ((im == null) || (!started)) {
			return;
		}

		try {
			if (!sizeSet) {
				// use first frame's size
				width = im.getWidth();
				height = im.getHeight();
				// A zero-sized first frame falls back to 320x240.
				if (width < 1) {
					width = 320;
				}
				if (height < 1) {
					height = 240;
				}
				sizeSet = true;
			}
			bitmap = im;
			getImagePixels(); // convert to correct format if necessary

			quantizePalette();

			if (firstFrame) {
				writeShort(width); // logical screen descriptor
				writeShort(height);
				// 0x80 sets the global table flag, 0x70 sets 8-bit colour resolution, and bitDepth
				// 7 gives 256 table entries.
				output.write(0x80 | 0x70 | bitDepth); // global color table flag, color resolution, table size
				output.write(0); // background color index
				output.write(0); // pixel aspect ratio - assume 1:1
				writePalette(); // global color table
			}
			writeGraphicControlExtension();
			output.write(0x2c); // image separator
			writeShort(0); // image position x,y = 0,0
			writeShort(0);
			writeShort(width); // image size
			writeShort(height);
			// Each frame is quantized separately. The first frame uses the global table and later
			// frames each carry their own local table.
			if (firstFrame) {
				// no local color table, no interlace
				output.write(0x00);
			} else {
				// local color table present
				output.write(0x80 | bitDepth);
			}

			if (!firstFrame) { // write local color table
				writePalette();
			}

			// write LZW encoded image compressed
			(new LzwEncoder(width, height, colorDepth, indexedPixels)).encode(output);
			// Only a frame written without IOException clears firstFrame.
			firstFrame = false;
		} catch (IOException e) {
		}
	}

	/**
	 * Analyzes image colors and creates color map.
	 */
	protected final void quantizePalette() {
		// Builds a 256-colour palette by training 256 colour points on sampled pixels, then maps
		// every pixel to its nearest entry. pixels holds B,G,R bytes.
		int len = pixels.length;
		int nPix = len / 3;
		indexedPixels = new byte[nPix];
		int[] netIndex = new int[256]; // for network lookup by green value
		int[] bias = new int[256]; // bias and freq arrays for learning
		int[] freq = new int[256];
		int[] radPower = new int[32];
		int[][] network = new int[256][];
		// initialize network in range (0,0,0) to (255,255,255), scaled by 16
		for (int i = 0; i < 256; i++) {
			int[] p = new int[4];
			network[i] = p;
			// Neurons start on the grey diagonal, scaled by 16. For example, i = 128 gives 2048 in
			// each channel.
			int v = (i << 12) / 256;
			p[2] = v;
			p[1] = v;
			p[0] = v;
			freq[i] = 256;
			bias[i] = 0;
		}
		int step = 1509;
		int samplingFactor;
		// Inputs under 1509 bytes (503 pixels) sample every pixel. Larger ones sample len/30
		// pixels.
		if (len < 1509) {
			samplingFactor = 1;
		} else {
			samplingFactor = 10;
		}
		// Gives 33 when samplingFactor is 10 and 30 when it is 1. alpha loses 1/alphaDecrement at
		// each decay.
		int alphaDecrement = (samplingFactor - 1) / 3 + 30;
		int samplePixels = len / (samplingFactor * 3);
		// alpha and radius decay every delta samples, about 100 times in total. delta is forced to
		// at least 1 below.
		int delta = samplePixels / 100;
		for (int i = 0; i < 32; i++) {
			// Evaluated left to right in integer arithmetic: i = 0 gives 262144 (full move after
			// the later /262144), and i = 1 gives 255 * 1024 = 261120.
			radPower[i] = (1024 - i * i) * 256 / 1024 * 1024;
		}
		// step through the image by a prime multiple of 3 bytes
		if (len < 1509) {
			// 1497, 1473 and 1461 are 3 times the primes 499, 491 and 487. The first prime that
			// does not divide len is used, so the wrapping walk does not repeat a short cycle.
			// 1509 is 3 * 503. The step stays a multiple of 3, keeping pos on a pixel boundary.
			step = 3;
		} else if (len % 499 != 0) {
			step = 1497;
		} else if (len % 491 != 0) {
			step = 1473;
		} else if (len % 487 != 0) {
			step = 1461;
		}
		// radius 2048 is 32 neurons scaled by 64 (rad = radius >> 6). An alpha of 1024 means a
		// full learning rate.
		int radius = 2048;
		int alpha = 1024;
		int sampled = 0;
		int rad = 32;
		int pos = 0;
		// train the network on sampled pixels
		while (sampled < samplePixels) {
			int b = (pixels[pos] & 0xff) << 4;
			int g = (pixels[pos + 1] & 0xff) << 4;
			int r = (pixels[pos + 2] & 0xff) << 4;
			// find the closest neuron and the closest biased neuron
			int bestDist = Integer.MAX_VALUE;
			// The plain nearest neuron gets the frequency reward. The biased winner, which favours
			// rarely chosen neurons, is the one that moves.
			int bestBiasDist = Integer.MAX_VALUE;
			int bestPos = -1;
			int bestBiasPos = -1;
			for (int i = 0; i < 256; i++) {
				int[] n = network[i];
				int dist = n[0] - b;
				if (dist < 0) {
					dist = -dist;
				}
				int a = n[1] - g;
				if (a < 0) {
					a = -a;
				}
				dist += a;
				a = n[2] - r;
				if (a < 0) {
					a = -a;
				}
				dist += a;
				if (dist < bestDist) {
					bestPos = i;
					bestDist = dist;
				}
				// Every neuron's freq decays by 1/1024, and that amount is added to its bias
				// scaled by 1024.
				int biasDist = dist - (bias[i] >> 12);
				if (biasDist < bestBiasDist) {
					bestBiasPos = i;
					bestBiasDist = biasDist;
				}
				int betaFreq = freq[i] >> 10;
				freq[i] -= betaFreq;
				bias[i] += betaFreq << 10;
			}
			// The nearest neuron gains frequency and loses 65536 of bias, which makes it less
			// likely to win the next biased search.
			freq[bestPos] += 64;
			bias[bestPos] -= 65536;
			// move the winning neuron towards the sample
			int[] n = network[bestBiasPos];
			// Moves the neuron alpha/1024 of the way toward the sample. At alpha 1024 it lands
			// exactly on the sample.
			n[0] -= (n[0] - b) * alpha / 1024;
			n[1] -= (n[1] - g) * alpha / 1024;
			n[2] -= (n[2] - r) * alpha / 1024;
			if (rad != 0) {
				// move the neighbours as well
				int lo = bestBiasPos - rad;
				// lo and hi are exclusive bounds, clamped to -1 and 256 so indices stay within
				// 0..255.
				if (lo < -1) {
					lo = -1;
				}
				int hi = bestBiasPos + rad;
				if (hi > 256) {
					hi = 256;
				}
				int up = bestBiasPos + 1;
				int down = bestBiasPos - 1;
				int m = 1;
				while (up < hi || down > lo) {
					// The pull weakens with distance m. radPower already includes alpha and a
					// factor of 256, hence the divisor 262144 (256 * 1024).
					int a = radPower[m++];
					if (up < hi) {
						int[] p = network[up++];
						try {
							p[0] -= (p[0] - b) * a / 262144;
							p[1] -= (p[1] - g) * a / 262144;
							p[2] -= (p[2] - r) * a / 262144;
						} catch (Exception e) {
						}
					}
					if (down > lo) {
						int[] p = network[down--];
						try {
							p[0] -= (p[0] - b) * a / 262144;
							p[1] -= (p[1] - g) * a / 262144;
							p[2] -= (p[2] - r) * a / 262144;
						} catch (Exception e) {
						}
					}
				}
			}
			// len is a multiple of 3 and the step is never above len here, so wrapping keeps pos
			// below len and on a pixel boundary.
			pos += step;
			if (pos >= len) {
				pos -= len;
			}
			sampled++;
			if (delta == 0) {
				delta = 1;
			}
			// For example, radius 2048 becomes 1980 and rad becomes 30. Once rad is 1 or less,
			// neighbours stop moving.
			if (sampled % delta == 0) {
				alpha -= alpha / alphaDecrement;
				radius -= radius / 30;
				rad = radius >> 6;
				if (rad <= 1) {
					rad = 0;
				}
				for (int i = 0; i < rad; i++) {
					int radSquared = rad * rad;
					radPower[i] = (radSquared - i * i) * 256 / radSquared * alpha;
				}
			}
		}
		// unbias network to give byte values 0..255 and record position
		for (int i = 0; i < 256; i++) {
			// The shift by 4 undoes the x16 scale, giving 0..255. p[3] keeps the original index so
			// palette order survives the sort.
			int[] p = network[i];
			p[0] >>= 4;
			p[1] >>= 4;
			p[2] >>= 4;
			p[3] = i;
		}
		// sort the network by green and build netIndex
		int previousCol = 0;
		// Selection sort by green. netIndex[g] becomes a start position in the sorted array near
		// green g, the midpoint of a run of equal greens.
		int startPos = 0;
		for (int i = 0; i < 256; i++) {
			int[] p = network[i];
			int smallPos = i;
			int smallVal = p[1];
			for (int j = i + 1; j < 256; j++) {
				int green = network[j][1];
				if (green < smallVal) {
					smallVal = green;
					smallPos = j;
				}
			}
			int[] q = network[smallPos];
			if (i != smallPos) {
				int temp = q[0];
				q[0] = p[0];
				p[0] = temp;
				temp = q[1];
				q[1] = p[1];
				p[1] = temp;
				temp = q[2];
				q[2] = p[2];
				p[2] = temp;
				temp = q[3];
				q[3] = p[3];
				p[3] = temp;
			}
			if (smallVal != previousCol) {
				netIndex[previousCol] = (startPos + i) >> 1;
				for (int j = previousCol + 1; j < smallVal; j++) {
					netIndex[j] = i;
				}
				startPos = i;
				previousCol = smallVal;
			}
		}
		// The last run, and every green above the largest neuron green, points at 255.
		netIndex[previousCol] = (startPos + 255) >> 1;
		for (int j = previousCol + 1; j < 256; j++) {
			netIndex[j] = 255;
		}
		// build the color map in original neuron order
		byte[] map = new byte[768];
		// Inverts p[3] so the 768-byte map (256 * 3) is laid out in original neuron order.
		int[] index = new int[256];
		for (int i = 0; i < 256; i++) {
			index[network[i][3]] = i;
		}
		int k = 0;
		for (int i = 0; i < 256; i++) {
			int[] p = network[index[i]];
			map[k++] = (byte) p[0];
			map[k++] = (byte) p[1];
			map[k++] = (byte) p[2];
		}
		palette = map;
		// convert map from BGR to RGB
		for (int i = 0; i < palette.length; i += 3) {
			// Swaps bytes 0 and 2 of each entry, turning the B,G,R network into the R,G,B order
			// GIF expects.
			byte temp = palette[i];
			palette[i] = palette[i + 2];
			palette[i + 2] = temp;
			usedEntries[i / 3] = false;
		}
		// map image pixels to new palette
		int pixelPos = 0;
		for (int i = 0; i < nPix; i++) {
			int b = pixels[pixelPos] & 0xff;
			int g = pixels[pixelPos + 1] & 0xff;
			int r = pixels[pixelPos + 2] & 0xff;
			pixelPos += 3;
			// Searches outward from netIndex[g]. A direction stops once the green difference alone
			// reaches bestDist.
			int up = netIndex[g];
			int best = -1;
			// 1000 exceeds the largest possible distance of 765 (3 * 255), so best is always set
			// before it is used below.
			int bestDist = 1000;
			int down = up - 1;
			while (up < 256 || down >= 0) {
				if (up < 256) {
					int[] p = network[up];
					int dist = p[1] - g;
					if (dist >= bestDist) {
						up = 256;
					} else {
						up++;
						if (dist < 0) {
							dist = -dist;
						}
						int a = p[0] - b;
						if (a < 0) {
							a = -a;
						}
						dist += a;
						if (dist < bestDist) {
							a = p[2] - r;
							if (a < 0) {
								a = -a;
							}
							dist += a;
							if (dist < bestDist) {
								best = p[3];
								bestDist = dist;
							}
						}
					}
				}
				if (down >= 0) {
					int[] p = network[down];
					int dist = g - p[1];
					if (dist >= bestDist) {
						down = -1;
					} else {
						down--;
						if (dist < 0) {
							dist = -dist;
						}
						int a = p[0] - b;
						if (a < 0) {
							a = -a;
						}
						dist += a;
						if (dist < bestDist) {
							a = p[2] - r;
							if (a < 0) {
								a = -a;
							}
							dist += a;
							if (dist < bestDist) {
								best = p[3];
								bestDist = dist;
							}
						}
					}
				}
			}
			usedEntries[best] = true;
			indexedPixels[i] = (byte) best;
		}
		// The source bytes are released. Indices are 8-bit for the LZW encoder.
		pixels = null;
		colorDepth = 8;
		bitDepth = 7;
	}

	/**
	 * Writes the GIF trailer and flushes the output stream.
	 * The stream is not closed.
	 */
	public final boolean finish
	(
	) {
		// Returns false if start never succeeded. sizeSet is not reset, so a reused encoder keeps
		// the first GIF's size.
		if (!started) return false;
		boolean ok = true;
		try {
			output.write(0x3b); // gif trailer
			output.flush();
		} catch (IOException e) {
			ok = false;
		}

		// reset for subsequent use
		started = false;
		output = null;
		bitmap = null;
		pixels = null;
		indexedPixels = null;
		palette = null;
		firstFrame = true;

		return ok;
	}

	/**
	 * Extracts image pixels into byte array "pixels", three bytes per pixel.
	 */
	protected final void getImagePixels
			(
			) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A frame of a different size is drawn at 0,0 onto a width x height RGB_565 bitmap.
		if ((w != width)
				|| (h != height)) {
			// create new image with right size/format
			Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Canvas g = new Canvas(temp);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			g.drawBitmap(bitmap,0,0,paint);
			bitmap = temp;
		}
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		int[] size = new int[w * h];
		bitmap.getPixels(size,0,w,0,0,w,h);

		for (int i = 0; i < size.length; i++) {
			// A pixel value of exactly 0 is replaced with opaque white before quantizing.
			if(size[i]==0){
				size[i] = 0xffffffff; // white-ish - not black-ish!!!!
			}
		}

		// re-write each pixel to 3 bytes, split into components
		pixels = new byte[3 * size.length];

		for (int i = 0; i < size.length; i++) {
			int j = 3 * i;

			// The int's low byte is stored first, which quantizePalette reads as b.
			int r = size[i] & 0xFF;
			int g = (size[i] >> 8) & 0xFF;
			int b = (size[i] >> 16) & 0xFF;

			pixels[j] = (byte) r;
			pixels[j + 1] = (byte) g;
			pixels[j + 2] = (byte) b;
		}
	}

	/**
	 * Sets the delay between frames.
	 *
	 * @param delayMillis delay in milliseconds, stored in hundredths of a second
	 */
	public final void setFrameDelay(int delayMillis) {
		// Integer division: 250 ms becomes 25, and anything under 10 ms becomes 0.
		delay = (int) (delayMillis / 10);
	}

	/**
	 * Initiates GIF file creation on the given stream by writing the header.
	 * The stream is not closed automatically.
	 *
	 * @param os OutputStream on which GIF images are written.
	 */
	public final void start
	(
			BufferedOutputStream os
	) {
		output = os;
		boolean ok = false;
		try {
			// started becomes true only if all six header bytes are written. Otherwise addFrame
			// and finish do nothing.
			for (int h = 0; h < 6; h++) {
				output.write("GIF89a".charAt(h));
			}
			ok = true;
		} catch (IOException e) {
		}
		started = ok;
	}

	/**
	 * Adds Graphics Control Extension to GIF file.
	 */
	protected final void writeGraphicControlExtension
			(
			) throws
			IOException {
		output.write(0x21); // extension introducer
		output.write(0xf9); // graphic control label
		output.write(4); // block size
		// Packed fields of 0: no transparency and no disposal method.
		output.write(0); // packed fields
		writeShort(delay); // delay x 1/100 sec
		output.write(0); // transparent color index
		output.write(0); // block terminator
	}

	/**
	 * Writes the color table, padded to 256 entries.
	 */
	protected final void writePalette
			(
			) throws
			IOException {
		output.write(palette, 0, palette.length);
		// The palette is always 768 bytes here, so n is 0.
		int n = (3 * 256) - palette.length; // pad to 256 entries
		for (int h = 0; h < n; h++) {
			output.write(0);
		}
	}

	/**
	 * Writes a 16-bit value to the output stream.  LSB first.
	 */
	protected final void writeShort
	(
		int value
	) throws  
			IOException {
		// Little-endian: 320 is written as 0x40, 0x01.
		output.write(value & 0xff);
		output.write((value >> 8) & 0xff);
	}
}
