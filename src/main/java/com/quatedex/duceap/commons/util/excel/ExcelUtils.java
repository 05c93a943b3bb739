/*
 * Reads Excel workbooks into model objects or row maps, and writes record lists out as Excel
 * files, using EasyExcel and, for the .xls path, Apache POI's HSSF classes. Every read overload
 * ends in readExcel, which builds one ReadSheet per requested sheet index, shares a single
 * listener across them and returns what that listener collected. The handler's begin row index
 * decides how many header rows come before the data. Export methods turn each record into cell
 * strings through DataResourceUtils, driven by MetaData columns, and either write a sheet with a
 * styled header row or fill a template. readExcel and every export method close the streams they
 * are given, so callers must not reuse them.
 */
package com.quatedex.duceap.commons.util.excel;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelReader;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.exception.ExcelAnalysisException;
import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.alibaba.excel.read.metadata.ReadSheet;
import com.alibaba.excel.write.builder.ExcelWriterSheetBuilder;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.fill.FillWrapper;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.alibaba.excel.write.style.column.AbstractHeadColumnWidthStyleStrategy;
import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.bean.BeanUtils;
import com.quatedex.duceap.commons.util.data.DataResourceUtils;
import com.quatedex.duceap.commons.util.excel.handler.ExcelBatchHandler;
import com.quatedex.duceap.commons.util.excel.handler.ExcelCircleWriter;
import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;
import com.quatedex.duceap.commons.util.excel.handler.ExcelWriteHandler;
import com.quatedex.duceap.commons.util.excel.listener.ExcelDataListener;
import com.quatedex.duceap.commons.util.excel.listener.ExcelMetaDataListener;
import com.quatedex.duceap.commons.util.excel.listener.ExcelModelListener;
import com.quatedex.duceap.commons.util.excel.listener.ExcelNoModelListener;
import com.quatedex.duceap.commons.util.excel.merge.CellMergeWriteHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.rmi.server.ExportException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel操作工具类
 */
public class ExcelUtils extends EasyExcel {

    public static final Logger logger = LoggerFactory.getLogger(ExcelUtils.class);

    /**
     * 读取excel文件
     *
     * @param excel excel文件
     * @return InputStream 文件输入流
     */
    public static InputStream readInputStream(File excel) {
        // Opens a stream that stays open until it is handed to a read method, which closes it. A
        // missing file is logged and null is returned instead of an exception, so callers must
        // check for null before parsing.
        try {
            return new FileInputStream(excel);
        } catch (FileNotFoundException e) {
            logger.error("文件[" + excel.getName() + "]不存在!", e);
        }
        return null;
    }

    /**
     * 以javabean形式解析excel
     *
     * @param excel   excel文件输入流
     * @param clazz   解析后的数据模型
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List 数据集合
     */
    public static <T> List<T> readWithModel(InputStream excel, Class<T> clazz, Integer... sheetNo) {
        // The model class is passed explicitly here, so the empty anonymous handler only supplies
        // ExcelHandler's default settings, such as getBeginRowIndex. No reflection on its type
        // argument is needed.
        return readWithModel(excel, clazz, new ExcelHandler<T>() {
        }, sheetNo);
    }

