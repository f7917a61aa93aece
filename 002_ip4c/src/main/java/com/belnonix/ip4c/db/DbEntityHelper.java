/*
 * Builds and runs named-parameter INSERT statements from entity objects by reflection. The class's
 * DbTable annotation, after the given prefix, names the table, and each DbField-annotated field
 * declared on that class (inherited fields are not scanned) adds a column and a parameter of the
 * same name. getInsertSql produces the SQL, executeSql binds each field's value by that name and
 * calls executeUpdate, and the insert overloads prepare the statement once and then execute it per
 * entity.
 */
package com.belnonix.ip4c.db;

import com.belnonix.ip4c.db.annotation.DbField;
import com.belnonix.ip4c.db.annotation.DbTable;
import com.evangelsoft.econnect.db.NamedStatement;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbEntityHelper {
	public static String getInsertSql(String tablePrefix,Object entity) throws Exception{
		DbTable table=entity.getClass().getAnnotation(DbTable.class);
		if(table==null){
			throw new Exception("请定义table注解");
		}
		
		// Example: prefix "T_", table LOG and fields named A and B give INSERT INTO T_LOG(A , B)
		// VALUES (:A , :B). Column list and placeholders come from the same list, so they always
		// line up.
		String tableName=tablePrefix+table.name();
		
		Field[] fields=entity.getClass().getDeclaredFields();
		
		List<String> dbFieldNames=new ArrayList<String>();
		for(Field field:fields){
			DbField dbField=field.getAnnotation(DbField.class);
			
			if(dbField!=null){
				dbFieldNames.add(dbField.name());
			}
		}
		
		StringBuilder sb=new StringBuilder();
		
		sb.append("INSERT INTO "+tableName);
		sb.append("(");
		
		for(int i=0;i<dbFieldNames.size();i++){
			if(i>0){
				sb.append(" , ");
			}
			
			sb.append(dbFieldNames.get(i));
		}
		
		
		sb.append(") VALUES (");
		
		for(int i=0;i<dbFieldNames.size();i++){
			if(i>0){
				sb.append(" , ");
			}
			
			sb.append(":"+dbFieldNames.get(i));
		}
		
		sb.append(")");
		
		return sb.toString();
	}
	
	public static void executeSql(NamedStatement st,Object entity) throws Exception{
		Field[] fields=entity.getClass().getDeclaredFields();
		
		for(Field field:fields){
			DbField dbField=field.getAnnotation(DbField.class);
			
			if(dbField==null){
				continue;
			}
			
			String dbFieldName=dbField.name();
			
			field.setAccessible(true);
			
			Object value=field.get(entity);
			
			if(value==null){
				st.setObject(dbFieldName, null);
			}else if (value instanceof Timestamp){
				st.setTimestamp(dbFieldName, (Timestamp)value);
			}else if (value instanceof Date){
				Date date=(Date)value;
				st.setDate(dbFieldName, new java.sql.Date(date.getTime()));
			}else{
				st.setObject(dbFieldName, value);
			}
		}	
		
		st.executeUpdate();
	}

	public static void insert(NamedStatement st,String tablePrefix,Object entity) throws SQLException,Exception{
		st.prepare(getInsertSql(tablePrefix,entity));
		
		executeSql(st,entity);
	};
	
	public static void insert(NamedStatement st,String tablePrefix,Object entities[]) throws SQLException,Exception{
		// The SQL is built from the first element only, and every element is then bound against
		// that statement's parameter names.
		st.prepare(getInsertSql(tablePrefix,entities[0]));
		
		for(int i=0;i<entities.length;i++){
			executeSql(st,entities[i]);
		}
	};
}
