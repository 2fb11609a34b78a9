/*
 * Reads LF-terminated lines of US-ASCII text from a file stream through an 8192-byte buffer, where
 * pos and end mark the unread slice. readLine first scans the buffered slice. If it finds no LF
 * there, it copies bytes into a growing stream across further refills until one appears. A CRLF
 * ending yields the line without the CR. readLine and close both lock on the stream, so calls from
 * several threads run one at a time, and close makes later reads fail.
 */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

final class LineReader implements Closeable {
    private final Charset charset;
    /**
     * close sets buf to null, and readLine checks for that as the closed marker.
     */
    private byte[] buf;
    /**
     * pos and end bound the unread bytes in buf; both start at 0, so the first readLine refills.
     */
    private int pos;
    private int end;
    private final InputStream input;

    /**
     * Accepts only US-ASCII: a null charset throws NullPointerException and any other charset
     * throws IllegalArgumentException.
     */
    public LineReader(FileInputStream inputStream, Charset charset) {
        if (charset == null) {
            throw null;
        } else if (!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        } else {
            this.input = inputStream;
            this.charset = charset;
            this.buf = new byte[8192];
        }
    }

    /**
     * True only after a refill inside readLine's multi-fill loop hits end of stream, since only
     * that path leaves -1 in end.
     */
    public final boolean isEof() {
        return this.end == -1;
    }

    @Override
    public final void close() throws IOException {
        synchronized (this.input) {
            if (this.buf != null) {
                this.buf = null;
                this.input.close();
            }
        }
    }

    /**
     * Returns the next line without its terminator. At end of stream it throws EOFException,
     * including for a final line with no LF, and any partial bytes are dropped.
     */
    public final String readLine() throws IOException {
        synchronized (this.input) {
            byte[] bArr = this.buf;
            if (bArr == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.end) {
                int length = bArr.length;
                int read = this.input.read(bArr, 0, length);
                if (read == -1) {
                    throw new EOFException();
                }
                this.pos = 0;
                this.end = read;
            }
            // Single-buffer case: for "ab\r\ncd\n" at pos 0, the LF at 3 has a CR at 2, so "ab" is
            // returned and pos becomes 4. The next call finds the LF at 6, byte 5 is 'd', and "cd"
            // is returned. An LF at pos yields an empty line.
            for (int i = this.pos; i != this.end; i++) {
                byte[] bArr2 = this.buf;
                if (bArr2[i] == 10) {
                    int start = this.pos;
                    int lineEnd;
                    if (i != start) {
                        lineEnd = i - 1;
                        if (bArr2[lineEnd] != 13) {
                            lineEnd = i;
                        }
                    } else {
                        lineEnd = i;
                    }
                    String line = new String(bArr2, start, lineEnd - start, this.charset.name());
                    this.pos = i + 1;
                    return line;
                }
            }
            // Collects a line spanning several buffer fills; drops a trailing carriage return.
            ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this.pos + 80) {
                @Override
                public final String toString() {
                    int count = this.count;
                    // The encoding exception cannot arise here, because the constructor admits
                    // only US-ASCII, a standard charset on every Java platform.
                    int length = count > 0 && buf[count - 1] == 13 ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                // The unscanned tail is saved before the refill overwrites buf. end is -1 while
                // the read is pending and stays -1 if the stream ends.
                out.write(this.buf, this.pos, this.end - this.pos);
                this.end = -1;
                byte[] bArr3 = this.buf;
                int length2 = bArr3.length;
                int read2 = this.input.read(bArr3, 0, length2);
                if (read2 == -1) {
                    throw new EOFException();
                }
                this.pos = 0;
                this.end = read2;
                // Bytes before the LF in the new fill are appended. A CR at the very end of the
                // collected bytes, even one from the earlier fill, is trimmed by toString.
                for (int i4 = 0; i4 != this.end; i4++) {
                    byte[] bArr4 = this.buf;
                    if (bArr4[i4] == 10) {
                        int i5 = this.pos;
                        if (i4 != i5) {
                            out.write(bArr4, i5, i4 - i5);
                        }
                        this.pos = i4 + 1;
                        return out.toString();
                    }
                }
            }
        }
    }
}
