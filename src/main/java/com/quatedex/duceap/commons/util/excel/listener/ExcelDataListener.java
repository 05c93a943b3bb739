/*
 * Reads spreadsheet rows pushed by EasyExcel, numbers them, and buffers them until a batch is full
 * or the sheet ends, then hands each batch to a shared parallel processor. For each row, the
 * processor reshapes it through preProcessRow and rewrites date, code and enum columns according
 * to the registered metadata. It then applies the handler's filter, drops rows whose unique
 * properties repeat anywhere in the read, and runs the post-hook and validation. Surviving rows go
 * to the handler if it is a batch handler; otherwise they collect in data for getData. Metadata
 * and code maps are registered through addConvertor before reading, and worker threads only read
 * them during processing.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.bean.BeanUtils;
import com.quatedex.duceap.commons.util.data.DataResourceUtils;
import com.quatedex.duceap.commons.util.date.DateConst;
import com.quatedex.duceap.commons.util.date.DateUtils;
import com.quatedex.duceap.commons.util.excel.ExcelMetaData;
import com.quatedex.duceap.commons.util.excel.ExcelModel;
import com.quatedex.duceap.commons.util.excel.handler.ExcelBatchHandler;
import com.quatedex.duceap.commons.util.excel.handler.ExcelDataProcessor;
import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;
import com.quatedex.duceap.commons.util.excel.handler.ValidateErrorBuilder;
import com.quatedex.duceap.commons.util.excel.validation.ExcelModeValidator;
import com.quatedex.duceap.commons.util.reflect.ReflectionUtils;
import com.quatedex.duceap.commons.util.string.StringUtils;
import com.quatedex.duceap.commons.util.validate.validator.DateTimeStringValidator;
import com.quatedex.duceap.commons.util.validate.validator.ThreadLocalDataResourceHolder;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic over the row type EasyExcel delivers (IN) and the row type handed to the handler (OUT).
 */
public class ExcelDataListener<IN, OUT> extends AnalysisEventListener<IN> {
    /**
     * 日志输出器
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 返回Excel数据
     */
    private List<OUT> data = new ArrayList<>();

    /**
     * Excel数据处理器
     */
    private ExcelHandler<OUT> handler;

    /**
     * 批量处理器
     */
    private ExcelBatchHandler<OUT> batchHandler;

    /**
     * 批量大小
     */
    private Integer batchSize = 1000;

    /**
     * 映射代码
     */
    private Map<String, String> codeMaps = new ConcurrentHashMap<>();

    private static final String CODE_MAP_SPLIT = "_";

    private static final String MULTIPLE_SPLIT = ",";

    /**
     * 元数据信息
     */
    private List<ExcelMetaData> metaData = new ArrayList<>();

    private static final String INTEGER_REGEX = "^[-+]?(([0-9]+))$";

    /**
     * 并行数
     */
    private Integer parallelNum = 10;

    /**
     * 行号
     */
    protected final static Integer COLUMN_ROW_INDEX = -1;

    /**
     * Counts the rows passed to invoke, starting at 1. It is never reset, so numbering carries on
     * across every sheet this listener reads.
     */
    private AtomicInteger rowIndex = new AtomicInteger(0);

