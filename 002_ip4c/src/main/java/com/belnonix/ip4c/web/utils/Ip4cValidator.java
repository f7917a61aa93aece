/*
 * Validates annotated fields of one or more entities and fills a parallel array of response
 * objects with the outcome. The static validate overloads each build a fresh validator and hand
 * off to execute. execute first walks the entity class and every non-simple field type
 * recursively, caching each class's declared fields beside their Ip4cValidate annotations in
 * validateInfos. It then copies key-marked field values into the same-named response fields and
 * runs validateRequest on each entity, which applies defaults, null and length checks and descends
 * into nested objects and arrays.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ip4cValidator {

    /**
     * Maps a class's simple name to a two-element Object[] holding its declared Field[] and a
     * same-length Ip4cValidate[] whose slot is null for an unannotated field; it is created anew
     * in each execute call.
     */
    private Map<String, Object> validateInfos;

    /**
     * 数据校验
     *
     * @param entities      待校验字段的实体类
     * @param responseDatas 校验后封装的 数组
     * @return 校验结果
     */
    public static boolean validate(List entities, BaseResponseData[] responseDatas) throws Exception {
        // One response slot is required per list element, so a 3-element list with a 2-element
        // array fails here before any work.
        if (entities.size() != responseDatas.length) {
            throw new Exception("responseDatas length error");
        }
        Ip4cValidator validator = new Ip4cValidator();
        return validator.execute(entities.toArray(), responseDatas);
    }

    /**
     * 数据校验
     *
     * @param entities      待校验字段的实体类数组
     * @param responseDatas 校验后封装的 数组
     * @return 校验结果
     */
    public static boolean validate(Object[] entities, BaseResponseData[] responseDatas) throws Exception {
        // No length check happens here; execute indexes responseDatas by entity position, so the
        // array must be at least as long as entities.
        Ip4cValidator validator = new Ip4cValidator();
        return validator.execute(entities, responseDatas);
    }

    /**
     * 数据校验
     *
     * @param entity        待校验字段的实体类
     * @param responseDatas 校验后封装的 数组
     * @return 校验结果
     */
    public static boolean validate(Object entity, BaseResponseData[] responseDatas) throws Exception {
        // The single entity is wrapped in a one-element array, so exactly one response slot is
        // accepted.
        if (responseDatas.length != 1) {
            throw new Exception("responseDatas length error");
        }
        Ip4cValidator validator = new Ip4cValidator();
        return validator.execute(new Object[]{entity}, responseDatas);
    }

    /**
     * 校验并封装响应结果
     *
     * @param entities      待校验字段的实体类数组
     * @param responseDatas 校验后封装结果数据
     * @return 校验结果
     */
    public boolean execute(Object[] entities, BaseResponseData[] responseDatas) throws Exception {

        // 参数检验
        if (entities != null && entities.length != 0 && entities[0] != null) {
            // A null or empty response array returns true without validating anything.
            if (responseDatas == null || responseDatas.length == 0) {
                return true;
            }
        } else {
            // A null or empty entity array, or a null first entity, also counts as success with
            // nothing touched.
            return true;
        }
        //参数校验结束

        validateInfos = new HashMap<String, Object>();

        // 获取实体类校验信息
        getClassValidateInfo(entities[0].getClass());
        // 获取待校验字段列表
        Object validateInfo = validateInfos.get(entities[0].getClass().getSimpleName());

        // 解析待校验字段列表,将需要封装的字段封装到相应参数
        if (validateInfo != null) {
            // Only the first entity's class is analysed, and its fields are read from every entity
            // below, so all entities must be instances of that class or Field.get throws
            // IllegalArgumentException.
            Field[] entityFields = (Field[]) ((Object[]) validateInfo)[0];
            Ip4cValidate[] entityValidates = (Ip4cValidate[]) ((Object[]) validateInfo)[1];

            //获取响应数据类
            Class<?> responseDataClass = responseDatas.getClass().getComponentType();
            // The runtime component type of the passed array is used, and getDeclaredFields
            // returns only fields declared on that concrete response class, not inherited ones.
            Field[] responseFields = responseDataClass.getDeclaredFields();

            //封装数据
            for (int i = 0; i < entities.length; i++) {
                //初始化响应数据类
                Object entity = entities[i];
                if (responseDatas[i] == null) {
                    // An empty slot is filled through the component type's no-argument
                    // constructor.
                    responseDatas[i] = (BaseResponseData) responseDataClass.newInstance();
                }

                //将数据结果填充到响应数据类
                for (int j = 0; j < entityValidates.length; j++) {
                    // Only fields whose annotation has key() true are copied; a field with no
                    // same-named response field is skipped.
                    if (entityValidates[j] != null && entityValidates[j].key()) {
                        entityFields[j].setAccessible(true);
                        Object value = entityFields[j].get(entity);

                        for (int k = 0; k < responseFields.length; k++) {
                            if (responseFields[k].getName().equals(entityFields[j].getName())) {
                                responseFields[k].setAccessible(true);
                                responseFields[k].set(responseDatas[i], value);
                            }
                        }
                    }
                }

            }
        }

        boolean fail = false;
        // Every entity is validated even after one fails, so each response gets its own T or F
        // result, and the method returns true only when none threw.
        for (int i = 0; i < entities.length; i++) {
            try {
                validateRequest(entities[i]);
                // 封装为成功数据
                responseDatas[i].setIsSuccess("T");
                responseDatas[i].setCode("");
                responseDatas[i].setMessage("");
            } catch (Exception e) {
                fail = true;
                // 封装为错误信息
                responseDatas[i].setIsSuccess("F");
                // A failure carries code C005 and the exception text, e.g. "数据校验错误:name can not
                // null".
                responseDatas[i].setCode("C005");
                responseDatas[i].setMessage("数据校验错误:" + e.getMessage());
            }
        }

        return !fail;
    }

    private boolean isSimpleType(Class<?> clazz) {
        boolean result = false;
        // Only these four classes stop the recursion; any other field type, including primitives
        // and other boxed numbers, is looked up or descended into as a class of its own.
        if (clazz.equals(BigDecimal.class) || clazz.equals(String.class) || clazz.equals(Integer.class) || clazz.equals(Date.class)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取实体类中待校验字段列表
     */
    private void getClassValidateInfo(Class<?> clazz) {
        // A class is read once, before its fields, so a field of its own type ends the recursion.
        if (validateInfos.containsKey(clazz.getSimpleName())) {
            return;
        }
        Field[] fields = clazz.getDeclaredFields();

        Ip4cValidate[] validates = new Ip4cValidate[fields.length];
        // The entry is stored before the loop fills validates, but the map holds the same array,
        // so slots set later are still seen.
        validateInfos.put(clazz.getSimpleName(), new Object[]{fields, validates});
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isAnnotationPresent(Ip4cValidate.class)) {
                validates[i] = fields[i].getAnnotation(Ip4cValidate.class);
            }
            Class<?> elementClass = fields[i].getType();
            // For an array field the element type is analysed, so a field of type Item[] registers
            // Item.
            if (fields[i].getType().isArray()) {
                elementClass = fields[i].getType().getComponentType();
            }
            // Fields whose names contain "this$" are the synthetic outer-instance references of
            // inner classes; skipping them keeps the enclosing class out of the cache.
            if (!isSimpleType(elementClass) && !fields[i].getName().contains("this$")) {
                getClassValidateInfo(elementClass);
            }
        }
    }

    // 校验方法
    private void validateRequest(Object entity) throws Exception {

        Class<?> clazz = entity.getClass();
        // An array argument comes from recursing into an array-typed field; each element is then
        // checked against the component type's cached rules.
        boolean isArray = clazz.isArray();
        if (isArray) {
            clazz = entity.getClass().getComponentType();
        }
        Object validateInfo = validateInfos.get(clazz.getSimpleName());

        // A class without a cache entry is not checked at all.
        if (validateInfo != null) {
            Field[] fields = (Field[]) ((Object[]) validateInfo)[0];
            Ip4cValidate[] validates = (Ip4cValidate[]) ((Object[]) validateInfo)[1];
            Object[] entities = null;
            if (isArray) {
                entities = (Object[]) entity;
            } else {
                entities = new Object[]{entity};
            }
            for (int j = 0; j < entities.length; j++) {
                for (int i = 0; i < fields.length; i++) {
                    if (validates[i] == null) {
                        continue;
                    }
                    fields[i].setAccessible(true);
                    Object value = fields[i].get(entities[j]);
                    // 校验是否填充默认值
                    if (value == null && validates[i].def().length() > 0) {
                        if (String.class == fields[i].getType()) {
                            fields[i].set(entities[j], validates[i].def());
                        } else if (BigDecimal.class == fields[i].getType()) {
                            fields[i].set(entities[j], new BigDecimal(validates[i].def()));
                        }
                    }
                    // 校验是否为空
                    if (validates[i].notNull() && fields[i].get(entities[j]) == null) {
                        throw new Exception(fields[i].getName() + " can not null");
                    }
                    // 校验长度
                    if ((validates[i].maxlen() != -1 || validates[i].minlen() != -1) && value != null && value instanceof String) {
                        String str = (String) value;
                        if (validates[i].maxlen() != -1) {
                            if (str.length() > validates[i].maxlen()) {
                                throw new Exception(fields[i].getName() + " max length is " + validates[i].maxlen());
                            }
                        }
                        if (validates[i].minlen() != -1) {
                            if (str.length() < validates[i].minlen()) {
                                throw new Exception(fields[i].getName() + " min length is " + validates[i].minlen());
                            }
                        }
                    }
                    // Only annotated fields reach this point, because unannotated ones were
                    // skipped by the continue above.
                    if (value != null && !isSimpleType(fields[i].getType())) {
                        validateRequest(value);
                    }
                }
            }
        }
    }

}
