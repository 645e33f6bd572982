package app.mireria.scan;

import app.util4.DebugCheck;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that XOR-decodes each byte by its absolute position in the source. Reads and skips
 * must all go through this stream so the position stays in step.
 */
public class DecodingInputStream extends InputStream {
    public static byte[] KEY = {0, 0, 0, 0, 0};
    public long bytesRead = 0;
    public InputStream source;

    public DecodingInputStream(InputStream source) {
        this.source = source;
    }

    /**
     * Combines the key byte at position % key.length, the low 8 bits of position, mask and value.
     * For a 5-byte key, position 300 uses key[0] and (byte) 300, which is 44.
     */
    public static byte decodeByte(byte value, long position, byte[] key, byte mask) {
        DebugCheck.check(DebugCheck.isDebug() ? 1 : 0);
        return (byte) (((byte) ((key[(int) (position % ((long) key.length))] ^ ((byte) ((int) position))) ^ mask)) ^ value);
    }

    /**
     * Reads the next byte of data from the underlying input stream.
     * 
     * @return the next byte of data, or {@code -1} if the end of the stream is reached.
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public int read() throws IOException {
        DebugCheck.check(DebugCheck.isDebug() ? 1 : 0);
        // Reads one raw byte from the source, or -1 at end of stream.
        int bytesRead = this.source.read();
        long currentPosition = this.bytesRead;
        // The position advances even when end of stream is reached.
        this.bytesRead = 1 + currentPosition;
        if (bytesRead < 0) {
            return -1;
        }
        // Masking with 0xFF returns 0..255, so a decoded byte is never mistaken for -1.
        return decodeByte((byte) bytesRead, currentPosition, KEY, (byte) 39) & 0xFF;
    }

    /**
     * Skips over and discards the specified number of bytes from this input stream.
     * The skip operation may skip fewer bytes than requested, or none at all.
     *
     * This implementation delegates to the underlying input stream but also keeps track of the total bytes skipped.
     *
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public long skip(long n) throws IOException {
        DebugCheck.check(DebugCheck.isDebug() ? 1 : 0);
        long skippedBytes = this.source.skip(n);
        // Advances by the bytes actually skipped, not by n, so later bytes decode at their true
        // positions.
        this.bytesRead += skippedBytes;
        return skippedBytes;
    }

    /**
     * Reads up to {@code length} bytes of data from the input stream into an array of bytes.
     * The bytes read are decoded using the KEY and added to the array starting at the specified offset.
     *
     * @param buffer The buffer into which the data is read.
     * @param offset The start offset in the array at which the data is written.
     * @param length The maximum number of bytes to read.
     * @return The total number of bytes read into the buffer, or {@code -1} if there is no more data because the end of the stream has been reached.
     * @throws IOException If the first byte cannot be read for any reason other than the end of the file.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.source.read(buffer, offset, length);
        for (int i = 0; i < read; i++) {
            // Each byte is decoded with its own absolute position, which is the stream position
            // plus i.
            buffer[offset + i] = decodeByte(buffer[offset + i], this.bytesRead + ((long) i), KEY, (byte) 39);
        }
        this.bytesRead += (long) read;
        DebugCheck.check(DebugCheck.isDebug() ? 1 : 0);
        return read;
    }
}
