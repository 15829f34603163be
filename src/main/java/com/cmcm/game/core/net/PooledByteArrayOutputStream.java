/*
 * ByteArrayOutputStream backed by an array of at least 256 bytes borrowed from a BytePool, which
 * is returned on close or finalize. close drops the buffer, so read the data out before closing.
 */
package com.cmcm.game.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final BytePool pool;
    public PooledByteArrayOutputStream(BytePool pool, int size) {
        this.pool = pool;
        this.buf = pool.getBuffer(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuffer(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuffer(this.buf);
    }

    /**
     * Grows to twice the needed size: with 250 bytes used in a 256-byte buffer, a 10-byte write
     * asks the pool for 520, copies the 250 bytes over and returns the old array.
     */
    private void ensureCapacity(int minCapacity) {
        if (this.count + minCapacity > this.buf.length) {
            byte newbuf[] = this.pool.getBuffer((this.count + minCapacity) * 2);
            System.arraycopy(this.buf, 0, newbuf, 0, this.count);
            this.pool.returnBuffer(this.buf);
            this.buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        this.ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }

}
