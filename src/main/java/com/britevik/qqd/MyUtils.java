/*
 * Turns float or double values into text without a trailing ".0" for whole numbers, so 3.0 prints
 * as "3" while 3.5 prints as "3.5".
 */
package com.britevik.qqd;

public class MyUtils {


    public static String floatTrans(float value) {//整数值不带小数部分输出

        if (Math.round(value) - value == 0) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    public static String doubleTrans(double value) {//整数值不带小数部分输出

        if (Math.round(value) - value == 0) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }


}
