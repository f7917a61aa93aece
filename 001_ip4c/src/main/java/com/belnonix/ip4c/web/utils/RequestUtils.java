/*
 * Moves request data toward database records in two steps. entityToMap and entitiesToMap read an
 * object's String and BigDecimal fields by reflection into maps keyed by column name.
 * mapsToRecordSet then reads a table's column layout with an empty query and appends one record
 * per map, copying only keys that match a column. Two small helpers search a string array and read
 * a stream fully into bytes.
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
import java.util.Map;

public class RequestUtils {

	/**
	 * Appends a record before looking at any key, so an empty map still adds one record with no
	 * fields set; keys that match no field are skipped without error.
	 */
	public static void mapToRecordSet(Map<String, Object> map, RecordSet rs) {

		Record record = rs.append();

		for (String key : map.keySet()) {

			if (record.getField(key) != null) {
				try {
					record.getField(key).setAsObject(map.get(key));
				} catch (Exception e) {
					// A message containing "Can not set" gets the key appended, for example
					// "...:field name=UNIT_ID", to name the failing column; other failures are
					// rethrown with the message alone.
					if (e.getMessage() != null && e.getMessage().contains("Can not set")) {
						throw new RuntimeException(e.getMessage() + ":field name=" + key);
					} else {
						throw new RuntimeException(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Linear scan that stops at the first equal element; a null key throws NullPointerException
	 * unless strs is empty, while null elements simply don't match.
	 */
	public static boolean findInStringList(String key, String[] strs) {
		boolean result = false;
		for (int i = 0; i < strs.length; i++) {
			if (key.equals(strs[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 将输入流内容转换为byte数组，读取完毕后关闭输入流
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] getInputStreamBytes(InputStream inStream) throws IOException {

		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 8];
			int len = -1;
			// Reads in 8 KB chunks until read returns -1 and writes only len bytes of each, so a
			// short final read adds no leftover buffer bytes.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

			return outStream.toByteArray();
		} finally {
			// The stream is closed whether reading succeeds or throws.
			inStream.close();
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> entityToMap(Object entity) throws IllegalArgumentException, IllegalAccessException {

		if (entity == null) {
			return null;
		}
		// Wraps the single entity so that it shares entitiesToMap's field and annotation lookup.
		return (Map<String, Object>) entitiesToMap(new Object[] { entity })[0];
	}

	/**
	 * 根据实体数组，返回一个Map数组。字段及注解取自第一个实体的类。
	 * 
	 * @param entities
	 *            实体Entity数据
	 * @return 返回map对象的数组；entities为空或第一个元素为null时返回null
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Object[] entitiesToMap(Object[] entities) throws IllegalArgumentException, IllegalAccessException {

		if (entities == null || entities.length == 0 || entities[0] == null) {
			return null;
		}

		// getDeclaredFields of the first entity's class leaves out superclass fields; every later
		// element must be an instance of that class, or Field.get throws IllegalArgumentException.
		Field[] fields = entities[0].getClass().getDeclaredFields();
		Ip4cValidate[] annos = new Ip4cValidate[fields.length];
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].isAnnotationPresent(Ip4cValidate.class)) {
				annos[i] = fields[i].getAnnotation(Ip4cValidate.class);
			}
		}

		Object[] maps = new Object[entities.length];

		for (int i = 0; i < entities.length; i++) {
			// A null element after the first yields an empty map, not null.
			maps[i] = entityToMap(fields, annos, entities[i]);
		}

		return maps;
	}

	/**
	 * 根据字段及其注解，将实体中非空的String和BigDecimal字段转换为Map。
	 * 键为注解的dbFieldName，未设置时为字段名。
	 * 
	 * @param fields
	 *            实体的字段
	 * @param annos
	 *            与字段对应的注解
	 * @param entity
	 *            实体Entity的数据
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Map<String, Object> entityToMap(Field[] fields, Ip4cValidate[] annos, Object entity)
			throws IllegalArgumentException, IllegalAccessException {

		Map<String, Object> map = new HashMap<String, Object>();

		if (entity == null) {
			return map;
		}

		for (int i = 0; i < fields.length; i++) {
			// The fields are private, and without this call get throws IllegalAccessException.
			fields[i].setAccessible(true);
			Object value = fields[i].get(entity);
			if (value != null) {
				// Values of any other type, such as arrays, other numbers or nested objects, are
				// dropped without error.
				if (value instanceof String || value instanceof BigDecimal) {
					String fieldName = ((annos[i] != null) && (annos[i].dbFieldName().length() != 0))
							? annos[i].dbFieldName()
							: fields[i].getName();
					map.put(fieldName, value);
				}
			}
		}

		return map;
	}

	/**
	 * 根据Map数组的数据，将之转换为RecordSet。
	 * 
	 * @param maps
	 *            实体map数组
	 * @param tableName
	 *            实体的表名
	 * @param stmt
	 *            用于读取表结构的语句
	 * @return RecordSet
	 * @throws SQLException
	 * @throws InterruptedException
	 */
	@SuppressWarnings("unchecked")
	public static RecordSet mapsToRecordSet(Object[] maps, String tableName, NamedStatement stmt)
			throws SQLException, InterruptedException {

		RecordSet res = new RecordSet();

		// The condition 1 = 2 matches no row, so the query only supplies the table's columns,
		// which become the RecordSet fields that mapToRecordSet fills.
		stmt.prepare("SELECT * FROM " + tableName + " WHERE 1 = 2");
		RecordSetHelper.loadFromResultSet(stmt.executeQuery(), res);

		if (maps != null) {
			for (int i = 0; i < maps.length; i++) {

				// Null entries are skipped, so a record's index can be lower than its map's index;
				// a null maps array yields an empty RecordSet that has only the column layout.
				if (maps[i] != null) {
					mapToRecordSet((Map<String, Object>) maps[i], res);
				}
			}

			return res;
		} else {
			return res;
		}
	}

	/**
	 * 根据Map<String,Object>的数据，返回一个RecordSet。
	 * 
	 * @param map
	 *            实体map
	 * @param tableName
	 *            实体的表名
	 * @param stmt
	 *            用于读取表结构的语句
	 * @return RecordSet
	 * @throws SQLException
	 * @throws InterruptedException
	 */
	public static RecordSet mapToRecordSet(Map<String, Object> map, String tableName, NamedStatement stmt)
			throws SQLException, InterruptedException {

		return mapsToRecordSet(new Object[] { map }, tableName, stmt);
	}

}
