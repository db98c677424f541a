package hu.welsalix.greclaim.util;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class ChatUtil {
    private static final Pattern HEX_COLOR = Pattern.compile("&(#[0-9a-fA-F]{6})");

    /**
     * Turns "&#RRGGBB" hex colours and "&" colour and format codes into Minecraft's colour codes.
     * Null gives null.
     */
    public static String colorizeHex(String text) {
        if (text == null) {
            return null;
        }
        String hexColored = HEX_COLOR.matcher(text).replaceAll(match -> ChatColor.of(match.group(1)).toString());
        return ChatColor.translateAlternateColorCodes('&', hexColored);
    }
}
