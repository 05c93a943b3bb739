/*
 * Builds a row listener for an annotated Excel model class. At construction it walks the model's
 * cached field-annotation map once. For each field carrying CodeFormat, EnumFormat or
 * DateTimeFormat it registers a converter through addConvertor. For fields carrying the validation
 * annotations Code or Enum it loads the matching resource into ThreadLocalDataResourceHolder. Rows
 * then pass through preProcessRow unchanged, so all per-field handling is fixed before any row
 * arrives.
 */
package com.quatedex.duceap.commons.util.excel.listener;

import com.alibaba.excel.annotation.format.DateTimeFormat;
import com.quatedex.duceap.base.entity.metadata.MetaDataType;
import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.data.DataResourceUtils;
import com.quatedex.duceap.commons.util.excel.ExcelMetaData;
import com.quatedex.duceap.commons.util.excel.ExcelModel;
import com.quatedex.duceap.commons.util.excel.ExcelModelCacher;
import com.quatedex.duceap.commons.util.excel.annotation.CodeFormat;
import com.quatedex.duceap.commons.util.excel.annotation.EnumFormat;
import com.quatedex.duceap.commons.util.excel.handler.ExcelHandler;
import com.quatedex.duceap.commons.util.validate.annotations.Code;
import com.quatedex.duceap.commons.util.validate.validator.ThreadLocalDataResourceHolder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * excel模版文件解析监听器
 */
public class ExcelModelListener extends ExcelDataListener<ExcelModel,ExcelModel> {

	@SuppressWarnings("unchecked")
	public ExcelModelListener(ExcelHandler handler, Class<?> excelModel){
		super(handler);
		Map<Field,Map<String,Annotation>> fieldMap = ExcelModelCacher.getExcelModelAnnotation(excelModel).getFieldAnnotationMap();
		Set<Entry<Field,Map<String,Annotation>>> sets = fieldMap.entrySet();
		// index is the field's position in the map's iteration order and rises once per field,
		// annotated or not, so the third field gets 2 even when the first two carry no
		// annotations.
		int index = 0;
		for (Entry<Field, Map<String, Annotation>> entry : sets) {
			Field field = entry.getKey();
			String fieldName = field.getName();
			Map<String,Annotation> fieldAnns = entry.getValue();
			if(fieldAnns.containsKey(CodeFormat.class.getName())) {
				// Code and enum converters accept only string-typed fields, and any other field
				// type aborts construction with ApplicationException instead of skipping the
				// field.
				if(!CharSequence.class.isAssignableFrom(field.getType())){
					throw new ApplicationException("["+excelModel.getName() + "."+fieldName+"]类型不为字符串，无法使用注解>>"+CodeFormat.class.getName());
				}
				CodeFormat code = (CodeFormat)fieldAnns.get(CodeFormat.class.getName());
				ExcelMetaData metadata = new ExcelMetaData(MetaDataType.CODE,index,fieldName, code.value(), code.split());
				addConvertor(metadata);
			}
			if(fieldAnns.containsKey(EnumFormat.class.getName())) {
				if(!CharSequence.class.isAssignableFrom(field.getType())){
					throw new ApplicationException("["+excelModel.getName() + "."+fieldName+"]类型不为字符串，无法使用注解>>"+EnumFormat.class.getName());
				}
				EnumFormat eum = (EnumFormat)fieldAnns.get(EnumFormat.class.getName());
				ExcelMetaData metadata = new ExcelMetaData(MetaDataType.ENUM,index,fieldName,eum.value(),eum.split());
				addConvertor(metadata);
			}
			
			// Unlike the two checks above, a DateTimeFormat on a non-string field is skipped
			// silently, so that field gets no DATE converter here.
			if(fieldAnns.containsKey(DateTimeFormat.class.getName()) 
					&&CharSequence.class.isAssignableFrom(field.getType())) {
				DateTimeFormat dateFmt = (DateTimeFormat)fieldAnns.get(DateTimeFormat.class.getName());
				ExcelMetaData metadata = new ExcelMetaData(MetaDataType.DATE,index,fieldName, dateFmt.value());
				addConvertor(metadata);
			}
			
			if(fieldAnns.containsKey(Code.class.getName())) {
				Code code = (Code)fieldAnns.get(Code.class.getName());
				// The code resource is looked up by codeId and stored on the thread-local holder,
				// separately from converter registration, so one field can both register a CODE
				// converter and load its code data.
				ThreadLocalDataResourceHolder.setCodeInfo(code.codeId(), DataResourceUtils.getInstance().getCodeResource(code.codeId()));
			}
			if(fieldAnns.containsKey(com.quatedex.duceap.commons.util.validate.annotations.Enum.class.getName())) {
				com.quatedex.duceap.commons.util.validate.annotations.Enum eum = (com.quatedex.duceap.commons.util.validate.annotations.Enum)fieldAnns.get(com.quatedex.duceap.commons.util.validate.annotations.Enum.class.getName());
				ThreadLocalDataResourceHolder.setEnumInfo(eum.enumName(), DataResourceUtils.getInstance().getEnumResource(eum.enumName()));
			}
			index++;
		}
	}
	
	/**
	 * Rows already arrive as model instances, so nothing is reshaped before the base listener
	 * handles them.
	 */
	@Override
	protected ExcelModel preProcessRow(ExcelModel row) {
		return row;
	}
}