    /**
     * 数据处理器
     * @param handler
     */
    public ExcelDataListener(ExcelHandler<OUT> handler) {
        // A batch handler sets the batch size and receives the results of each batch. Any other
        // handler keeps the default of 1000 rows per batch, and its results pile up in data.
        if (handler instanceof ExcelBatchHandler) {
            this.batchHandler = (ExcelBatchHandler<OUT>) handler;
            this.batchSize = this.batchHandler.getBatchSize();
        }
        this.handler = handler;
        int procNum = Runtime.getRuntime().availableProcessors();
        if (procNum > parallelNum) {
            parallelNum = procNum;
        }
    }

    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
        // Passes the approximate row count minus the handler's begin row index plus one. For
        // example, 101 rows with a begin index of 2 give 100.
        this.handler.beforeReadSheet(context.readSheetHolder().getSheetNo(), headMap,
                context.readSheetHolder().getApproximateTotalRowNumber() - this.handler.getBeginRowIndex() + 1);
    }

    @Override
    public void invoke(IN rowData, AnalysisContext context) {
        int index = rowIndex.incrementAndGet();
        // The row number is stored under key -1 in map rows, which keeps it apart from column
        // keys. ExcelModel rows get it through setRowIndex instead.
        if (rowData instanceof Map) {
            ((Map) rowData).put(COLUMN_ROW_INDEX, String.valueOf(index));
        } else if (rowData instanceof ExcelModel) {
            ((ExcelModel) rowData).setRowIndex(index);
        }
        unprocessed.add(rowData);
        // The batch is processed as soon as it reaches batchSize. Any smaller remainder waits for
        // doAfterAllAnalysed.
        if (unprocessed.size() >= batchSize) {
            processData();
        }
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // Flushes the last partial batch before the handler is told the sheet is finished.
        if (unprocessed.size() > 0) {
            processData();
        }
        this.handler.afterReadSheet(context.readSheetHolder().getSheetNo());
        ThreadLocalDataResourceHolder.clear();
    }

    /**
     * Buffer of rows waiting for the next batch. It is only touched on the thread that EasyExcel
     * calls back on.
     */
    private List<IN> unprocessed = new ArrayList<>();

    /**
     * 对数据进行处理
     */
    private void processData() {
        // Worker threads add to this list at the same time, so it has to be a concurrent list.
        List<OUT> results = new CopyOnWriteArrayList<>();
        // The worker slices are views of unprocessed, so the buffer is cleared only after process
        // has returned.
        ExcelDataProcessHandler.getInstance().process(unprocessed, getExcelDataProcessor(), results);
        this.unprocessed.clear();
        if (batchHandler != null) {
            batchHandler.process(results);
            // The list is emptied once the batch handler returns, so a handler that keeps the
            // reference afterwards sees no rows.
            results.clear();
        } else {
            data.addAll(results);
        }
    }

    /**
     * Unique-property keys seen so far. It lives as long as the listener, so a duplicate is caught
     * even when its first occurrence was in an earlier batch.
     */
    private ConcurrentHashMap<List<String>, Boolean> distinctMap = new ConcurrentHashMap<>();

    /**
     * 获取Excel数据处理器
     * @return
     */
    private ExcelDataProcessor<IN, OUT> getExcelDataProcessor() {
        // A new processor is built for each batch. It is then called concurrently for every row in
        // that batch.
        return new ExcelDataProcessor<IN, OUT>() {
            @Override
            public OUT process(IN rowData) {
                // 对Excel单行数据进行预处理
                OUT row = preProcessRow(rowData);
                // 对Excel单行数据中的字段数据类型转换
                convertRow(row);
                //对单行数据进行过滤
                boolean isValid = handler.filter(row);
                if (isValid) {
                    //数据唯一性校验
                    String[] uniqueFields = handler.getUniqueProperty();
                    if (uniqueFields != null && uniqueFields.length > 0) {
                        // The key holds each value's text in its own place, and null stays null.
                        List<String> uniqueValues = new ArrayList<>();
                        for (String property : uniqueFields) {
                            Object value = getPropertyValue(row, property);
                            uniqueValues.add(value == null ? null : value.toString());
                        }
                        // putIfAbsent is atomic, so only one row with a given key gets through.
                        // Within one batch, which of the duplicates wins depends on thread timing.
                        if (distinctMap.putIfAbsent(uniqueValues, Boolean.TRUE) != null) {
                            // 该数据已经存在不再进行处理
                            return null;
                        }
                    }
                    postProcessRow(row);
                    if (row instanceof ExcelModel) {
                        // Annotation-style model validation runs before the handler's own
                        // validate.
                        ExcelModeValidator.validate((ExcelModel) row);
                    }
                    // 对Excel数据进行自定义校验
                    ValidateErrorBuilder.Builder builder = getHandler().validate(row);
                    // 将Excel的错误消息放到row的 无效信息字段中。
                    if (row instanceof ExcelModel && builder != null) {
                        Map<String, String> errMsg = builder.build();
                        for (Map.Entry<String, String> entry : errMsg.entrySet()) {
                            ((ExcelModel) row).addInvalidMsg(entry.getKey(), entry.getValue());
                        }
                    }
                    return row;
                }
                // Null marks a filtered or duplicate row, and the worker thread drops it.
                return null;
            }
        };
    }

    /**
     * 对Excel单行数据进行预处理
     * @param row
     * @return
     */
    protected OUT preProcessRow(IN row) {
        // The default passes the row on unchanged with an unchecked cast, so it suits listeners
        // whose input and output types are the same. Listeners that change the row's shape
        // override it.
        return (OUT) row;
    }

    /**
     * 对Excel单行数据进行后处理
     * @param row
     */
    protected void postProcessRow(OUT row) {

    }

    /**
     * 获取row的属性值
     * @param row
     * @param property
     * @return
     */
    protected Object getPropertyValue(OUT row, String property) {
        // Map rows are read by key. Beans are read by fields declared on their class or a
        // superclass; any other failure is logged and null is returned.
        Object result = null;
        try {
            if (row instanceof Map) {
                result = ((Map) row).get(property);
            } else {
                Field field = ReflectionUtils.findField(row.getClass(), property);
                field.setAccessible(true);
                result = field.get(row);
            }
        } catch (Exception ex) {
            logger.error("嵌套属性[" + property + "]父值为空...");
        }
        return result;
    }

    /**
     * 添加数据类型转换器
     * @param metadata
     */
    protected void addConvertor(ExcelMetaData metadata) {
        // Loads every code entry named by the metadata's format into codeMaps, keyed as
        // CODE_format.entryKey.
        if (MetaDataType.CODE.name().equalsIgnoreCase(metadata.getType())) {
            String key = MetaDataType.CODE.name() + CODE_MAP_SPLIT + metadata.getFormat();
            Map<String, String> data = DataResourceUtils.getInstance().getCodeNameResource(metadata.getFormat());
            for (Map.Entry<String, String> entry : data.entrySet()) {
                codeMaps.put(key + "." + entry.getKey(), entry.getValue());
            }
        }
        if (MetaDataType.ENUM.name().equalsIgnoreCase(metadata.getType())) {
            String key = MetaDataType.ENUM.name() + CODE_MAP_SPLIT + metadata.getFormat();
            Map<String, String> data = DataResourceUtils.getInstance().getEnumNameResource(metadata.getFormat());
            for (Map.Entry<String, String> entry : data.entrySet()) {
                codeMaps.put(key + "." + entry.getKey(), entry.getValue());
            }
        }
        // Every metadata passed in is added, whatever its type. The list decides which columns
        // convertRow looks at.
        metaData.add(metadata);
    }

    /**
     * 对获取的row进行转换，已保证后面的填充正确
     * @param row
     */
    private void convertRow(OUT row) {
        Map rowData = null;
        if (row instanceof Map) {
            rowData = (Map) row;
        } else {
            // Bean rows are read through a separate map, so the writes made below go back to the
            // bean itself.
            rowData = BeanUtils.beanToMap(row);
        }
        // Changes are collected and applied only after the loop, so no column is read after it has
        // been rewritten.
        Map<String, Object> convertData = new HashMap<>();
        int len = metaData.size();
        for (int i = 0; i < len; i++) {
            ExcelMetaData meta = metaData.get(i);
            Object valObj = rowData.get(meta.getName());
            String value = valObj == null ? "" : valObj.toString().trim();
            if (StringUtils.isBlank(value)) {
                continue;
            }
            if (MetaDataType.DATE.name().equalsIgnoreCase(meta.getType())) {
                convertData.put(meta.getName(), formatDate(value, meta.getFormat()));
            } else if (MetaDataType.CODE.name().equalsIgnoreCase(meta.getType()) || MetaDataType.ENUM.name().equalsIgnoreCase(meta.getType())) {
                List<String> varArr = new ArrayList<>();
                // The split string is used as a regular expression. For example, "A;B;A" split on
                // ";" with A mapped to 1 and B to 2 gives 1 and 2 once each, joined as "1,2".
                // Parts that have no mapping are kept as typed.
                String[] values = StringUtils.isNotBlank(meta.getSplit()) ? value.split(meta.getSplit()) : new String[]{value};
                String key = meta.getType().toUpperCase() + CODE_MAP_SPLIT + meta.getFormat() + ".";
                Arrays.asList(values).forEach(val -> {
                    String code = codeMaps.get(key + val);
                    if (StringUtils.isNotBlank(code)) {
                        val = code;
                    }
                    if (!varArr.contains(val)) {
                        varArr.add(val);
                    }
                });
                String newValue = StringUtils.join(varArr, MULTIPLE_SPLIT);
                // Cells are written back only when mapping or de-duplication changed the trimmed
                // text.
                if (!newValue.equals(value)) {
                    convertData.put(meta.getName(), newValue);
                }
            } // meta.getType() ... else if
        } // for
        for (Map.Entry<String, Object> entry : convertData.entrySet()) {
            setPropertyValue(row, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Map rows take any key. Beans go through commons-beanutils, which needs a setter, and a
     * failure is only logged, leaving the old value.
     */
    private void setPropertyValue(OUT row, String property, Object value) {
        try {
            if (row instanceof Map) {
                ((Map) row).put(property, value);
            } else {
                PropertyUtils.setProperty(row, property, value);
            }
        } catch (Exception ex) {
            logger.error("设置属性[" + row.getClass().getName() + "." + property + "]出错，请检查是否有set方法...");
        }
    }

    /**
     * 将日期格式化日期格式
     * @param value
     * @param format
     * @return
     */
    protected String formatDate(String value, String format) {
        // A blank format falls back to the DB_STORE_TIME label. A value that already matches the
        // format is returned untouched.
        if (StringUtils.isBlank(format)) {
            format = DateConst.DB_STORE_TIME.getLabel();
        }
        if (DateTimeStringValidator.verityDate(value, format)) {
            return value;
        }
        // If every branch fails, the original text is returned.
        String result = value;
        // Handles English month text such as "Jan 05 2020 03:04:05:000PM". Spaces become "#" to
        // fit the parse pattern, and the result is stripped of "#", padded or cut to 14
        // characters, and then converted to the target format.
        if (value.trim().matches("^[a-zA-Z]+.*$")) {
            try {
                value = value.trim().replaceAll(" {1,}", "#").replaceAll("#{2,}", "#");
                SimpleDateFormat sdf = new SimpleDateFormat("MMM#dd#yyyy#KK:mm:ss:000aa", Locale.ENGLISH);
                value = DateUtils.getDateFormat(sdf.parse(value), DateConst.DB_STORE_TIME);
                value = (value.replaceAll("#", "") + "00000000000000").substring(0, 14);
                result = DateUtils.getDateFormat(value, DateConst.DB_STORE_TIME, DateConst.enumOfByDesc(format));
            } catch (Exception e1) {
                logger.info("转换日期失败！" + e1.getMessage());
            }
        } else if (value.startsWith("1") && (value.length() == 13 || value.length() == 10) && value.matches(INTEGER_REGEX)) {
            if (value.length() == 10) {
                value += "000";
            }
            result = DateUtils.getDateFormat(new Date(Long.parseLong(value)), DateConst.enumOfByDesc(format));
        } else {
            try {
                // Every date or time separator, including Chinese unit characters and full-width
                // spaces, becomes a single "#". For example, "2020年1月5日" becomes "2020#1#5#", and
                // split drops the trailing empty part.
                value = value.replace("年", "#").replace("月", "#").replace("日", "#")
                        .replace("号", "#").replace("时", "#").replace("分", "#")
                        .replace("秒", "#").replace("-", "#").replace(":", "#")
                        .replace("/", "#").replaceAll("\\.", "#").replace(" ", "#")
                        .replace("　", "#").replaceAll(" {1,}", "#").replaceAll("#{2,}", "#");
                // A run of digits with no separator is cut into parts of 4, 2, 2, 2, 2 and 2
                // characters. For example, "20200105" becomes "2020#01#05".
                if (!value.contains("#")) {
                    String temp = value;
                    if (value.length() >= 4) {
                        temp = value.substring(0, 4);
                    }
                    if (value.length() >= 6) {
                        temp += ("#" + value.substring(4, 6));
                    }
                    if (value.length() >= 8) {
                        temp += ("#" + value.substring(6, 8));
                    }
                    if (value.length() >= 10) {
                        temp += ("#" + value.substring(8, 10));
                    }
                    if (value.length() >= 12) {
                        temp += ("#" + value.substring(10, 12));
                    }
                    if (value.length() >= 14) {
                        temp += ("#" + value.substring(12, 14));
                    }
                    value = temp;
                }
                String[] dateArr = value.split("#");
                String year = dateArr[0];
                // Single-digit parts get a leading zero, and missing parts default to 01 for month
                // and day and 00 for the time. For example, "2020#1#5#8#30" gives 2020, 01, 05,
                // 08, 30, 00.
                String month = dateArr.length > 1 ? (dateArr[1].length() == 1 ? "0" + dateArr[1] : dateArr[1]) : "01";
                String day = dateArr.length > 2 ? (dateArr[2].length() == 1 ? "0" + dateArr[2] : dateArr[2]) : "01";
                String hour = dateArr.length > 3 ? (dateArr[3].length() == 1 ? "0" + dateArr[3] : dateArr[3]) : "00";
                String minute = dateArr.length > 4 ? (dateArr[4].length() == 1 ? "0" + dateArr[4] : dateArr[4]) : "00";
                String second = dateArr.length > 5 ? (dateArr[5].length() == 1 ? "0" + dateArr[5] : dateArr[5]) : "00";
                // The yyyy, MM, dd, HH, mm and ss tokens in the format are replaced directly. With
                // "yyyy-MM-dd HH:mm:ss", the example above gives "2020-01-05 08:30:00".
                result = format.replace("yyyy", year).replace("MM", month).replace("dd", day).replace("HH", hour).replace("mm", minute).replace("ss", second);
            } catch (Exception e1) {
                logger.info("转换日期失败！" + e1.getMessage());
            }
        }
        return result;
    }

    public void onException(Exception exception, AnalysisContext context) throws Exception {
        // The thread-local data resources are cleared before the exception propagates, because
        // doAfterAllAnalysed, which clears them otherwise, is not reached. An ApplicationException
        // is rethrown unchanged, and anything else is logged and wrapped.
        ThreadLocalDataResourceHolder.clear();
        if (exception instanceof ApplicationException) {
            throw exception;
        }
        logger.error(exception.getMessage(), exception);
        throw new ApplicationException("解析Excel数据出错", exception);
    }

    /**
     * Empty when a batch handler is in use, because results are handed to it instead.
     */
    public List<OUT> getData() {
        return data;
    }

    public ExcelHandler<OUT> getHandler() {
        return handler;
    }
}
