/*
 * Checks that a string, or each of its parts after splitting, is a key of a code table. The table
 * is taken first from ThreadLocalDataResourceHolder for the current thread. If it is not there, it
 * comes from DataResourceUtils.
 */
package com.quatedex.duceap.commons.util.validate.validator;

import com.quatedex.duceap.commons.util.data.DataResourceUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.annotations.Code;

import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * 字段代码验证 只验证包含在代码内
 */
public class CodeValidator implements ConstraintValidator<Code, String> {

    private Code def;

    @Override
    public void initialize(Code def) {
        this.def = def;
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {

        if(StringUtils.isBlank(value)){
            return true;
        }

        // A table set by setCodeInfo on this thread takes priority over the shared resource for
        // the same codeId.
        Map table = ThreadLocalDataResourceHolder.getCodeInfo(def.codeId());

        if(table == null){
            table = DataResourceUtils.getInstance().getCodeResource(def.codeId());
        }

        if(table == null){
            // No table from either source means any non-blank value fails.
            return false;
        }else{
            if(StringUtils.isNotBlank(value)){

                // Parts are not trimmed here, unlike in the plate and phone validators. So "A, B"
                // split on "," looks up " B" with its space.
                String[] values = StringUtils.isNotBlank(def.split())? value.split(def.split()) : new String[]{value};

                for(int i=0;i<values.length;i++){
                    // Any part missing from the table's keys rejects the whole value.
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
