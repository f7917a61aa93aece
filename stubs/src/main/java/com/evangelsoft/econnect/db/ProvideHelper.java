/*
 * Stand-in for the host: prepares a list query from its parameters, a Map with "filter" (a
 * ConditionTree) and "maxRows". Filter fields are mapped to columns through the given map.
 */
package com.evangelsoft.econnect.db;

import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionNode;
import com.evangelsoft.econnect.condutil.ConditionTree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProvideHelper {

	/**
	 * The three texts after the select (extra condition, grouping, having) are always empty in
	 * the plug-in and are not used here.
	 */
	public static void composeSql(NamedStatement st, String select, String condition, String groupBy,
			String having, String keyColumn, Object params, Map<String, String> fieldMap) throws SQLException {
		Map<?, ?> map = (Map<?, ?>) params;
		ConditionTree filter = map == null ? null : (ConditionTree) map.get("filter");
		Object maxRows = map == null ? null : map.get("maxRows");
		List<Object> values = new ArrayList<Object>();
		String where = filter == null ? "" : toSql(filter.getRoot(), fieldMap, values);

		StringBuilder sql = new StringBuilder();
		if (maxRows != null) {
			sql.append("{TOP=").append(maxRows).append("}");
		}
		sql.append(select);
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		sql.append(" ORDER BY ").append(keyColumn);
		st.prepare(sql.toString());
		for (int i = 0; i < values.size(); i++) {
			st.setObject("P" + i, values.get(i));
		}
	}

	private static String toSql(ConditionNode node, Map<String, String> fieldMap, List<Object> values) {
		if (node == null) {
			return "";
		}
		if (node instanceof ConditionJointNode) {
			ConditionJointNode joint = (ConditionJointNode) node;
			StringBuilder sb = new StringBuilder();
			for (ConditionNode child : joint.getChildren()) {
				String part = toSql(child, fieldMap, values);
				if (part.length() > 0) {
					sb.append(sb.length() > 0 ? " " + joint.getJoint() + " " : "").append(part);
				}
			}
			return sb.length() == 0 ? "" : "(" + sb + ")";
		}
		ConditionLeafNode leaf = (ConditionLeafNode) node;
		String column = fieldMap != null && fieldMap.containsKey(leaf.getField()) ? fieldMap.get(leaf.getField())
				: leaf.getField();
		String operator = leaf.getOperator();
		if ("ISN".equals(operator)) {
			return column + " IS NULL";
		}
		String param = ":P" + values.size();
		if ("LK".equals(operator)) {
			values.add("%" + leaf.getValue() + "%");
			return column + " LIKE " + param;
		}
		if (!"=".equals(operator) && !">=".equals(operator) && !"<=".equals(operator)) {
			throw new IllegalArgumentException(String.format("operator [%s] not supported", operator));
		}
		values.add(leaf.getValue());
		return column + " " + operator + " " + param;
	}
}
