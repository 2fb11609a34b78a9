/*
 * Compresses a buffer of byte pixel indices with variable-width LZW and writes the result in the
 * layout of GIF image data: the initial code size, then length-prefixed blocks, then a zero
 * terminator. encode walks the pixels once, looking up each (prefix code, next byte) pair in an
 * open-addressed hash table. It sends codes through output, which packs them low bit first into a
 * 256-byte buffer and widens codes as the table fills. The fields carry the packing state between
 * the two methods.
 */
package app.billing;

import java.io.IOException;
import java.io.OutputStream;

final class LzwEncoder {
    private int remaining;
    private int curPixel;
    int curBits;
    int maxCode;
    int initBits;
    int clearCode;
    int eofCode;
    int bufCount;
    int[] hashTab;
    int[] codeTab;
    int freeEnt;
    boolean clearFlag;
    int accum;
    int bitCount;
    int[] masks;
    byte[] accumBuf;
    private int width;
    private int height;
    private byte[] pixels;
    private int initCodeSize;

    /**
     * Code sizes below 2 are raised to 2; the 5003-entry tables hold up to the 4096 codes that
     * 12-bit codes allow.
     */
    LzwEncoder(int width, int height, int initCodeSize, byte[] pixels) {
        this.freeEnt = 0;
        this.clearFlag = false;
        this.accum = 0;
        this.bitCount = 0;
        // masks[n] has the low n bits set and keeps only the pending bits of accum.
        this.masks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
        this.accumBuf = new byte[256];
        this.hashTab = new int[5003];
        this.codeTab = new int[5003];
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.initCodeSize = Math.max(2, initCodeSize);
    }

    final void encode(OutputStream stream) throws IOException {
        int fcode;
        int i;
        stream.write(this.initCodeSize);
        int total = this.width * this.height;
        this.remaining = total;
        this.curPixel = 0;
        // Example: initCodeSize 8 gives 9-bit codes, maxCode 511, clear code 256, end code 257 and
        // first free code 258.
        int startBits = this.initCodeSize + 1;
        this.initBits = startBits;
        this.clearFlag = false;
        this.curBits = startBits;
        this.maxCode = (1 << startBits) - 1;
        this.clearCode = 1 << this.initCodeSize;
        this.eofCode = this.clearCode + 1;
        this.freeEnt = this.clearCode + 2;
        this.bufCount = 0;
        // i holds the code of the current string; it starts as the first pixel.
        if (total == 0) {
            i = -1;
        } else {
            --this.remaining;
            byte[] data = this.pixels;
            int index = this.curPixel++;
            i = data[index] & 255;
        }

        // number of doublings from the hash table size up to 65536
        int shiftCount = 0;
        for (int size = 5003; size < 65536; size *= 2) {
            ++shiftCount;
        }

        // The loop ends with shiftCount 4 (5003, 10006, 20012, 40024), so hashShift is 4 and
        // pixel<<4 ^ i stays under 4096, inside the table.
        int hashShift = 8 - shiftCount;

        for (fcode = 0; fcode < 5003; ++fcode) {
            this.hashTab[fcode] = -1;
        }

        this.output(stream, this.clearCode);

        nextPixel:
        while (true) {
            int pixel;
            if (this.remaining == 0) {
                pixel = -1;
            } else {
                --this.remaining;
                byte value = this.pixels[this.curPixel++];
                pixel = value & 255;
            }

            if (pixel == -1) {
                this.output(stream, i);
                this.output(stream, this.eofCode);
                stream.write(0);
                return;
            }

            // Key for string i followed by pixel; i is below 4096, so the 12-bit shift keeps keys
            // distinct.
            fcode = (pixel << 12) + i;
            int hashIndex = pixel << hashShift ^ i;
            if (this.hashTab[hashIndex] == fcode) {
                i = this.codeTab[hashIndex];
            } else {
                if (this.hashTab[hashIndex] >= 0) {
                    // secondary probe after a hash collision
                    int disp = 5003 - hashIndex;
                    // Probing steps back by 5003 minus the first index and wraps around. For
                    // example, a start of 100 steps by 4903 and visits 200, 300 and so on, until a
                    // match or an empty -1 slot.
                    if (hashIndex == 0) {
                        disp = 1;
                    }

                    do {
                        if ((hashIndex -= disp) < 0) {
                            hashIndex += 5003;
                        }

                        if (this.hashTab[hashIndex] == fcode) {
                            i = this.codeTab[hashIndex];
                            continue nextPixel;
                        }
                    } while (this.hashTab[hashIndex] >= 0);
                }

                // No match: emit the current string, start a new one at this pixel, and give the
                // extended string the next free code.
                this.output(stream, i);
                i = pixel;
                if (this.freeEnt < 4096) {
                    this.codeTab[hashIndex] = this.freeEnt++;
                    this.hashTab[hashIndex] = fcode;
                } else {
                    // With 4096 codes used, the table is emptied and a clear code is sent; the
                    // pending string gets no code.
                    for (int index = 0; index < 5003; ++index) {
                        this.hashTab[index] = -1;
                    }

                    this.freeEnt = this.clearCode + 2;
                    this.clearFlag = true;
                    this.output(stream, this.clearCode);
                }
            }
        }
    }

    final void output(OutputStream stream, int code) throws IOException {
        // Keeps only the bitCount bits still waiting, then places the new code above them.
        this.accum &= this.masks[this.bitCount];
        if (this.bitCount > 0) {
            this.accum |= code << this.bitCount;
        } else {
            this.accum = code;
        }

        for (this.bitCount += this.curBits; this.bitCount >= 8; this.bitCount -= 8) {
            byte[] buffer = this.accumBuf;
            int index = this.bufCount++;
            byte value = (byte) (this.accum & 255);
            int count = this.bufCount;
            buffer[index] = value;
            // A block is written once 254 bytes are buffered, each preceded by its length byte.
            if (count >= 254 && count > 0) {
                stream.write(this.bufCount);
                stream.write(this.accumBuf, 0, this.bufCount);
                this.bufCount = 0;
            }

            this.accum >>= 8;
        }

        // Width changes after the code is written, so the code that filled the range still uses
        // the old width. Example: once freeEnt passes 511, later codes are 10 bits wide. At 12
        // bits maxCode is 4096, which freeEnt never exceeds, so the width stays 12 until a clear.
        if (this.freeEnt > this.maxCode || this.clearFlag) {
            if (this.clearFlag) {
                this.curBits = this.initBits;
                this.maxCode = (1 << this.curBits) - 1;
                this.clearFlag = false;
            } else {
                ++this.curBits;
                if (this.curBits == 12) {
                    this.maxCode = 4096;
                } else {
                    this.maxCode = (1 << this.curBits) - 1;
                }
            }
        }

        if (code == this.eofCode) {
            // After the end code, leftover bits are padded out to whole bytes and the partial
            // block is written; encode then writes the zero terminator.
            while (this.bitCount > 0) {
                byte[] buffer = this.accumBuf;
                int index = this.bufCount++;
                byte value = (byte) (this.accum & 255);
                int count = this.bufCount;
                buffer[index] = value;
                if (count >= 254 && count > 0) {
                    stream.write(this.bufCount);
                    stream.write(this.accumBuf, 0, this.bufCount);
                    this.bufCount = 0;
                }

                this.accum >>= 8;
                this.bitCount -= 8;
            }

            if (this.bufCount > 0) {
                stream.write(this.bufCount);
                stream.write(this.accumBuf, 0, this.bufCount);
                this.bufCount = 0;
            }
        }

    }
}
