/*
 * Pins which inputs MatchUtil's phone and ID-card validators accept and which they reject. Each
 * rejection assertion carries the input as its message, so a failure names the entry that got
 * through.
 */
package com.britevik.qqd;

import com.britevik.qqd.utils.MatchUtil;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MatchUtilTest {

    @Test
    public void phoneAndIdCardChecks() {
        assertTrue(MatchUtil.isPhone("13800138000"));
        // Together these fix the phone rule: exactly eleven digits starting with 1, with no
        // padding or letters. Null or empty input is answered with false rather than an exception.
        for (String bad : new String[]{null, "", "23800138000", "1380013800", "138001380001", " 13800138000", "1380013800a"}) {
            assertFalse(bad, MatchUtil.isPhone(bad));
        }
        // The last character is the GB 11643 check of the first 17; x may be lower case.
        assertTrue(MatchUtil.IDCardValidate("11010519491231002X"));
        assertTrue(MatchUtil.IDCardValidate("11010519491231002x"));
        assertTrue(MatchUtil.IDCardValidate("110105200002290021"));
        for (String bad : new String[]{null, "", "110105194912310021", "11010519491231002", "11010519491231002X1",
                "1101051949123100X2", "110105194902300020", "110105190002290025", "110105199913010013", "110105209912310029"}) {
            assertFalse(bad, MatchUtil.IDCardValidate(bad));
        }
    }
}
