/*
 * Checks request objects against the Ip4cValidate annotations on their fields and writes one
 * result per request into a parallel response array. execute first walks the first request's class
 * graph with cacheClassFields, which stores each class's declared fields and their annotations in
 * classMetadata under the simple class name. It then fills each response's outNum from key fields
 * and runs validateObject on each request; that method applies defaults, null checks and length
 * checks and recurses into nested objects and arrays. Each static validate call uses a new
 * instance, and execute rebuilds classMetadata every time.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;
import com.belnonix.ip4c.web.types.CommonException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ip4c字段校验, 根据标注的注解对字段进行校验: 是否空,长度
 * <p>字段标注@Ip4cValidate注解的字段</p>
 * @see Ip4cValidate
 */
public class Ip4cValidator 
{
	/**缓存类字段信息*/
	private Map<String, Object> classMetadata;
	
	/**
	 * 校验列表中的请求
	 */
	public static boolean validate(List<? extends Object> requests, BaseResponseData[] responseDatas) throws Exception {
		// Results are written by index, so the list and the response array must line up one to
		// one.
		if (requests.size() != responseDatas.length) {
			throw new Exception("responseDatas length error");
		}
		return new Ip4cValidator().execute(requests.toArray(), responseDatas);
	}
	
	/**
	 * 校验数组中的请求
	 */
	public static boolean validate(Object[] requests, BaseResponseData[] responseDatas) throws Exception {
		// This overload does no length check, so a response array shorter than requests fails with
		// an index error during execute.
		return new Ip4cValidator().execute(requests, responseDatas);
	}
	
	/**
	 * 校验单个请求
	 */
	public static boolean validate(Object request, BaseResponseData[] responseDatas) throws Exception {
		// A single request needs exactly one response slot.
		if (responseDatas.length != 1) {
			throw new Exception("responseDatas length error");
		}
		return new Ip4cValidator().execute(new Object[] {request}, responseDatas);
	}

	/**
	 * 验证field是否符合校验注解定义
	 */
	public boolean execute(Object[] requests, BaseResponseData[] responseDatas) throws Exception 
	{
		// Empty input, or a null first element, returns true without touching responseDatas, so
		// any null slots stay null.
		if (requests == null || requests.length == 0) return true;
		if (requests[0] == null) return true;
		
		this.classMetadata = new HashMap<String, Object>();
		// Only the first element's class is scanned. Every later request is read through the same
		// Field objects, so it must be of that class.
		this.cacheClassFields(requests[0].getClass());
		// Entries are keyed by simple class name, so nested types that share a simple name share
		// one entry, and the first one cached wins.
		Object[] clsMetadata =  (Object[]) classMetadata.get(requests[0].getClass().getSimpleName());
		if (clsMetadata != null) {
			Field[] fields =  (Field[]) clsMetadata[0];
			Ip4cValidate[] validates =  (Ip4cValidate[]) clsMetadata[1];
			
			for (int i = 0; i < requests.length; i++) {
				Object obj = requests[i];
				if (responseDatas[i] == null) {
					// A missing response is created from the array's runtime component type. The
					// caller's array must therefore be of a concrete BaseResponseData subclass
					// with an accessible no-argument constructor, such as new ResponseData[1].
					responseDatas[i] = (BaseResponseData) responseDatas.getClass().getComponentType().newInstance();
				}
				// outNum joins the values of key=true fields in declaration order with ';', and a
				// null value adds an empty part. For example, key fields docNum='123' and
				// unitCode=null give '123;'.
				String outNum = "";
				for (int j = 0; j < validates.length; j++) {
					if (validates[j] == null || !validates[j].key()) continue;
					
					fields[j].setAccessible(true);
					Object val = fields[j].get(obj);
					
					if (outNum.length() > 0) {
						outNum += ";";
					}
					outNum += val != null ? val.toString() : "";
				}
				responseDatas[i].setOutNum(outNum);
			}
		}
		
		boolean allValid = true;
		for (int i = 0; i < requests.length; i++) {
			// Each request is validated on its own, so one failure does not stop the rest. Per
			// request, only the first failing check's message is reported.
			try {
				validateObject(requests[i]);
				responseDatas[i].setIsSuccess("T");
				responseDatas[i].setCode("");
				responseDatas[i].setMessage("");
			}
			catch (Exception e) {
				allValid = false;
				responseDatas[i].setIsSuccess("F");
				responseDatas[i].setCode(CommonException.CODE_C005);
				// For a null code field the message reads 数据校验错误:code can not null.
				responseDatas[i].setMessage("数据校验错误:" + e.getMessage());
			}
		}
		
		// True only when every request passed.
		return allValid;
	}
	
