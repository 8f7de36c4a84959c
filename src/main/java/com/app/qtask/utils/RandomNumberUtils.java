/*
 * Builds strings of random ASCII letters and digits.
 */
package com.app.qtask.utils;

import java.util.Random;

public class RandomNumberUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    /**
     * length 个随机字母或数字
     */
    public static String random(int length) {
        // Each position independently draws one of the 62 characters, so random(6) has 62^6
        // outcomes. A zero or negative length gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
