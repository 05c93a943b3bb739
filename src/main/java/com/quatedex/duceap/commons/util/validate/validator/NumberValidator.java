/*
 * Checks a numeric string against the Number annotation's type and inclusive bounds. isValid first
 * requires the plain decimal syntax of isNumber. For LONG it then requires the integer syntax of
 * isInteger and a Long parse, and for DOUBLE a Double parse, before comparing with min and max.
 * isNumber and isInteger are public statics, also used by DateTimeStringValidator.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.enums.NumberTypeEnum;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NumberValidator
        implements ConstraintValidator<com.quatedex.duceap.commons.util.validate.annotations.Number, String> {

    private com.quatedex.duceap.commons.util.validate.annotations.Number def;

    @Override
    public void initialize(com.quatedex.duceap.commons.util.validate.annotations.Number def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if(StringUtils.isBlank(value)){
            return true;
        }

        // This syntax check rejects forms that Double.parseDouble would accept, such as "1e3" or
        // surrounding spaces.
        if(!isNumber(value)){
            return false;
        }

        NumberTypeEnum type = def.type();
        double max = def.max();
        double min = def.min();
        if(NumberTypeEnum.LONG.equals(type)){
            // "1.5" passes isNumber but fails here, so a LONG field rejects any decimal point,
            // even "2.0".
            if(!isInteger(value)){
                return false;
            }
            try{
                // A value beyond the Long range, such as twenty digits, throws here, and the catch
                // treats it as invalid.
                Long val = Long.parseLong(value);
                // The long is compared as a double. With the default bounds, 999999999 passes and
                // 1000000000 fails.
                if(val < min || val > max){
                    return false;
                }
            }catch(Exception ex){
                return false;
            }
        }

        if(NumberTypeEnum.DOUBLE.equals(type)){
            try{
                Double val = Double.parseDouble(value);
                if(val < min || val > max){
                    return false;
                }
            }catch(Exception ex){
                return false;
            }
        }

        return true;
    }

    /**
     * 是否是数值
     *
     * @param value
     * @return
     */
    public static boolean isNumber(String value) {

        // An optional sign, then digits with an optional fraction, or a fraction alone. "-3",
        // "2.50" and ".5" match, but "5." and "1e3" do not.
        String regExp = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$";

        if (value.matches(regExp)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是整数
     *
     * @param value
     * @return
     */
    public static boolean isInteger(String value) {

        // An optional sign followed by at least one digit. "007" and "+3" match, "3.0" does not.
        String regExp = "^[-+]?(([0-9]+))$";

        if (value.matches(regExp)) {
            return true;
        } else {
            return false;
        }
    }
}
