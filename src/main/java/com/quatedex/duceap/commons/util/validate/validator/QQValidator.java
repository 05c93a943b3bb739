/*
 * Checks that each account number in the value, after optional splitting and trimming, is five to
 * eleven digits with no leading zero.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.QQ;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class QQValidator implements ConstraintValidator<QQ, String> {

    private QQ def;

    @Override
    public void initialize(QQ def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if(StringUtils.isBlank(value)){
            return true;
        }

        // "10000" matches, but "01234" (leading zero) and "1234" (too short) do not.
        String regex = "^[1-9]\\d{4,10}$";

        // When a split is set, each part is trimmed and checked. The first bad part fails the
        // whole value.
        String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};
        for (String qq:values) {
            qq = qq.trim();
            if(!qq.matches(regex)){
                return false;
            }
        }

        return true;
    }
}