	/**
	 * 判断是否是ip4c的基本类型
	 */
	private boolean isSimpleType(Class<?> type) {
		// These are the leaf types, which get no field scan or recursion. Primitives and
		// collections are not among them, so their classes get scanned too.
		return type.equals(BigDecimal.class) 
				|| type.equals(String.class)
				|| type.equals(Integer.class)
				|| type.equals(Date.class);
	}
	
	/**
	 * 缓存类信息
	 * @param cls
	 */
	private void cacheClassFields(Class<?> cls) {
		// A class is cached once, before its fields, so a field of its own type ends the recursion.
		if (classMetadata.containsKey(cls.getSimpleName())) return;
		// getDeclaredFields includes private and static fields but not inherited ones, so
		// annotations on a superclass are not seen.
		Field[] fields = cls.getDeclaredFields();
		// validates is index-aligned with fields; a null slot means that field carries no
		// annotation.
		Ip4cValidate[] validates = new Ip4cValidate[fields.length];
		classMetadata.put(cls.getSimpleName(), new Object[]{fields, validates});
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isAnnotationPresent(Ip4cValidate.class)) {
				validates[i] = fields[i].getAnnotation(Ip4cValidate.class);
			}
			
			Class<?> childClass = fields[i].getType();
			// For an array field the element type is what gets scanned, so an Item[] field caches
			// Item.
			if (fields[i].getType().isArray()) {
				childClass = fields[i].getType().getComponentType();
			}
			
			// 非ip4c简单类型,需要进一个缓存字段信息
			if (!this.isSimpleType(childClass) && !fields[i].getName().contains("this$")) {
				// The this$ name check keeps an inner class's reference to its enclosing instance
				// out of the scan.
				this.cacheClassFields(childClass);
			}
		}
	}
	
	/**
	 * 独立验证函数, 验证array,或详情list是否是非空元素及最大,最小长度
	 * @param obj 入参
	 */
	private void validateObject(Object obj) throws Exception
	{
		Class<?> cls = obj.getClass();
		boolean objIsArray = cls.isArray();
		// An array argument, reached by recursing into an array field, is checked element by
		// element against its component type's metadata.
		if (objIsArray) {
			cls = obj.getClass().getComponentType();
		}
		
		Object[] clsMetadata =  (Object[]) classMetadata.get(cls.getSimpleName());
		// A class missing from the cache passes with no checks.
		if (clsMetadata == null) return;
		Field[] fields =  (Field[]) clsMetadata[0];
		Ip4cValidate[] validates =  (Ip4cValidate[]) clsMetadata[1];
		
		/// 如果是数组对象,需要分解成多个对象进行校验
		Object[] objs;
		if (objIsArray) {
			objs = (Object[]) obj;
		}
		else {
			objs = new Object[]{obj};
		}
		
		/// 逐个校验每个对象
		for (int i = 0; i < objs.length; i++) {
			for (int j = 0; j < fields.length; j++) {
				
				// Unannotated fields are skipped entirely, including recursion into them.
				if (validates[j] == null) continue;
				
				fields[j].setAccessible(true);
				Object val = fields[j].get(objs[i]);
				
				/// 如果默认值不为空,初始化默认值
				if (val == null && validates[j].def().length() > 0) {
					// Defaults apply only when def is non-empty, and only to String or BigDecimal
					// fields. A def that BigDecimal cannot parse throws NumberFormatException,
					// which execute reports as a validation failure.
					if (String.class == fields[j].getType()) {
						fields[j].set(objs[i], validates[j].def());
					}
					else if (BigDecimal.class == fields[j].getType()) {
						fields[j].set(objs[i], new BigDecimal(validates[j].def()));
					}
				}
				
				
				// The field is read again here, so a default just set counts as non-null.
				if (validates[j].notNull() && fields[j].get(objs[i]) == null) {
					throw new Exception(fields[j].getName() + " can not null");
				}
				
				// A value of -1 in maxlen or minlen disables that bound. Lengths use val as read
				// before any default, and non-String values get no length check. For example,
				// maxlen=10 with an 11-character code throws "code max length is 10".
				if ((validates[j].maxlen() != -1 || validates[j].minlen() != -1) && val instanceof String) {
					String s = (String)val;
					if (validates[j].maxlen() != -1 && s.length() > validates[j].maxlen()) {
						throw new Exception(fields[j].getName() + " max length is " + validates[j].maxlen());
					}
					
					if (validates[j].minlen() != -1 && s.length() < validates[j].minlen()) {
						throw new Exception(fields[j].getName() + " min length is " + validates[j].minlen());
					}
				}
				
				// 递归校验ip4c非简单类型对象的字段,这里仅考虑array, collection暂未考虑
				if (val != null && !this.isSimpleType(fields[j].getType())) {
					// Recursion follows the declared field type, so a non-simple value such as an
					// Item[] array is validated element by element. A null element inside that
					// array fails on the reflective read.
					validateObject(val);
				}
			}
		}
	}
}
