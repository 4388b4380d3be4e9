/*
 * Produces a random string of the requested length from 62 letters and digits, or null when the
 * length is zero or negative.
 */
package com.fendetra.sunshine.helper;

import java.util.Random;

public class RandomStringGenerator {
    public static String randomString(int count) {
        // A new Random is made per call, and each character is picked uniformly by nextInt(range).
        Random random = new Random();
        char[] s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz"
                .toCharArray();
        int range = s.length;
        if (count <= 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++) {
            sb.append(s[random.nextInt(range)]);
        }

        return sb.toString();
    }
}
