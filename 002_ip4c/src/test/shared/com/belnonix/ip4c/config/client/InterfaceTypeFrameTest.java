/*
 * Drives InterfaceTypeFrame through the Desk helpers against a database that holds only type T1.
 * One test lists, renames, adds, saves and deletes types and checks the stored codes with direct
 * SQL. The other test shows that a failed save selects the offending cell and writes no row.
 */
package com.belnonix.ip4c.config.client;

import static com.belnonix.ip4c.Desk.caption;
import static com.belnonix.ip4c.Desk.cell;
import static com.belnonix.ip4c.Desk.click;
import static org.junit.Assert.assertEquals;

import com.belnonix.ip4c.Desk;
import com.belnonix.ip4c.TestDb;

import java.math.BigDecimal;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InterfaceTypeFrameTest {
	private static final String INTF = "com.belnonix.ip4c.task.intf.InterfaceTask";
	/**
	 * This is the visible caption of the status description column, not of the status code.
	 */
	private static final String STATUS = caption("IP4C_SYS_CODE_DESC.TYPE_STATUS_DESC");

	private InterfaceTypeFrame frame;
	private JTable table;

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// T1 is the only row, so QUERY lists it as row 0.
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'One', 'C1', '" + INTF + "')");
		frame = Desk.open(new InterfaceTypeFrame());
		table = Desk.table(frame);
	}

	@After
	public void tearDown() throws Exception {
		Desk.closeAll();
	}

	/** A new row with the values given for TYPE_CODE, TYPE_NAME, CHANNEL, INTF, STEP, STATUS_DESC... */
	private int newRow(String... values) throws Exception {
		click(frame, caption("NEW"));
		// NEW appends the row at the end, so the last index is the new row; values left out keep
		// whatever the new row starts with.
		int row = table.getRowCount() - 1;
		String[] columns = { "IP4C_TYPE.TYPE_CODE", "IP4C_TYPE.TYPE_NAME", "IP4C_TYPE.CHANNEL", "IP4C_TYPE.INTF", "IP4C_TYPE.STEP",
				"IP4C_SYS_CODE_DESC.TYPE_STATUS_DESC", "IP4C_SYS_CODE_DESC.MULTI_IMPL_DESC", "IP4C_SYS_CODE_DESC.SYNC_DESC" };
		for (int i = 0; i < values.length; i++) {
			Desk.edit(table, row, caption(columns[i]), values[i]);
		}
		return row;
	}

	@Test
	public void listAddEditDeleteTypes() throws Exception {
		click(frame, caption("QUERY"));
		assertEquals("有效", cell(table, 0, STATUS));
		Desk.edit(table, 0, caption("IP4C_TYPE.TYPE_NAME"), "Renamed");
		// The status, multi-impl and sync columns are set through their description texts, which
		// the pick lists turn into codes.
		newRow("T2", "Two", "C2", INTF, "2", "无效", "是", "否");
		click(frame, caption("SAVE"));
		assertEquals("Renamed", TestDb.value("SELECT TYPE_NAME FROM IP4C_TYPE WHERE TYPE_CODE = 'T1'"));
		// CONCAT_WS joins STATUS, MULTI_IMPL, SYNC and STEP with spaces, so a single query checks
		// all four stored values.
		assertEquals("I T F 2", TestDb.value("SELECT CONCAT_WS(' ', STATUS, MULTI_IMPL, SYNC, STEP) FROM IP4C_TYPE WHERE TYPE_CODE = 'T2'"));

		Desk.select(table, 0);
		// Row 0 is T1, so after the save and re-query only T2 is left, and its STEP reads back as
		// BigDecimal 2.
		click(frame, caption("DELETE"));
		click(frame, caption("SAVE"));
		click(frame, caption("QUERY"));
		assertEquals(1, table.getRowCount());
		assertEquals(new BigDecimal(2), cell(table, 0, caption("IP4C_TYPE.STEP")));
	}

	@Test
	public void validationNamesTheMissingColumnAndSavesNothing() throws Exception {
		// TYPE_NAME is a single space, so the first save stops at that column.
		int row = newRow("T2", " ", "C2", INTF, "1", "有效");
		click(frame, caption("SAVE"));
		assertEquals(caption("IP4C_TYPE.TYPE_NAME"), table.getColumnName(table.getSelectedColumn()));
		Desk.edit(table, row, caption("IP4C_TYPE.TYPE_NAME"), "Two");
		click(frame, caption("SAVE"));
		// MULTI_IMPL is hidden, so its description column is named
		assertEquals(caption("IP4C_SYS_CODE_DESC.MULTI_IMPL_DESC"), table.getColumnName(table.getSelectedColumn()));
		// The same new row stays selected after the second failed save.
		assertEquals(row, table.getSelectedRow());
		// COUNT(*) comes back as a Long, and 0 shows that neither save stored T2.
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM IP4C_TYPE WHERE TYPE_CODE = 'T2'"));
	}
}
