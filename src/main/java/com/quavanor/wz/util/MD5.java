/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.quavanor.wz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 32 位小写十六进制
     */
    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            char[] str = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two characters, high nibble first. Masking with 0xf discards the
                // sign bits a negative byte gains when widened, so byte 0xAB yields "ab".
                str[i * 2] = HEX[(digest[i] >>> 4) & 0xf];
                str[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
