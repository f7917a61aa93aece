/*
 * Stores, lists and runs interface tasks kept in the IP4C_TASK table. All reads share one SELECT
 * that joins each task to its IP4C_TYPE row, its source, shop and warehouse units, and its
 * predecessor task. Writes go through a record-set flush, a batched INSERT, or a single-row
 * progress UPDATE. execute lists pending tasks for one channel and hands each to the
 * InterfaceExecute waiter named in the type's INTF column. It then records success or failure and
 * writes a log entry. Failed writes mark the current TxUnit for rollback.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
import com.belnonix.ip4c.log.waiter.InterfaceLoggerWaiter;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.entity.TaskExecutorOption;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.db.ProvideHelper;
import com.evangelsoft.econnect.db.ResolveHelper;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.config.homeintf.SysRefNumberHome;
import com.evangelsoft.workbench.homeintf.SysInformationHome;
import com.evangelsoft.workbench.types.BoolStr;
import com.evangelsoft.workbench.types.Global;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceTaskWaiter implements InterfaceTaskHome {
	private static Logger logger = LoggerFactory.getLogger(InterfaceTaskWaiter.class);

	/**
	 * Base query for every read; callers append a WHERE clause after the trailing space. The INNER
	 * JOIN to IP4C_TYPE drops any task whose TYPE_CODE has no type row. Alias D, the predecessor
	 * task, adds no selected columns and is there so list filters can reach D.PROGRESS.
	 */
	private static final String selectSql = "SELECT "
			+ " A.TASK_ID, A.REG_TIME, A.EXEC_TIME, A.EXEC_TIMES, A.PROGRESS, A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM,"
			+ " A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PRE_TASK_ID, A.PARAM, B.UNIT_CODE AS SRC_DOC_UNIT_CODE, B.UNIT_NAME AS SRC_DOC_UNIT_NAME,"
			+ "C.TYPE_NAME, C.CHANNEL, C.INTF, C.STEP, C.MULTI_IMPL, C.SYNC, "
			+ "A.SHOP_ID, E.UNIT_CODE AS SHOP_CODE, E.UNIT_NAME AS SHOP_NAME, "
			+ "A.WAREH_ID, F.UNIT_CODE AS WAREH_CODE, F.UNIT_NAME AS WAREH_NAME "
			+ "FROM (((((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) "
			+ "LEFT OUTER JOIN SYS_UNIT B ON (A.SRC_DOC_UNIT_ID = B.UNIT_ID)) "
			+ "LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))"
			+ "LEFT OUTER JOIN SYS_UNIT E ON (A.SHOP_ID = E.UNIT_ID)) "
			+ "LEFT OUTER JOIN SYS_UNIT F ON (A.WAREH_ID = F.UNIT_ID)) ";

	/**
	 * Runs the base query with a WHERE clause that matches no row, so loadFromResultSet gives the
	 * record set its column layout with zero records. If the holder is empty a new
	 * TransientRecordSet is created; otherwise the caller's record set is filled. Any exception is
	 * formatted into errMsg and false is returned.
	 */
	public boolean getStructure(VariantHolder<Object> data, VariantHolder<String> errMsg) {
		try {
			if (data.value == null) {
				data.value = new TransientRecordSet();
			}
			RecordSet rs = (RecordSet) data.value;
			Connection connection = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement namedStatement = new NamedStatement(connection);
			try {
				namedStatement.prepare(selectSql + "WHERE 1 = 2");
				RecordSetHelper.loadFromResultSet(namedStatement.executeQuery(), rs);
			} finally {
				namedStatement.close();
			}
			return true;
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			return false;
		}
	}

	/**
	 * The key must be a BigDecimal task id; any other type throws inside the try and ends as false
	 * with a formatted errMsg. A missing row also gives false, but with a "does not exist" message
	 * instead of an exception.
	 */
	public boolean get(Object key, VariantHolder<Object> data, VariantHolder<String> errMsg) throws RemoteException {
		try {
			if (data.value == null) {
				data.value = new TransientRecordSet();
			}
			RecordSet rs = (RecordSet) data.value;
			BigDecimal taskId = (BigDecimal) key;
			Connection connection = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement namedStatement = new NamedStatement(connection);
			try {
				namedStatement.prepare(selectSql + "WHERE A.TASK_ID = :TASK_ID");
				namedStatement.setBigDecimal("TASK_ID", taskId);
				RecordSetHelper.loadFromResultSet(namedStatement.executeQuery(), rs);
				boolean result = rs.recordCount() > 0;
				if (!result) {
					// The inner format puts the IP4C_TASK caption into the sentence, and the outer
					// format then puts the task id into the result.
					errMsg.value = MessageFormat
							.format(MessageFormat.format(DataModel.getDefault().getSentence("MSG_DOC_DOES_NOT_EXIST"),
									DataModel.getDefault().getCaption("IP4C_TASK")), taskId.toString());
				}

				return result;
			} finally {
				namedStatement.close();
			}
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			return false;
		}
	}

	/**
	 * Loads tasks that match filter into list.value and returns true, or formats the error into
	 * errMsg and returns false. execute calls this directly with a ConditionTree and a maxRows
	 * entry.
	 */
	@Override
	public boolean list(Object filter, VariantHolder<Object> list, VariantHolder<String> errMsg) throws RemoteException {
		try {
			if (list != null && list.value == null) {
				list.value = new TransientRecordSet();
			}
			RecordSet rs = (RecordSet) list.value;
			Connection connection = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement namedStatement = new NamedStatement(connection);
			// Maps the field names a filter may use to qualified columns. STATUS comes from the
			// type table (C), not the task. PRE_PROGRESS is the predecessor task's PROGRESS (D).
			HashMap fields = new HashMap();
			fields.put("TYPE_CODE", "A.TYPE_CODE");
			fields.put("REG_TIME", "A.REG_TIME");
			fields.put("EXEC_TIME", "A.EXEC_TIME");
			fields.put("EXEC_TIMES", "A.EXEC_TIMES");
			fields.put("PROGRESS", "A.PROGRESS");
			fields.put("EXT_DOC_NUM", "A.EXT_DOC_NUM");
			fields.put("PRE_TASK_ID", "A.PRE_TASK_ID");
			fields.put("PARAM", "A.PARAM");
			fields.put("MSG", "A.MSG");
			fields.put("REMARKS", "A.REMARKS");
			fields.put("SRC_DOC_NUM", "A.SRC_DOC_NUM");
			fields.put("SRC_DOC_TYPE", "A.SRC_DOC_TYPE");
			fields.put("SRC_DOC_UNIT_CODE", "B.UNIT_CODE");
			fields.put("SRC_DOC_UNIT_NAME", "B.UNIT_NAME");
			fields.put("CHANNEL", "C.CHANNEL");
			fields.put("STATUS", "C.STATUS");
			fields.put("PRE_PROGRESS", "D.PROGRESS");
			try {
				ProvideHelper.composeSql(namedStatement, selectSql, "", "", "", "A.TASK_ID", filter, fields);
				RecordSetHelper.loadFromResultSet(namedStatement.executeQuery(), rs);
			} finally {
				namedStatement.close();
			}
			return true;
		} catch (Exception e) {
			logger.error("list error", e);
			ExceptionFormat.format(e, errMsg);
			return false;
		}
	}

	/**
	 * Saves a DeltaRecordSet of task rows to IP4C_TASK. Before the save, each record whose state
	 * is 1 gets a fresh TASK_ID from the IP4C_TASK_ID number series, owned by Global.GLOBAL_ID,
	 * written into its new-record image. Nothing is returned in dataBackfill, so callers do not
	 * get the assigned ids back. On failure the transaction is marked for rollback and false is
	 * returned.
	 */
	public boolean flush(Object data, VariantHolder<Object> dataBackfill, VariantHolder<String> errMsg) throws RemoteException {
		try {
			SysRefNumberHome sysRefNumberHome = (SysRefNumberHome) WaiterFactory.getWaiter(SysRefNumberHome.class);
			BigDecimal taskId = null;
			DeltaRecordSet rs = (DeltaRecordSet) data;
			for (int i = 0; i < rs.recordCount(); ++i) {
				if (rs.getState(i) == 1) {
					taskId = (BigDecimal) sysRefNumberHome.fetch("IP4C_TASK_ID", Global.GLOBAL_ID, 1);
					rs.getNewRecord(i).getField("TASK_ID").setNumber(taskId);
				}
			}
			ResolveHelper resolveHelper = new ResolveHelper();
			resolveHelper.db = TxUnit.getConnection(Configure.getConnectionDs());
			resolveHelper.table = "IP4C_TASK";
			resolveHelper.option = 1;
			resolveHelper.save(rs);
			dataBackfill.value = null;
			return true;
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			logger.error("flush error", e);
			TxUnit.setRollback();
			return false;
		}
	}

	/**
	 * Registers one task through the waiter that WaiterFactory returns rather than through this
	 * instance. The result is whatever that waiter's register returns.
	 */
	@Override
	public Object registerNewTx(TaskEntity task) throws Exception {
		InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
		return interfaceTaskHome.register(task);
	}

	/**
	 * Wraps the task in a one-element array and goes through the waiter's batchRegister. The
	 * returned Object is therefore a BigDecimal[] of length one, not a bare id.
	 */
	@Override
	public Object register(final TaskEntity task) throws Exception {
		InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
		return interfaceTaskHome.batchRegister(new TaskEntity[] { task });
	}

	/**
	 * Inserts one IP4C_TASK row per entity and returns the assigned ids in the same order as
	 * tasks. Each row starts with EXEC_TIMES 0. Unlike flush, the id series is drawn under the
	 * session's OWNER_ID topic.
	 */
	@Override
	public Object batchRegister(final TaskEntity[] tasks) throws Exception {
		try {
			Connection connection = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement namedStatement = new NamedStatement(connection);
			try {
				SysRefNumberHome sysRefNumberHome = (SysRefNumberHome) WaiterFactory.getWaiter(SysRefNumberHome.class);
				BigDecimal ownerId = (BigDecimal) WaiterFactory.getSession().getContext().getTopic("OWNER_ID");

				Date now = ((SysInformationHome) WaiterFactory.getWaiter(SysInformationHome.class)).now();
				BigDecimal[] taskIds = null;
				// 如果只有一个，则取号码本身
				if (tasks.length > 1) {
					taskIds = (BigDecimal[]) sysRefNumberHome.fetch("IP4C_TASK_ID", ownerId, tasks.length);
				} else {
					// With exactly one task, fetch returns a single BigDecimal. Wrapping it lets
					// the insert loop index taskIds the same way in both branches.
					BigDecimal taskId = (BigDecimal) sysRefNumberHome.fetch("IP4C_TASK_ID", ownerId, tasks.length);
					taskIds = new BigDecimal[] { taskId };
				}

				StringBuilder sql = new StringBuilder();
				sql.append("INSERT INTO IP4C_TASK ");
				sql.append(
						"(TASK_ID, TYPE_CODE, REG_TIME, EXEC_TIMES, PROGRESS, SRC_DOC_TYPE, SRC_DOC_UNIT_ID, SRC_DOC_NUM, ");
				sql.append("EXT_DOC_NUM, PRE_TASK_ID, PARAM, REMARKS, SHOP_ID, WAREH_ID) ");
				sql.append(
						"VALUES (:TASK_ID, :TYPE_CODE, :REG_TIME, :EXEC_TIMES, :PROGRESS, :SRC_DOC_TYPE, :SRC_DOC_UNIT_ID, :SRC_DOC_NUM, ");
				sql.append(
						":EXT_DOC_NUM, :PRE_TASK_ID, :PARAM, :REMARKS, :SHOP_ID, :WAREH_ID)");
				// One prepared statement is reused. Each pass rebinds all fourteen parameters
				// before executeUpdate, so no value carries over from the previous task.
				namedStatement.prepare(sql.toString());
				for (int i = 0; i < tasks.length; i++) {
					namedStatement.setBigDecimal("TASK_ID", taskIds[i]);
					namedStatement.setString("TYPE_CODE", tasks[i].getTypeCode());
					// Every task in the batch gets the same REG_TIME, taken from the single now()
					// call above.
					namedStatement.setTimestamp("REG_TIME", new Timestamp(now.getTime()));
					namedStatement.setBigDecimal("EXEC_TIMES", BigDecimal.ZERO);
					// A blank or null progress is stored as PD, the progress that execute selects.
					// A batch with no explicit progress is therefore picked up by the next run.
					namedStatement.setString("PROGRESS",
							!StringUtils.isBlank(tasks[i].getProgress()) ? tasks[i].getProgress() : "PD");
					namedStatement.setString("SRC_DOC_TYPE", tasks[i].getSrcDocType());
					namedStatement.setBigDecimal("SRC_DOC_UNIT_ID", tasks[i].getSrcDocUnitId());
					namedStatement.setString("SRC_DOC_NUM", tasks[i].getSrcDocNum());
					namedStatement.setBigDecimal("EXT_DOC_NUM", tasks[i].getExtDocNum());
					// A null predecessor is stored as Global.UNKNOWN_ID, so PRE_TASK_ID is never
					// written as null by this method.
					namedStatement.setBigDecimal("PRE_TASK_ID",
							tasks[i].getPreTaskId() == null ? Global.UNKNOWN_ID : tasks[i].getPreTaskId());
					namedStatement.setString("PARAM", tasks[i].getParam());
					namedStatement.setString("REMARKS", tasks[i].getRemarks());
					namedStatement.setBigDecimal("SHOP_ID", tasks[i].getShopId());
					namedStatement.setBigDecimal("WAREH_ID", tasks[i].getWarehId());
					namedStatement.executeUpdate();
				}
				return taskIds;
			} finally {
				namedStatement.close();
			}
		} catch (Exception e) {
			logger.error("batchRegister error", e);
			TxUnit.setRollback();
			// Rollback is set first. The rethrown exception carries only the message; the original
			// stack trace is kept only in the log.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Runs one batch of pending tasks for the channel in options. It returns true with execInfo
	 * set to {successCount, failCount, ignoreCount}, or false with errMsg if listing or dispatch
	 * setup throws. A failure inside one task's execution is counted, and the loop goes on.
	 */
	@Override
	public boolean execute(Object options, VariantHolder<Object> execInfo, VariantHolder<String> errMsg) throws RemoteException {
		try {
			TaskExecutorOption taskConfig = new TaskExecutorOption();
			taskConfig.mapToEntity((Map) options);

			HashMap map = new HashMap();
			// Filter built here: STATUS = A and PROGRESS = PD and CHANNEL = the configured
			// channel, and PRE_PROGRESS either passes the ISN leaf test or equals SC. maxRows caps
			// how many tasks one call handles.
			ConditionTree tree = new ConditionTree();
			tree.setRoot(new ConditionJointNode("AND"));
			ConditionLeafNode status = new ConditionLeafNode("STATUS", 22, "=");
			status.setString("A");
			tree.addChildLast(tree.getRoot(), status);
			ConditionLeafNode progress = new ConditionLeafNode("PROGRESS", 22, "=");
			progress.setString("PD");
			tree.addChildLast(tree.getRoot(), progress);
			ConditionLeafNode channel = new ConditionLeafNode("CHANNEL", 22, "=");
			channel.setString(taskConfig.getChannel());
			tree.addChildLast(tree.getRoot(), channel);
			ConditionJointNode predecessor = new ConditionJointNode("OR");
			tree.addChildLast(tree.getRoot(), predecessor);
			tree.addChildLast(predecessor, new ConditionLeafNode("PRE_PROGRESS", 22, "ISN"));
			ConditionLeafNode preProgress = new ConditionLeafNode("PRE_PROGRESS", 22, "=");
			preProgress.setString("SC");
			tree.addChildLast(predecessor, preProgress);
			map.put("filter", tree);
			map.put("maxRows", taskConfig.getMaxRow());
			VariantHolder listResult = new VariantHolder();
			if (!this.list(map, listResult, errMsg)) {
				// list has already written its failure message into errMsg, and that message is
				// rethrown here.
				throw new Exception(errMsg.value);
			}
			RecordSet rs = (RecordSet) listResult.value;
			// An empty result still counts as success and reports three zeros, in the same order
			// as the normal result.
			if (rs.recordCount() == 0) {
				execInfo.value = new Object[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) };
				return true;
			}
			// Copies the listed columns into TaskEntity objects before any task runs. Progress
			// changes made during the loop therefore do not affect which tasks this call handles.
			TaskEntity[] arrayTask = new TaskEntity[rs.recordCount()];
			for (int i = 0; i < rs.recordCount(); ++i) {
				TaskEntity task = new TaskEntity();
				arrayTask[i] = task;
				Record r = rs.getRecord(i);
				task.setTaskId(r.getField("TASK_ID").getNumber());
				task.setTypeCode(r.getField("TYPE_CODE").getString());
				task.setStep(r.getField("STEP").getNumber().intValue());
				task.setMultiExec(r.getField("MULTI_IMPL").getString());
				task.setIntf(r.getField("INTF").getString());
				task.setSrcDocType(r.getField("SRC_DOC_TYPE").getString());
				task.setSrcDocNum(r.getField("SRC_DOC_NUM").getString());
				task.setSrcDocUnitId(r.getField("SRC_DOC_UNIT_ID").getNumber());
				task.setExtDocNum(r.getField("EXT_DOC_NUM").getNumber());
				task.setRemarks(r.getField("REMARKS").getString());
				task.setParam(r.getField("PARAM").getString());
				task.setShopId(r.getField("SHOP_ID").getNumber());
				task.setWarehId(r.getField("WAREH_ID").getNumber());
			}
			int failCount = 0;
			int successCount = 0;
			int ignoreCount = 0;
			Map intfCache = new HashMap();
			InterfaceTaskHome taskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
			InterfaceLoggerHome loggerHome = (InterfaceLoggerHome) WaiterFactory
					.getWaiter(InterfaceLoggerHome.class);
			VariantHolder execMsg = new VariantHolder();
			// The counts reflect what execWaiter returned. A failing success or fail update only
			// writes errMsg, and the loop keeps going.
			for (int i = 0; i < arrayTask.length; i++) {
				Integer step = arrayTask[i].getStep();
				// Step gating: a task with step 1 always runs. Any other step runs only when the
				// configured step is a multiple of it. For example, with a configured step of 6, a
				// task with step 3 runs (6 % 3 = 0), and a task with step 4 is counted as ignored
				// (6 % 4 = 2).
				if (step.intValue() != 1 && (taskConfig.getStep()) % step.intValue() != 0) {
					ignoreCount++;
				} else {
					String intfName = arrayTask[i].getIntf();
					InterfaceExecute execWaiter = (InterfaceExecute) intfCache
							.get(arrayTask[i].getIntf());
					// The executor class is loaded by the name in INTF. An unknown class name
					// throws, which aborts the remaining tasks, and the whole call returns false.
					if (execWaiter == null) {
						execWaiter = (InterfaceExecute) WaiterFactory
								.getWaiter(Class.forName(intfName));
					}
					BigDecimal taskId = arrayTask[i].getTaskId();
					String multiExec = arrayTask[i].getMultiExec();
					long begin = System.currentTimeMillis();
					// Cleared before each call so one task's message is never logged against the
					// next task.
					execMsg.value = "";
					boolean executeResult = execWaiter.execute(arrayTask[i], execMsg);
					// Integer division truncates to whole seconds; a run of 1999 ms is recorded as
					// 1.
					long costTime = (System.currentTimeMillis() - begin) / 1000;
					logger.info(String.format(
							"execute info:taskId[%d]typeCode[%s]result[%s]msg[%s]costTime[%d]",
							arrayTask[i].getTaskId().intValue(), arrayTask[i].getTypeCode(),
							BoolStr.getString(executeResult), execMsg.value, costTime));
					LoggerEntity loggerEntity = new LoggerEntity();
					loggerEntity.setLogContent((String) execMsg.value);
					loggerEntity.setTaskId(taskId);
					loggerEntity.setCostTime(new BigDecimal(costTime));
					loggerEntity.setTypeCode(arrayTask[i].getTypeCode());
					// The log entry defaults to level IF and is switched to WR below when the task
					// fails.
					loggerEntity.setLogLevel("IF");
					if (!executeResult) {
						failCount++;
						loggerEntity.setLogLevel("WR");
						// Progress is changed only when MULTI_IMPL is null or F. Other tasks stay
						// PD and are selected again on later runs. On failure the log entry is
						// written whatever MULTI_IMPL holds.
						if (multiExec == null || ("F").equals(multiExec)) {
							logger.debug(String.format("fail:task_id[%d]", taskId.intValue()));
							taskHome.fail(taskId, (String) execMsg.value, errMsg);
						}
						if (!loggerHome.register(loggerEntity, null, errMsg)) {
							logger.error("exchangeLoggerHome.log error");
						}
					} else {
						successCount++;
						// On success both the progress change and the log entry depend on
						// MULTI_IMPL. Successful tasks of other types leave no log entry here.
						if (multiExec == null || ("F").equals(multiExec)) {
							taskHome.success(arrayTask[i].getTaskId(), (String) execMsg.value, errMsg);
							if (!loggerHome.register(loggerEntity, null, errMsg)) {
								logger.error("exchangeLoggerHome.log error");
							}
						}
					}
				}
			}
			execInfo.value = new Object[] { successCount, failCount, ignoreCount };
			return true;
		} catch (Exception e) {
			logger.error("execute error", e);
			ExceptionFormat.format(e, errMsg);
			return false;
		}
	}

	/**
	 * Shared by success, fail, reopen and close. It sets PROGRESS, stamps EXEC_TIME with the
	 * current time, increments EXEC_TIMES by one and stores the message as passed through
	 * InterfaceLoggerWaiter.getLogContent. An id that matches no row updates nothing and still
	 * returns true.
	 */
	private boolean changeProgress(Object key, String progress, String msg, VariantHolder<String> errMsg) {
		try {
			BigDecimal taskId = (BigDecimal) key;
			Date now = ((SysInformationHome) WaiterFactory.getWaiter(SysInformationHome.class)).now();

			String logContent = InterfaceLoggerWaiter.getLogContent(msg);

			Connection connection = TxUnit.getConnection(Configure.getConnectionDs());
			NamedStatement namedStatement = new NamedStatement(connection);
			try {
				namedStatement.prepare(
						"UPDATE IP4C_TASK SET PROGRESS = :PROGRESS, EXEC_TIME = :EXEC_TIME, EXEC_TIMES = EXEC_TIMES + 1, MSG = :MSG WHERE TASK_ID = :TASK_ID ");
				namedStatement.setBigDecimal("TASK_ID", taskId);

				namedStatement.setString("PROGRESS", progress);
				namedStatement.setString("MSG", logContent);
				namedStatement.setTimestamp("EXEC_TIME", new Timestamp(now.getTime()));
				namedStatement.executeUpdate();
			} finally {
				namedStatement.close();
			}
			return true;
		} catch (Exception e) {
			logger.error("changeProgress error", e);
			ExceptionFormat.format(e, errMsg);
			TxUnit.setRollback();
			return false;
		}
	}

	/**
	 * Marks the task SC. execute treats SC on a predecessor as satisfied, so dependent tasks
	 * become eligible.
	 */
	@Override
	public boolean success(Object key, String msg, VariantHolder<String> errMsg) throws RemoteException {
		return this.changeProgress(key, "SC", msg, errMsg);
	}

	@Override
	public boolean fail(Object key, String msg, VariantHolder<String> errMsg) throws RemoteException {
		return this.changeProgress(key, "FL", msg, errMsg);
	}

	@Override
	public boolean reopen(Object key, VariantHolder<String> errMsg) throws RemoteException {
		return this.changeProgress(key, "PD", "", errMsg);
	}

	@Override
	public boolean close(Object key, VariantHolder<String> errMsg) throws RemoteException {
		return this.changeProgress(key, "CS", "", errMsg);
	}

	/**
	 * Same delegation as batchRegister through the waiter. A failure here is logged, rollback is
	 * set and null is returned instead of an exception, so callers must check for null.
	 */
	@Override
	public Object batchRegisterNewTx(TaskEntity[] tasks) throws Exception {
		try {
			InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory
					.getWaiter(InterfaceTaskHome.class);
			return interfaceTaskHome.batchRegister(tasks);
		} catch (Exception e) {
			logger.error("batchRegisterNewTx error", e);
			TxUnit.setRollback();
			return null;
		}
	}

}
