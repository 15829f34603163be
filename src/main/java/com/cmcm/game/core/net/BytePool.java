/*
 * Pools arrays in two lists, one in return order for eviction and one sorted by length for lookup;
 * a taken array leaves both lists and the byte total.
 */
package com.cmcm.game.core.net;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Recycles byte arrays for reading response bodies; keeps at most sizeLimit bytes and drops the
 * least recently used arrays beyond that.
 */
public class BytePool {
    private final List<byte[]> byLastUse = new LinkedList<byte[]>();
    private final List<byte[]> bySize = new ArrayList<byte[]>();
    private final int sizeLimit;
    private int currentSize = 0;

    public BytePool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < bySize.size(); i++) {
            byte[] buf = bySize.get(i);
            // Ascending order makes the first fit the smallest; it can be longer than len, e.g. a
            // 4096-byte array for a request of 1024.
            if (buf.length >= len) {
                currentSize -= buf.length;
                bySize.remove(i);
                byLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuffer(byte[] buf) {
        // An array larger than the whole limit is never kept.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        byLastUse.add(buf);
        int pos = 0;
        while (pos < bySize.size() && bySize.get(pos).length < buf.length) {
            pos++;
        }
        bySize.add(pos, buf);
        currentSize += buf.length;
        // E.g. limit 4096, pool holds 3072 and 1024 comes back: the total of 4096 stays; one more
        // 1024 gives 5120 and the earliest returned array is evicted.
        while (currentSize > sizeLimit) {
            byte[] oldest = byLastUse.remove(0);
            bySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
