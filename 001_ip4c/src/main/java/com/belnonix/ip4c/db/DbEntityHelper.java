/*
 * Builds and runs named-parameter INSERT statements from objects whose class carries a DbTable
 * annotation and whose fields carry DbField annotations. getInsertSql turns the annotated fields
 * into a column list with matching :name placeholders. executeSql binds each annotated field's
 * value to its placeholder and runs the update. The insert overloads prepare the statement once
 * and then execute it for each entity. Only fields declared directly on the entity's class are
 * seen, not inherited ones.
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

/**
 * 数据库实体工具
 */
public class DbEntityHelper {

    /**
     * Example: prefix "T_" with table name "ORDER" and annotated fields A and B gives INSERT INTO
     * T_ORDER(A , B) VALUES (:A , :B). With no annotated fields the SQL has empty parentheses.
     */
    public static String getInsertSql(String tablePrefix, Object insertEntity) throws Exception {
        final DbTable table = insertEntity.getClass().getAnnotation(DbTable.class);
        if (table == null) {
            throw new Exception("请定义table注解");
        }
        String tableName = tablePrefix + table.name();
        Field[] fields = insertEntity.getClass().getDeclaredFields();
        List<String> columns = new ArrayList<String>();
        for (Field field : fields) {
            DbField dbField = field.getAnnotation(DbField.class);
            if (dbField != null) {
                columns.add(dbField.name());
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO " + tableName);
        sb.append("(");
        for (int ix = 0; ix < columns.size(); ix++) {
            if (ix > 0) {
                sb.append(" , ");
            }
            sb.append(columns.get(ix));
        }
        sb.append(") VALUES (");
        for (int ix = 0; ix < columns.size(); ix++) {
            if (ix > 0) {
                sb.append(" , ");
            }
            sb.append(":" + columns.get(ix));
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Each column name matches a placeholder produced by getInsertSql, so the statement must
     * already be prepared with SQL built for the same class.
     */
    public static void executeSql(NamedStatement stmt, Object insertEntity) throws Exception {

        for (Field field : insertEntity.getClass().getDeclaredFields()) {
            final DbField dbField = field.getAnnotation(DbField.class);
            if (dbField != null) {
                String column = dbField.name();
                field.setAccessible(true);
                Object value = field.get(insertEntity);
                if (value == null) {
                    stmt.setObject(column, null);
                } else {
                    // Timestamp is tested before Date because it is a subclass of java.util.Date;
                    // in the reverse order, timestamps would be bound through setDate.
                    if (value instanceof Timestamp) {
                        stmt.setTimestamp(column, (Timestamp) value);
                    } else if (value instanceof Date) {
                        Date date = (Date) value;
                        stmt.setDate(column, new java.sql.Date(date.getTime()));
                    } else {
                        stmt.setObject(column, value);
                    }
                }
            }
        }

        stmt.executeUpdate();
    }

    public static void insert(NamedStatement stmt, String tablePrefix, Object insertEntity) throws SQLException, Exception {
        stmt.prepare(getInsertSql(tablePrefix, insertEntity));
        executeSql(stmt, insertEntity);
    }

    public static void insert(NamedStatement stmt, String tablePrefix, Object[] insertEntities) throws SQLException, Exception {
        // SQL is built from the first element only, so every element must share its class; an
        // empty array throws before anything is prepared.
        stmt.prepare(getInsertSql(tablePrefix, insertEntities[0]));
        for (int ix = 0; ix < insertEntities.length; ix++) {
            executeSql(stmt, insertEntities[ix]);
        }
    }
}
