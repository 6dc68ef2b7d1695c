/*
 * Positional reads from a FileChannel into a buffer the caller supplies; the channel's own
 * position is not moved.
 */
package com.velmetro.adlib;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Reads unsigned fields of an ELF file at absolute offsets, in the byte order of the buffer. */
public class ElfReader {
    public final FileChannel channel;

    public ElfReader(FileChannel channel) {
        this.channel = channel;
    }

    public int readShort(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // Masks the value into 0..65535, so the bytes 0xFFFF read as 65535, not -1.
        return buffer.getShort() & 0xFFFF;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        // A long has no room for masking, so a field above 2^63 comes back negative.
        return buffer.getLong();
    }

    public void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        while (buffer.hasRemaining()) {
            // Each pass reads at offset plus the bytes already read, so a short read resumes where
            // it stopped. End of file before length bytes throws EOFException. The buffer's
            // capacity must be at least length.
            int read = channel.read(buffer, offset + buffer.position());
            if (read < 0) {
                throw new EOFException();
            }
        }
        buffer.position(0);
    }
}
