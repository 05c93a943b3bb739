/*
 * Checks that each number in the value, after optional splitting and trimming, is eleven digits
 * starting with 1 followed by a digit from 3 to 9.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.MobilePhone;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class MobilePhoneValidator implements ConstraintValidator<MobilePhone, String> {

    private MobilePhone def;

    @Override
    public void initialize(MobilePhone def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if(StringUtils.isBlank(value)){
            return true;
        }
        // "1" then 3 to 9, then nine more digits. A value starting "12" or with ten digits fails.
        String regex = "^(1[3-9])\\d{9}$";

        // With a split such as ",", one field can hold several numbers. One bad part fails the
        // whole value.
        String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};
        for (String phoneNum:values) {
            phoneNum = phoneNum.trim();
            if(!phoneNum.matches(regex)){
                return false;
            }
        }

        return true;
    }
}
