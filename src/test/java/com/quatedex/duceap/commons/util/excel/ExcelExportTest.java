/*
 * Checks ExcelUtils export paths: column-driven xlsx export, handler-driven export written in
 * several batches, the column width limit, 2003-format export that splits sheets, and template
 * export. Each test writes into an in-memory Output, asserts where relevant that the stream was
 * closed, then reopens the bytes with POI and compares cell text and merged regions. The small
 * helpers build MetaData columns, map records and template workbooks, and read rows and merged
 * ranges back as strings.
 */
package com.quatedex.duceap.commons.util.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;
import com.quatedex.duceap.commons.util.excel.handler.ExcelWriteHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelExportTest {

    /**
     * A bean read through its getters, passed beside map records to show that both kinds of record
     * fill the same columns.
     */
    public static class Employee {
        private String name;
        private String sex;
        private String dept;

        Employee(String name, String sex, String dept) {
            this.name = name;
            this.sex = sex;
            this.dept = dept;
        }

        public String getName() { return name; }
        public String getSex() { return sex; }
        public String getDept() { return dept; }
    }

    /** An output stream that records whether it was closed. */
    static class Output extends ByteArrayOutputStream {
        /**
         * Set by close so a test can assert that the export closed the stream it was given; the
         * buffered bytes stay readable afterwards.
         */
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    /**
     * Input twin of Output, used to assert that template export closes the template stream.
     */
    static class Input extends ByteArrayInputStream {
        boolean closed;

        Input(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    static MetaData field(String name, String display, int width) {
        MetaData field = new MetaData();
        field.setName(name);
        field.setDisplay(display);
        field.setWidth(width);
        return field;
    }

    /**
     * Column order is dept, name, sex whatever the record key order; sex is a CODE column with
     * format "sex", which the tests expect to decode "1" to 男 and "2" to 女. dept has width 20,
     * which the tests check as a column width.
     */
    static List<MetaData> fields() {
        MetaData sex = field("sex", "性别", 0);
        sex.setType(MetaDataType.CODE.name());
        sex.setFormat("sex");
        return Arrays.asList(field("dept", "部门", 20), field("name", "姓名", 0), sex);
    }

    /**
     * A HashMap has no key order, so the cell order in the output comes only from the field list.
     */
    static Map<String, Object> row(String name, String sex, String dept) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("sex", sex);
        row.put("dept", dept);
        return row;
    }

    /**
     * Reads every cell as text; getStringCellValue throws on numeric cells, so this relies on the
     * exporter writing strings.
     */
    static List<String> values(Row row) {
        List<String> values = new ArrayList<>();
        row.forEach(cell -> values.add(cell.getStringCellValue()));
        return values;
    }

    /**
     * Turns regions into A1-style strings such as "A3:A5" and collects them in a set, so
     * assertions ignore region order.
     */
    static Set<String> merged(Sheet sheet) {
        Set<String> regions = new HashSet<>();
        sheet.getMergedRegions().forEach(region -> regions.add(region.formatAsString()));
        return regions;
    }

    /**
     * Builds a one-sheet xlsx whose rows hold the given strings, one row per array, for use as an
     * export template with placeholders such as "{.dept}".
     */
    static byte[] template(String[]... rows) throws IOException {
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("t");
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    @Test
    void exportByMetaFieldWritesHeadRowsWidthsAndDecodedValues() throws Exception {
        Output out = new Output();
        List<Object> records = Arrays.asList(row("张三", "1", "研发"), new Employee("李四", "2", "市场"));

        ExcelUtils.exportExcelByMetaField("员工", records, fields(), out);

        assertTrue(out.closed);
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("员工");
        assertEquals(Arrays.asList("部门", "姓名", "性别"), values(sheet.getRow(0)));
        assertEquals(Arrays.asList("研发", "张三", "男"), values(sheet.getRow(1)));
        assertEquals(Arrays.asList("市场", "李四", "女"), values(sheet.getRow(2)));
        assertEquals(20 * 256, sheet.getColumnWidth(0));
        assertTrue(sheet.getMergedRegions().isEmpty());
    }

    @Test
    void exportByMetaFieldMergesEqualValuesOfDataRowsAcrossWrites() throws Exception {
        Output out = new Output();
        List<MetaData> fields = Arrays.asList(field("dept", "dept", 0), field("name", "name", 0));

        ExcelUtils.exportExcelByMetaField("s", new ExcelWriteHandler<Object>() {
            @Override
            public void applyData() {
                write(Arrays.asList(row("a", "1", "dept"), row("b", "1", "研发")));
                write(Arrays.asList(row("c", "1", "研发"), row("d", "1", "研发"), row("e", "1", "市场"), row("f", "1", "市场")));
            }
        }, fields, out, new String[]{"dept"});

        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals(7, sheet.getLastRowNum() + 1);
        assertEquals("d", sheet.getRow(4).getCell(1).getStringCellValue());
        // the head "dept" never merges with the first data row "dept"
        assertEquals(new HashSet<>(Arrays.asList("A3:A5", "A6:A7")), merged(sheet));
    }

    @Test
    void exportByMetaFieldRefusesWidthsOver255() {
        List<MetaData> fields = Arrays.asList(field("name", "name", 256));
        assertThrows(ExportException.class,
                () -> ExcelUtils.exportExcelByMetaField("s", Arrays.asList(row("a", "1", "x")), fields, new Output()));
    }

    @Test
    void export2003SplitsSheetsSetsWidthsAndMergesGroups() throws Exception {
        List<Object> records = new ArrayList<>();
        String[][] data = {{"研发", "1"}, {"研发", "1"}, {"研发", "2"}, {"市场", "2"}, {"市场", "2"}};
        for (int i = 0; i < data.length; i++) {
            records.add(row("n" + i, data[i][1], data[i][0]));
        }
        for (int i = data.length; i < 65531; i++) {
            records.add(row("n" + i, "9", "x"));
        }
        Output out = new Output();

        // The group "dept,sex" merges sex only inside equal dept: C2:C3 covers the two (研发,1)
        // rows, and rows 4 and 5 share sex 2 but not dept, so C5:C6 starts at row 5. containsAll
        // is used because the filler rows (x, 9) add further regions.
        ExcelUtils.exportExcel2003ByMetaField("data", records, fields(), out, new String[]{"dept,sex"});

        assertTrue(out.closed);
        Workbook workbook = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(2, workbook.getNumberOfSheets());
        Sheet first = workbook.getSheet("data1");
        assertEquals(65530, first.getLastRowNum());
        assertEquals(Arrays.asList("部门", "姓名", "性别"), values(first.getRow(0)));
        assertEquals(Arrays.asList("研发", "n0", "男"), values(first.getRow(1)));
        assertEquals(20 * 255, first.getColumnWidth(0));
        // sex merges only where dept and sex agree, then dept alone
        assertTrue(merged(first).containsAll(Arrays.asList("C2:C3", "C5:C6", "A2:A4", "A5:A6")));
        Sheet second = workbook.getSheet("data2");
        assertEquals(1, second.getLastRowNum());
        assertEquals("n65530", second.getRow(1).getCell(1).getStringCellValue());

        // a group naming a field the columns lack still merges the fields it does name
        Output loose = new Output();
        // Only the five grouped records are exported here, so the region set can be compared
        // exactly: " sex" matches no column, so column C gets no region.
        ExcelUtils.exportExcel2003ByMetaField("data", records.subList(0, 5), fields(), loose, new String[]{"dept, sex"});
        Sheet looseSheet = new HSSFWorkbook(new ByteArrayInputStream(loose.toByteArray())).getSheet("data1");
        assertEquals(new HashSet<>(Arrays.asList("A2:A4", "A5:A6")), merged(looseSheet));
    }

    @Test
    void exportByTemplateFillsRecordsAndMergesColumns() throws Exception {
        Input template = new Input(template(new String[]{"部门", "姓名", "性别"}, new String[]{"{.dept}", "{.name}", "{.sex}"}));
        Output out = new Output();
        List<Object> records = Arrays.asList(row("张三", "1", "研发"), new Employee("李四", "2", "研发"), row("王五", "1", "市场"));

        ExcelUtils.exportExcelByTemplate(template, records, fields(), out, new String[]{"dept"});

        assertTrue(out.closed && template.closed);
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals(Arrays.asList("部门", "姓名", "性别"), values(sheet.getRow(0)));
        assertEquals(Arrays.asList("研发", "张三", "男"), values(sheet.getRow(1)));
        assertEquals(Arrays.asList("研发", "李四", "女"), values(sheet.getRow(2)));
        assertEquals(Arrays.asList("市场", "王五", "男"), values(sheet.getRow(3)));
        assertEquals(new HashSet<>(Arrays.asList(new CellRangeAddress(1, 2, 0, 0).formatAsString())), merged(sheet));
    }

    @Test
    void exportByTemplateFillsCollectionsMapsAndBeans() throws Exception {
        Output out = new Output();
        ExcelUtils.exportExcelByTemplate(new Input(template(new String[]{"{.name}", "{.dept}"})),
                Arrays.asList(new Employee("张三", "1", "研发"), new Employee("李四", "1", "市场")), out);
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        // No field list is passed, yet bean values still reach the cells; the second bean lands in
        // row 1.
        assertEquals(Arrays.asList("李四", "市场"), values(sheet.getRow(1)));

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "员工表");
        data.put("list", Arrays.asList(row("张三", "1", "研发"), row("李四", "2", "市场")));
        out = new Output();
        ExcelUtils.exportExcelByTemplate(new Input(template(new String[]{"{title}"}, new String[]{"{list.name}", "{list.dept}"})), data, out);
        sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals("员工表", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(Arrays.asList("张三", "研发"), values(sheet.getRow(1)));
        assertEquals(Arrays.asList("李四", "市场"), values(sheet.getRow(2)));

        out = new Output();
        ExcelUtils.exportExcelByTemplate(new Input(template(new String[]{"{name}:{dept}"})), new Employee("王五", "1", "研发"), out);
        sheet = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals("王五:研发", sheet.getRow(0).getCell(0).getStringCellValue());
    }
}
