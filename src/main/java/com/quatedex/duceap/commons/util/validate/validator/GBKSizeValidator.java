/*
 * Checks that a trimmed string's length in GBK-encoded bytes lies within the GBKSize min and max.
 * A bound of zero or less is not applied.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.GBKSize;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class GBKSizeValidator implements ConstraintValidator<GBKSize, String> {

    private GBKSize def;

    @Override
    public void initialize(GBKSize def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        try{
            if(!StringUtils.isNotBlank(value)){
                return true;
            }
            // Trimming first means surrounding spaces never count toward the byte length.
            value = value.trim();
            // In GBK a Chinese character takes two bytes and an ASCII character one. So two
            // Chinese characters measure 4.
            int len = value.getBytes("GBK").length;
            // For example, min 5 with a length of 4 fails, and min 0 turns the lower bound off.
            // Max below works the same way.
            if (def.min() > 0) {
                if (def.min() > len) {
                    return false;
                }
            }
            if (def.max() > 0) {
                if (def.max() < len) {
                    return false;
                }
            }
            return true;
        }catch(Exception ex){
            // An encoding failure is rethrown unchecked rather than reported as invalid input.
            throw new RuntimeException(ex);
        }

    }
}
