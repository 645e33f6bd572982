/*
 * Converts between byte arrays and hexadecimal text. toHex writes two uppercase digits per byte,
 * and hexToBytes reads digit pairs back through hexCharToByte, which accepts either case.
 */
package app.util4;

import app.core.Logger;

public class HexUtils {

    public static final Logger log = Logger.getLogger(Logger.tag(""));

    /** Hex Pattern. */
    final private static String HEX_PATTERN = "0123456789ABCDEF";

    public static String toHex(byte[] data) {
        if(data == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(data.length * 2);
        // Masking with 0xf after the shift undoes sign extension, so byte -1 gives 15 and 15,
        // written as "FF".
        for(byte b : data)
            builder.append(HEX_PATTERN.charAt((b >> 4) & 0xf)).append(HEX_PATTERN.charAt(b & 0xf));

        return builder.toString();
    }

    public static byte hexCharToByte(char h) {
        if(h >= '0' && h <= '9') {
            return (byte)(h - '0');
        } else if(h >= 'a' && h <= 'f') {
            return (byte)(h - 'a' + 10);
        } else if(h >= 'A' && h <= 'F') {
            return (byte)(h - 'A' + 10);
        } else {
            throw new NumberFormatException("Wrong hex number: " + h);
        }
    }

    public static byte[] hexToBytes(String str) {
        // A trailing odd character is ignored; for example, "ABC" yields one byte.
        int size = str.length() / 2;
        byte[] buffer = new byte[size];

        for(int i = 0; i < size; i++) {
            char highChar = str.charAt(i * 2);
            char lowChar = str.charAt(i * 2 + 1);

            try {
                // "1F" gives 1*16+15 = 31. Values over 127 wrap in the cast, so "FF" gives -1.
                buffer[i] = (byte)(hexCharToByte(highChar) * 16 + hexCharToByte(lowChar));
            } catch(Exception e) {
                // Logs the whole input before rethrowing the NumberFormatException.
                log.info("hexToByte str:" + str);
                throw e;
            }
        }

        return buffer;
    }

}
