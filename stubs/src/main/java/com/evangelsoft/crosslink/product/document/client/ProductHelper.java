/* Stand-in for the host: finds a product (PRODUCT, with its class PROD_CLS) by its code. */
package com.evangelsoft.crosslink.product.document.client;

import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.util.ExceptionFormat;

import java.awt.Component;
import java.sql.Connection;
import java.text.MessageFormat;

public class ProductHelper {

	/**
	 * Fills the record set in data with the product of that code. The flag and the component (the
	 * host's options for choosing among several matches) are not used here: codes are unique.
	 */
	public static boolean getByNumber(String number, boolean option, Component component, VariantHolder<Object> data,
			VariantHolder<String> errMsg) {
		try {
			Connection db = TxUnit.open(TxUnit.url(null));
			try {
				NamedStatement st = new NamedStatement(db);
				st.prepare("SELECT A.PROD_ID, A.PROD_CODE, A.PROD_NAME, A.PROD_CLS_ID, B.PROD_CLS_CODE FROM PRODUCT A LEFT OUTER JOIN PROD_CLS B ON (A.PROD_CLS_ID = B.PROD_CLS_ID)"
						+ " WHERE A.PROD_CODE = :PROD_CODE");
				st.setString("PROD_CODE", number);
				RecordSetHelper.loadFromResultSet(st.executeQuery(), (RecordSet) data.value);
				st.close();
			} finally {
				db.close();
			}
			if (((RecordSet) data.value).recordCount() == 0) {
				errMsg.value = MessageFormat.format(MessageFormat.format(DataModel.getDefault().getSentence(
						"MSG_DOC_DOES_NOT_EXIST"), DataModel.getDefault().getCaption("PRODUCT")), number);
				return false;
			}
			return true;
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			return false;
		}
	}
}
