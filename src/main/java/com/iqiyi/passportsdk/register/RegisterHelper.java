/*
 * Password rules for registration. judgePasswdStrength adds up length, letter, digit,
 * special-character and mix scores and maps the total to a level from 1 to 3, or to 0 for empty
 * input. checkValid, checkLength and checkComplexity give yes-or-no answers on allowed characters,
 * length range and character variety. Each per-character check is an indexOf lookup in one of the
 * constant character sets, and it logs under TAG when it matches.
 */
package com.iqiyi.passportsdk.register;

import android.text.TextUtils;
import android.util.Log;

public class RegisterHelper {
    public static final String TAG = "RegisterHelper";

    /*密码强度计算条件*/
    //字母
    public static final String ALL_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    //A-Z
    public static final String UPPER_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    //a-z
    public static final String LOWER_ALPHA = "abcdefghijklmnopqrstuvwxyz";
    //数字
    public static final String DIGIT = "0123456789";
    //特殊字符
    public static final String SPECIAL_CHAR = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"\'";

    /**
     * 计算密码强度
     *
     * @param source
     * @return
     */
    public static int judgePasswdStrength(String source) {
        int strength = 0;
        int totalScore = 0;//密码强度总分
        int passwdScore = 0;//密码长度分数
        int alphaScore = 0;//字母分数
        int digitScore = 0;//数字分数
        int specialScore = 0;//特殊字符个数分数
        int complementScore = 0;// 密码组合分数
        boolean hasLowerAlpha = false;
        boolean hasUpperAlpha = false;
        boolean hasDigit = false;
        boolean hasSpecial = false;
        int digitCount = 0;//数字个数
        int specialCount = 0;//特殊字符个数

        // Null or empty input returns 0, a level the scoring below never produces.
        if (TextUtils.isEmpty(source)) {
            return strength;
        }
        int passwdLength = source.length();
        // Lengths 1 to 5 score 0, 6 to 10 score 5, 11 to 15 score 10, and 16 or more score 25.
        if (passwdLength >= 6 && passwdLength <= 10) {
            passwdScore = 5;
        } else if (passwdLength >= 11 && passwdLength <= 15) {
            passwdScore = 10;
        } else if (passwdLength > 15) {
            passwdScore = 25;
        }

        Log.i(TAG, "passwdLength = " + passwdLength + ">>" + "passwdScore = " + passwdScore);

        char[] myChar = source.toCharArray();
        // A character outside every set, such as a non-ASCII letter, adds to the length only. A
        // space is in SPECIAL_CHAR, so it counts as a special character.
        for (int i = 0; i < myChar.length; i++) {

            if (hasLowerAlpha(myChar[i])) {
                hasLowerAlpha = true;
            }
            if (hasUpperAlpha(myChar[i])) {
                hasUpperAlpha = true;
            }
            if (hasDigit(myChar[i])) {
                digitCount++;
                hasDigit = true;
            }
            if (hasSpecialChar(myChar[i])) {
                specialCount++;
                hasSpecial = true;
            }

        }


        // Both cases give 20, one case only gives 10, and no ASCII letters give 0.
        if (hasLowerAlpha && hasUpperAlpha) {
            alphaScore = 20;
        } else if (!hasLowerAlpha && !hasUpperAlpha) {
            alphaScore = 0;
        } else {
            alphaScore = 10;
        }

        Log.i(TAG, "alphaScore = " + alphaScore);

        // One or two digits score 10 and three or more score 20; for special characters, one
        // scores 10 and two or more score 25.
        if (digitCount == 0) {
            digitScore = 0;
        } else if (digitCount == 1 || digitCount == 2) {
            digitScore = 10;
        } else if (digitCount >= 3) {
            digitScore = 20;
        }

        Log.i(TAG, "digitCount = " + digitCount + ">>" + "digitScore = " + digitScore);

        if (specialCount == 0) {
            specialScore = 0;
        } else if (specialCount == 1) {
            specialScore = 10;
        } else if (specialCount > 1) {
            specialScore = 25;
        }

        Log.i(TAG, "specialCount = " + specialCount + ">>" + "specialScore = " + specialScore);

        // The mix bonus needs a digit: 5 for both cases plus special, 3 for one case plus special,
        // 2 for one case without special. Both cases without special, or no letters at all, give
        // 0.
        if (hasDigit) {
            if (hasLowerAlpha && hasUpperAlpha) {
                if (hasSpecial) {
                    /**
                     * 密码组合中必须是：
                     大小写字母   +   数字  +   符号
                     * Must contain upper case, lower case, number and special characters.
                     */
                    complementScore = 5;
                    Log.i(TAG, "大小写字母、数字和符号 ");
                }
            } else if (hasLowerAlpha || hasUpperAlpha) {
                if (hasSpecial) {
                    /**
                     * 密码组合中必须是：
                     大写或小写字母   +   数字  +   符号
                     * Must contain letter, number, and special characters.
                     */
                    complementScore = 3;
                    Log.i(TAG, "字母、数字和符号 ");
                } else        /*密码组合中必须是：大写或小写字母  +  数字
                        Both letter and number required.*/ {
                    complementScore = 2;
                    Log.i(TAG, "字母和数字");
                }
            }
        }

        Log.i(TAG, "complementScore = " + complementScore);

        // For "Abc12345!": length 9 gives 5, both cases give 20, five digits give 20, one special
        // gives 10 and the mix gives 5, for a total of 60 and level 2.
        totalScore = passwdScore + alphaScore + digitScore + specialScore + complementScore;

        Log.i(TAG, "totalScore = " + totalScore);

        /*
       密码等级分：强（70以上），中（41-69），弱（0-40）
       Strong (70+)
       Moderate (41-69)
       Weak (0-40)
       */
        if (totalScore >= 70) {
            // The highest total is 25+20+20+25+5 = 95. A total of 70 or more gives 3, 41 to 69
            // gives 2, and anything lower, including 0 for a nonempty password, gives 1.
            strength = 3;//强
        } else if (totalScore < 70 && totalScore > 40) {
            strength = 2;//中
        } else {
            strength = 1;//弱
        }
        Log.i(TAG, "strength = " + strength);
        return strength;
    }

