/*
 * Drives InterfaceLoggerFrame and LoggerFileViewFrame on one type, one task and three logs. logs()
 * stores these rows and writes the log files a.xml and b.xml under the T1 folder of the log path.
 * The tests cover the filters of the query, the file viewer, the document windows opened from a
 * row and by double-click, and a frame opened for a single task. They also cover the viewer
 * without the view privilege and the read-only table of a task's frame.
 */
package com.belnonix.ip4c.log.client;

import static com.belnonix.ip4c.Desk.caption;
import static com.belnonix.ip4c.Desk.click;
import static com.belnonix.ip4c.Desk.fill;
import static com.belnonix.ip4c.Desk.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.Desk;
import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.common.Configure;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class InterfaceLoggerFrameTest {
	/**
	 * This bundle holds the button and title texts used to find controls in the log frames.
	 */
	static final ResourceBundle RES = ResourceBundle.getBundle("com.belnonix.ip4c.log.client.Res");

	/** Logs 1 (task 1, file a.xml) and 2 (file b.xml) of type T1, and log 3 of task 1 of yesterday. */
	public static void logs() throws Exception {
		TestDb.reset();
		// Log 1 matches every filter in the query test; log 2 has no task or generated document;
		// log 3 is like log 1 but dated yesterday and has no file.
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'One', 'C1', 'x')",
				"INSERT INTO IP4C_TASK (TASK_ID, TYPE_CODE, SRC_DOC_TYPE, SRC_DOC_UNIT_ID, SRC_DOC_NUM) VALUES (1, 'T1', 'CDO', 7, 'D1')",
				"INSERT INTO IP4C_LOG (LOG_ID, LOG_LEVEL, LOG_CONTENT, LOG_TASK_ID, LOG_TIME, LOG_FILE_NAME, TYPE_CODE, GEN_DOC_NUM,"
						+ " GEN_DOC_TYPE, GEN_DOC_UNIT_ID) VALUES (1, 'ER', 'failed to send', 1, CURRENT_TIMESTAMP, 'a.xml', 'T1', 'G1', 'CUO', 8),"
						+ " (2, 'IF', 'sent', NULL, CURRENT_TIMESTAMP, 'b.xml', 'T1', NULL, NULL, NULL),"
						+ " (3, 'ER', 'failed to send', 1, DATEADD(DAY, -1, CURRENT_TIMESTAMP), NULL, 'T1', 'G1', 'CUO', 8)");
		// The files go under a folder named after the type code, inside the configured log path.
		new File(Configure.getLogFilePath(), "T1").mkdirs();
		for (String name : new String[] { "a", "b" }) {
			FileWriter writer = new FileWriter(new File(Configure.getLogFilePath(), "T1/" + name + ".xml"));
			// The files have no trailing newline, but the viewer tests expect one after the text.
			writer.write("<" + name + "/>");
			writer.close();
		}
	}

	@After
	public void tearDown() throws Exception {
		Desk.closeAll();
	}

	@Test
	public void queryViewFileShowDocumentsAndOpenForATask() throws Exception {
		logs();
		InterfaceLoggerFrame frame = Desk.open(new InterfaceLoggerFrame());
		JTable table = Desk.table(frame);
		fill(frame, label("IP4C_LOG.LOG_LEVEL"), "错误");
		fill(frame, label("IP4C_LOG.TYPE_CODE"), "One");
		// Only an upper bound of tomorrow is set here, yet one row is expected, so log 3 from
		// yesterday must be left out although it matches every filter filled in.
		fill(frame, caption("IP4C_LOG.LOG_TIME") + "<=:",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)));
		fill(frame, label("IP4C_LOG.GEN_DOC_NUM"), "G1");
		fill(frame, label("IP4C_TASK.SRC_DOC_NUM"), "D1");
		// The text "to" is found inside "failed to send".
		fill(frame, "%" + caption("IP4C_LOG.LOG_CONTENT") + "%:", "to");
		fill(frame, label("IP4C_LOG.LOG_TASK_ID"), "1");
		click(frame, caption("QUERY"));
		assertEquals(1, table.getRowCount());
		assertEquals("1 错误", Desk.cell(table, 0, caption("IP4C_LOG.LOG_ID")) + " "
				+ Desk.cell(table, 0, caption("IP4C_SYS_CODE_DESC.LOG_LEVEL_DESC")));

		Desk.select(table, 0);
		click(frame, RES.getString("DOWNLOAD_LOG_FILE_NUM"));
		JInternalFrame file = Desk.frames(RES.getString("TITLE_LOG_FILE_VIEW")).get(0);
		Desk.settle(file);
		assertEquals("<a/>\n", Desk.all(file, JTextArea.class).get(0).getText());
		click(frame, RES.getString("SHOW_SRC_DOC_NUM"));
		// The document windows are titled with the document type and then its number.
		assertEquals(1, Desk.frames("CDO D1").size());
		click(frame, RES.getString("SHOW_GEN_DOC_NUM"));
		assertEquals(1, Desk.frames("CUO G1").size());
		// A click count of 2 makes this a double-click; it is handed to each listener of the table
		// on the event thread, and it opens the source document a second time.
		MouseEvent doubleClick = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false);
		for (MouseListener listener : table.getMouseListeners()) {
			Desk.onEdt(() -> listener.mouseClicked(doubleClick));
		}
		assertEquals(2, Desk.frames("CDO D1").size());

		// A frame built for task 1 lists both of its logs, today's and yesterday's, and fills in
		// the task filter.
		InterfaceLoggerFrame forTask = Desk.open(new InterfaceLoggerFrame(new BigDecimal(1)));
		assertEquals(2, Desk.table(forTask).getRowCount());
		assertEquals("1", ((JTextField) Desk.field(forTask, label("IP4C_LOG.LOG_TASK_ID"))).getText());
	}

	@Test
	public void fileViewerOpensForALogQueriesAnotherAndCloses() throws Exception {
		logs();
		LoggerFileViewFrame frame = Desk.open(new LoggerFileViewFrame(new BigDecimal(1)));
		JTextArea text = Desk.all(frame, JTextArea.class).get(0);
		assertEquals("<a/>\n", text.getText());
		// Querying log 2 replaces the text with the contents of b.xml.
		fill(frame, label("IP4C_LOG.LOG_ID"), "2");
		click(frame, caption("QUERY"));
		assertEquals("<b/>\n", text.getText());
		click(frame, caption("CLOSE"));
		assertTrue(frame.isClosed());
	}

	@Test
	public void withoutTheViewPrivilegeNoFileIsShown() throws Exception {
		logs();
		// The property is set only for this test; the finally block clears it so later tests are
		// not affected.
		System.setProperty("host.denied", "IP4C_LOG_FILE_VIEW");
		try {
			LoggerFileViewFrame frame = Desk.open(new LoggerFileViewFrame(new BigDecimal(1)));
			assertEquals("", Desk.all(frame, JTextArea.class).get(0).getText());
			// Without the privilege, the viewer shows no text and closes itself.
			assertTrue(frame.isClosed());
		} finally {
			System.clearProperty("host.denied");
		}
	}

	@Test
	public void aTasksLogsCannotBeEdited() throws Exception {
		logs();
		JInternalFrame forTask = new InterfaceLoggerFrame(new BigDecimal(1));
		Desk.open(forTask);
		assertFalse(Desk.table(forTask).isCellEditable(0, 0));
	}
}
