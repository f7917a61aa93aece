/*
 * Manages interface tasks stored in IP4C_TASK together with their IP4C_TYPE definitions: it reads,
 * lists and saves task rows, registers new tasks, and runs the pending tasks of a channel.
 * Registration goes from registerNewTx or register into batchRegister, and each hop calls the
 * InterfaceTaskHome waiter from WaiterFactory rather than this instance. execute selects runnable
 * tasks, resolves each task's INTF class to an InterfaceExecute waiter, runs it, and records the
 * outcome through success or fail and the InterfaceLoggerHome. success, fail, reopen and close all
 * end in changeProgress, which rewrites PROGRESS, EXEC_TIME, EXEC_TIMES and MSG.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
import com.belnonix.ip4c.log.waiter.InterfaceLoggerWaiter;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.evangelsoft.econnect.DataModel;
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
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceTaskWaiter implements InterfaceTaskHome {
    private static Logger log = LoggerFactory.getLogger(InterfaceTaskWaiter.class);

    public InterfaceTaskWaiter() {
    }

    /**
     * Fills data with the same columns that get and list return, but with no rows, because WHERE 1
     * = 2 never matches. A null data.value is first replaced with a new TransientRecordSet. Any
     * exception is formatted into errMsg and the method returns false.
     */
    public boolean getStructure(VariantHolder<Object> data, VariantHolder<String> errMsg) {
        try {
            if (data.value == null) {
                data.value = new TransientRecordSet();
            }

            RecordSet ds = (RecordSet)data.value;
            Connection db = TxUnit.getConnection(Configure.getConnectionDs());
            NamedStatement st = new NamedStatement(db);
            try {
                // The INNER JOIN drops tasks whose TYPE_CODE has no IP4C_TYPE row. The LEFT JOINs
                // on SYS_UNIT leave unit codes and names null when the referenced unit is missing,
                // and the join to D adds no selected columns here.
                st.prepare("SELECT  A.TASK_ID, A.REG_TIME, A.EXEC_TIME, A.EXEC_TIMES, A.PROGRESS, A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM, A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PRE_TASK_ID, A.PARAM, B.UNIT_CODE AS SRC_DOC_UNIT_CODE, B.UNIT_NAME AS SRC_DOC_UNIT_NAME,C.TYPE_NAME, C.CHANNEL, C.INTF, C.STEP, C.MULTI_IMPL, C.SYNC, A.SHOP_ID, E.UNIT_CODE AS SHOP_CODE, E.UNIT_NAME AS SHOP_NAME, A.WAREH_ID, F.UNIT_CODE AS WAREH_CODE, F.UNIT_NAME AS WAREH_NAME FROM (((((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) LEFT OUTER JOIN SYS_UNIT B ON (A.SRC_DOC_UNIT_ID = B.UNIT_ID)) LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))LEFT OUTER JOIN SYS_UNIT E ON (A.SHOP_ID = E.UNIT_ID)) LEFT OUTER JOIN SYS_UNIT F ON (A.WAREH_ID = F.UNIT_ID)) WHERE 1 = 2");
                RecordSetHelper.loadFromResultSet(st.executeQuery(), ds);
            } finally {
                // The statement is closed in finally, so it is released even when the query
                // throws.
                st.close();
            }
            return true;
        } catch (Exception e) {
            ExceptionFormat.format(e, errMsg);
            return false;
        }
    }

    /**
     * Loads the single task whose TASK_ID equals key into data. The key must be a BigDecimal,
     * since any other type fails the cast and is reported through errMsg. Returns true only when a
     * row was found.
     */
    public boolean get(Object key,
                       VariantHolder<Object> data,
                       VariantHolder<String> errMsg) throws RemoteException {
        try {
            if (data.value == null) {
                data.value = new TransientRecordSet();
            }

            RecordSet ds = (RecordSet)data.value;
            BigDecimal taskId = (BigDecimal)key;
            Connection db = TxUnit.getConnection(Configure.getConnectionDs());
            NamedStatement st = new NamedStatement(db);
            try {
                st.prepare("SELECT  A.TASK_ID, A.REG_TIME, A.EXEC_TIME, A.EXEC_TIMES, A.PROGRESS, A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM, A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PRE_TASK_ID, A.PARAM, B.UNIT_CODE AS SRC_DOC_UNIT_CODE, B.UNIT_NAME AS SRC_DOC_UNIT_NAME,C.TYPE_NAME, C.CHANNEL, C.INTF, C.STEP, C.MULTI_IMPL, C.SYNC, A.SHOP_ID, E.UNIT_CODE AS SHOP_CODE, E.UNIT_NAME AS SHOP_NAME, A.WAREH_ID, F.UNIT_CODE AS WAREH_CODE, F.UNIT_NAME AS WAREH_NAME FROM (((((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) LEFT OUTER JOIN SYS_UNIT B ON (A.SRC_DOC_UNIT_ID = B.UNIT_ID)) LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))LEFT OUTER JOIN SYS_UNIT E ON (A.SHOP_ID = E.UNIT_ID)) LEFT OUTER JOIN SYS_UNIT F ON (A.WAREH_ID = F.UNIT_ID)) WHERE A.TASK_ID = :TASK_ID");
                st.setBigDecimal("TASK_ID", taskId);
                RecordSetHelper.loadFromResultSet(st.executeQuery(), ds);
                boolean found = ds.recordCount() > 0;
                if (!found) {
                    // When no row is found, the localized "does not exist" sentence is formatted
                    // twice: first with the IP4C_TASK caption, then with the task id. errMsg is
                    // set and false is returned, but no exception is raised.
                    errMsg.value = MessageFormat.format(MessageFormat.format(DataModel.getDefault().getSentence("MSG_DOC_DOES_NOT_EXIST"), DataModel.getDefault().getCaption("IP4C_TASK")), taskId.toString());
                }

                return found;
            } finally {
                st.close();
            }
        } catch (Exception e) {
            ExceptionFormat.format(e, errMsg);
            return false;
        }
    }

    /**
     * Loads every task row that matches filter into list.value, ordered by A.TASK_ID. A null
     * list.value is replaced with a new TransientRecordSet. Failures are logged and formatted into
     * errMsg, and the method returns false.
     */
    public boolean list(Object filter, VariantHolder<Object> list, VariantHolder<String> errMsg) throws RemoteException {
        try {
            if (list != null && list.value == null) {
                list.value = new TransientRecordSet();
            }

            RecordSet ds = (RecordSet)list.value;
            NamedStatement st = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                // Maps the field names a filter may use to their qualified columns, so
                // ProvideHelper can build the WHERE clause against the aliased join. PRE_PROGRESS
                // reaches the predecessor task's progress through alias D, and STATUS refers to
                // C.STATUS, which is not a selected column.
                Map<String, String> map = new HashMap<>();
                map.put("TYPE_CODE", "A.TYPE_CODE");
                map.put("REG_TIME", "A.REG_TIME");
                map.put("EXEC_TIME", "A.EXEC_TIME");
                map.put("EXEC_TIMES", "A.EXEC_TIMES");
                map.put("PROGRESS", "A.PROGRESS");
                map.put("EXT_DOC_NUM", "A.EXT_DOC_NUM");
                map.put("PRE_TASK_ID", "A.PRE_TASK_ID");
                map.put("PARAM", "A.PARAM");
                map.put("MSG", "A.MSG");
                map.put("REMARKS", "A.REMARKS");
                map.put("SRC_DOC_NUM", "A.SRC_DOC_NUM");
                map.put("SRC_DOC_TYPE", "A.SRC_DOC_TYPE");
                map.put("SRC_DOC_UNIT_CODE", "B.UNIT_CODE");
                map.put("SRC_DOC_UNIT_NAME", "B.UNIT_NAME");
                map.put("CHANNEL", "C.CHANNEL");
                map.put("STATUS", "C.STATUS");
                map.put("PRE_PROGRESS", "D.PROGRESS");
                // The empty strings and "A.TASK_ID" are passed as fixed arguments to
                // ProvideHelper.composeSql together with the filter and the column map; the result
                // is the statement that the next line executes.
                ProvideHelper.composeSql(st, "SELECT  A.TASK_ID, A.REG_TIME, A.EXEC_TIME, A.EXEC_TIMES, A.PROGRESS, A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM, A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PRE_TASK_ID, A.PARAM, B.UNIT_CODE AS SRC_DOC_UNIT_CODE, B.UNIT_NAME AS SRC_DOC_UNIT_NAME,C.TYPE_NAME, C.CHANNEL, C.INTF, C.STEP, C.MULTI_IMPL, C.SYNC, A.SHOP_ID, E.UNIT_CODE AS SHOP_CODE, E.UNIT_NAME AS SHOP_NAME, A.WAREH_ID, F.UNIT_CODE AS WAREH_CODE, F.UNIT_NAME AS WAREH_NAME FROM (((((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) LEFT OUTER JOIN SYS_UNIT B ON (A.SRC_DOC_UNIT_ID = B.UNIT_ID)) LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))LEFT OUTER JOIN SYS_UNIT E ON (A.SHOP_ID = E.UNIT_ID)) LEFT OUTER JOIN SYS_UNIT F ON (A.WAREH_ID = F.UNIT_ID)) ", "", "", "", "A.TASK_ID", filter, map);
                RecordSetHelper.loadFromResultSet(st.executeQuery(), ds);
            } finally {
                st.close();
            }
            return true;
        } catch (Exception e) {
            log.error("list error", e);
            ExceptionFormat.format(e, errMsg);
            return false;
        }
    }

    /**
     * Saves a client delta of IP4C_TASK rows. New rows get an id from the reference number
     * generator, and modified rows must pass the progress checks before anything is written. On
     * any error, errMsg is filled, the error is logged, the transaction is marked for rollback,
     * and false is returned.
     */
    public boolean flush(Object data,
                         VariantHolder<Object> dataBackfill,
                         VariantHolder<String> errMsg) throws RemoteException {
        try {
            SysRefNumberHome generator = (SysRefNumberHome)WaiterFactory.getWaiter(SysRefNumberHome.class);
            DeltaRecordSet delta = (DeltaRecordSet)data;

            for(int i = 0; i < delta.recordCount(); ++i) {
                // State 1 rows are new inserts. Each one takes a fresh IP4C_TASK_ID under
                // Global.GLOBAL_ID before saving, so any TASK_ID the client supplied is replaced.
                if (delta.getState(i) == 1) {
                    BigDecimal taskId = (BigDecimal)generator.fetch("IP4C_TASK_ID", Global.GLOBAL_ID, 1);
                    delta.getNewRecord(i).getField("TASK_ID").setNumber(taskId);
                } else if (delta.getState(i) == 2) {
                    // For state 2 (modified) rows, a task whose old progress is "SC" cannot be
                    // edited, and no edit may set progress to "SC". This keeps changeProgress
                    // through success as the only way a task reaches that value.
                    if (delta.getOldRecord(i).getField("PROGRESS").getString().equals("SC")) {
                        throw new Exception("成功后不允许改进度");
                    }

                    if (delta.getNewRecord(i).getField("PROGRESS").getString().equals("SC")) {
                        throw new Exception("不允许直接修改成成功进度");
                    }
                }
            }

            // Every checked row is written to IP4C_TASK in one ResolveHelper.save call. An
            // exception thrown in the loop above means nothing is saved.
            ResolveHelper resolver = new ResolveHelper();
            resolver.db = TxUnit.getConnection(Configure.getConnectionDs());
            resolver.table = "IP4C_TASK";
            resolver.option = 1;
            resolver.save(delta);
            // Nothing is handed back to the client; any generated ids stay in the delta object.
            dataBackfill.value = null;
            return true;
        } catch (Exception e) {
            ExceptionFormat.format(e, errMsg);
            log.error("flush error", e);
            TxUnit.setRollback();
            return false;
        }
    }

    /**
     * Registers one task by calling register on the InterfaceTaskHome waiter from WaiterFactory,
     * and returns whatever that call returns.
     */
    public Object registerNewTx(TaskEntity taskEntity) throws Exception {
        InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome)WaiterFactory.getWaiter(InterfaceTaskHome.class);
        return interfaceTaskHome.register(taskEntity);
    }

    /**
     * Wraps the entity in a one-element array and sends it to batchRegister through the waiter.
     * The result is therefore a BigDecimal array of length 1, not a single id.
     */
    public Object register(TaskEntity taskEntity) throws Exception {
        InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome)WaiterFactory.getWaiter(InterfaceTaskHome.class);
        TaskEntity[] taskEntities = new TaskEntity[]{taskEntity};
        return interfaceTaskHome.batchRegister(taskEntities);
    }

    /**
     * Inserts one IP4C_TASK row per entity, using ids fetched in a single generator call, and
     * returns the id array in the same order as taskEntities. Any error is logged, the transaction
     * is marked for rollback, and a new Exception carrying only the original message is thrown.
     */
    public Object batchRegister(TaskEntity[] taskEntities) throws Exception {
        try {
            NamedStatement st = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                SysRefNumberHome generator = (SysRefNumberHome)WaiterFactory.getWaiter(SysRefNumberHome.class);
                // The id generator is keyed by the OWNER_ID topic of the current session, while
                // flush uses Global.GLOBAL_ID.
                BigDecimal unitId = (BigDecimal)WaiterFactory.getSession().getContext().getTopic("OWNER_ID");
                SysInformationHome sysInformation = (SysInformationHome)WaiterFactory.getWaiter(SysInformationHome.class);
                Date now = sysInformation.now();
                BigDecimal[] taskIds;
                // The generator returns an array when more than one id is requested and a single
                // BigDecimal when one is requested. For example, 3 entities yield a BigDecimal[3],
                // and 1 entity yields one value that is wrapped into a one-element array.
                if (taskEntities.length > 1) {
                    taskIds = (BigDecimal[]) generator.fetch("IP4C_TASK_ID", unitId, taskEntities.length);
                } else {
                    BigDecimal taskId = (BigDecimal)generator.fetch("IP4C_TASK_ID", unitId, taskEntities.length);
                    taskIds = new BigDecimal[]{taskId};
                }

                st.prepare("INSERT INTO IP4C_TASK (TASK_ID, TYPE_CODE, REG_TIME, EXEC_TIMES, PROGRESS, SRC_DOC_TYPE, SRC_DOC_UNIT_ID, SRC_DOC_NUM, EXT_DOC_NUM, PRE_TASK_ID, PARAM, REMARKS, SHOP_ID, WAREH_ID) VALUES (:TASK_ID, :TYPE_CODE, :REG_TIME, :EXEC_TIMES, :PROGRESS, :SRC_DOC_TYPE, :SRC_DOC_UNIT_ID, :SRC_DOC_NUM, :EXT_DOC_NUM, :PRE_TASK_ID, :PARAM, :REMARKS, :SHOP_ID, :WAREH_ID)");

                for(int i = 0; i < taskEntities.length; ++i) {
                    st.setBigDecimal("TASK_ID", taskIds[i]);
                    st.setString("TYPE_CODE", taskEntities[i].getTypeCode());
                    // Every row in the batch gets the same REG_TIME, taken once from
                    // SysInformationHome.now before the loop. EXEC_TIMES starts at zero.
                    st.setTimestamp("REG_TIME", new Timestamp(now.getTime()));
                    st.setBigDecimal("EXEC_TIMES", BigDecimal.ZERO);
                    // A null, empty or whitespace-only progress becomes "PD", which is the
                    // progress that execute picks up.
                    st.setString("PROGRESS", StringUtils.isBlank(taskEntities[i].getProgress())?"PD":taskEntities[i].getProgress());
                    st.setString("SRC_DOC_TYPE", taskEntities[i].getSrcDocType());
                    st.setBigDecimal("SRC_DOC_UNIT_ID", taskEntities[i].getSrcDocUnitId());
                    st.setString("SRC_DOC_NUM", taskEntities[i].getSrcDocNum());
                    st.setBigDecimal("EXT_DOC_NUM", taskEntities[i].getExtDocNum());
                    // A missing predecessor is stored as Global.UNKNOWN_ID instead of null.
                    st.setBigDecimal("PRE_TASK_ID", taskEntities[i].getPreTaskId() == null? Global.UNKNOWN_ID:taskEntities[i].getPreTaskId());
                    st.setString("PARAM", taskEntities[i].getParam());
                    st.setString("REMARKS", taskEntities[i].getRemarks());
                    st.setBigDecimal("SHOP_ID", taskEntities[i].getShopId());
                    st.setBigDecimal("WAREH_ID", taskEntities[i].getWarehId());
                    st.executeUpdate();
                }

                return taskIds;
            } finally {
                st.close();
            }
        } catch (Exception e) {
            log.error("batchRegister error", e);
            TxUnit.setRollback();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Runs up to 1000 runnable tasks of one channel and sets execInfo to {successCount,
     * failureCount}. Per-task failures only add to the counts. An exception outside the protected
     * per-task call stops the remaining tasks, is logged and formatted into errMsg, and makes the
     * method return false.
     */
    public boolean execute(Object options, VariantHolder<Object> execInfo, VariantHolder<String> errMsg) throws RemoteException {
        try {
            // options must be an Object[] whose element 0 is the channel string and whose element
            // 1 is a boolean string that turns the transient-zone handling on or off.
            String channel = (String)((Object[])options)[0];
            boolean needTransientZone = BoolStr.getBoolean((String)((Object[])options)[1]);
            // channel may carry a sub-task spec in the form "channel;id@total"
            int pos = channel.indexOf(';');
            int id = -1;
            int total = -1;
            // Example: "SHOP;2@5" gives channel "SHOP", id 2 and total 5. Without ';', id stays -1
            // and the plain query is used. A ';' with no '@' after it throws.
            if (pos >= 0) {
                String subTaskSpec = channel.substring(pos + 1);
                channel = channel.substring(0, pos);
                pos = subTaskSpec.indexOf('@');
                if (pos < 0) {
                    throw new Exception("子任务设置错误");
                }

                // A non-numeric id or total makes Integer.parseInt throw, which ends the run
                // through the outer catch.
                id = Integer.parseInt(subTaskSpec.substring(0, pos));
                total = Integer.parseInt(subTaskSpec.substring(pos + 1));
            }

            NamedStatement st = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            RecordSet mainRs = new RecordSet();
            // A task is runnable when its type has STATUS 'A', its own progress is 'PD', and its
            // predecessor either has no matching row (for example UNKNOWN_ID), so D.PROGRESS is
            // null, or has progress 'SC'. The {TOP=1000} prefix asks for at most 1000 rows, oldest
            // TASK_ID first.
            String sql = "{TOP=1000}SELECT  A.TASK_ID,  A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM, A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PARAM, C.INTF, C.STEP, C.MULTI_IMPL, A.SHOP_ID,A.WAREH_ID FROM ((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))WHERE C.STATUS = 'A' AND A.PROGRESS = 'PD' AND (D.PROGRESS IS NULL OR D.PROGRESS = 'SC') AND C.CHANNEL = :CHANNEL  ORDER BY A.TASK_ID";
            try {
                if (id == -1) {
                    st.prepare(sql);
                    st.setString("CHANNEL", channel);
                } else {
                    // Same query with an extra condition comparing $MOD$(A.EXT_DOC_NUM, :TOTAL)
                    // with :ID, so runners that share a total but use different ids split the
                    // channel's tasks by EXT_DOC_NUM.
                    sql = "{TOP=1000}SELECT  A.TASK_ID,  A.SRC_DOC_TYPE, A.SRC_DOC_UNIT_ID, A.SRC_DOC_NUM, A.MSG, A.REMARKS, A.TYPE_CODE, A.EXT_DOC_NUM, A.PARAM, C.INTF, C.STEP, C.MULTI_IMPL, A.SHOP_ID,A.WAREH_ID FROM ((IP4C_TASK A INNER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) LEFT OUTER JOIN IP4C_TASK D ON (A.PRE_TASK_ID = D.TASK_ID))WHERE C.STATUS = 'A' AND A.PROGRESS = 'PD' AND (D.PROGRESS IS NULL OR D.PROGRESS = 'SC') AND C.CHANNEL = :CHANNEL  AND $MOD$(A.EXT_DOC_NUM, :TOTAL) = :ID ORDER BY A.TASK_ID";
                    st.prepare(sql);
                    st.setString("CHANNEL", channel);
                    st.setInt("ID", id);
                    st.setInt("TOTAL", total);
                }

                RecordSetHelper.loadFromResultSet(st.executeQuery(), mainRs);
            } finally {
                st.close();
            }
            // An empty batch returns success with counts {0, 0} and creates no interface
            // instances.
            if(mainRs.recordCount() == 0) {
                execInfo.value = new Object[]{0,0};
                return true;
            }

            // Copies each row into a TaskEntity so the interface implementations receive the
            // type's INTF, STEP and MULTI_IMPL together with the task's document fields.
            TaskEntity[] taskEntities = new TaskEntity[mainRs.recordCount()];

            for(int i = 0; i < mainRs.recordCount(); ++i) {
                TaskEntity taskEntity = new TaskEntity();
                taskEntities[i] = taskEntity;
                Record record = mainRs.getRecord(i);
                taskEntity.setTaskId(record.getField("TASK_ID").getNumber());
                taskEntity.setTypeCode(record.getField("TYPE_CODE").getString());
                taskEntity.setStep(record.getField("STEP").getNumber().intValue());
                taskEntity.setMultiExec(record.getField("MULTI_IMPL").getString());
                taskEntity.setIntf(record.getField("INTF").getString());
                taskEntity.setSrcDocType(record.getField("SRC_DOC_TYPE").getString());
                taskEntity.setSrcDocNum(record.getField("SRC_DOC_NUM").getString());
                taskEntity.setSrcDocUnitId(record.getField("SRC_DOC_UNIT_ID").getNumber());
                taskEntity.setExtDocNum(record.getField("EXT_DOC_NUM").getNumber());
                taskEntity.setRemarks(record.getField("REMARKS").getString());
                taskEntity.setParam(record.getField("PARAM").getString());
                taskEntity.setShopId(record.getField("SHOP_ID").getNumber());
                taskEntity.setWarehId(record.getField("WAREH_ID").getNumber());
            }

            int failedTaskCount = 0;
            int successTaskCount = 0;
            // Caches implementations by INTF class name, so Class.forName and
            // WaiterFactory.getWaiter run once per distinct class in the batch.
            Map<String, InterfaceExecute> intfs = new HashMap<>();
            InterfaceLoggerHome exchangeLoggerHome = (InterfaceLoggerHome)WaiterFactory.getWaiter(InterfaceLoggerHome.class);
            InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome)WaiterFactory.getWaiter(InterfaceTaskHome.class);
            // One holder is reused for all tasks. It is reset to "" before each call so one task's
            // message cannot carry over into the next task's log.
            VariantHolder<String> msg = new VariantHolder();
            for(int i = 0; i < taskEntities.length; ++i) {
                String intf = taskEntities[i].getIntf();
                InterfaceExecute exchangeExecute = intfs.get(taskEntities[i].getIntf());
                if (exchangeExecute == null) {
                    exchangeExecute = (InterfaceExecute)WaiterFactory.getWaiter(Class.forName(intf));
                    intfs.put(intf, exchangeExecute);
                    log.debug(String.format("创建接口%s", intf));
                }

                BigDecimal taskId = taskEntities[i].getTaskId();
                String multiExec = taskEntities[i].getMultiExec();
                long costTimeStart = System.currentTimeMillis();
                msg.value = "";
                boolean executeResult = false;
                // The current thread is registered in the session owner's transient zone with a
                // deadline 30 s from now. The finally block always removes it again. An exception
                // from the implementation here counts as a failure with the exception's message in
                // msg. Without the transient zone, the same exception ends the whole run.
                if (needTransientZone) {
                    Thread thread = Thread.currentThread();
                    Date deadline = new Date(new Date().getTime() + 30000L);
                    Hashtable<Thread, Date> transientZone = WaiterFactory.getSession().getOwner().getTransientZone();
                    transientZone.put(thread, deadline);

                    try {
                        executeResult = exchangeExecute.execute(taskEntities[i], msg);
                        // A false result returned after the 30-second deadline has its message
                        // prefixed with the timeout marker. A true result is kept as a success
                        // however long it took.
                        if (!executeResult && new Date().getTime() > deadline.getTime()) {
                            msg.value = "超时失败:" + msg.value;
                        }
                    } catch (Exception e) {
                        ExceptionFormat.format(e, msg);
                    } finally {
                        transientZone.remove(thread);
                    }
                } else {
                    executeResult = exchangeExecute.execute(taskEntities[i], msg);
                }

                long costTimeEnd = System.currentTimeMillis();
                // The cost is whole seconds, rounded down by integer division; for example, 2500
                // ms gives 2.
                long costTime = (costTimeEnd - costTimeStart) / 1000L;
                log.info(String.format("execute info:taskId[%d]typeCode[%s]result[%s]msg[%s]costTime[%d]",
                        taskEntities[i].getTaskId().intValue(), taskEntities[i].getTypeCode(), BoolStr.getString(executeResult), msg.value, costTime));
                LoggerEntity logEntity = new LoggerEntity();
                logEntity.setLogContent(msg.value);
                logEntity.setTaskId(taskId);
                logEntity.setCostTime(new BigDecimal(costTime));
                logEntity.setTypeCode(taskEntities[i].getTypeCode());
                // The log level starts as "IF" and becomes "WR" only for a failed task.
                logEntity.setLogLevel("IF");
                if (!executeResult) {
                    ++failedTaskCount;
                    logEntity.setLogLevel("WR");
                    // Progress is changed only when MULTI_IMPL is null or "F". Other values leave
                    // the task at 'PD', so the next run selects it again.
                    if (multiExec == null || multiExec.equals("F")) {
                        log.debug(String.format("fail:task_id[%d]", taskId.intValue()));
                        // The return value of fail is not checked, so a progress update that fails
                        // still only adds to the failure count, with its text left in errMsg.
                        interfaceTaskHome.fail(taskId, msg.value, errMsg);
                    }

                    // A failed task is always written to the interface log, whatever its
                    // MULTI_IMPL value.
                    if (!exchangeLoggerHome.register(logEntity, null, errMsg)) {
                        log.error("exchangeLoggerHome.log error");
                    }
                } else {
                    ++successTaskCount;
                    // A successful task is marked "SC" and logged only when MULTI_IMPL is null or
                    // "F"; otherwise it is counted but neither updated nor logged.
                    if (multiExec == null || multiExec.equals("F")) {
                        interfaceTaskHome.success(taskEntities[i].getTaskId(), msg.value, errMsg);
                        if (!exchangeLoggerHome.register(logEntity, null, errMsg)) {
                            log.error("exchangeLoggerHome.log error");
                        }
                    }
                }
            }

            execInfo.value = new Object[]{successTaskCount, failedTaskCount};
            return true;
        } catch (Exception e) {
            log.error("execute error", e);
            ExceptionFormat.format(e, errMsg);
            return false;
        }
    }

    /**
     * Sets one task's PROGRESS, stamps EXEC_TIME with the system time, adds 1 to EXEC_TIMES and
     * stores msg. An update that matches no row still returns true. On error, the transaction is
     * marked for rollback and false is returned with errMsg filled.
     */
    private boolean changeProgress(Object key, String progress, String msg, VariantHolder<String> errMsg) {
        try {
            BigDecimal taskId = (BigDecimal)key;
            SysInformationHome sysInformation = (SysInformationHome)WaiterFactory.getWaiter(SysInformationHome.class);
            Date now = sysInformation.now();
            // msg is passed through InterfaceLoggerWaiter.getLogContent before it is stored in
            // MSG.
            msg = InterfaceLoggerWaiter.getLogContent(msg);
            NamedStatement st = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                // EXEC_TIMES grows on every progress change, including reopen and close, not only
                // on executions.
                st.prepare("UPDATE IP4C_TASK SET PROGRESS = :PROGRESS, EXEC_TIME = :EXEC_TIME, EXEC_TIMES = EXEC_TIMES + 1, MSG = :MSG WHERE TASK_ID = :TASK_ID ");
                st.setBigDecimal("TASK_ID", taskId);
                st.setString("PROGRESS", progress);
                st.setString("MSG", msg);
                st.setTimestamp("EXEC_TIME", new Timestamp(now.getTime()));
                st.executeUpdate();
            } finally {
                st.close();
            }
            return true;
        } catch (Exception e) {
            log.error("changeProgress error", e);
            ExceptionFormat.format(e, errMsg);
            TxUnit.setRollback();
            return false;
        }
    }

    /**
     * Marks a task "SC"; execute calls this, and this path also bypasses the flush rule that
     * forbids setting "SC".
     */
    public boolean success(Object key, String msg, VariantHolder<String> errMsg) throws RemoteException {
        return this.changeProgress(key, "SC", msg, errMsg);
    }

    /**
     * Marks a task "FL", which execute no longer selects; reopen can set it back to "PD".
     */
    public boolean fail(Object key, String msg, VariantHolder<String> errMsg) throws RemoteException {
        return this.changeProgress(key, "FL", msg, errMsg);
    }

    /**
     * Puts a task back to "PD" with an empty message, so execute can pick it up again once its
     * predecessor allows it.
     */
    public boolean reopen(Object key, VariantHolder<String> errMsg) throws RemoteException {
        return this.changeProgress(key, "PD", "", errMsg);
    }

    /**
     * Sets progress "CS" with an empty message; execute only selects 'PD' tasks, so a closed task
     * is not run.
     */
    public boolean close(Object key, VariantHolder<String> errMsg) throws RemoteException {
        return this.changeProgress(key, "CS", "", errMsg);
    }

    /**
     * Sends the array to batchRegister through the InterfaceTaskHome waiter. Unlike batchRegister,
     * a failure here is logged, marks the transaction for rollback and returns null instead of
     * throwing, so callers must check for null.
     */
    public Object batchRegisterNewTx(TaskEntity[] taskEntities) throws Exception {
        try {
            InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
            return interfaceTaskHome.batchRegister(taskEntities);
        } catch (Exception e) {
            log.error("batchRegisterNewTx error", e);
            TxUnit.setRollback();
            return null;
        }
    }
}
