/*
 * Checks that each name in the value, after optional splitting and trimming, starts with a letter
 * and is six to twenty characters long.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.Wechat;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class WechatValidator implements ConstraintValidator<Wechat, String> {

    private Wechat def;

    @Override
    public void initialize(Wechat def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if(StringUtils.isBlank(value)){
            return true;
        }
        // A letter first, then 5 to 19 letters, digits, "-" or "_". "a12345" matches, but "1abcde"
        // and "abcde" do not.
        String regex = "^[a-zA-Z]{1}[-_a-zA-Z0-9]{5,19}$";

        // With a split set, each part must match. The first failing part rejects the whole value.
        String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};
        for (String wechatNum:values) {
            wechatNum = wechatNum.trim();
            if(!wechatNum.matches(regex)){
                return false;
            }
        }

        return true;
    }
}
