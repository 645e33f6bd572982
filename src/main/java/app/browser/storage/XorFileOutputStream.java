/*
 * Wraps an output stream and XORs every byte with a one-byte key before passing it on; XOR-ing
 * again with the same key restores the original bytes.
 */
package app.browser.storage;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XorFileOutputStream extends FilterOutputStream {
    public byte key;

    public XorFileOutputStream(byte key, OutputStream outputStream) {
        super(outputStream);
        this.key = key;
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Only the low eight bits of the XORed int reach the stream, so a sign-extended negative
        // key still acts as its byte value.
        this.out.write(oneByte ^ this.key);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        int end = offset + count;
        if (buffer.length < end || offset < 0 || count < 0 || end < 0) {
            throw new IndexOutOfBoundsException();
        }
        // The caller's array is changed in place, so after the call it holds the XORed bytes
        // rather than the original data.
        for (int i = 0; i < count; i++) {
            buffer[offset + i] = (byte) (buffer[offset + i] ^ this.key);
        }
        out.write(buffer, offset, count);
    }
}
