/*
 * Computes an MD5 hex digest step by step while counting the bytes fed in. Callers pass each read
 * buffer to update and then call computeHexDigest once at the end. The byte count, the expected
 * total length and an update counter are kept separately, and nothing here links them.
 */
package cn.ralvonex.model;

import cn.ralvonex.net.Md5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {
    private MessageDigest digest;
    private int bufferSize;
    private long totalLength;
    private long processedBytes;
    private long updateCount = 0;

    public Md5Hasher() {
        try {
            // If MD5 is unavailable the digest stays null. update then only counts bytes, and
            // computeHexDigest returns null.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public final void resetProcessedBytes() {
        processedBytes = 0;
    }

    public final void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public final void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public final void update(byte[] buffer, int bytesRead) {
        this.processedBytes += (long) bytesRead;
        if (digest != null) {
            digest.update(buffer, 0, bytesRead);
        }
    }

    public final long getTotalLength() {
        return totalLength;
    }

    public final long getProcessedBytes() {
        return processedBytes;
    }

    /**
     * MessageDigest.digest resets the digest, so a second call hashes nothing that was fed before
     * it. processedBytes is not reset along with it.
     */
    public final String computeHexDigest() {
        return digest != null ? Md5Util.bytesToHex(digest.digest()) : null;
    }

    public final void incrementUpdateCount() {
        updateCount++;
    }

    public final long getUpdateCount() {
        return updateCount;
    }

}
