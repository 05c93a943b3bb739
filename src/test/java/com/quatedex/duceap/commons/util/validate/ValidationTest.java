/*
 * Checks the custom Bean Validation annotations on one `Form`, through a single shared
 * javax.validation Validator. `valid` checks one property value on its own, while the first test
 * validates whole objects and compares property:message pairs. The tests cover split lists, where
 * every piece must pass, and code and enum tables, where a thread-local table is expected to
 * replace the provider's until it is cleared. They also cover calendar and clock ranges in date
 * strings, number type and bounds, the ID card check character and GBK byte length.
 */
package com.quatedex.duceap.commons.util.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.commons.util.validate.annotations.Car;
import com.quatedex.duceap.commons.util.validate.annotations.Code;
import com.quatedex.duceap.commons.util.validate.annotations.DateTimeString;
import com.quatedex.duceap.commons.util.validate.annotations.Enum;
import com.quatedex.duceap.commons.util.validate.annotations.GBKSize;
import com.quatedex.duceap.commons.util.validate.annotations.IdCard;
import com.quatedex.duceap.commons.util.validate.annotations.MobilePhone;
import com.quatedex.duceap.commons.util.validate.annotations.Number;
import com.quatedex.duceap.commons.util.validate.annotations.QQ;
import com.quatedex.duceap.commons.util.validate.annotations.Wechat;
import com.quatedex.duceap.commons.util.validate.enums.NumberTypeEnum;
import com.quatedex.duceap.commons.util.validate.validator.ThreadLocalDataResourceHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class ValidationTest {

    /**
     * Built once and shared by all tests; each call to `validate` or `validateValue` stands alone.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Every field starts null, and the first test expects a blank form to pass all constraints.
     */
    static class Form {
        @Car
        String car;
        @Car(split = ",")
        String cars;
        @MobilePhone(split = ",")
        String phone;
        @Wechat
        String wechat;
        @QQ(split = ",")
        String qq;
        @Code(codeId = "sex", split = ",")
        String sex;
        @Code(codeId = "unknown")
        String unknownCode;
        @Enum(enumName = "color")
        String color;
        @Enum(enumName = "unknown")
        String unknownEnum;
        @DateTimeString
        String time;
        @DateTimeString(formatStr = "yyyy-MM-dd")
        String date;
        @Number
        String count;
        @Number(type = NumberTypeEnum.DOUBLE, min = 0, max = 10)
        String score;
        @IdCard
        String idCard;
        @GBKSize(min = 2, max = 4)
        String nick;
    }

    /**
     * Validates a value for the named Form field without creating a Form, and returns true when
     * there are no violations.
     */
    static boolean valid(String property, String value) {
        return VALIDATOR.validateValue(Form.class, property, value).isEmpty();
    }

    @Test
    void validatorReportsEachBrokenConstraintAndLetsBlanksPass() {
        assertTrue(VALIDATOR.validate(new Form()).isEmpty());

        // Only phone, color and score break their rules. "中文" is 4 bytes in GBK, inside 2..4, and
        // sex "1" is in the code table, so neither appears in the messages.
        Form form = new Form();
        form.car = "京A12345";
        form.phone = "12345";
        form.sex = "1";
        form.color = "X";
        form.score = "11.5";
        form.nick = "中文";
        Set<String> messages = new HashSet<>();
        for (ConstraintViolation<Form> violation : VALIDATOR.validate(form)) {
            messages.add(violation.getPropertyPath() + ":" + violation.getMessage());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("phone:手机号码格式不正确！", "color:枚举不存在！", "score:数字格式不正确！")), messages);
    }

    @Test
    void patternConstraintsCheckEverySplitPiece() {
        assertTrue(valid("car", "京a12345"));
        assertFalse(valid("car", "A123456"));
        // Split pieces are expected to be trimmed before matching, so the space after the comma is
        // accepted.
        assertTrue(valid("cars", "京A12345, 沪B2345学"));
        // An empty piece between two commas fails the whole value.
        assertFalse(valid("cars", "京A12345,,沪B23456"));
        assertTrue(valid("phone", "13800138000, 19900199000"));
        assertFalse(valid("phone", "13800138000,12800138000"));
        assertFalse(valid("phone", "1|800138000"));
        assertTrue(valid("wechat", "abc_12-3"));
        assertFalse(valid("wechat", "1abcdef"));
        assertFalse(valid("wechat", "abcde"));
        assertTrue(valid("qq", "12345,12345678901"));
        // "01234" fails for its leading zero and "1234" for having only 4 digits, while 5 and 11
        // digits pass.
        assertFalse(valid("qq", "12345,01234"));
        assertFalse(valid("qq", "1234"));
    }

    @Test
    void codeAndEnumTablesComeFromTheThreadFirstThenTheProvider() {
        // With no thread-local table, "sex" uses the provider's table, which holds 1 and 2 but not
        // 9. "unknownCode" has no table at all and always fails.
        assertTrue(valid("sex", "1,2"));
        assertFalse(valid("sex", "1,9"));
        assertFalse(valid("unknownCode", "1"));
        assertTrue(valid("color", "R"));
        assertFalse(valid("unknownEnum", "R"));

        // While set, these thread-local tables replace the provider's: "9" becomes valid and "1"
        // invalid for sex. The finally block clears them so later checks on this thread see the
        // provider again.
        ThreadLocalDataResourceHolder.setCodeInfo("sex", Collections.singletonMap("9", "其他"));
        ThreadLocalDataResourceHolder.setEnumInfo("unknown", Collections.singletonMap("R", "红"));
        try {
            assertTrue(valid("sex", "9"));
            assertFalse(valid("sex", "1"));
            assertTrue(valid("unknownEnum", "R"));
        } finally {
            ThreadLocalDataResourceHolder.clear();
        }
        assertTrue(valid("sex", "1"));
    }

    @Test
    void dateTimeStringChecksLengthCalendarAndTimeRanges() {
        // The default form is 14 digits, yyyyMMddHHmmss: 29 February passes in 2020 but not 2019.
        // April 31, month 13, hour 24, minute 60 and second 60 are all rejected, as are 13 digits
        // or a letter.
        assertTrue(valid("time", "20200229235959"));
        assertFalse(valid("time", "20190229000000"));
        assertFalse(valid("time", "20200431000000"));
        assertFalse(valid("time", "20201301000000"));
        assertFalse(valid("time", "20200101240000"));
        assertFalse(valid("time", "20200101006000"));
        assertFalse(valid("time", "20200101000060"));
        assertFalse(valid("time", "2020010100000"));
        assertFalse(valid("time", "2020a101000000"));
        assertTrue(valid("date", "2000-02-29"));
        // 2000 is a leap year, but 1900 is not, being a century not divisible by 400.
        assertFalse(valid("date", "1900-02-29"));
    }

    @Test
    void numberChecksFormTypeAndBounds() {
        // The default type accepts signed whole numbers only, and rejects decimals, exponent forms
        // and the ten- and twenty-digit values below.
        assertTrue(valid("count", "-123"));
        assertFalse(valid("count", "1.5"));
        assertFalse(valid("count", "1e5"));
        assertFalse(valid("count", "1000000000"));
        assertFalse(valid("count", "12345678901234567890"));
        assertTrue(valid("score", "9.5"));
        // The bounds 0 and 10 are inclusive, so 10 passes and 10.01 and -0.5 fail.
        assertTrue(valid("score", "10"));
        assertFalse(valid("score", "10.01"));
        assertFalse(valid("score", "-0.5"));
    }

    @Test
    void idCardAndGbkSize() {
        // The last character is a check character; "X" and "x" are both accepted, while "1" there
        // fails. Month 13 in the birth date also fails.
        assertTrue(valid("idCard", "11010519491231002X"));
        assertTrue(valid("idCard", "11010519491231002x"));
        assertFalse(valid("idCard", "110105194912310021"));
        assertFalse(valid("idCard", "11010519491331002X"));
        // " 中文 " passes only if the spaces are trimmed, since with them it would be 6 GBK bytes.
        // "中" is 2 bytes and passes, "a" is 1 and fails, and "中文a" is 5 and fails.
        assertTrue(valid("nick", " 中文 "));
        assertTrue(valid("nick", "中"));
        assertFalse(valid("nick", "a"));
        assertFalse(valid("nick", "中文a"));
    }
}
