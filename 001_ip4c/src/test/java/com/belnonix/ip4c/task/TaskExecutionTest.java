/*
 * Registers tasks on two types of channel DEFAULT, S1 served by SampleInterfaceWaiter and T01 by
 * Test01Home. It then drives them through the loaded scheduled tasks or through
 * InterfaceTask.execute, and reads the outcome back from IP4C_TASK, IP4C_LOG and the channel's
 * track record. Each test starts from a reset database. The execute helper reads the info array as
 * successes, failures and tasks the step held back, in that order.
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
import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.belnonix.ip4c.task.homeintf.Test01Home;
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
	 * Loaded once for the class; tests fetch its scheduled tasks by name, IP4C_EXECUTOR and
	 * IP4C_CLEAR, and run them directly.
	 */
	private static Server server;
	/**
	 * A stub over the server session, so execute and success take the remote-call path, while
	 * register uses the local waiter.
	 */
	private final InterfaceTask tasks = (InterfaceTask) new RMIProxy(WaiterFactory.SERVER_SESSION).newStub(InterfaceTask.class);
	/**
	 * Shared by every call in one test, so a message from an earlier call can still be in it.
	 */
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@BeforeClass
	public static void loadTasks() throws Exception {
		server = new Server();
		server.load("ip4c.tasks");
	}

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// INTF holds the class name of the implementation serving each type; neither row sets
		// STEP.
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, CHANNEL, INTF) VALUES ('S1', 'DEFAULT', '"
				+ SampleInterfaceWaiter.class.getName() + "'), ('T01', 'DEFAULT', '" + Test01Home.class.getName() + "')");
	}

	/**
	 * Returns the first element of the id array that register gives back, which is the new
	 * TASK_ID; a null preTaskId means no predecessor.
	 */
	static BigDecimal register(String type, String remarks, BigDecimal preTaskId) throws Exception {
		TaskEntity task = new TaskEntity();
		task.setTypeCode(type);
		task.setRemarks(remarks);
		task.setPreTaskId(preTaskId);
		return ((BigDecimal[]) ((InterfaceTask) WaiterFactory.getWaiter(InterfaceTask.class)).register(task))[0];
	}

	static Object column(BigDecimal taskId, String column) throws Exception {
		return TestDb.value("SELECT " + column + " FROM IP4C_TASK WHERE TASK_ID = " + taskId);
	}

	/**
	 * Fails the test with the error message when execute returns false; maxRow caps how many tasks
	 * one call runs, and step is the run's step number.
	 */
	private Object[] execute(int maxRow, int step) throws Exception {
		VariantHolder<Object> info = new VariantHolder<Object>();
		assertTrue(errMsg.value, tasks.execute(new TaskExecutorOption("DEFAULT", maxRow, step).entityToMap(), info, errMsg));
		return (Object[]) info.value;
	}

	/**
	 * Returns the channel's first track record, or null when there is none, so a caller reading a
	 * field needs the channel to be listed.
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
	public void executorRunsTest01AndKeepsStatistics() throws Exception {
		// Running once before the baseline is read means the later difference counts only the T01
		// task run below.
		server.getTasks().get("IP4C_EXECUTOR").run();
		BigDecimal before = track("DEFAULT").getField("SUCCESS_TASK").getNumber();
		BigDecimal task = register("T01", "sample", null);
		server.getTasks().get("IP4C_EXECUTOR").run();

		assertEquals("SC", column(task, "PROGRESS"));
		// The file named by this log row must exist with content under the log path, in the folder
		// of its type.
		String file = (String) TestDb.value("SELECT LOG_FILE_NAME FROM IP4C_LOG WHERE LOG_CONTENT = '存储数据' AND LOG_TASK_ID = " + task);
		assertTrue(new File(Configure.getLogFilePath() + "/T01/" + file).length() > 0);
		assertEquals(before.add(BigDecimal.ONE), track("DEFAULT").getField("SUCCESS_TASK").getNumber());
	}

	@Test
	public void stepGatesTypesAndMaxRowCapsTheRun() throws Exception {
		TestDb.exec("UPDATE IP4C_TYPE SET STEP = 2 WHERE TYPE_CODE = 'S1'");
		BigDecimal first = register("S1", "one", null);
		BigDecimal second = register("S1", "fail", null);
		// S1 has STEP 2. Step 3 runs neither task and reports both as held back. Step 4 with
		// maxRow 1 runs only the first registered task, and step 2 then runs the failing one.
		assertArrayEquals(new Object[] { 0, 0, 2 }, execute(100, 3));
		assertEquals("PD", column(first, "PROGRESS"));
		assertArrayEquals(new Object[] { 1, 0, 0 }, execute(1, 4));
		assertEquals("SC", column(first, "PROGRESS"));
		assertArrayEquals(new Object[] { 0, 1, 0 }, execute(100, 2));
		assertEquals("FL", column(second, "PROGRESS"));
	}

	@Test
	public void eachTaskIsLoggedWithItsOwnMessage() throws Exception {
		BigDecimal said = register("S1", "say", null);
		BigDecimal quiet = register("S1", "quiet", null);
		assertArrayEquals(new Object[] { 2, 0, 0 }, execute(100, 1));
		assertEquals("done say", column(said, "MSG"));
		// A task that leaves no message is stored with an empty MSG and an empty log content.
		assertEquals("", column(quiet, "MSG"));
		assertEquals("", TestDb.value("SELECT LOG_CONTENT FROM IP4C_LOG WHERE LOG_TASK_ID = " + quiet));
	}

	@Test
	public void predecessorGatesAndMultiImplStaysPending() throws Exception {
		// The second task waits on the first; while the first is failed, it stays PD and is
		// counted nowhere.
		BigDecimal first = register("S1", "fail", null);
		BigDecimal second = register("S1", "ok", first);
		assertArrayEquals(new Object[] { 0, 1, 0 }, execute(100, 1));
		assertEquals("PD", column(second, "PROGRESS"));
		tasks.success(first, "", errMsg);

		// With MULTI_IMPL set, the success is counted, yet the task stays PD and gets no log row.
		TestDb.exec("UPDATE IP4C_TYPE SET MULTI_IMPL = 'T'");
		assertArrayEquals(new Object[] { 1, 0, 0 }, execute(100, 1));
		assertEquals("PD", column(second, "PROGRESS"));
		assertNull(TestDb.value("SELECT LOG_ID FROM IP4C_LOG WHERE LOG_TASK_ID = " + second));
	}

	@Test
	public void clearDeletesOldLogsFilesAndFinishedTasks() throws Exception {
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
		// Only log 2 can give a sum of 2, and every set of remaining task ids that sums to 7
		// includes the 29-day-old task 4.
		assertEquals(2, ((Number) TestDb.value("SELECT SUM(LOG_ID) FROM IP4C_LOG")).intValue());
		assertEquals(7, ((Number) TestDb.value("SELECT SUM(TASK_ID) FROM IP4C_TASK")).intValue());
	}
}
