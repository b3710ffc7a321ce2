/*
 * Unit tests for two string checks in MCommonUtil, each pairing accepted values with near misses
 * just outside the rule.
 */
package com.ixronor.lianqin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MCommonUtilTest {

    @Test
    public void isMobileTakesElevenDigitsFromOneThreeOn() {
        assertTrue(MCommonUtil.isMobile("13800138000"));
        assertTrue(MCommonUtil.isMobile("19912345678"));
        // A second digit of 2 fails even with eleven digits, while 3 and 9 pass above.
        assertFalse(MCommonUtil.isMobile("12800138000"));
        // Ten digits and, below, twelve digits both fail.
        assertFalse(MCommonUtil.isMobile("1380013800"));
        assertFalse(MCommonUtil.isMobile("138001380001"));
        assertFalse(MCommonUtil.isMobile("1380013800a"));
        // A null number gives false rather than an exception.
        assertFalse(MCommonUtil.isMobile(null));
    }

    @Test
    public void isLengthIncludesBothBounds() {
        // Both bounds are inclusive: lengths 6 and 16 pass, while 5 and 17 below fail.
        assertTrue(MCommonUtil.isLength("123456", 6, 16));
        assertTrue(MCommonUtil.isLength("1234567890123456", 6, 16));
        assertFalse(MCommonUtil.isLength("12345", 6, 16));
        assertFalse(MCommonUtil.isLength("12345678901234567", 6, 16));
        assertFalse(MCommonUtil.isLength(null, 6, 16));
    }
}
