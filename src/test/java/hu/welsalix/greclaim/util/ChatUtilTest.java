/*
 * Checks colorizeHex: &#FFAA00 becomes §x§F§F§A§A§0§0, &l becomes §l, the unknown code &z stays as
 * typed, and null gives null.
 */
package hu.welsalix.greclaim.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ChatUtilTest {
    @Test
    void turnsHexAndAmpersandCodesIntoColourCodes() {
        assertEquals("§x§F§F§A§A§0§0Rank §lrewards &z", ChatUtil.colorizeHex("&#FFAA00Rank &lrewards &z"));
        assertNull(ChatUtil.colorizeHex(null));
    }
}