    /**
     * 以javabean形式解析excel
     *
     * @param excel   excel文件输入流
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     */
    public static <T> void readWithModel(InputStream excel, ExcelBatchHandler<T> handler, Integer... sheetNo) {
        // The model class is the first type argument of the first interface that the handler's own
        // class declares directly. The handler must therefore be a class, typically anonymous,
        // that names the interface with a concrete type, such as ExcelBatchHandler<SomeModel>. A
        // handler whose class declares no parameterized interface fails here with a cast or index
        // error.
        Class<T> excelModel = (Class<T>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0])
                .getActualTypeArguments()[0];
        // The batch handler goes to the overload that takes an ExcelHandler, and the list that
        // overload returns is discarded here.
        readWithModel(excel, excelModel, handler, sheetNo);
    }

    /**
     * 以javabean形式解析excel
     *
     * @param excel   excel文件输入流
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List 数据集合
     */
    public static <T> List<T> readWithModel(InputStream excel, ExcelHandler<T> handler, Integer... sheetNo) {
        // Uses the same type-argument lookup as the batch variant, but returns the collected list
        // to the caller.
        Class<T> excelModel = (Class<T>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0])
                .getActualTypeArguments()[0];
        return readWithModel(excel, excelModel, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据，key=列坐标,value=单元格内容
     *
     * @param excel   excel文件输入流
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<Integer, String>> readWithoutModel(InputStream excel, Integer... sheetNo) {
        // Rows come back keyed by column position. The anonymous handler only contributes
        // ExcelHandler's defaults.
        return readWithMap(excel, new ExcelHandler<Map<Integer, String>>() {
        }, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据，key=列坐标,value=单元格内容
     *
     * @param excel   excel文件输入流
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<Integer, String>> readWithoutModel(InputStream excel, ExcelHandler<Map<Integer, String>> handler,
                                                              Integer... sheetNo) {
        return readWithMap(excel, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据，key=列坐标,value=单元格内容
     *
     * @param excel   excel文件输入流
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     */
    public static void readWithoutModel(InputStream excel, ExcelBatchHandler<Map<Integer, String>> handler,
                                        Integer... sheetNo) {
        // The list returned by readWithMap is ignored, so this overload returns nothing to the
        // caller.
        readWithMap(excel, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel   excel文件输入流
     * @param columns 定义列
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<String, String>> readWithoutModel(InputStream excel,
                                                             List<? extends ExcelMetaData> columns, Integer... sheetNo) {
        // The given ExcelMetaData columns decide the map keys. The mapping itself is done by the
        // ExcelMetaDataListener built in readWithMetaData.
        return readWithMetaData(excel, columns, new ExcelHandler<Map<String, String>>() {
        }, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel   excel文件输入流
     * @param columns 定义列
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<String, String>> readWithoutModel(InputStream excel,
                                                             List<? extends ExcelMetaData> columns, ExcelHandler<Map<String, String>> handler,
                                                             Integer... sheetNo) {
        return readWithMetaData(excel, columns, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel   excel文件输入流
     * @param columns 定义列
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     */
    public static void readWithoutModel(InputStream excel,
                                        List<? extends ExcelMetaData> columns, ExcelBatchHandler<Map<String, String>> handler,
                                        Integer... sheetNo) {
        readWithMetaData(excel, columns, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel       excel文件输入流
     * @param columnNames 定义列名列表，按顺序对应文件的列
     * @param sheetNo     读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<String, String>> readWithoutModel(InputStream excel,
                                                             String[] columnNames, Integer... sheetNo) {
        // Names are turned into ExcelMetaData by position, so the first name labels the first
        // column, the second name the second column, and so on.
        List<ExcelMetaData> metadataList = parseToExcelMetaData(columnNames);
        return readWithMetaData(excel, metadataList, new ExcelHandler<Map<String, String>>() {
        }, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel       excel文件输入流
     * @param columnNames 定义列名列表，按顺序对应文件的列
     * @param handler     读取数据处理器
     * @param sheetNo     读取工作簿，默认读取第一个工作簿
     * @return List map的集合
     */
    public static List<Map<String, String>> readWithoutModel(InputStream excel,
                                                             String[] columnNames, ExcelHandler<Map<String, String>> handler,
                                                             Integer... sheetNo) {
        List<ExcelMetaData> metadataList = parseToExcelMetaData(columnNames);
        return readWithMetaData(excel, metadataList, handler, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据
     *
     * @param excel       excel文件输入流
     * @param columnNames 定义列名列表，按顺序对应文件的列
     * @param handler     读取数据处理器
     * @param sheetNo     读取工作簿，默认读取第一个工作簿
     */
    public static void readWithoutModel(InputStream excel,
                                        String[] columnNames, ExcelBatchHandler<Map<String, String>> handler,
                                        Integer... sheetNo) {
        List<ExcelMetaData> metadataList = parseToExcelMetaData(columnNames);
        readWithMetaData(excel, metadataList, handler, sheetNo);
    }

    /**
     * 以javabean形式解析excel
     *
     * @param excel      excel文件输入流
     * @param excelModel 解析后的数据模型
     * @param sheetNo    读取工作簿，默认读取第一个工作簿
     * @return List 数据集合
     */
    public static <T> List<T> readWithModel(InputStream excel, Class<T> excelModel, ExcelHandler handler,
                                            Integer... sheetNo) {
        if (!ExcelModel.class.isAssignableFrom(excelModel)) {
            throw new IllegalArgumentException(
                    "Excel数据模型[" + excelModel.getName() + "]定义错误，必须继承[" + ExcelModel.class.getName() + "]");
        }
        ExcelModelListener dataListener = new ExcelModelListener(handler, excelModel);
        // readExcel gets headRowNumber = getBeginRowIndex() - 1, so the rows above the first data
        // row are treated as headers. For example, a begin row index of 3 makes EasyExcel treat
        // rows 1 and 2 as header rows, and a value of 1 means no header rows.
        return (List<T>) readExcel(excel, excelModel, dataListener, handler.getBeginRowIndex() - 1, sheetNo);
    }

    /**
     * 以map形式解析excel
     *
     * @param excel   excel文件输入流
     * @param columns 定义列
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List 数据集合
     */
    private static List<Map<String, String>> readWithMetaData(InputStream excel,
                                                              List<? extends ExcelMetaData> columns, ExcelHandler<Map<String, String>> handler,
                                                              Integer... sheetNo) {
        // Passing Map.class tells readExcel not to register a head class, so rows are read without
        // field binding and the listener maps them using the given columns.
        ExcelMetaDataListener dataListener = new ExcelMetaDataListener(handler, columns);
        return (List<Map<String, String>>) readExcel(excel, Map.class, dataListener,
                handler.getBeginRowIndex() - 1, sheetNo);
    }

    /**
     * 以map形式解析excel，map内容为文件内容的行数据，key=列坐标,value=单元格内容
     *
     * @param excel   excel文件输入流
     * @param handler 读取数据处理器
     * @param sheetNo 读取工作簿，默认读取第一个工作簿
     * @return List 数据集合
     */
    private static List<Map<Integer, String>> readWithMap(InputStream excel, ExcelHandler<Map<Integer, String>> handler,
                                                          Integer... sheetNo) {
        // Also passes Map.class, so no head class is set, and the listener receives rows keyed by
        // column position.
        ExcelNoModelListener dataListener = new ExcelNoModelListener(handler);
        return (List<Map<Integer, String>>) readExcel(excel, Map.class, dataListener,
                handler.getBeginRowIndex() - 1, sheetNo);
    }

    /**
     * 解析excel
     *
     * @param excel        excel文件输入流
     * @param excelModel   解析后的数据模型,Map类型时以map形式解析
     * @param dataListener 读取监听器
     * @param rowIndex     标题行数
     * @param sheetNo      读取工作簿，默认读取第一个工作簿
     */
    private static <T> List readExcel(InputStream excel, Class<T> excelModel, ExcelDataListener dataListener,
                                      Integer rowIndex, Integer... sheetNo) {
        // A null or empty sheet list falls back to sheet 0 only. Otherwise each given index is
        // read, including duplicates; for example, sheetNo {0, 2} builds two ReadSheets.
        Integer[] sheets = sheetNo != null && sheetNo.length != 0 ? sheetNo : new Integer[]{0};
        ExcelReader excelReader = null;
        try {
            excelReader = EasyExcel.read(excel).build();
            ReadSheet[] readSheets = new ReadSheet[sheets.length];
            int len = sheets.length;
            for (int i = 0; i < len; i++) {
                ExcelReaderSheetBuilder builder = EasyExcel.readSheet(sheets[i]);
                // A model class is registered as the head so EasyExcel binds cells to its fields.
                // For Map requests the head is left out.
                if (!Map.class.isAssignableFrom(excelModel)) {
                    builder.head(excelModel);
                }
                // Every sheet shares the same listener and the same header row count. Rows from
                // all requested sheets therefore reach one listener, and the header count is
                // skipped on each sheet.
                readSheets[i] = builder
                        .headRowNumber(rowIndex)
                        .registerReadListener(dataListener)
                        .build();
            }
            // All sheets are read in this one call before the listener's data is returned.
            excelReader.read(readSheets);
            return dataListener.getData();
        } catch (Exception e) {
            //业务异常
            if (e instanceof ApplicationException) {
                // Business exceptions propagate unchanged.
                throw e;
            }
            //系统异常
            if (e.getCause() instanceof ApplicationException) {
                // When an ApplicationException arrives wrapped in another exception, for instance
                // one raised inside a listener, it is rebuilt with the original message and cause.
                // Callers then see the business error rather than an analysis failure.
                throw new ApplicationException(e.getCause().getMessage(), e.getCause());
            }
            logger.error("解析excel异常", e);
            // Any other failure is logged and rethrown as EasyExcel's ExcelAnalysisException, with
            // the original exception as its cause.
            throw new ExcelAnalysisException("解析excel异常", e);
        } finally {
            if (excelReader != null) {
                // finish releases the reader. The input stream is then closed quietly, so the
                // caller's stream is unusable after any read, successful or not.
                excelReader.finish();
            }
            if (excel != null) {
                IOUtils.closeQuietly(excel);
            }
        }
    }

    /**
     * 将columnNames转换成List<ExcelMetaData>
     */
    private static List<ExcelMetaData> parseToExcelMetaData(String[] columnNames) {
        // Null or empty input yields an empty list. Each name is paired with its zero-based index;
        // for example, {"code","name"} gives (0,"code") and (1,"name").
        List<ExcelMetaData> metadataList = new ArrayList<>();
        if (columnNames != null && columnNames.length > 0) {
            int len = columnNames.length;
            for (int i = 0; i < len; i++) {
                ExcelMetaData metadata = ExcelMetaData.newMetaData(i, columnNames[i]);
                metadataList.add(metadata);
            }
        }
        return metadataList;
    }

    /**
     * 导出excel文件
     *
     * @param sheetName sheet名称
     * @param records   数据集合
     * @param fields    字段列表
     * @param os        文件输出流
     * @throws ExportException
     */
    public static void exportExcel2003ByMetaField(String sheetName, List records,
                                                  List<? extends MetaData> fields, OutputStream os) throws ExportException {
        // Passes null merge columns, which exportExcelSheet treats as no merging.
        exportExcel2003ByMetaField(sheetName, records, fields, os, null);
    }

    /**
     * 导出excel文件
     *
     * @param sheetName    sheet名称
     * @param records      数据集合
     * @param columns      字段列表
     * @param os           文件输出流
     * @param mergeColumns 需要合并列
     * @throws ExportException
     */
    public static void exportExcel2003ByMetaField(String sheetName, List records,
                                                  List<? extends MetaData> columns, OutputStream os, String[] mergeColumns)
            throws ExportException {
        try {
            HSSFWorkbook workbook2003 = new HSSFWorkbook();// 创建excel对象

            // Records are split across sheets of at most 65530 data rows each. This stays below
            // the 65536-row limit of the .xls format and leaves room for the header row.
            float rowsPerSheet = 65530;// 一个工作簿最多操作65535行

            // Float division plus ceil gives the sheet count. For example, 70000 records give
            // 1.068…, so two sheets are made, holding records 0–65529 and 65530–69999 and named
            // sheetName + "1" and sheetName + "2".
            float sheetNum = records.size() / rowsPerSheet;
            for (int i = 0; i < Math.ceil(sheetNum); i++) {
                // 一个工作簿最多操作65535行
                int startRow = (int) (rowsPerSheet * i);
                // endRow is inclusive and is clamped to the last record index.
                int endRow = (int) Math.min((rowsPerSheet * i + rowsPerSheet - 1), (records.size() - 1));
                logger.info("导出excel：第" + (i + 1) + "个sheet，" + startRow + "---" + endRow);
                // Each call receives the full records list and writes only its startRow..endRow
                // slice.
                exportExcelSheet(sheetName + (i + 1), records, columns, os, startRow, endRow, workbook2003, mergeColumns);
            }
            // 将创建好的excel写入输出流
            workbook2003.write(os);
        } catch (Exception e) {
            // Reflection, POI and I/O errors are all wrapped into one ExportException. The output
            // stream is closed in every case.
            throw new ExportException("导出excel异常", e);
        } finally {
            if (os != null) {
                IOUtils.closeQuietly(os);
            }
        }
    }

    /**
     * @param sheetName    sheet名称
     * @param records      数据集合
     * @param columns      字段列表
     * @param workbook2003 excel工作簿
     * @throws ExportException
     */
    private static void exportExcelSheet(String sheetName, List records,
                                         List<? extends MetaData> columns, OutputStream os, int startRow, int endRow,
                                         HSSFWorkbook workbook2003, String[] mergeColumn)
            throws ExportException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Sheet names must be unique within a workbook; the numeric suffix added by the caller
        // keeps them distinct.
        HSSFSheet sheet = workbook2003.createSheet(sheetName);// 创建一个工作表
        int columnIndex = 0;
        // 创建一个行(第一行是字段中文名称)
        HSSFRow nameRow = sheet.createRow(0);
        // Row 0 holds the column display names. Each header cell gets its own newly created bold,
        // centred style.
        for (MetaData metaField : columns) {
            // row为第一行，遍历列表创建单元格列(第一行为字段中文名称)
            HSSFCell nameCell = nameRow.createCell(columnIndex);
            // 设置单元格的值
            nameCell.setCellValue(metaField.getDisplay());
            // 设置单元格样式
            HSSFCellStyle style = workbook2003.createCellStyle();// 创建一个样式
            HSSFFont font = workbook2003.createFont();// 创建一个字体
            font.setBold(true);// 设置为粗体字
            style.setAlignment(HorizontalAlignment.CENTER);// 水平居中显示
            style.setVerticalAlignment(VerticalAlignment.CENTER);// 垂直居中显示
            style.setFont(font);
            nameCell.setCellStyle(style);
            // 给单元格设置宽度
            if (metaField.getWidth() > 0) {
                // Widths are given in characters, while POI measures them in 1/256 of a character,
                // so the value is scaled by 255; for example, width 20 becomes 5100. Anything over
                // 255 characters is rejected with an ExportException.
                if (metaField.getWidth() > 255) {
                    throw new ExportException("导出excel异常，列宽不能超过255个字符");
                }
                sheet.setColumnWidth(columnIndex, metaField.getWidth() * 255);
            }
            columnIndex++;
        }
        // 从第二行开始写实际的数据
        int rowIndex = 1;
        // A single centred style is created once and shared by every data cell of this sheet.
        HSSFCellStyle style = workbook2003.createCellStyle();// 创建一个样式
        HSSFFont font = workbook2003.createFont();// 创建一个字体
        font.setBold(true);// 设置为粗体字
        style.setAlignment(HorizontalAlignment.CENTER);// 水平居中显示
        style.setVerticalAlignment(VerticalAlignment.CENTER);// 垂直居中显示
        // rowIndex restarts at 1 on each sheet while i walks the global record range. So the first
        // record of the second sheet, index 65530, lands in row 1 of that sheet.
        for (int i = startRow; i <= endRow; i++) {
            // 遍历列表创建实际单元格列
            columnIndex = 0;
            HSSFRow row = sheet.createRow(rowIndex);
            for (MetaData metaField : columns) {
                // 设置一列中的值
                Object value = DataResourceUtils.getInstance().convert(records.get(i), metaField);
                String valuestr = null;
                if (value != null) {
                    valuestr = value.toString();
                }
                HSSFCell cell = row.createCell(columnIndex);
                cell.setCellValue(valuestr);
                columnIndex++;
                cell.setCellStyle(style);
            }
            rowIndex++;
        }
        // 合并需要合并的单元格
        if (mergeColumn != null) {
            // rowIndex now equals the number of data rows plus one, which is the total row count
            // including the header. mergeExcelSheet uses it as its exclusive upper bound.
            mergeExcelSheet(columns, sheet, mergeColumn, rowIndex);
        }
    }

    /**
     * Each mergeColumns entry is a comma-separated group of field names, resolved to column
     * indexes by matching MetaData names. Names that match no column are skipped, and a name
     * matching several columns contributes each index.
     */
    private static void mergeExcelSheet(List<? extends MetaData> columns, HSSFSheet sheet, String[] mergeColumn,
                                        int rowNum) {
        //合并需要合并的列
        for (String column : mergeColumn) {
            String[] colStrs = column.split(",");
            //转换字符串成int
            List<Integer> colInt = new ArrayList<>();

            // Names are walked from last to first, so colInt lists indexes in reverse order of the
            // entry. For example, entry "dept,team" with dept at column 0 and team at column 1
            // yields [1, 0].
            for (int j = colStrs.length - 1; j >= 0; j--) {
                for (int i = 0; i < columns.size(); i++) {
                    if (columns.get(i).getName().equals(colStrs[j])) {
                        colInt.add(i);
                    }
                }
            }
            //遍历合并列,把少的列放前面，按照合并单元格的逻辑对相应表格内容进行合并单元格
            for (int j = colInt.size() - 1; j >= 0; j--) {
                // Each pass merges the first column left in colInt, only where all columns still
                // in colInt repeat, and then drops that column. With [1, 0], column 1 is merged
                // only within runs where both team and dept match, then column 0 is merged on its
                // own, so inner groups never cross outer group boundaries.
                mergeExcelSheet(sheet, colInt, rowNum);
                colInt.remove(0);
            }
        }
    }

    /**
     * Merges vertical runs of identical values in column colInt.get(0) across data rows
     * 1..rowNum-1. A row continues a run only if every column in colInt equals the row above.
     * mergeBeforeRow holds the first row of the current run, and isMergeBefore records whether
     * that run has grown past one row.
     */
    private static void mergeExcelSheet(HSSFSheet sheet, List<Integer> colInt, int rowNum) {
        boolean isMergeBefore = false;
        int mergeBeforeRow = 1;
        // Starting at 2 compares each data row with its predecessor and never touches header row
        // 0. Example: with X, X, Y, Y in rows 1 to 4 (rowNum 5), row 2 matches; row 3 differs, so
        // rows 1–2 are merged and the run restarts at 3; row 4 matches, and the check after the
        // loop merges rows 3–4.
        for (int i = 2; i < rowNum; i++) {
            HSSFRow rowbefore = sheet.getRow(i - 1);
            HSSFRow row = sheet.getRow(i);
            //判断是否要继续合并
            boolean isMerge = true;

            for (int j = 0; j < colInt.size(); j++) {
                // Cells are compared as strings through the null-tolerant equals below. A single
                // mismatching column ends the run.
                if (!equals(row.getCell(colInt.get(j)).getStringCellValue(),
                        rowbefore.getCell((colInt.get(j))).getStringCellValue())) {
                    isMerge = false;
                }
            }
            //如果不需要继续合并，并且是之前正在合并标志，那么合并该单元格
            if (!isMerge && isMergeBefore) {
                // Closes the finished run, which ended at the previous row.
                CellRangeAddress cra = new CellRangeAddress(mergeBeforeRow, i - 1, colInt.get(0), colInt.get(0));
                sheet.addMergedRegion(cra);
                isMergeBefore = false;
            }
            //如果需要合并
            if (isMerge) {
                //记录需要合并开始行
                isMergeBefore = true;
            } else {
                // A mismatch starts a new possible run at the current row, so a lone row never
                // produces a merged region.
                mergeBeforeRow = i;
            }
        }
        //如果直到最后一行都是需要合并的
        if (isMergeBefore) {
            // A run still open after the loop extends to rowNum - 1, the last data row.
            CellRangeAddress cra = new CellRangeAddress(mergeBeforeRow, rowNum - 1, colInt.get(0), colInt.get(0));
            sheet.addMergedRegion(cra);
        }

    }

    /**
     * 核对两个字符串是否相等
     */
    private static boolean equals(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        if ((a == null && b == null) || (a != null && a.equals(b))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 导出excel文件
     *
     * @param sheetName sheet名称
     * @param records   数据集合
     * @param fields    字段列表
     * @param os        文件输出流
     * @throws ExportException
     */
    public static void exportExcelByMetaField(String sheetName, List records,
                                              List<? extends MetaData> fields, OutputStream os) throws ExportException {
        // An empty array is passed rather than null because the target overload builds a HashSet
        // from it through Arrays.asList.
        exportExcelByMetaField(sheetName, records, fields, os, new String[]{});

    }

    /**
     * 导出excel文件
     *
     * @param sheetName    sheet名称
     * @param records      数据集合
     * @param fields       字段列表
     * @param mergeColumns 需要合并列的字段名
     * @param os           文件输出流
     * @throws ExportException
     */
    public static void exportExcelByMetaField(String sheetName, List records,
                                              List<? extends MetaData> fields, OutputStream os, String[] mergeColumns)
            throws ExportException {
        // The list is wrapped in a handler whose applyData writes all records in a single call.
        exportExcelByMetaField(sheetName, new ExcelWriteHandler() {
            @Override
            public void applyData() {
                write(records);
            }
        }, fields, os, mergeColumns);
    }

    /**
     * 导出excel文件
     *
     * @param sheetName sheet名称
     * @param handler   数据处理器
     * @param fields    字段列表
     * @param os        文件输出流
     * @throws ExportException
     * @see ExcelCircleWriter
     */
    public static void exportExcelByMetaField(String sheetName, ExcelWriteHandler handler,
                                              List<? extends MetaData> fields, OutputStream os) throws ExportException {
        // Uses the same empty-array default for merge columns.
        exportExcelByMetaField(sheetName, handler, fields, os, new String[]{});
    }

    /**
     * 导出excel文件
     *
     * @param sheetName    sheet名称
     * @param handler      数据处理器
     * @param columns      字段列表
     * @param mergeColumns 需要合并列的字段名
     * @param os           文件输出流
     * @throws ExportException
     */
    public static void exportExcelByMetaField(String sheetName, ExcelWriteHandler handler, List<? extends MetaData> columns,
                                              OutputStream os, String[] mergeColumns) throws ExportException {
        // The writer is built before the try, so the finally block runs only once the writer
        // exists.
        ExcelWriter excelWriter = EasyExcel.write(os).build();
        try {
            //列宽
            Map<Integer, Integer> columnWidthMap = new HashMap<>();
            // 设置标题
            List<List<String>> head = new ArrayList<>();
            Set<Integer> merges = new HashSet<>();
            // mergeColumns must not be null. Its names are matched against MetaData.getName, and
            // the positions of matching columns go to CellMergeWriteHandler.
            Set<String> mergeColumnSet = new HashSet<>(Arrays.asList(mergeColumns));
            int len = columns.size();
            // Each column becomes a one-cell head list, giving a single header row of display
            // names in column order.
            for (int i = 0; i < len; i++) {
                MetaData metaField = columns.get(i);
                List<String> column = new ArrayList<>();
                column.add(metaField.getDisplay());
                head.add(column);
                //是否需要合并
                if (mergeColumnSet.contains(metaField.getName())) {
                    merges.add(i);
                }
                if (metaField.getWidth() > 0) {
                    // Applies the same 255-character limit as the .xls path. Valid widths are
                    // stored by column index for the width strategy below.
                    if (metaField.getWidth() > 255) {
                        throw new ExportException("导出excel异常，列宽不能超过255个字符");
                    }
                    columnWidthMap.put(i, metaField.getWidth());
                }
            }
            // Header and content cells share font size and alignment; only the header font is
            // bold.
            WriteCellStyle headWriteCellStyle = new WriteCellStyle();
            WriteFont headWriteFont = new WriteFont();
            headWriteFont.setBold(true);
            headWriteFont.setFontHeightInPoints((short) 10);
            headWriteCellStyle.setWriteFont(headWriteFont);
            // 水平居中显示
            headWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
            // 垂直居中显示
            headWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // 内容策略
            WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
            WriteFont contentWriteFont = new WriteFont();
            // 字体大小
            contentWriteFont.setFontHeightInPoints((short) 10);
            contentWriteCellStyle.setWriteFont(contentWriteFont);
            // 水平居中显示
            contentWriteCellStyle.setHorizontalAlignment(HorizontalAlignment.CENTER);
            // 垂直居中显示
            contentWriteCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            HorizontalCellStyleStrategy horizontalCellStyleStrategy =
                    new HorizontalCellStyleStrategy(headWriteCellStyle, contentWriteCellStyle);
            // Sheet 0 is named sheetName and carries the head plus three handlers: merging for the
            // selected columns, the header/content style strategy and per-column widths.
            WriteSheet writeSheet = writerSheet(0, sheetName).head(head)
                    .registerWriteHandler(new CellMergeWriteHandler(merges))
                    .registerWriteHandler(horizontalCellStyleStrategy)
                    .registerWriteHandler(new AbstractHeadColumnWidthStyleStrategy() {
                        @Override
                        protected Integer columnWidth(Head head, Integer columnIndex) {
                            // Columns without a configured width get null from the map, which
                            // leaves their width unset.
                            return columnWidthMap.get(columnIndex);
                        }
                    }).build();
            // Each call converts one batch of records into rows of strings in column order and
            // appends them to the same WriteSheet. A handler can therefore supply data over
            // several calls.
            ExcelCircleWriter writer = new ExcelCircleWriter() {
                @Override
                public void write(List data) {
                    Iterator iter = data.iterator();
                    List<List<String>> list = new ArrayList<>();
                    while (iter.hasNext()) {
                        Object row = iter.next();
                        List<String> rowData = new ArrayList<>();
                        int len = columns.size();
                        for (int i = 0; i < len; i++) {
                            MetaData metaField = columns.get(i);
                            // Null values stay null instead of becoming the text "null".
                            Object value = DataResourceUtils.getInstance().convert(row, metaField);
                            String valuestr = null;
                            if (value != null) {
                                valuestr = value.toString();
                            }
                            rowData.add(valuestr);
                        }
                        list.add(rowData);
                    }
                    excelWriter.write(list, writeSheet);
                }
            };
            // The writer is installed before applyData because applyData is where the handler
            // supplies its data.
            handler.setWriter(writer);
            handler.applyData();
        } catch (Exception e) {
            throw new ExportException("导出excel异常", e);
        } finally {
            if (excelWriter != null) {
                // finish completes the workbook on os. The stream is then closed quietly, also
                // after a failure.
                excelWriter.finish();
            }
            if (os != null) {
                IOUtils.closeQuietly(os);
            }

        }
    }

    /**
     * 导出excel文件
     *
     * @param template 模板输入流
     * @param records  数据集合
     * @param fields   字段列表
     * @param os       文件输出流
     * @throws ExportException
     */
    public static void exportExcelByTemplate(InputStream template, List records,
                                             List<? extends MetaData> fields, OutputStream os) throws ExportException {
        // Uses an empty merge list as the default.
        exportExcelByTemplate(template, records, fields, os, new String[]{});
    }

    /**
     * 导出excel文件
     *
     * @param template     模板输入流
     * @param records      数据集合
     * @param fields       字段列表
     * @param mergeColumns 需要合并列的字段名
     * @param os           文件输出流
     * @throws ExportException
     */
    public static void exportExcelByTemplate(InputStream template, List records, List<? extends MetaData> fields,
                                             OutputStream os, String[] mergeColumns) throws ExportException {
        // Wraps the list the same way as the plain export, writing every record in one call.
        exportExcelByTemplate(template, new ExcelWriteHandler() {
            @Override
            public void applyData() {
                write(records);
            }
        }, fields, os, mergeColumns);
    }

    /**
     * 导出excel文件
     *
     * @param template 模板输入流
     * @param handler  数据处理器
     * @param fields   字段列表
     * @param os       文件输出流
     * @throws ExportException
     */
    public static void exportExcelByTemplate(InputStream template, ExcelWriteHandler handler, List<? extends MetaData> fields,
                                             OutputStream os) throws ExportException {
        exportExcelByTemplate(template, handler, fields, os, new String[]{});
    }

    /**
     * 导出excel文件
     *
     * @param template     模板输入流
     * @param handler      数据处理器
     * @param columns      字段列表
     * @param mergeColumns 需要合并列的字段名
     * @param os           文件输出流
     * @throws ExportException
     */
    public static void exportExcelByTemplate(InputStream template, ExcelWriteHandler handler, List<? extends MetaData> columns,
                                             OutputStream os, String[] mergeColumns) throws ExportException {
        ExcelWriter excelWriter = EasyExcel.write(os).withTemplate(template).build();
        try {
            // Merge column positions are computed by index exactly as in the plain export; layout
            // and styling come from the template.
            Set<Integer> merges = new HashSet<>();
            Set<String> mergeColumnSet = new HashSet<>(Arrays.asList(mergeColumns));
            int len = columns.size();
            for (int i = 0; i < len; i++) {
                MetaData metaField = columns.get(i);
                //是否需要合并
                if (mergeColumnSet.contains(metaField.getName())) {
                    merges.add(i);
                }
            }
            WriteSheet writeSheet = writerSheet().registerWriteHandler(new CellMergeWriteHandler(merges)).build();
            ExcelCircleWriter writer = new ExcelCircleWriter() {
                @Override
                public void write(List data) {
                    Iterator iter = data.iterator();
                    List<Map<String, Object>> list = new ArrayList<>();
                    while (iter.hasNext()) {
                        Object row = iter.next();
                        // Each row becomes a map keyed by field name, so the template's list
                        // placeholders must use the MetaData names. Values are converted and
                        // turned into strings as in the plain export.
                        Map<String, Object> rowData = new HashMap<>();
                        int len = columns.size();
                        for (int i = 0; i < len; i++) {
                            MetaData metaField = columns.get(i);
                            Object value = DataResourceUtils.getInstance().convert(row, metaField);
                            String valuestr = null;
                            if (value != null) {
                                valuestr = value.toString();
                            }
                            rowData.put(metaField.getName(), valuestr);
                        }
                        list.add(rowData);
                    }
                    // fill may be called once per batch, always on the same sheet.
                    excelWriter.fill(list, writeSheet);
                }
            };
            handler.setWriter(writer);
            handler.applyData();
        } catch (Exception e) {
            throw new ExportException("导出excel异常", e);
        } finally {
            // finish completes the filled workbook. Both the output stream and the template stream
            // are then closed quietly.
            if (excelWriter != null) {
                excelWriter.finish();
            }
            if (os != null) {
                IOUtils.closeQuietly(os);
            }
            if (template != null) {
                IOUtils.closeQuietly(template);
            }
        }
    }

    /**
     * 封装数据后导出excel文件
     *
     * @param template 模板输入流
     * @param data     数据，集合、map或实体类
     * @param os       文件输出流
     * @throws ExportException
     */
    public static void exportExcelByTemplate(InputStream template, Object data, OutputStream os)
            throws ExportException {
        ExcelWriter excelWriter = EasyExcel.write(os).withTemplate(template).build();
        try {
            WriteSheet writeSheet = writerSheet().build();
            // A collection is filled as one unnamed list.
            if (data instanceof Collection) {
                excelWriter.fill(data, writeSheet);
            } else {
                Object exportData = data;
                if (!(data instanceof Map)) {
                    // Beans are turned into a map by BeanUtils so that both cases share the key
                    // loop below.
                    exportData = BeanUtils.beanToMap(data);
                }
                Map<Object, Object> object = new HashMap<>();
                List<FillWrapper> listData = new ArrayList<>();
                // Collection-valued entries become named lists through FillWrapper, and every
                // other entry goes into one map of single values. For example, {"title": "A",
                // "items": [...]} fills a list named items and a single value title.
                for (Object key : ((Map) exportData).keySet()) {
                    Object value = ((Map) exportData).get(key);
                    if (value instanceof Collection) {
                        listData.add(new FillWrapper(key.toString(), (Collection) value));
                    } else {
                        object.put(key, value);
                    }
                }
                // All named lists are filled before the single values, each in its own fill call.
                for (FillWrapper listFill : listData) {
                    excelWriter.fill(listFill, writeSheet);
                }
                excelWriter.fill(object, writeSheet);
            }
        } catch (Exception e) {
            // Conversion and fill failures become ExportException, and both streams are closed in
            // the finally block.
            throw new ExportException("导出excel异常", e);
        } finally {
            if (excelWriter != null) {
                excelWriter.finish();
            }
            if (os != null) {
                IOUtils.closeQuietly(os);
            }
            if (template != null) {
                IOUtils.closeQuietly(template);
            }
        }
    }
}
