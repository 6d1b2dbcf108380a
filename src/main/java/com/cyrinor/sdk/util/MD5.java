/*
 * Computes MD5 digests of strings and files as lowercase hex. Both md5 overloads hash with
 * MessageDigest and pass the 16-byte result to toHexString, which gives 32 characters.
 */
package com.cyrinor.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private MD5() {
    }

    /**
     * Each byte yields two digits, high nibble first. Byte 0xAB (-85) gives (-85 >> 4) & 15 = 10 →
     * 'a' and -85 & 15 = 11 → 'b'; the mask drops the sign bits the shift copies in. A null array
     * gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuilder md5StrBuff = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {
                md5StrBuff.append(hexDigits[b >> 4 & 15]);
                md5StrBuff.append(hexDigits[b & 15]);
            }

            return md5StrBuff.toString();
        }
    }

    public static String md5(File file) throws IOException {
        FileInputStream in = null;
        FileChannel ch = null;

        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            ch = in.getChannel();
            // Maps the whole file read-only and digests it in one pass. An IOException from
            // opening or mapping reaches the caller after both handles are closed.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            messageDigest.update(byteBuffer);
            byte[] digest = messageDigest.digest();
            result = toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(ch);
        }

        return result;
    }

    public static String md5(String text) {
        byte[] digest;
        try {
            // Text is hashed as UTF-8 bytes, so the hash does not depend on the default charset.
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return toHexString(digest);
    }
}
