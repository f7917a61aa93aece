/* Stand-in for the host: a code list of SYS_CODE as rows of CODE and DESCRIPTION. */
package com.evangelsoft.workbench.config.client;

import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;

import java.sql.Connection;
import java.sql.SQLException;

public class SysCodeHelper {

	public static RecordSet getRecordSet(String codeType) throws SQLException {
		Connection db = TxUnit.open(TxUnit.url(null));
		try {
			NamedStatement st = new NamedStatement(db);
			st.prepare("SELECT CODE, DESCRIPTION FROM SYS_CODE WHERE CODE_TYPE = :CODE_TYPE ORDER BY CODE");
			st.setString("CODE_TYPE", codeType);
			RecordSet rs = new RecordSet();
			RecordSetHelper.loadFromResultSet(st.executeQuery(), rs);
			st.close();
			return rs;
		} finally {
			db.close();
		}
	}
}
