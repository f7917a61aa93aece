/*
 * Drives InterfaceTaskFrame on tasks seeded in setUp: tasks 1 and 2 from today and task 3 from
 * yesterday, each today's task with one log. One test fills every filter, then edits, saves, opens
 * the source document and the log frame, and deletes. Another shows which filters apply by default
 * and that a filter which cannot be built runs no query. A third checks where validation stops.
 */
package com.belnonix.ip4c.task.client;

import static com.belnonix.ip4c.Desk.caption;
import static com.belnonix.ip4c.Desk.cell;
import static com.belnonix.ip4c.Desk.click;
import static com.belnonix.ip4c.Desk.fill;
import static com.belnonix.ip4c.Desk.label;
import static org.junit.Assert.assertEquals;

import com.belnonix.ip4c.Desk;
import com.belnonix.ip4c.TestDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InterfaceTaskFrameTest {
	private static final ResourceBundle RES = ResourceBundle.getBundle("com.belnonix.ip4c.task.client.Res");
	/**
	 * This is the label of the message field that matches part of the text; it is used more than
	 * once.
	 */
	private static final String MSG = "%" + caption("IP4C_TASK.MSG") + "%:";

	private InterfaceTaskFrame frame;
	private JTable table;

	/** Tasks 1 and 2 of today differ in type only; task 3 is of yesterday. */
	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// SYS_UNIT is not emptied by reset, so MERGE keeps this insert repeatable.
		TestDb.exec("MERGE INTO SYS_UNIT (UNIT_ID, UNIT_CODE, UNIT_NAME) KEY (UNIT_ID) VALUES (5, 'S5', 'Shop Five')",
				"INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'One', 'C1', 'x'), ('T2', 'Two', 'C1', 'x')",
				"INSERT INTO IP4C_TASK (TASK_ID, TYPE_CODE, REG_TIME, EXEC_TIME, PROGRESS, SRC_DOC_TYPE, SRC_DOC_UNIT_ID, SRC_DOC_NUM,"
						+ " EXT_DOC_NUM, MSG, REMARKS, SHOP_ID) SELECT X, 'T' || X, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'FL', 'CDO', 7,"
						+ " 'D1', 11, 'timeout at send', 'urgent', 5 FROM SYSTEM_RANGE(1, 2)",
				"INSERT INTO IP4C_TASK (TASK_ID, TYPE_CODE, REG_TIME) VALUES (3, 'T1', DATEADD(DAY, -1, CURRENT_TIMESTAMP))",
				"INSERT INTO IP4C_LOG (LOG_ID, LOG_CONTENT, LOG_TASK_ID) VALUES (1, 'failed', 1), (2, 'other', 2)");
		frame = Desk.open(new InterfaceTaskFrame());
		table = Desk.table(frame);
	}

	@After
	public void tearDown() throws Exception {
		Desk.closeAll();
	}

	@Test
	public void queryWithEveryFilterEditShowDocAndLogDelete() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		fill(frame, label("IP4C_TASK.PROGRESS"), "失败");
		// The type name is the only filter that tells task 1 apart from task 2.
		fill(frame, label("IP4C_TASK.TYPE_CODE"), "One");
		fill(frame, caption("IP4C_TASK.REG_TIME") + "<=:", tomorrow);
		fill(frame, caption("IP4C_TASK.EXEC_TIME") + ">=:", today);
		fill(frame, caption("IP4C_TASK.EXEC_TIME") + "<=:", tomorrow);
		fill(frame, label("IP4C_TASK.EXT_DOC_NUM"), "11");
		fill(frame, label("IP4C_TASK.SRC_DOC_NUM"), "D1");
		fill(frame, MSG, "out at");
		// The text "gen" is found inside "urgent".
		fill(frame, "%" + caption("IP4C_TASK.REMARKS") + "%:", "gen");
		click(frame, caption("QUERY"));
		assertEquals(1, table.getRowCount());
		// SHOP_ID 5 is shown as the name of unit 5 from SYS_UNIT.
		assertEquals("One 失败 Shop Five", cell(table, 0, caption("IP4C_TYPE.TYPE_NAME")) + " "
				+ cell(table, 0, caption("SYS_CODE_DESC.PROGRESS_DESC")) + " " + cell(table, 0, caption("SHOP.SHOP_NAME")));

		Desk.edit(table, 0, caption("IP4C_TASK.REMARKS"), "done");
		// Progress is edited through its description; the save stores the code CS in place of FL.
		Desk.edit(table, 0, caption("SYS_CODE_DESC.PROGRESS_DESC"), "关闭");
		click(frame, caption("SAVE"));
		assertEquals("CS done", TestDb.value("SELECT PROGRESS || ' ' || REMARKS FROM IP4C_TASK WHERE TASK_ID = 1"));

		Desk.select(table, 0);
		click(frame, RES.getString("SHOW_SRC_DOC_NUM"));
		// The title is the document type, then its unit id and number in brackets.
		assertEquals(1, Desk.frames("CDO [7, D1]").size());
		click(frame, RES.getString("SHOW_LOG"));
		JInternalFrame logs = Desk.frames(caption("IP4C_LOG")).get(0);
		Desk.settle(logs);
		assertEquals("failed", cell(Desk.table(logs), 0, caption("IP4C_LOG.LOG_CONTENT")));
		// The log frame opens already filtered on the selected task.
		assertEquals("1", ((JTextField) Desk.field(logs, label("IP4C_LOG.LOG_TASK_ID"))).getText());

		click(frame, caption("DELETE"));
		click(frame, caption("SAVE"));
		// LISTAGG gives the task ids that remain, in order, as one string.
		assertEquals("2, 3", TestDb.value("SELECT LISTAGG(TASK_ID, ', ') WITHIN GROUP (ORDER BY TASK_ID) FROM IP4C_TASK"));
	}

	@Test
	public void filtersComeFromTheControlsAndStartAtToday() throws Exception {
		click(frame, caption("QUERY"));
		// With no filter filled in, two rows come back, so the registration time starts at today
		// by default and task 3 is left out.
		assertEquals(2, table.getRowCount());
		fill(frame, caption("IP4C_TASK.REG_TIME") + ">=:", "");
		click(frame, caption("QUERY"));
		// Clearing that lower bound brings back task 3.
		assertEquals(3, table.getRowCount());
		fill(frame, MSG, "nothing like it");
		click(frame, caption("QUERY"));
		assertEquals(0, table.getRowCount());
		// a filter that cannot be built runs no query
		fill(frame, MSG, "");
		fill(frame, caption("IP4C_TASK.EXEC_TIME") + ">=:", "not a date");
		click(frame, caption("QUERY"));
		// If a query had run with the message filter cleared, all three tasks would show; the 0 is
		// left over from the previous query.
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void validationNamesTheVisibleColumnOfAHiddenCode() throws Exception {
		click(frame, caption("NEW"));
		// Only the type is set, so PROGRESS is still empty when the frame saves.
		Desk.edit(table, 0, caption("IP4C_TYPE.TYPE_NAME"), "One");
		click(frame, caption("SAVE"));
		// PROGRESS is hidden, so the error selects its description column.
		assertEquals(caption("SYS_CODE_DESC.PROGRESS_DESC"), table.getColumnName(table.getSelectedColumn()));
		// The count is still 3, so the new task was not saved.
		assertEquals(3L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));
	}
}
