/*
 * Uses NutsGameUtils.digest, so MD5 and SHA-1 results share one lowercase hex format.
 */
package com.weltario.play.utils;

public class Md5Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        return NutsGameUtils.digest("MD5", text);
    }
}
