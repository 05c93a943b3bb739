/*
 * Checks ExcelUtils import paths: reading rows into ExcelModel subclasses with code, enum and date
 * conversion plus validation messages; ExcelHandler and ExcelBatchHandler callbacks for start row,
 * filtering, uniqueness, validation, sheet events and batching; and reading without a model into
 * maps keyed by column index, metadata name or given names. Each test writes sheets with EasyExcel
 * into memory through xlsx, reads them back, and sorts the results before asserting, because the
 * assertions depend on a known order.
 */
package com.quatedex.duceap.commons.util.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.excel.annotation.CodeFormat;
import com.quatedex.duceap.commons.util.excel.annotation.EnumFormat;
import com.quatedex.duceap.commons.util.excel.handler.ExcelBatchHandler;
import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;
import com.quatedex.duceap.commons.util.excel.handler.ValidateErrorBuilder;
import com.quatedex.duceap.commons.util.excel.listener.ExcelMetaDataListener;
import com.quatedex.duceap.commons.util.validate.annotations.Code;
import com.quatedex.duceap.commons.util.validate.annotations.MobilePhone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class ExcelImportTest {

    /**
     * A model whose annotations drive import. sex is decoded through the sex code table and colors
     * through the color enum, split on ";". birthday is normalized to yyyy-MM-dd. phone and
     * sexCode are checked, and failures land in getInvalidMsg under the property name while the
     * row is still kept.
     */
    public static class Person extends ExcelModel {
        @ExcelProperty(index = 0)
        private String name;
        @ExcelProperty(index = 1)
        @CodeFormat("sex")
        private String sex;
        @ExcelProperty(index = 2)
        @EnumFormat(value = "color", split = ";")
        private String colors;
        @ExcelProperty(index = 3)
        @DateTimeFormat("yyyy-MM-dd")
        private String birthday;
        @ExcelProperty(index = 4)
        @MobilePhone
        private String phone;
        @ExcelProperty(index = 5)
        @Code(codeId = "sex")
        private String sexCode;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getSex() { return sex; }
        public void setSex(String sex) { this.sex = sex; }
        public String getColors() { return colors; }
        public void setColors(String colors) { this.colors = colors; }
        public String getBirthday() { return birthday; }
        public void setBirthday(String birthday) { this.birthday = birthday; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getSexCode() { return sexCode; }
        public void setSexCode(String sexCode) { this.sexCode = sexCode; }
    }

    /**
     * Declares no fields of its own, so every mapped property is inherited; used to show that
     * superclass fields are read, decoded and validated.
     */
    public static class Student extends Person {
    }

    /**
     * Does not extend ExcelModel, so readWithModel must reject it with IllegalArgumentException.
     */
    public static class Plain {
        @ExcelProperty(index = 0)
        private String name;
    }

    /**
     * Head texts for columns 0 to 5, in the same order as the ExcelProperty indexes of Person.
     */
    private static final List<String> HEAD = Arrays.asList("姓名", "性别", "颜色", "生日", "手机", "性别代码");

    @SafeVarargs
    static InputStream xlsx(List<List<String>>... sheets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelWriter writer = EasyExcel.write(out).build();
        for (int i = 0; i < sheets.length; i++) {
            writer.write(sheets[i], EasyExcel.writerSheet(i, "s" + i).build());
        }
        writer.finish();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * HEAD followed by one row per name, every row with the same valid values: sex 1, color R, a
     * dash date, a valid phone and code 1.
     */
    static List<List<String>> rows(String... names) {
        List<List<String>> rows = new ArrayList<>();
        rows.add(HEAD);
        for (String name : names) {
            rows.add(Arrays.asList(name, "1", "R", "2020-01-05", "13800138000", "1"));
        }
        return rows;
    }

    /**
     * Collections.sort uses the models' own ordering, which the assertions expect to follow row
     * index, for example 1, 2, 3, 4.
     */
    static <T extends ExcelModel> List<T> sorted(List<T> models) {
        Collections.sort(models);
        return models;
    }

    @Test
    void readWithModelConvertsCodesEnumsDatesAndRecordsInvalidFields() throws Exception {
        // The millisecond timestamp of 2020-01-07 in the default time zone, written as text to
        // show that numeric timestamps parse as dates.
        String epoch = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-07").getTime());
        List<List<String>> rows = new ArrayList<>();
        rows.add(HEAD);
        rows.add(Arrays.asList("张三", "1", "R;G;R", "2020年1月5日", "13800138000", "1"));
        // Phone "123" fails the MobilePhone check and code "9" is not in the sex table. Both only
        // add messages: the row is still returned.
        rows.add(Arrays.asList("李四", "2", "G", "2020/1/6", "123", "9"));
        rows.add(Arrays.asList("王五", "3", "B", epoch, "", ""));
        rows.add(Arrays.asList("赵六", "1", "R", "20200108", "", ""));

        List<Person> people = sorted(ExcelUtils.readWithModel(xlsx(rows), Person.class));

        assertEquals(4, people.size());
        Person first = people.get(0);
        assertEquals("张三", first.getName());
        assertEquals("男", first.getSex());
        assertEquals("红,绿", first.getColors());
        assertEquals("2020-01-05", first.getBirthday());
        assertTrue(first.getInvalidMsg().isEmpty());
        // The first data row has index 1 because the head occupies row 0.
        assertEquals(Integer.valueOf(1), first.getRowIndex());

        Person second = people.get(1);
        assertEquals("女", second.getSex());
        assertEquals("2020-01-06", second.getBirthday());
        assertEquals("手机号码格式不正确！", second.getInvalidMsg().get("phone"));
        assertEquals("代码不存在！", second.getInvalidMsg().get("sexCode"));

        // codes missing from the tables stay as they are
        assertEquals("3", people.get(2).getSex());
        assertEquals("B", people.get(2).getColors());
        assertEquals("2020-01-07", people.get(2).getBirthday());
        assertEquals("2020-01-08", people.get(3).getBirthday());
    }

    @Test
    void readWithModelIgnoresColumnsTheModelDoesNotMap() {
        // A seventh column, 备注, has no ExcelProperty in Person; it must be skipped without
        // shifting the mapped columns.
        List<List<String>> rows = new ArrayList<>();
        rows.add(new ArrayList<>(HEAD));
        rows.get(0).add("备注");
        rows.add(Arrays.asList("张三", "1", "R", "2020-01-05", "13800138000", "1", "备注文字"));
        rows.add(Arrays.asList("李四", "2", "G", "2020-01-06", "123", "1", "备注文字"));

        List<Person> people = sorted(ExcelUtils.readWithModel(xlsx(rows), Person.class));

        assertEquals(2, people.size());
        assertEquals("男", people.get(0).getSex());
        assertEquals(Integer.valueOf(2), people.get(1).getRowIndex());
        assertEquals("手机号码格式不正确！", people.get(1).getInvalidMsg().get("phone"));
    }

    @Test
    void handlerFiltersDropsRepeatsValidatesAndReadsSeveralSheets() {
        // Each sheet gets an extra notes row above HEAD, so two head rows precede the data. Names
        // a and b repeat, within sheet 0 and across sheets, and "skip" is meant to be filtered
        // out.
        List<List<String>> sheet0 = rows("a", "skip", "b", "a");
        sheet0.add(0, Arrays.asList("导入说明"));
        List<List<String>> sheet1 = rows("c", "b");
        sheet1.add(0, Arrays.asList("导入说明"));
        List<String> calls = new CopyOnWriteArrayList<>();

        List<Person> people = sorted(ExcelUtils.readWithModel(xlsx(sheet0, sheet1), new ExcelHandler<Person>() {
            @Override
            public Integer getBeginRowIndex() {
                return 3;
            }

            @Override
            public String[] getUniqueProperty() {
                return new String[]{"name"};
            }

            @Override
            public Boolean filter(Person data) {
                return !"skip".equals(data.getName());
            }

            @Override
            public ValidateErrorBuilder.Builder validate(Person data) {
                return ValidateErrorBuilder.builder().put("name", "checked " + data.getName());
            }

            @Override
            public void beforeReadSheet(int sheetNo, Map<Integer, String> rowMap, int totalNum) {
                calls.add("before" + sheetNo + ":" + rowMap.get(0));
            }

            @Override
            public void afterReadSheet(int sheetNo) {
                calls.add("after" + sheetNo);
            }
        }, 0, 1));

        // Only a, b and c remain, each once. The duplicate b lies across sheets, so uniqueness
        // spans the whole read, not one sheet.
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(people.get(0).getName(), people.get(1).getName(), people.get(2).getName()));
        // The builder returned from validate is stored as the row's invalid messages, keyed by
        // property name.
        assertEquals("checked c", people.get(2).getInvalidMsg().get("name"));
        // called once for each head row
        assertEquals(Arrays.asList("before0:导入说明", "before0:姓名", "after0", "before1:导入说明", "before1:姓名", "after1"), calls);
    }

    @Test
    void batchHandlerTakesTheModelFromItsTypeAndGetsBatches() {
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        List<String> names = new CopyOnWriteArrayList<>();
        ExcelUtils.readWithModel(xlsx(rows("a", "b", "c", "d", "e")), new ExcelBatchHandler<Person>() {
            @Override
            public Integer getBatchSize() {
                return 2;
            }

            @Override
            public void process(List<Person> data) {
                sizes.add(data.size());
                data.forEach(person -> names.add(person.getName() + person.getSex()));
            }
        });

        assertEquals(Arrays.asList(2, 2, 1), sizes);
        // Sorted before comparing, so the check does not depend on the order of rows within or
        // across batches.
        Collections.sort(names);
        assertEquals(Arrays.asList("a男", "b男", "c男", "d男", "e男"), names);
    }

    @Test
    void readWithModelRefusesAModelNotExtendingExcelModelAndPassesOnBusinessErrors() {
        // A model without ExcelModel fails before reading.
        assertThrows(IllegalArgumentException.class, () -> ExcelUtils.readWithModel(xlsx(rows("a")), Plain.class));

        // An ApplicationException thrown from a callback must reach the caller with its message
        // unchanged.
        ApplicationException error = assertThrows(ApplicationException.class,
                () -> ExcelUtils.readWithModel(xlsx(rows("a")), new ExcelHandler<Person>() {
                    @Override
                    public void beforeReadSheet(int sheetNo, Map<Integer, String> rowMap, int totalNum) {
                        throw new ApplicationException("模板不正确");
                    }
                }));
        assertEquals("模板不正确", error.getMessage());

        // a row that fails in the handler fails the read instead of going missing
        assertThrows(ApplicationException.class, () -> ExcelUtils.readWithModel(xlsx(rows("a", "b")), new ExcelHandler<Person>() {
            @Override
            public Boolean filter(Person data) {
                throw new IllegalStateException("坏数据 " + data.getName());
            }
        }));
    }

    @Test
    void uniquePropertiesKeepRowsThatDifferAlsoWhenDeclaredOnASuperclass() {
        // rows() with no names gives only the head. The added rows are shorter than six columns,
        // which leaves the missing cells empty.
        List<List<String>> rows = rows();
        // name plus phone joined without a separator gives "a12" for both the first and second
        // rows, and "b" for both the third and fourth, yet all four rows must stay, so the
        // combined key keeps its parts apart.
        rows.add(Arrays.asList("a1", "1", "R", "2020-01-05", "2"));
        rows.add(Arrays.asList("a", "1", "R", "2020-01-05", "12"));
        rows.add(Arrays.asList("b", "1", "R", "2020-01-05"));
        rows.add(Arrays.asList("", "1", "R", "2020-01-05", "b"));

        List<Student> students = sorted(ExcelUtils.readWithModel(xlsx(rows), new ExcelHandler<Student>() {
            @Override
            public String[] getUniqueProperty() {
                return new String[]{"name", "phone"};
            }
        }));

        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(students.get(0).getRowIndex(), students.get(1).getRowIndex(),
                students.get(2).getRowIndex(), students.get(3).getRowIndex()));
        // the inherited fields are decoded and validated too
        assertEquals("男", students.get(0).getSex());
        // Phone "2" fails the check on the inherited field.
        assertEquals("手机号码格式不正确！", students.get(0).getInvalidMsg().get("phone"));
    }

    @Test
    void readWithoutModelByColumnIndexCarriesTheRowNumber() {
        // Without a model, each row is a map from column index to text, and key -1 holds the row
        // number as a string.
        List<Map<Integer, String>> rows = ExcelUtils.readWithoutModel(xlsx(rows("a", "b")));
        rows.sort(Comparator.comparing(row -> row.get(-1)));

        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).get(0));
        assertEquals("1", rows.get(0).get(-1));
        assertEquals("13800138000", rows.get(1).get(4));
        assertEquals("2", rows.get(1).get(-1));
    }

    @Test
    void readWithoutModelByMetaDataConvertsColumns() {
        List<List<String>> sheet = rows("a");
        sheet.add(Arrays.asList("b", "2;1", "G", "2020年2月29日"));
        sheet.add(Arrays.asList("c", "1", "R", "Mar  3 2020 10:30:00:000AM"));
        // Column 1 is CODE with split ";", so "2;1" becomes "女,男", keeping the input order. Column
        // 3 takes many date inputs, including 年/月/日 text and "Mar  3 2020 10:30:00:000AM", and
        // writes them as yyyyMMdd.
        List<ExcelMetaData> columns = Arrays.asList(ExcelMetaData.newMetaData(0, "name"),
                new ExcelMetaData(MetaDataType.CODE, 1, "sex", "sex", ";"),
                ExcelMetaData.newEnumMetaData(2, "color", "color"),
                ExcelMetaData.newDateMetaData(3, "day", "yyyyMMdd"));

        List<Map<String, String>> rows = ExcelUtils.readWithoutModel(xlsx(sheet), columns);
        // Rows are ordered by the ROW_INDEX entry, which holds the row number as text.
        rows.sort(Comparator.comparing(row -> row.get(ExcelMetaDataListener.ROW_INDEX)));

        assertEquals("a", rows.get(0).get("name"));
        assertEquals("男", rows.get(0).get("sex"));
        assertEquals("红", rows.get(0).get("color"));
        assertEquals("20200105", rows.get(0).get("day"));
        assertEquals("女,男", rows.get(1).get("sex"));
        assertEquals("绿", rows.get(1).get("color"));
        assertEquals("20200229", rows.get(1).get("day"));
        assertEquals("2", rows.get(1).get(ExcelMetaDataListener.ROW_INDEX));
        assertEquals("20200303", rows.get(2).get("day"));
    }

    @Test
    void readWithoutModelByColumnNamesWithAHandler() {
        // Names map by position, so name is column 0 and sex column 1. No conversion applies, so
        // sex stays "1". filter drops b.
        List<Map<String, String>> rows = ExcelUtils.readWithoutModel(xlsx(rows("a", "b", "c")),
                new String[]{"name", "sex"}, new ExcelHandler<Map<String, String>>() {
                    @Override
                    public Boolean filter(Map<String, String> data) {
                        return !"b".equals(data.get("name"));
                    }
                });
        rows.sort(Comparator.comparing(row -> row.get("name")));

        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).get("name"));
        assertEquals("1", rows.get(0).get("sex"));
        assertEquals("c", rows.get(1).get("name"));
    }

    @Test
    void readWithoutModelHandsBatchesToBatchHandlers() {
        // Sizes are scaled per call so the three reads can be told apart in one list.
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        ExcelUtils.readWithoutModel(xlsx(rows("a", "b", "c")), new ExcelBatchHandler<Map<Integer, String>>() {
            @Override
            public Integer getBatchSize() {
                return 2;
            }

            @Override
            public void process(List<Map<Integer, String>> data) {
                sizes.add(data.size());
            }
        });
        ExcelUtils.readWithoutModel(xlsx(rows("a", "b", "c")), Arrays.asList(ExcelMetaData.newMetaData(0, "name")),
                new ExcelBatchHandler<Map<String, String>>() {
                    @Override
                    public Integer getBatchSize() {
                        return 2;
                    }

                    @Override
                    public void process(List<Map<String, String>> data) {
                        sizes.add(data.size() * 10);
                    }
                });
        // This handler sets no batch size, and the assertion expects all three rows in one batch,
        // recorded as 300.
        ExcelUtils.readWithoutModel(xlsx(rows("a", "b", "c")), new String[]{"name"},
                new ExcelBatchHandler<Map<String, String>>() {
                    @Override
                    public void process(List<Map<String, String>> data) {
                        sizes.add(data.size() * 100);
                    }
                });

        // Index map with batch 2 gives 2 and 1, metadata read gives 20 and 10, names read gives
        // 300. The order shows each read finishes before the next one starts.
        assertEquals(Arrays.asList(2, 1, 20, 10, 300), sizes);
    }
}
