/*
 * Runs the receive proxy end to end against the test database and checks the rows it leaves
 * behind. setUp recreates two document tables and registers two receiving types, RS with SYNC 'T'
 * and RA with SYNC 'F', both naming SampleInterfaceWaiter as their interface. Each call passes an
 * array of type code, header rows and item rows. The synchronous type is expected to store the
 * documents and run their tasks at once, and the asynchronous one only to leave pending tasks.
 * Failed calls must report a message and keep neither documents nor tasks.
 */
package com.belnonix.ip4c.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.task.homeintf.InterfaceReceiveProxyHome;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Receiving documents through the type's InterfaceReceive, with Ip4cReceiveHelper storing them. */
public class InterfaceReceiveProxyWaiterTest {
	private final InterfaceReceiveProxyHome proxy = (InterfaceReceiveProxyHome) WaiterFactory.getWaiter(InterfaceReceiveProxyHome.class);
	/**
	 * One holder is reused by every call in a test, so each assertion reads the message of the
	 * call just before it.
	 */
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// The tables are dropped first so no rows survive from an earlier test; TEST_DOC_ITEM is
		// keyed on ID plus LINE_NO, so items of one document need distinct line numbers.
		TestDb.exec("DROP TABLE IF EXISTS TEST_DOC", "DROP TABLE IF EXISTS TEST_DOC_ITEM",
				"CREATE TABLE TEST_DOC (ID DECIMAL(18) PRIMARY KEY, DOC_NUM VARCHAR(20))",
				"CREATE TABLE TEST_DOC_ITEM (ID DECIMAL(18), DOC_NUM VARCHAR(20), LINE_NO DECIMAL(5), PRIMARY KEY (ID, LINE_NO))",
				"INSERT INTO IP4C_TYPE (TYPE_CODE, CHANNEL, INTF, SYNC) VALUES ('RS', 'RCV', '" + SampleInterfaceWaiter.class.getName()
						+ "', 'T'), ('RA', 'RCV', '" + SampleInterfaceWaiter.class.getName() + "', 'F')");
	}

	/**
	 * Headers pass a null LINE_NO and items pass their line number.
	 */
	private static Map<String, Object> row(String docNum, Object lineNo) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("DOC_NUM", docNum);
		row.put("LINE_NO", lineNo);
		return row;
	}

	/**
	 * Headers come in D1, D2 order while items come D2, D1, D1, so correct joins show items are
	 * matched to headers by DOC_NUM rather than by position.
	 */
	private static Object[] documents(String type) {
		return new Object[] { type, new Object[] { row("D1", null), row("D2", null) },
				new Object[] { row("D2", "1"), row("D1", "1"), row("D1", "2") } };
	}

	@Test
	public void syncTypeStoresDocumentsAndRunsTheirTasksAtOnce() throws Exception {
		assertTrue(errMsg.value, proxy.receive("RS", documents("RS"), errMsg));
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC"));
		// Counts any item whose ID points at a header with a different DOC_NUM, which must be
		// none.
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC_ITEM I JOIN TEST_DOC D ON I.ID = D.ID WHERE I.DOC_NUM <> D.DOC_NUM"));
		assertEquals(3L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC_ITEM I JOIN TEST_DOC D ON I.ID = D.ID"));
		// EXT_DOC_NUM holds the header ID, and the expected MSG is 'done ' plus the document
		// number because the sample receive copies each DOC_NUM into its task's remarks.
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK T JOIN TEST_DOC D ON T.EXT_DOC_NUM = D.ID"
				+ " WHERE T.PROGRESS = 'SC' AND T.EXEC_TIMES = 1 AND T.MSG = 'done ' || D.DOC_NUM"));
	}

	@Test
	public void asyncTypeOnlyRegistersPendingTasks() throws Exception {
		assertTrue(errMsg.value, proxy.receive("RA", documents("RA"), errMsg));
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK WHERE PROGRESS = 'PD' AND EXEC_TIMES = 0"));
	}

	@Test
	public void failuresStoreNothing() throws Exception {
		assertFalse(proxy.receive("XX", documents("XX"), errMsg));
		assertEquals("TYPE_CODE[XX] not exists", errMsg.value);

		Object[] unmatched = documents("RS");
		// D9 has no header, so its item cannot be given an ID.
		unmatched[2] = new Object[] { row("D9", "1") };
		assertFalse(proxy.receive("RS", unmatched, errMsg));
		assertTrue(errMsg.value, errMsg.value.startsWith("id empty:"));

		// Empty header rows trip the sample helper's validate check.
		assertFalse(proxy.receive("RS", new Object[] { "RS", new Object[0], new Object[0] }, errMsg));
		assertEquals("no documents", errMsg.value);

		Object[] failing = documents("RS");
		((Object[]) failing[1])[1] = row("fail", null);
		// With D2 renamed 'fail' and no items, only the synchronous task can fail, and the counts
		// below show the headers and tasks of that call are not kept.
		failing[2] = new Object[0];
		assertFalse(proxy.receive("RS", failing, errMsg));
		assertEquals("failed fail", errMsg.value);
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC"));
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));
	}
}
