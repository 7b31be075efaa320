package com.almetix.iapprevision_iwebrevision;

import java.io.ByteArrayOutputStream;

/**
 * Base64-style codec over a chosen alphabet: its first 64 letters carry the bits and a 65th letter,
 * if there is one, pads the end. Decoding skips letters outside the 64 (line breaks, padding). The
 * charset names the charset of the data the bytes stand for; the codec itself works on bytes.
 */
public class ByteEncoder {
    /**
     * The 65th letter '=' pads encoded text; decoding skips it.
     */
    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    public static String encode(byte[] data) {
        return encode(data, "ISO8859-1", STANDARD);
    }

    public static String encode(byte[] data, String charset, String alphabet) {
        // Four letters per three bytes, rounded up: 4 bytes give room for 8.
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int n = Math.min(3, data.length - i);
            int bits = 0;
            for (int k = 0; k < 3; k++) {
                // The & 0xff stops negative bytes from spreading sign bits. Bytes past the end
                // count as zero.
                bits = (bits << 8) | (k < n ? data[i + k] & 0xff : 0);
            }
            for (int k = 0; k < 4; k++) {
                // n bytes need n+1 letters. With a pad letter, 1 byte gives 2 letters and 2 pads;
                // without one, just 2 letters.
                if (k <= n) {
                    out.append(alphabet.charAt((bits >> (18 - 6 * k)) & 0x3f));
                } else if (alphabet.length() > 64) {
                    out.append(alphabet.charAt(64));
                }
            }
        }
        return out.toString();
    }

    public static byte[] decode(String text) {
        return decode(text, "ISO8859-1", STANDARD);
    }

    public static byte[] decode(String text, String charset, String alphabet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int bits = 0, count = 0;
        for (int i = 0; i < text.length(); i++) {
            int v = alphabet.indexOf(text.charAt(i));
            if (v < 0 || v >= 64) {
                continue;
            }
            // At most 13 bits are ever pending, so 16 are enough. Fewer than 8 bits left at the
            // end add no byte.
            bits = ((bits << 6) | v) & 0xffff;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
