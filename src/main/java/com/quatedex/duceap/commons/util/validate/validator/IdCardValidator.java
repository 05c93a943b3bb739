/*
 * Passes blank values. Any other value is upper-cased and trimmed, then given to
 * IdCardUtils.validateCard, whose result is returned as is.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.IdCardUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.IdCard;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IdCardValidator implements ConstraintValidator<IdCard, String> {

    private IdCard def;

    @Override
    public void initialize(IdCard def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if(StringUtils.isBlank(value)){
            return true;
        }
        // Case and surrounding spaces are normalised here, so validateCard sees " 12x " as "12X".
        String idCard = value.toUpperCase().trim();

        return IdCardUtils.validateCard(idCard);
    }
}
