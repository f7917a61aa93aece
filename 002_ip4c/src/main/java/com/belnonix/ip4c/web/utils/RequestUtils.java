/*
 * Turns entity objects into column-name maps and then into rows of an econnect RecordSet shaped
 * like a database table. entitiesToMap reads the first entity's declared fields and Ip4cValidate
 * annotations once and applies them to every element, keeping only non-null String and BigDecimal
 * values under dbFieldName or the field name. mapsToRecordSet loads the table's column layout
 * through an empty query and appends one record per map via mapToRecordSet. findInStringList and
 * getInputStreamBytes are standalone helpers.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.db.NamedStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestUtils {

    public static void mapToRecordSet(Map<String, Object> data, RecordSet recordSet) {
        Record record = recordSet.append();
        Iterator<String> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();

            // Keys with no matching field in the record are ignored, so extra map entries do not
            // fail.
            if (record.getField(name) != null) {
                try {
                    record.getField(name).setAsObject(data.get(name));
                } catch (Exception e) {
                    // When the message contains "Can not set" the key is appended, e.g. ":field
                    // name=AMOUNT", so a type mismatch names its column; other failures keep only
                    // the message.
                    if (e.getMessage() != null && e.getMessage().contains("Can not set")) {
                        throw new RuntimeException(e.getMessage() + ":field name=" + name);
                    } else {
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        }
    }

    public static boolean findInStringList(String value, String[] values) {
        boolean find = false;
        for (int i = 0; i < values.length; i++) {
            // value must be non-null since equals is called on it; the scan stops at the first
            // match.
            if (value.equals(values[i])) {
                find = true;
                break;
            }
        }
        return find;
    }

    public static Map<String, Object> entityToMap(Object entity) throws IllegalArgumentException, IllegalAccessException {
        if (entity == null) {
            return null;
        }
        // 特殊处理 new Object[]{entity}
        return (Map<String, Object>) entitiesToMap(new Object[]{entity})[0];
    }

    public static Object[] entitiesToMap(Object[] entities) throws IllegalArgumentException, IllegalAccessException {
        if (entities == null || entities.length == 0 || entities[0] == null) {
            return null;
        }
        // Fields and annotations come from the first element only; a null later element yields an
        // empty map.
        Field[] fields = entities[0].getClass().getDeclaredFields();
        Ip4cValidate[] annos = new Ip4cValidate[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isAnnotationPresent(Ip4cValidate.class)) {
                annos[i] = fields[i].getAnnotation(Ip4cValidate.class);
            }
        }
        Object[] maps = new Object[entities.length];
        for (int i = 0; i < entities.length; i++) {
            maps[i] = entityToMap(fields, annos, entities[i]);
        }
        return maps;
    }

    public static Map<String, Object> entityToMap(Field[] fields, Ip4cValidate[] annos, Object entity) throws IllegalArgumentException, IllegalAccessException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (entity == null) {
            return map;
        }
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object value = fields[i].get(entity);
            // 仅映射String和BigDecimal对象
            if (value != null && (value instanceof String || value instanceof BigDecimal)) {
                String name = null;
                // E.g. a field custName with dbFieldName "CUST_NAME" is stored under CUST_NAME;
                // with an empty dbFieldName it is stored under custName.
                if (annos[i] == null || annos[i].dbFieldName().length() == 0) {
                    name = fields[i].getName();
                } else {
                    name = annos[i].dbFieldName();
                }
                map.put(name, value);
            }
        }

        return map;
    }

    public static RecordSet mapsToRecordSet(Object[] maps, String tableName, NamedStatement st) throws SQLException, InterruptedException {

        RecordSet recordSet = new RecordSet();
        // The condition is never true, so no rows come back and the result set only gives the new
        // RecordSet its column definitions.
        st.prepare("SELECT * FROM " + tableName + " WHERE 1 = 2");
        RecordSetHelper.loadFromResultSet(st.executeQuery(), recordSet);

        // A null maps array still yields the empty, column-shaped RecordSet; null entries are
        // skipped below.
        if (maps == null) {
            return recordSet;
        }
        for (int i = 0; i < maps.length; i++) {
            if (maps[i] != null) {
                mapToRecordSet((Map<String, Object>) maps[i], recordSet);
            }
        }
        return recordSet;
    }

    public static RecordSet mapToRecordSet(Map<String, Object> map, String tableName, NamedStatement st) throws SQLException, InterruptedException {
        return mapsToRecordSet(new Object[]{map}, tableName, st);
    }

    /**
     * 将InputStream转换成byte数组
     */
    public static byte[] getInputStreamBytes(InputStream is) throws IOException {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len = -1;
            // Reads in 8192-byte chunks until read returns -1, so a 20000-byte stream takes three
            // data reads plus the final one.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toByteArray();
        } finally {
            // The stream is closed on success and on failure alike, so callers must not reuse it.
            is.close();
        }
    }
}