    /**
     * ASCII letters only; checkComplexity uses this, while judgePasswdStrength uses the
     * case-specific checks.
     */
    public static boolean hasAlpha(char myChar) {
        return ALL_ALPHA.indexOf(myChar) != -1;
    }

    /**
     * 返回false没有大写字母
     *
     * @param myChar
     */
    public static boolean hasUpperAlpha(char myChar) {
        if (UPPER_ALPHA.indexOf(myChar) != -1) {
            Log.i(TAG, "大写字母");
            return true;
        }
        return false;
    }

    /**
     * 返回false没有小写字母
     *
     * @param myChar
     */
    public static boolean hasLowerAlpha(char myChar) {
        if (LOWER_ALPHA.indexOf(myChar) != -1) {
            Log.i(TAG, "小写字母");
            return true;
        }
        return false;
    }

    /**
     * 返回false没有数字
     *
     * @param myChar
     */
    public static boolean hasDigit(char myChar) {
        if (DIGIT.indexOf(myChar) != -1) {
            Log.i(TAG, "数字");
            return true;
        }
        return false;
    }

    public static boolean hasSpecialChar(char myChar) {
        if (SPECIAL_CHAR.indexOf(myChar) != -1) {
            Log.i(TAG, "特殊字符");
            return true;
        }
        return false;
    }


    /**
     * Square brackets are removed before matching, so they are accepted even though the pattern
     * lists neither. A space makes the result false, and a string made only of brackets becomes
     * empty and fails because + needs at least one character. Source has to be non-null, since
     * contains is called on it directly.
     */
    public static boolean checkValid(String source) {
        boolean isValid = false;
        if (source.contains("[")) {
            source = source.replace("[", "");
        }
        if (source.contains("]")) {
            source = source.replace("]", "");
        }
        String parten = "[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;\\-?\"\']+";
        if (source.matches(parten)) {
            isValid = true;
        }
        if (isValid) {
            Log.i(TAG, "有效字符");
        } else {
            Log.i(TAG, "无效字符");
        }
        return isValid;
    }

    /**
     * The bounds are inclusive, and null or empty input is always false, even when start is 0.
     */
    public static boolean checkLength(int start, int end, String passwd) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(passwd)) {
            int length = passwd.length();
            if (length >= start && length <= end) {
                isValid = true;
            }
        }
        if (isValid) {
            Log.i(TAG, "密码长度正确");
        } else {
            Log.i(TAG, "密码必须是6-20位");
        }
        return isValid;
    }

    /**
     * Returns true once two of three kinds are found: letters, digits and special characters. The
     * special-character scan is skipped when a letter and a digit were already found. For example,
     * "abc!" is true through a letter plus a special character, and "abcdef" is false.
     */
    public static boolean checkComplexity(String source) {
        if (!TextUtils.isEmpty(source)) {
            char[] myChar = source.toCharArray();
            int charTypeCount = 0;
            /*字母*/
            for (int i = 0; i < myChar.length; i++) {
                if (hasAlpha(myChar[i])) {
                    charTypeCount++;
                    break;
                }
            }
            /*数字*/
            for (int i = 0; i < myChar.length; i++) {
                if (hasDigit(myChar[i])) {
                    charTypeCount++;
                    break;
                }
            }

            if (charTypeCount > 1) {
                return true;
            }

            /*特殊字符*/
            for (int i = 0; i < myChar.length; i++) {
                if (hasSpecialChar(myChar[i])) {
                    charTypeCount++;
                    break;
                }
            }

            if (charTypeCount > 1) {
                return true;
            }
        } else {

            return false;
        }

        return false;
    }

}
