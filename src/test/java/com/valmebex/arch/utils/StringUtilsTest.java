/*
 * Pins toUpperCamelCase with one example: leading and doubled spaces go, and each word becomes
 * capitalised with the rest lowercase.
 */
package com.valmebex.arch.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void upperCamelCaseCapitalisesWordsAfterLeadingSpaces() {
        assertEquals("Hello World", StringUtils.toUpperCamelCase("  hELLO  wORLD"));
    }
}
