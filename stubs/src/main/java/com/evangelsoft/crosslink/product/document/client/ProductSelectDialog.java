/* Stand-in for the host: a dialog to choose products (PRODUCT) from a list. */
package com.evangelsoft.crosslink.product.document.client;

import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.plant.TxUnit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ProductSelectDialog {

	/**
	 * The chosen products, or null when none was chosen. The filter and the two flags (the host's
	 * options) are not used here: every product is listed and several may be chosen.
	 */
	public static RecordSet select(Component parent, Object filter, boolean option1, boolean option2) {
		final RecordSet products = new RecordSet();
		try {
			Connection db = TxUnit.open(TxUnit.url(null));
			try {
				RecordSetHelper.loadFromResultSet(db.createStatement().executeQuery(
						"SELECT A.PROD_ID, A.PROD_CODE, A.PROD_NAME, A.PROD_CLS_ID, B.PROD_CLS_CODE FROM PRODUCT A LEFT OUTER JOIN PROD_CLS B ON (A.PROD_CLS_ID = B.PROD_CLS_ID) ORDER BY A.PROD_CODE"), products);
			} finally {
				db.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		Object[][] cells = new Object[products.recordCount()][3];
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = products.getRecord(i).getField(j).getAsObject();
			}
		}
		final JTable table = new JTable(cells, new Object[] { "PROD_ID", "PROD_CODE", "PROD_NAME" });
		final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), "PRODUCT");
		dialog.setModal(true);
		dialog.getContentPane().add(new JScrollPane(table));
		final boolean[] accepted = new boolean[1];
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted[0] = true;
				dialog.dispose();
			}
		});
		dialog.getContentPane().add(ok, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		int[] chosen = table.getSelectedRows();
		if (!accepted[0] || chosen.length == 0) {
			return null;
		}
		RecordSet result = new RecordSet(products.getFormat());
		for (int row : chosen) {
			Record record = result.append();
			for (int j = 0; j < products.getFormat().getFields().size(); j++) {
				record.getField(j).setAsObject(products.getRecord(row).getField(j).getAsObject());
			}
		}
		return result;
	}
}
