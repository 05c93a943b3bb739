/*
 * Checks that a string, or each of its split parts, is a key of an enum table found by name. The
 * table is read from ThreadLocalDataResourceHolder for the current thread first, then from
 * DataResourceUtils when the thread has none.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.data.DataResourceUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 字段代码验证 只验证包含在其中
 */
public class EnumValidator
        implements ConstraintValidator<com.quatedex.duceap.commons.util.validate.annotations.Enum, String> {

    private com.quatedex.duceap.commons.util.validate.annotations.Enum def;

    @Override
    public void initialize(com.quatedex.duceap.commons.util.validate.annotations.Enum def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if(StringUtils.isBlank(value)){
            return true;
        }

        // An entry set by setEnumInfo on this thread overrides the shared resource for that name.
        Map table = ThreadLocalDataResourceHolder.getEnumInfo(def.enumName());

        if(table == null){
            table = DataResourceUtils.getInstance().getEnumResource(def.enumName());
        }

        if(table == null){
            // With no table from either source, every non-blank value is rejected.
            return false;
        }else{
            if(StringUtils.isNotBlank(value)){

                // Split parts are used as they are, without trimming. So "X, Y" split on "," needs
                // a key " Y".
                String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};

                for(int i=0;i<values.length;i++){
                    // A single missing part rejects the whole value.
                    if(!table.containsKey(values[i])){
                        return false;
                    }
                }

                return true;
            }else{
                return true;
            }
        }
    }
}
