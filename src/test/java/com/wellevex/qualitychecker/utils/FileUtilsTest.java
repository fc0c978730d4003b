/*
 * isNewerVersion(release, installed) compares dotted segments as numbers. In the shown cases, a
 * leading "v" on either side and missing trailing zero segments leave the result unchanged.
 */
package com.wellevex.qualitychecker.utils;

import static com.wellevex.qualitychecker.utils.FileUtils.isNewerVersion;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileUtilsTest {

    /** HomeActivity asks isNewerVersion(release, installed): true only when the first is higher. */
    @Test
    public void isNewerVersionComparesNumericSegments() {
        assertTrue(isNewerVersion("1.0.1", "1.0.0"));
        // Numeric, not lexical: 10 > 9, so "1.10.0" is newer.
        assertTrue(isNewerVersion("1.10.0", "1.9.9"));
        assertTrue(isNewerVersion("2.0", "1.99.99"));
        assertFalse(isNewerVersion("1.0.0", "1.0.0"));
        assertFalse(isNewerVersion("1.0.0", "1.0.1"));
        assertFalse(isNewerVersion("1.9.9", "1.10.0"));

        assertTrue(isNewerVersion("v1.0.1", "1.0.0"));
        assertFalse(isNewerVersion("v1.0.0", "1.0.0"));
        assertFalse(isNewerVersion("1.0.0", "v1.0.0"));

        // "1.2" and "1.2.0" count as equal, while "1.2.1" beats "1.2" through its extra segment.
        assertFalse(isNewerVersion("1.2", "1.2.0"));
        assertFalse(isNewerVersion("1.2.0", "1.2"));
        assertTrue(isNewerVersion("1.2.1", "1.2"));
        assertFalse(isNewerVersion("1.2", "1.2.1"));
    }
}
