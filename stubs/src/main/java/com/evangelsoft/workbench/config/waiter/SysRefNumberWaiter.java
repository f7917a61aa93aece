/* Stand-in for the host: draws reference numbers from SYS_REF_NUM (the unit does not split them). */
package com.evangelsoft.workbench.config.waiter;

import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.workbench.config.homeintf.SysRefNumberHome;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SysRefNumberWaiter implements SysRefNumberHome {

	public Object fetch(String sequence, BigDecimal unitId, int count) throws RemoteException {
		try {
			NamedStatement st = new NamedStatement(TxUnit.getConnection());
			st.prepare("UPDATE SYS_REF_NUM SET LAST_NUM = LAST_NUM + :COUNT WHERE SEQ_ID = :SEQ_ID");
			st.setInt("COUNT", count);
			st.setString("SEQ_ID", sequence);
			if (st.executeUpdate() == 0) {
				st.prepare("INSERT INTO SYS_REF_NUM (SEQ_ID, LAST_NUM) VALUES (:SEQ_ID, :COUNT)");
				st.setString("SEQ_ID", sequence);
				st.setInt("COUNT", count);
				st.executeUpdate();
			}
			st.prepare("SELECT LAST_NUM FROM SYS_REF_NUM WHERE SEQ_ID = :SEQ_ID");
			st.setString("SEQ_ID", sequence);
			ResultSet rs = st.executeQuery();
			rs.next();
			BigDecimal last = rs.getBigDecimal(1);
			st.close();
			BigDecimal[] numbers = new BigDecimal[count];
			for (int i = 0; i < count; i++) {
				numbers[i] = last.subtract(BigDecimal.valueOf(count - 1 - i));
			}
			return count == 1 ? numbers[0] : numbers;
		} catch (SQLException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
