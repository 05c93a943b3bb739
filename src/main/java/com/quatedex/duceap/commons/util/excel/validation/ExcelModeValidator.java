/*
 * Runs Hibernate Validator over an ExcelModel bean one property at a time and records at most one
 * message per property through addInvalidMsg. The properties to check are derived once per model
 * class from the cached field annotations and kept in a static map. A single fail-fast validator
 * is built lazily on first use. Both are static and shared, guarded by synchronized methods and a
 * volatile field.
 */
package com.quatedex.duceap.commons.util.excel.validation;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.excel.ExcelModel;
import com.quatedex.duceap.commons.util.excel.ExcelModelCacher;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.validation.Constraint;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.HibernateValidatorContext;
import org.hibernate.validator.internal.engine.ValidatorFactoryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实体类验证者
 */
public class ExcelModeValidator {
	
	private static Logger logger = LoggerFactory.getLogger(ExcelModeValidator.class);

	/**
	 * 实体类验证的属性缓存器
	 */
	private static Map<String, Set<String>> cacheValFields = new HashMap<String, Set<String>>();
	
	private static volatile Validator validator = null;
	
	/**
	 * 验证实体类数据
	 * @param bean
	 */
	public static void validate(final ExcelModel bean) {
		final Validator validator = getValidator();
		// Messages from an earlier run are cleared first, so the bean holds only the results of
		// this validation.
		bean.getInvalidMsg().clear();
		try {
			Set<String> properties = getBeanValidateProperties(bean.getClass());
			properties.forEach((property) ->{
				Set<ConstraintViolation<ExcelModel>> validateResult = validator.validateProperty(bean, property);
				if(validateResult != null && validateResult.size() > 0) {
					Iterator<ConstraintViolation<ExcelModel>> iter = validateResult.iterator();
					// Only the first violation of a property is recorded, and failFast already
					// stops each property check at its first violated constraint.
					if(iter.hasNext()) {
						ConstraintViolation<ExcelModel> err = iter.next();
						bean.addInvalidMsg(property, err.getMessage());
					}
				}
			});
		} catch (Exception e) {
			// Any failure raised while validating is rethrown as ApplicationException with the
			// original cause attached.
			throw new ApplicationException("实体类验证出错，请检查验证配置！", e);
		}
	}



	/**
	 * Synchronized so that two threads cannot fill the plain HashMap at once. A field is listed
	 * when any of its annotations is itself annotated with javax.validation Constraint, as NotNull
	 * is. Fields with no such annotation never reach validateProperty.
	 */
	private synchronized static Set<String> getBeanValidateProperties(Class<? extends ExcelModel> excelModelClass) {
		String key = excelModelClass.getName();
		Set<String> properties = cacheValFields.get(key);
		if(properties == null) {
			logger.info("开始缓存["+ excelModelClass.getName()+"]的hibernate validation属性......");
			properties = new HashSet<String>();
			Map<Field,Map<String,Annotation>> fieldMap = ExcelModelCacher.getExcelModelAnnotation(excelModelClass).getFieldAnnotationMap();
			for(Entry<Field,Map<String,Annotation>> entry:fieldMap.entrySet()) {
				Map<String,Annotation> fieldAnnotationMap = entry.getValue();
				for(Entry<String,Annotation> anEntry:fieldAnnotationMap.entrySet()) {
					Annotation annotation = anEntry.getValue();
					Annotation[]  metaAnnotations = annotation.annotationType().getAnnotations();
					for(Annotation metaAnnotation:metaAnnotations) {
						if(metaAnnotation instanceof Constraint) {
							properties.add(entry.getKey().getName());
						}
					}
				}
			}
			cacheValFields.put(key, properties);
			logger.info("缓存["+ excelModelClass.getName()+"]的hibernate validation属性....OK..");
		}
		return cacheValFields.get(key);
	}
	
	private static Validator getValidator(){
		// Double-checked initialisation: after the first call the unlocked read is cheap, and
		// initValidator checks again under the lock so that only one factory is built.
		if(validator == null) {
			initValidator();
		}
		return validator;
	}
	
	private synchronized static Validator initValidator() {
		if(validator == null) {
			ValidatorFactoryImpl factory =  (ValidatorFactoryImpl) Validation.byProvider( HibernateValidator.class )
							.configure()
							.buildValidatorFactory();
			HibernateValidatorContext context = factory.usingContext();
			context.failFast(true);
			validator = context.getValidator();
		}
		return validator;
	}

}
