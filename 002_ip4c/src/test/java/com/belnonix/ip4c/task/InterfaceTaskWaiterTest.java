/*
 * Tests the interface task service through its waiter, reading results straight from IP4C_TASK so
 * the checks see stored values rather than what the service reports. setUp resets the database and
 * adds the one type T1, which every task built by task() uses. The tests cover the register forms
 * and their defaults, rollback of a failed batch, get and getStructure, list with condition trees,
 * flush of a delta record set and its refusals, the progress calls success, fail, reopen and
 * close, and the cut applied to long messages.
 */
package com.belnonix.ip4c.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.belnonix.ip4c.utils.TaskUtils;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class InterfaceTaskWaiterTest {
	private final InterfaceTaskHome tasks = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'Type 1', 'C1', 'x')");
	}

	/**
	 * Sets only type code and remarks, so progress, predecessor and execution count come from
	 * whatever registration supplies.
	 */
	static TaskEntity task(String remarks) {
		TaskEntity task = new TaskEntity();
		task.setTypeCode("T1");
		task.setRemarks(remarks);
		return task;
	}

	private BigDecimal register(String remarks) throws Exception {
		// register hands back an array of ids; one task gives one id, in slot 0.
		return ((BigDecimal[]) tasks.register(task(remarks)))[0];
	}

	private Object column(BigDecimal taskId, String column) throws Exception {
		// The id and the column name are placed straight into the SQL, so the name must be a real
		// IP4C_TASK column.
		return TestDb.value("SELECT " + column + " FROM IP4C_TASK WHERE TASK_ID = " + taskId);
	}

	@Test
	public void registerFormsStoreTasksWithNewIds() throws Exception {
		BigDecimal one = register("one");
		BigDecimal[] batch = (BigDecimal[]) tasks.batchRegister(new TaskEntity[] { task("b1"), task("b2") });
		BigDecimal newTx = ((BigDecimal[]) tasks.registerNewTx(task("n")))[0];
		BigDecimal[] batchNewTx = (BigDecimal[]) tasks.batchRegisterNewTx(new TaskEntity[] { task("bn") });
		BigDecimal utils = TaskUtils.register(task("u"));
		BigDecimal[] utilsBatch = TaskUtils.batchRegister(new TaskEntity[] { task("u1"), task("u2") });

		// Ids within one batch are expected to be consecutive: the second is the first plus one.
		assertEquals(batch[0].add(BigDecimal.ONE), batch[1]);
		// Registrations made above number 1 + 2 + 1 + 1 + 1 + 2 = 8, and all their ids must differ
		// across the service and TaskUtils paths.
		assertEquals(8L, TestDb.value("SELECT COUNT(DISTINCT TASK_ID) FROM IP4C_TASK"));
		// One id from each register form is checked for the defaults: progress PD, predecessor -1
		// and zero executions.
		for (BigDecimal id : new BigDecimal[] { one, batch[1], newTx, batchNewTx[0], utils, utilsBatch[1] }) {
			assertEquals("PD", column(id, "PROGRESS"));
			assertEquals(new BigDecimal(-1), column(id, "PRE_TASK_ID"));
			assertEquals(BigDecimal.ZERO, column(id, "EXEC_TIMES"));
		}
		// The second batch id holding remarks 'b2' shows ids follow the array order of the batch.
		assertEquals("b2", column(batch[1], "REMARKS"));
	}

	@Test
	public void registerKeepsGivenProgressAndPredecessor() throws Exception {
		TaskEntity task = task("given");
		// Values set before registering must be kept instead of replaced by the defaults.
		task.setProgress("FL");
		task.setPreTaskId(new BigDecimal(77));
		BigDecimal id = ((BigDecimal[]) tasks.register(task))[0];
		assertEquals("FL", column(id, "PROGRESS"));
		assertEquals(new BigDecimal(77), column(id, "PRE_TASK_ID"));
	}

	@Test
	public void failedBatchRegisterStoresNothing() throws Exception {
		TaskEntity bad = task("bad");
		// A null type code makes this the failing entry, and the good task ahead of it must be
		// rolled back with it.
		bad.setTypeCode(null);
		try {
			tasks.batchRegister(new TaskEntity[] { task("good"), bad });
		} catch (Exception e) {
			assertEquals(0L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));
			// The new-transaction batch form is expected to return null for the same bad input
			// rather than throw.
			assertTrue(tasks.batchRegisterNewTx(new TaskEntity[] { bad }) == null);
			return;
		}
		// Reached only when batchRegister did not throw.
		throw new AssertionError("a task without a type was stored");
	}

	@Test
	public void structureGetAndNotFound() throws Exception {
		VariantHolder<Object> data = new VariantHolder<Object>();
		assertTrue(tasks.getStructure(data, errMsg));
		RecordSet structure = (RecordSet) data.value;
		assertEquals(0, structure.recordCount());
		// The structure is an empty record set whose format must list WAREH_NAME.
		assertTrue(structure.getFormat().indexOf("WAREH_NAME") >= 0);

		BigDecimal id = register("found");
		data.value = null;
		assertTrue(tasks.get(id, data, errMsg));
		Record record = ((RecordSet) data.value).getRecord(0);
		assertEquals("found", record.getField("REMARKS").getString());
		// TYPE_NAME comes from the IP4C_TYPE row added in setUp, so get is expected to include the
		// task's type data.
		assertEquals("Type 1", record.getField("TYPE_NAME").getString());

		data.value = null;
		// A missing id makes get return false with the message checked next.
		assertFalse(tasks.get(new BigDecimal(999), data, errMsg));
		assertEquals("接口任务[999]不存在", errMsg.value);
	}

	@Test
	public void listFiltersByTheTree() throws Exception {
		BigDecimal first = register("alpha one");
		BigDecimal second = register("beta");
		TaskEntity next = task("alpha two");
		next.setPreTaskId(first);
		next.setExtDocNum(new BigDecimal(42));
		// third takes first as predecessor and EXT_DOC_NUM 42, which the later filters pick out.
		BigDecimal third = ((BigDecimal[]) tasks.register(next))[0];
		assertTrue(tasks.success(second, "", errMsg));

		ConditionTree tree = new ConditionTree();
		tree.setRoot(new ConditionJointNode("AND"));
		ConditionLeafNode remarks = new ConditionLeafNode("REMARKS", 22, "LK");
		remarks.setString("alpha");
		tree.addChildLast(tree.getRoot(), remarks);
		ConditionLeafNode regTime = new ConditionLeafNode("REG_TIME", 11, ">=");
		regTime.setTimestamp(new Date(System.currentTimeMillis() - 60000));
		tree.addChildLast(tree.getRoot(), regTime);
		// REMARKS LK 'alpha' matches 'alpha one' and 'alpha two', both registered within the last
		// minute, so two rows.
		assertEquals(2, list(tree).recordCount());

		// Adds (PRE_PROGRESS ISN or STATUS = 'I') to the AND: first has no predecessor while
		// third's predecessor first has a progress, so only first is expected to pass.
		ConditionJointNode predecessor = new ConditionJointNode("OR");
		tree.addChildLast(tree.getRoot(), predecessor);
		tree.addChildLast(predecessor, new ConditionLeafNode("PRE_PROGRESS", 22, "ISN"));
		ConditionLeafNode status = new ConditionLeafNode("STATUS", 22, "=");
		status.setString("I");
		tree.addChildLast(predecessor, status);
		RecordSet rs = list(tree);
		assertEquals(1, rs.recordCount());
		assertEquals(first, rs.getRecord(0).getField("TASK_ID").getNumber());

		ConditionLeafNode extDocNum = new ConditionLeafNode("EXT_DOC_NUM", 1, "=");
		extDocNum.setNumber(new BigDecimal(42));
		// Replacing the root drops every earlier condition, leaving only EXT_DOC_NUM = 42.
		tree.setRoot(new ConditionJointNode("AND"));
		tree.addChildLast(tree.getRoot(), extDocNum);
		assertEquals(third, list(tree).getRecord(0).getField("TASK_ID").getNumber());
		// Without a params map every task is listed, three here.
		assertEquals(3, list(null).recordCount());
	}

	private RecordSet list(ConditionTree tree) throws Exception {
		VariantHolder<Object> data = new VariantHolder<Object>();
		// The tree travels under the key 'filter', and a null tree sends no params map at all.
		Map<String, Object> params = tree == null ? null : Collections.<String, Object>singletonMap("filter", tree);
		assertTrue(errMsg.value, tasks.list(params, data, errMsg));
		return (RecordSet) data.value;
	}

	@Test
	public void flushGivesInsertsNewIdsAndSavesEdits() throws Exception {
		BigDecimal id = register("old");
		RecordSet rs = list(null);
		DeltaRecordSet delta = new DeltaRecordSet();
		Record inserted = rs.append();
		inserted.getField("TYPE_CODE").setString("T1");
		inserted.getField("PROGRESS").setString("PD");
		// TYPE_NAME is not an IP4C_TASK column; flush is expected to leave it out rather than
		// fail.
		inserted.getField("TYPE_NAME").setString("not a task column");
		delta.append(DeltaRecordSet.INSERTED, inserted, null);
		// The edited copy is paired with the original record as the MODIFIED entry's old value.
		Record edited = rs.getRecord(0).copy();
		edited.getField("REMARKS").setString("new");
		edited.getField("PROGRESS").setString("CS");
		delta.append(DeltaRecordSet.MODIFIED, edited, rs.getRecord(0));

		VariantHolder<Object> backfill = new VariantHolder<Object>();
		assertTrue(errMsg.value, tasks.flush(delta, backfill, errMsg));
		// The new TASK_ID is expected to be written back into the inserted record itself.
		assertNotNull(inserted.getField("TASK_ID").getNumber());
		assertEquals("new", column(id, "REMARKS"));
		// One registered task plus one inserted by flush.
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));

		delta = new DeltaRecordSet();
		// A DELETED entry carries only the old record; deleting the first listed row leaves one
		// task.
		delta.append(DeltaRecordSet.DELETED, null, list(null).getRecord(0));
		assertTrue(tasks.flush(delta, backfill, errMsg));
		assertEquals(1L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK"));
	}

	@Test
	public void flushRefusesSuccessChanges() throws Exception {
		// The test relies on list returning done before open, in registration order.
		BigDecimal done = register("done");
		tasks.success(done, "", errMsg);
		register("open");
		RecordSet rs = list(null);
		VariantHolder<Object> backfill = new VariantHolder<Object>();

		DeltaRecordSet delta = new DeltaRecordSet();
		Record reopened = rs.getRecord(0).copy();
		reopened.getField("PROGRESS").setString("PD");
		delta.append(DeltaRecordSet.MODIFIED, reopened, rs.getRecord(0));
		// Moving a successful task back to PD is refused.
		assertFalse(tasks.flush(delta, backfill, errMsg));
		assertEquals("成功后不允许改进度", errMsg.value);

		delta = new DeltaRecordSet();
		Record succeeded = rs.getRecord(1).copy();
		succeeded.getField("PROGRESS").setString("SC");
		delta.append(DeltaRecordSet.MODIFIED, succeeded, rs.getRecord(1));
		// Setting SC through flush is refused as well, so the success calls remain the only way to
		// reach SC.
		assertFalse(tasks.flush(delta, backfill, errMsg));
		assertEquals("不允许直接修改成成功进度", errMsg.value);
		// Only done is still SC, so neither refused delta was applied.
		assertEquals(1L, TestDb.value("SELECT COUNT(*) FROM IP4C_TASK WHERE PROGRESS = 'SC'"));
	}

	@Test
	public void progressChangesCountExecutions() throws Exception {
		// Each progress call, reopen and close included, adds one to EXEC_TIMES, which ends at 4
		// from 0.
		BigDecimal id = register("p");
		assertTrue(tasks.success(id, "ok", errMsg));
		assertEquals("SC", column(id, "PROGRESS"));
		assertEquals("ok", column(id, "MSG"));
		assertNotNull(column(id, "EXEC_TIME"));
		assertTrue(tasks.fail(id, "bad", errMsg));
		assertEquals("FL", column(id, "PROGRESS"));
		assertTrue(tasks.reopen(id, errMsg));
		assertEquals("PD", column(id, "PROGRESS"));
		// reopen clears MSG to an empty string rather than null.
		assertEquals("", column(id, "MSG"));
		assertTrue(tasks.close(id, errMsg));
		assertEquals("CS", column(id, "PROGRESS"));
		assertEquals(new BigDecimal(4), column(id, "EXEC_TIMES"));
	}

	@Test
	public void progressMessageIsCutTo250Bytes() throws Exception {
		BigDecimal id = register("long");
		StringBuilder msg = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			msg.append('x');
		}
		assertTrue(tasks.fail(id, msg.toString(), errMsg));
		// 300 single-byte characters are cut to 250, so with ASCII the byte limit equals the
		// character count.
		assertEquals(250, ((String) column(id, "MSG")).length());
	}
}
