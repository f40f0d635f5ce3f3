/*
 * Pins RegisterHelper's password rules: a strength score from 0 to 3, the allowed characters,
 * inclusive length bounds and the need for two kinds of character.
 */
package com.iqiyi.passportsdk.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {

    @Test
    public void strengthScoresLengthLettersDigitsAndSpecials() {
        // Empty scores 0 and six lowercase letters 1; nine characters mixing case, digits and a
        // special score 2, and sixteen such characters score 3.
        assertEquals(0, RegisterHelper.judgePasswdStrength(""));
        assertEquals(1, RegisterHelper.judgePasswdStrength("abcdef"));
        assertEquals(2, RegisterHelper.judgePasswdStrength("Abcdef12!"));
        assertEquals(3, RegisterHelper.judgePasswdStrength("Abcdefghijk123!@"));
    }

    @Test
    public void validityAllowsBracketsButNotSpaces() {
        // Brackets, underscore and question mark pass; a space or non-ASCII letters fail.
        assertTrue(RegisterHelper.checkValid("ab[1]_?"));
        assertFalse(RegisterHelper.checkValid("ab 12"));
        assertFalse(RegisterHelper.checkValid("密码123"));
    }

    @Test
    public void lengthBoundsAreInclusive() {
        // Both 6 and 20 characters pass; null fails without throwing.
        assertTrue(RegisterHelper.checkLength(6, 20, "abcdef"));
        assertTrue(RegisterHelper.checkLength(6, 20, "abcdefghijklmnopqrst"));
        assertFalse(RegisterHelper.checkLength(6, 20, "abcde"));
        assertFalse(RegisterHelper.checkLength(6, 20, null));
    }

    @Test
    public void complexityNeedsTwoKindsOfCharacter() {
        assertTrue(RegisterHelper.checkComplexity("abc123"));
        // Digits plus a special count as two kinds; letters alone do not.
        assertTrue(RegisterHelper.checkComplexity("123!"));
        assertFalse(RegisterHelper.checkComplexity("abcdef"));
        assertFalse(RegisterHelper.checkComplexity(""));
    }
}
