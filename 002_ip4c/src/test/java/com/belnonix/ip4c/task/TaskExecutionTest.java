/*
 * Runs the scheduled tasks that Server.load brings in from ip4c.tasks, and calls
 * InterfaceTask.execute through an RMI stub on the server session, as the host runs them.
 * loadTasks builds one Server for the whole class, while setUp resets the database before each
 * test and adds type S1 on channel DEFAULT with SampleInterfaceWaiter as its interface. Task
 * remarks therefore decide each outcome: 'fail' fails, 'throw' throws, and others succeed. execute
 * answers with a pair of counts, successes then failures, and results are read back from
 * IP4C_TASK, IP4C_LOG and the task track list.
 */
package com.belnonix.ip4c.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.intf.InterfaceTask;
import com.belnonix.ip4c.task.intf.InterfaceTaskTrack;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.server.Server;

import java.io.File;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped scheduled tasks, run as the host runs them, and the rules of InterfaceTask.execute. */
public class TaskExecutionTest {
	/**
	 * Shared by every test; its task map supplies IP4C_EXECUTOR and IP4C_CLEAR.
	 */
	private static Server server;
	private final InterfaceTask tasks = (InterfaceTask) new RMIProxy(WaiterFactory.SERVER_SESSION).newStub(InterfaceTask.class);
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@BeforeClass
	public static void loadTasks() throws Exception {
		server = new Server();
		server.load("ip4c.tasks");
	}

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('S1', 'Sample', 'DEFAULT', '"
				+ SampleInterfaceWaiter.class.getName() + "')");
	}

	/**
	 * Registers through the waiter itself rather than the RMI stub and returns the single new id;
	 * null predecessor and document number are passed on as given.
	 */
	static BigDecimal register(String type, String remarks, BigDecimal preTaskId, BigDecimal extDocNum) throws Exception {
		TaskEntity task = new TaskEntity();
		task.setTypeCode(type);
		task.setRemarks(remarks);
		task.setPreTaskId(preTaskId);
		task.setExtDocNum(extDocNum);
		return ((BigDecimal[]) ((InterfaceTask) WaiterFactory.getWaiter(InterfaceTask.class)).register(task))[0];
	}

	static Object column(BigDecimal taskId, String column) throws Exception {
		return TestDb.value("SELECT " + column + " FROM IP4C_TASK WHERE TASK_ID = " + taskId);
	}

	/**
	 * The flag after the channel is 'T' or 'F', and the info returned is {successes, failures}; a
	 * false result fails the test with its message.
	 */
	private Object[] execute(String channel, String transientZone) throws Exception {
		VariantHolder<Object> info = new VariantHolder<Object>();
		assertTrue(errMsg.value, tasks.execute(new Object[] { channel, transientZone }, info, errMsg));
		return (Object[]) info.value;
	}

	/**
	 * Returns the track row for the given channel, or null when the listing has none.
	 */
	private static Record track(String channel) throws Exception {
		VariantHolder<Object> list = new VariantHolder<Object>();
		VariantHolder<String> errMsg = new VariantHolder<String>();
		InterfaceTaskTrack track = (InterfaceTaskTrack) new RMIProxy(WaiterFactory.SERVER_SESSION).newStub(InterfaceTaskTrack.class);
		assertTrue(track.list(null, list, errMsg));
		RecordSet rs = (RecordSet) list.value;
		for (int i = 0; i < rs.recordCount(); i++) {
			if (channel.equals(rs.getRecord(i).getField("CHANNEL").getString())) {
				return rs.getRecord(i);
			}
		}
		return null;
	}

	@Test
	public void executorRunsPendingTasksAndKeepsStatistics() throws Exception {
		// Running once before registering sets the SUCCESS_TASK baseline after any pending work,
		// so the later check counts only this test's success.
		server.getTasks().get("IP4C_EXECUTOR").run();
		BigDecimal before = track("DEFAULT").getField("SUCCESS_TASK").getNumber();
		BigDecimal ok = register("S1", "ok", null, null);
		BigDecimal bad = register("S1", "fail", null, null);
		server.getTasks().get("IP4C_EXECUTOR").run();

		assertEquals("SC", column(ok, "PROGRESS"));
		assertEquals("done ok", column(ok, "MSG"));
		assertEquals("FL", column(bad, "PROGRESS"));
		// A failed task's log row is expected at level WR, and a successful task logs the
		// interface's message.
		assertEquals("WR", TestDb.value("SELECT LOG_LEVEL FROM IP4C_LOG WHERE LOG_TASK_ID = " + bad));
		assertEquals("done ok", TestDb.value("SELECT LOG_CONTENT FROM IP4C_LOG WHERE LOG_TASK_ID = " + ok));
		Record track = track("DEFAULT");
		assertEquals(before.add(BigDecimal.ONE), track.getField("SUCCESS_TASK").getNumber());
		// FAILED_TASK is only checked to be positive, not by an exact amount.
		assertTrue(track.getField("FAILED_TASK").getNumber().signum() > 0);
	}

	@Test
	public void predecessorAndTypeStatusGateTheRun() throws Exception {
		BigDecimal first = register("S1", "fail", null, null);
		BigDecimal second = register("S1", "ok", first, null);
		// first fails, giving {0, 1}, and second waits at PD because its predecessor did not
		// succeed.
		assertArrayEquals(new Object[] { 0, 1 }, execute("DEFAULT", "F"));
		assertEquals("PD", column(second, "PROGRESS"));

		tasks.success(first, "", errMsg);
		// With the type's STATUS at 'I' nothing runs; back at 'A', second runs now that first has
		// succeeded.
		TestDb.exec("UPDATE IP4C_TYPE SET STATUS = 'I'");
		assertArrayEquals(new Object[] { 0, 0 }, execute("DEFAULT", "F"));
		TestDb.exec("UPDATE IP4C_TYPE SET STATUS = 'A'");
		assertArrayEquals(new Object[] { 1, 0 }, execute("DEFAULT", "F"));
		assertEquals("SC", column(second, "PROGRESS"));
	}

	@Test
	public void multiImplTasksStayPending() throws Exception {
		// With MULTI_IMPL 'T' both tasks run and are counted, yet both stay PD, and only the
		// failure leaves a log row.
		TestDb.exec("UPDATE IP4C_TYPE SET MULTI_IMPL = 'T'");
		BigDecimal ok = register("S1", "ok", null, null);
		BigDecimal bad = register("S1", "fail", null, null);
		assertArrayEquals(new Object[] { 1, 1 }, execute("DEFAULT", "F"));
		assertEquals("PD", column(ok, "PROGRESS"));
		assertEquals("PD", column(bad, "PROGRESS"));
		assertNull(TestDb.value("SELECT LOG_ID FROM IP4C_LOG WHERE LOG_TASK_ID = " + ok));
		assertEquals("failed fail", TestDb.value("SELECT LOG_CONTENT FROM IP4C_LOG WHERE LOG_TASK_ID = " + bad));
	}

	@Test
	public void subChannelRunsItsShareOfExtDocNums() throws Exception {
		BigDecimal odd = register("S1", "odd", null, new BigDecimal(7));
		BigDecimal even = register("S1", "even", null, new BigDecimal(8));
		// With sub-channel '1@2' the task with EXT_DOC_NUM 7 runs and the one with 8 stays
		// pending.
		assertArrayEquals(new Object[] { 1, 0 }, execute("DEFAULT;1@2", "F"));
		assertEquals("SC", column(odd, "PROGRESS"));
		assertEquals("PD", column(even, "PROGRESS"));

		// A sub-channel without the '@' part is refused with the message checked next.
		assertFalse(tasks.execute(new Object[] { "DEFAULT;1", "F" }, new VariantHolder<Object>(), errMsg));
		assertEquals("子任务设置错误", errMsg.value);
	}

	@Test
	public void transientZoneTurnsAThrowIntoAFailure() throws Exception {
		BigDecimal thrown = register("S1", "throw", null, null);
		// Flag 'T' turns the thrown exception into a counted failure stored as FL; after
		// reopening, flag 'F' makes execute return false with the exception's message.
		assertArrayEquals(new Object[] { 0, 1 }, execute("DEFAULT", "T"));
		assertEquals("FL", column(thrown, "PROGRESS"));

		tasks.reopen(thrown, errMsg);
		assertFalse(tasks.execute(new Object[] { "DEFAULT", "F" }, new VariantHolder<Object>(), errMsg));
		assertEquals("thrown", errMsg.value);
	}

	@Test
	public void clearDeletesOldLogsFilesAndFinishedTasks() throws Exception {
		// The file is named by the old log row and sits under the log path's S1 folder, so its
		// removal by the clear task can be seen.
		File folder = new File(Configure.getLogFilePath(), "S1");
		folder.mkdirs();
		File oldFile = new File(folder, "old.xml");
		oldFile.createNewFile();
		// Log 1 and tasks 1 to 3 are 31 days old; log 2 and task 4 are 29 days old.
		TestDb.exec("INSERT INTO IP4C_LOG (LOG_ID, LOG_TIME, LOG_FILE_NAME, TYPE_CODE) VALUES (1, DATEADD(DAY, -31, NOW()), 'old.xml', 'S1')",
				"INSERT INTO IP4C_LOG (LOG_ID, LOG_TIME) VALUES (2, DATEADD(DAY, -29, NOW()))",
				"INSERT INTO IP4C_TASK (TASK_ID, TYPE_CODE, EXEC_TIME, PROGRESS) VALUES (1, 'S1', DATEADD(DAY, -31, NOW()), 'SC'),"
						+ " (2, 'S1', DATEADD(DAY, -31, NOW()), 'CS'), (3, 'S1', DATEADD(DAY, -31, NOW()), 'FL'),"
						+ " (4, 'S1', DATEADD(DAY, -29, NOW()), 'SC')");
		server.getTasks().get("IP4C_CLEAR").run();
		assertFalse(oldFile.exists());
		// An id sum of 2 means only log 2 remains: the 31-day row goes and the 29-day row stays.
		assertEquals(2, ((Number) TestDb.value("SELECT SUM(LOG_ID) FROM IP4C_LOG")).intValue());
		assertEquals(7, ((Number) TestDb.value("SELECT SUM(TASK_ID) FROM IP4C_TASK")).intValue());
	}
}
