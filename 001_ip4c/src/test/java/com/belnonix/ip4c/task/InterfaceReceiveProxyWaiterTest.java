/*
 * Tests receiving documents through the proxy waiter. The payload array holds the type code, a
 * head map or an array of head maps, and an array of line maps. Heads are stored in TEST_DOC and
 * lines in TEST_DOC_ITEM. Types RS (SYNC T) and RA (SYNC F) both map to SampleInterfaceWaiter, so
 * the tests can compare a task run at once with one left pending.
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

/** Receiving a document through the type's InterfaceReceive, with Ip4cReceiveHelper storing it. */
public class InterfaceReceiveProxyWaiterTest {
	private final InterfaceReceiveProxyHome proxy = (InterfaceReceiveProxyHome) WaiterFactory.getWaiter(InterfaceReceiveProxyHome.class);
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// The document tables are rebuilt for each test. TEST_DOC_ITEM's key on ID and LINE_NO
		// means both lines of one document share the head's ID.
		TestDb.exec("DROP TABLE IF EXISTS TEST_DOC", "DROP TABLE IF EXISTS TEST_DOC_ITEM",
				"CREATE TABLE TEST_DOC (ID DECIMAL(18) PRIMARY KEY, DOC_NUM VARCHAR(20))",
				"CREATE TABLE TEST_DOC_ITEM (ID DECIMAL(18), LINE_NO DECIMAL(5), PRIMARY KEY (ID, LINE_NO))",
				"INSERT INTO IP4C_TYPE (TYPE_CODE, CHANNEL, INTF, SYNC) VALUES ('RS', 'RCV', '" + SampleInterfaceWaiter.class.getName()
						+ "', 'T'), ('RA', 'RCV', '" + SampleInterfaceWaiter.class.getName() + "', 'F')");
	}

	private static Object[] document(String type, String docNum) {
		Map<String, Object> head = new HashMap<String, Object>();
		head.put("DOC_NUM", docNum);
		Map<String, Object> line1 = new HashMap<String, Object>();
		// Line numbers arrive once as a String and once as a BigDecimal, so the receiver must
		// store both forms in the decimal column.
		line1.put("LINE_NO", "1");
		Map<String, Object> line2 = new HashMap<String, Object>();
		line2.put("LINE_NO", new java.math.BigDecimal(2));
		return new Object[] { type, head, new Object[] { line1, line2 } };
	}

	@Test
	public void syncTypeStoresTheDocumentAndRunsItsTaskAtOnce() throws Exception {
		assertTrue(errMsg.value, proxy.receive("RS", document("RS", "D1"), errMsg));
		// Two lines joined to the D1 head prove the lines received the head's generated ID.
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC_ITEM I JOIN TEST_DOC D ON I.ID = D.ID WHERE D.DOC_NUM = 'D1'"));
		// The sync type's task ran once and ended SC with the sample waiter's message. EXT_DOC_NUM
		// holds the head's ID.
		assertEquals("done D1", TestDb.value("SELECT MSG FROM IP4C_TASK T JOIN TEST_DOC D ON T.EXT_DOC_NUM = D.ID"
				+ " WHERE T.PROGRESS = 'SC' AND T.EXEC_TIMES = 1"));
		// The log row's file name starts with the type code followed by an underscore.
		assertEquals("接收数据", TestDb.value("SELECT LOG_CONTENT FROM IP4C_LOG WHERE LOG_FILE_NAME LIKE 'RS_%'"));
	}

	@Test
	public void asyncTypeOnlyRegistersAPendingTask() throws Exception {
		assertTrue(errMsg.value, proxy.receive("RA", document("RA", "D2"), errMsg));
		// The async type stores one task that is still pending (PD) and has never been executed.
		assertEquals(1L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK WHERE PROGRESS = 'PD' AND EXEC_TIMES = 0"));
	}

	@Test
	public void eachHeadRecordGetsItsOwnId() throws Exception {
		// Two heads in one payload, with an empty line array. ID is TEST_DOC's primary key, so
		// each head must get a distinct value.
		Object[] heads = new Object[] { document("RA", "D4")[1], document("RA", "D5")[1] };
		assertTrue(errMsg.value, proxy.receive("RA", new Object[] { "RA", heads, new Object[0] }, errMsg));
		assertEquals(2L, TestDb.value("SELECT COUNT(DISTINCT ID) FROM TEST_DOC"));
	}

	@Test
	public void failuresStoreNothing() throws Exception {
		assertFalse(proxy.receive("XX", document("XX", "D3"), errMsg));
		// An unknown type is refused with a message naming the code.
		assertEquals("TYPE_CODE[XX] not exists", errMsg.value);
		// The document number fail makes the sample waiter fail, and its message comes back
		// unchanged. Neither failure leaves a document or a task behind.
		assertFalse(proxy.receive("RS", document("RS", "fail"), errMsg));
		assertEquals("failed fail", errMsg.value);
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM TEST_DOC"));
		assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));
	}
}
