package cn.com.pelrara.securities_police.model.util;

import java.util.regex.Pattern;

/**
 * Format checks of what a user types: mobile number, plate number and ID card number.
 */
public class CheckUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isVailMobileNo(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isVailPlateNo(String plateNo) {
        return plateNo != null && PLATE.matcher(plateNo).matches();
    }

    /**
     * An 18-digit ID card number whose last character is the checksum of the first 17.
     */
    public static boolean isVailIdentificationNo(String idNo) {
        if (idNo == null || !ID.matcher(idNo).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNo.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
