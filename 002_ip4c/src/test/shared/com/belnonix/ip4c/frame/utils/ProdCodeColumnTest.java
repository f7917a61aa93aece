/*
 * Checks ProdCodeColumnChangeListener on a data set line. Setting a product code fills the product
 * id, name and class id from PRODUCT, and the class code from PROD_CLS. An unknown code is refused
 * with an exception that names it, and the value already there is kept. Empty text clears the
 * product columns.
 */
package com.belnonix.ip4c.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonix.ip4c.TestDb;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.StorageDataSet;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;

import java.math.BigDecimal;

import org.junit.Test;

public class ProdCodeColumnTest {

	@Test
	public void productCodeFillsTheProductColumns() throws Exception {
		TestDb.reset();
		// MERGE with KEY is used because reset only empties the ip4c tables, so these rows may
		// already exist.
		TestDb.exec("MERGE INTO PROD_CLS (PROD_CLS_ID, PROD_CLS_CODE) KEY (PROD_CLS_ID) VALUES (5, 'C5')",
				"MERGE INTO PRODUCT (PROD_ID, PROD_CODE, PROD_NAME, PROD_CLS_ID) KEY (PROD_ID) VALUES (3, 'P1', 'Pen', 5)");
		Column code = ColumnUtils.getProdCodeColumn();
		// The listener runs from DataSet.put each time a value is set in the column, before the
		// value is stored.
		code.addColumnChangeListener(new ProdCodeColumnChangeListener(null, null));
		StorageDataSet lines = new StorageDataSet();
		Column clsCode = new Column();
		// setModel gives this column the name PROD_CLS_CODE, which the listener fills.
		clsCode.setModel("PROD_CLS.PROD_CLS_CODE");
		lines.setColumns(new Column[] { ColumnUtils.getProdIdColumn(), code, ColumnUtils.getProdNameColumn(),
				ColumnUtils.getProdClsIdColumn(), clsCode });
		RecordSet oneLine = new RecordSet();
		oneLine.getFormat().appendField(new RecordFieldFormat("PROD_CODE"));
		oneLine.append();
		// Loading a record set that holds one empty record gives the data set a current row to
		// write into.
		DataSetHelper.loadFromRecordSet(lines, oneLine);

		lines.setString("PROD_CODE", "P1");
		assertEquals(new BigDecimal(3), lines.getBigDecimal("PROD_ID"));
		assertEquals("Pen", lines.getString("PROD_NAME"));
		assertEquals(new BigDecimal(5), lines.getBigDecimal("PROD_CLS_ID"));
		assertEquals("C5", lines.getString("PROD_CLS_CODE"));
		try {
			// A checked exception from the listener reaches the caller as an
			// IllegalArgumentException, because DataSet.put wraps it.
			lines.setString("PROD_CODE", "P9");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("P9"));
		}
		// The refused value was never stored, so the column still holds P1.
		assertEquals("P1", lines.getString("PROD_CODE"));
		lines.setString("PROD_CODE", "");
		assertTrue(lines.isNull("PROD_ID") && lines.isNull("PROD_NAME") && lines.isNull("PROD_CLS_ID"));
	}
}
