/*
 * Checks each plate in the value against one pattern. The pattern is a character from a fixed
 * leading set, a letter, four letters or digits, and a final letter, digit or one of a few suffix
 * characters.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.Car;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CarValidator implements ConstraintValidator<Car, String> {

    private Car def;

    @Override
    public void initialize(Car def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null and blank values pass here, leaving presence to other constraints.
        if(StringUtils.isBlank(value)){
            return true;
        }
        String regex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领]{1}[A-Z]{1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$";

        // With split "," the value "A,B" gives two parts. Without a split, the whole value is one
        // part.
        String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};
        for (String carNum:values) {
            carNum = carNum.trim();
            // Each part is trimmed and upper-cased before matching, so lower-case letters are
            // accepted. The first failing part rejects the whole value.
            if(!carNum.toUpperCase().matches(regex)){
                return false;
            }
        }

        return true;
    }
}
