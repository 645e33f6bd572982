/*
 * Maps app distribution channels to integer codes. getChannel reads a code stored under channel_id
 * and returns the matching Channel constant, or Other when no constant has that code. When nothing
 * is stored, the default code comes from detectChannel.
 */
package app.util;

import android.content.Context;

import app.core.Logger;

public class ChannelHelper {
    static {
        Logger.forTag(Logger.tag(""));
    }
    
    public ChannelHelper() {
    }
    
    /**
     * Checks the constants in declaration order and returns the first whose name passes the
     * equalsIgnoreCase test, or Other if none does.
     */
    public static Channel detectChannel() {
        final Channel[] values = Channel.values();
        final int length = values.length;
        for (int i = 0; i < length; ++i) {
            final Channel channel = values[i];
            if (channel.name.equalsIgnoreCase("")) {
                return channel;
            }
        }
        return Channel.Other;
    }
    
    public static Channel getChannel(final Context context) {
        // Example: a stored 4 returns Vivo, while a stored 9 matches no constant and returns
        // Other.
        final int id = AppPrefs.prefs.getInt(context, "channel_id", detectChannel().code);
        final Channel[] values  = Channel.values();
        final int length = values.length;
        for (int i = 0; i < length; ++i) {
            final Channel channel = values[i];
            if (channel.code == id) {
                return channel;
            }
        }
        return Channel.Other;
    }
    
    public enum Channel {
        Other(0, "Other"),
        Huawei(1, ""),
        Xiaomi(2, ""),
        Oppo(3, "Oppo"),
        Vivo(4, "Vivo"),
        Yingyongbao(5, "Yingyongbao");
        
        /**
         * Each constant has a distinct code from 0 to 5, so looking up a constant by its code
         * finds at most one.
         */
        public int code;
        public String name;
        
        private Channel(final int code, final String name) {
            this.code = code;
            this.name = name;
        }
    }
}
