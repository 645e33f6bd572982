/*
 * Reads a file like FileInputStream but XORs every byte with a one-byte key, so data written
 * through XorFileOutputStream with the same key reads back unchanged.
 */
package app.browser.storage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XorFileInputStream extends FileInputStream {
    public byte key;

    public XorFileInputStream(byte key, String filename) throws FileNotFoundException {
        super(filename);
        this.key = key;
    }

    @Override
    public int read() throws IOException {
        int byteCount = -1;
        if ((byteCount = super.read()) != -1) {
            // The key is masked to 0..255 so a negative key does not set the high bits of the
            // returned int; end of stream (-1) passes through untouched.
            byteCount = byteCount ^ (this.key & 0xFF);
        }
        return byteCount;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int bytes = super.read(buffer, byteOffset, byteCount);
        // When super.read returns -1, the loop bound falls below byteOffset, so no byte is
        // changed.
        for (int i = byteOffset; i < byteOffset + bytes; i++) {
            buffer[i] = (byte) (buffer[i] ^ this.key);
        }
        return bytes;
    }
}
