/*
 * Covers the smaller utilities: batch execution, property and column name conversion, code-enum
 * lookup, GBK to UTF-8 conversion, the ScriptUtils demo, Snowflake ids, SoftTreeMap, NullFlag
 * sentinels and the single-use ValidateErrorBuilder.
 */
package com.quatedex.duceap.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.base.enums.ICodeEnum;
import com.quatedex.duceap.commons.util.enums.EnumUtils;
import com.quatedex.duceap.commons.util.excel.handler.ValidateErrorBuilder;
import com.quatedex.duceap.commons.util.map.SoftTreeMap;
import com.quatedex.duceap.commons.util.script.ScriptUtils;
import com.quatedex.duceap.commons.util.string.StringCodeConvert;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmallUtilsTest {

    /**
     * Fixture enum with values r and g and Chinese labels, used for code, name and label lookups.
     */
    enum Color implements ICodeEnum {
        RED("r", "红色"), GREEN("g", "绿色");

        private final String value;
        private final String label;

        Color(String value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String getValue() { return value; }

        @Override
        public String getLabel() { return label; }
    }

    @Test
    void batchHelperRunsEveryBatchAndReportsFailures() {
        List<List<Integer>> batches = new ArrayList<>();
        // Seven elements in batches of 3 give [1,2,3], [4,5,6] and [7]. Only the second batch
        // reports failure, yet the third still runs, and the overall result is false.
        boolean result = BatchHelper.execute(new BatchHelper.BatchCallback<Integer>() {
            @Override
            public Integer[] getElements() { return new Integer[]{1, 2, 3, 4, 5, 6, 7}; }

            @Override
            public int batchSize() { return 3; }

            @Override
            public boolean doBatch(Integer[] elements) {
                batches.add(Arrays.asList(elements));
                return batches.size() != 2;
            }
        });
        assertFalse(result);
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)), batches);
    }

    @Test
    void dbColumnHelperConvertsBothWays() {
        // Each capital letter becomes an underscore plus the letter, even at the start, so "Name"
        // gives "_NAME".
        assertEquals("USER_NAME", DBColumnHelper.objectProperty2DbColumn("userName"));
        assertEquals("_NAME", DBColumnHelper.objectProperty2DbColumn("Name"));
        assertEquals("userName", DBColumnHelper.dbColumn2ObjectProperty("USER_NAME"));
        // A doubled underscore still yields one capital, while a trailing underscore stays in
        // place as "name_".
        assertEquals("userName", DBColumnHelper.dbColumn2ObjectProperty("USER__NAME"));
        assertEquals("name_", DBColumnHelper.dbColumn2ObjectProperty("NAME_"));
        // Null input yields null.
        assertNull(DBColumnHelper.dbColumn2ObjectProperty(null));
        // Only checks that the demo main runs without throwing.
        DBColumnHelper.main(new String[0]);
    }

    @Test
    void enumUtilsLooksUpCodeEnums() {
        // enumOf matches the value exactly, so "R" misses; the IgnoreCase variants accept it.
        assertEquals(Color.RED, EnumUtils.enumOf(Color.class, "r"));
        assertNull(EnumUtils.enumOf(Color.class, "R"));
        assertEquals(Color.RED, EnumUtils.enumOfIgnoreCase(Color.class, "R"));
        assertEquals(Color.GREEN, EnumUtils.enumOfByName(Color.class, "GREEN"));
        assertEquals(Color.GREEN, EnumUtils.enumOfByLabel(Color.class, "绿色"));
        assertNull(EnumUtils.enumOfByLabel(Color.class, "蓝色"));
        assertTrue(EnumUtils.contains(Color.class, "g"));
        assertFalse(EnumUtils.contains(Color.class, "G"));
        assertTrue(EnumUtils.containsIgnoreCase(Color.class, "G"));
    }

    @Test
    void stringCodeConvertTurnsGbkIntoUtf8() {
        // The GBK source bytes differ from the expected UTF-8 bytes, so the conversion has to
        // decode as GBK.
        byte[] gbk = "中文abc".getBytes(Charset.forName("GBK"));
        byte[] utf8 = "中文abc".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(utf8, StringCodeConvert.gbkbyte2utf8byte(gbk));
        assertArrayEquals(utf8, StringCodeConvert.gbkstring2uf8byte("中文abc"));
        assertEquals("中文abc", StringCodeConvert.gbkbyte2utf8string(gbk));
        assertEquals("中文abc", StringCodeConvert.gbkstring2utf8string("中文abc"));
    }

    @Test
    void scriptUtilsMainRunsJavaScript() throws Exception {
        // Standard output is swapped for a buffer and restored in finally, so later tests print
        // normally even if main throws.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            ScriptUtils.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus 1
        // equals the number of occurrences, expected to be 3.
        assertEquals(3, out.toString().split("Script test!", -1).length - 1);
    }

    @Test
    void smallHolders() {
        // Consecutive ids from the same generator must increase.
        Snowflake snowflake = new Snowflake(1, 1);
        long first = snowflake.nextId();
        long second = snowflake.nextId();
        assertTrue(second > first);

        SoftTreeMap map = new SoftTreeMap();
        // put returns the previous value (null the first time), and remove returns the removed
        // one.
        assertNull(map.put("b", "2"));
        map.put("a", "1");
        assertEquals("2", map.put("b", "3"));
        assertEquals("3", map.get("b"));
        assertEquals(2, map.size());
        assertEquals("1", map.remove("a"));
        assertNull(map.get("a"));
        assertEquals(1, map.size());

        // Checks the sentinel values as the helper defines them: INTNULL and Long.MIN_VALUE count
        // as null, while 0 and NaN do not.
        assertTrue(NullFlag.isIntNull(NullFlag.INTNULL));
        assertFalse(NullFlag.isIntNull(0));
        assertTrue(NullFlag.isLongNull(Long.MIN_VALUE));
        assertTrue(NullFlag.isDoubleNull(-1e-10));
        assertFalse(NullFlag.isDoubleNull(Double.NaN));

        // A later put on the same key wins; once build has run, both put and build throw
        // IllegalStateException.
        ValidateErrorBuilder.Builder builder = ValidateErrorBuilder.builder().put("a", "x").put("a", "y");
        assertEquals("y", builder.build().get("a"));
        assertThrows(IllegalStateException.class, () -> builder.put("b", "z"));
        assertThrows(IllegalStateException.class, builder::build);
    }
}
