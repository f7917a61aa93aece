/*
 * Base class for receivers that turn incoming data into table rows and register one processing
 * task per master row. execute runs a fixed sequence: convert each input into a RecordSet, run the
 * subclass validate, assign generated IDs, save every set, build a TaskEntity for each master row,
 * run the subclass processTask, then registerTask. The first data/table pair is the master set,
 * and the rest are detail sets that receive master IDs. Each call stores its working state in
 * instance fields, so an instance holds the state of only one call at a time.
 */
package com.belnonix.ip4c.common.utils;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.belnonix.ip4c.web.utils.RequestUtils;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.db.ResolveHelper;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.workbench.config.homeintf.SysRefNumberHome;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * 
 * 数据接收基类
 *
 */
public abstract class Ip4cReceiveHelper {
	/**
	 * Opened for each execute on the transaction connection, used while parsing, and closed in
	 * execute's finally block.
	 */
	protected NamedStatement st;
	protected Object[] datas;
	protected String tableNames[];
	protected RecordSet[] recordSets;
	protected String refNumId;
	/**
	 * One entity per master row, in master row order. registerTask fills in the task IDs, and the
	 * array is handed back through taskData.
	 */
	protected TaskEntity[] taskEntities;
	/**
	 * When null, every detail row gets the first master ID. When set, it names a field that master
	 * and detail rows share, used to match each detail row to its master.
	 */
	public String key;

	/**
	 * 
	 * 开始处理数据
	 * @param data
	 * @param tableName
	 * @param refNumId
	 * @param typeCode
	 * @throws Exception 
	 */
	public void execute(Object data, String tableName, String refNumId,String typeCode, VariantHolder<Object>taskData) throws Exception {
		// Wraps a single data/table pair as one-element arrays.
		this.execute(new Object[] { data }, new String[] { tableName }, refNumId,typeCode,taskData);
	}

	/**
	 * 
	 * 开始处理数据
	 * @param datas
	 * @param tableNames
	 * @param refNumId
	 * @param typeCode
	 * @throws Exception 
	 */
	public void execute(Object[] datas, String[] tableNames, String refNumId,String typeCode, VariantHolder<Object>taskData) throws Exception {
		st = new NamedStatement(TxUnit.getConnection());
		try {
			this.datas = datas;
			this.tableNames = tableNames;
			this.refNumId = refNumId;	
			// The fields are assigned before this check, but a mismatch still throws before any
			// parsing, and finally closes st.
			if (datas.length != tableNames.length) {
				throw new RuntimeException("tableNames length not equal to datas length ");
			}
			//解析数据成RecordSet
			paresToRecordSet();
			//校验数据
			validate();
			//获取ID
			getId();
			//保存数据
			save();		
			//获取任务实体
	        RecordSet masterDs = recordSets[0];
			taskEntities = new TaskEntity[masterDs.recordCount()];
			for (int i = 0; i < masterDs.recordCount(); i++) {
				Record record = masterDs.getRecord(i);
				taskEntities[i] = new TaskEntity();
				TaskEntity taskEntity = taskEntities[i];
				taskEntity.setTypeCode(typeCode);
				// The external document number is the ID that getId assigned to the master row.
				taskEntity.setExtDocNum(record.getField("ID").getNumber());			
			}
			// Runs after the entities exist, so the subclass sees them before registration.
			processTask();
			//注册任务
			registerTask();
			//返回任务实体
			if(taskData!=null){
				taskData.value=taskEntities;
			}
		} finally {
			st.close();
		}
	}
	protected abstract void validate() throws Exception ;
	protected abstract void processTask() throws Exception ;
	
	/**
	 * 
	 * 解析
	 */
	protected void paresToRecordSet() throws SQLException, InterruptedException {
		recordSets = new RecordSet[datas.length];
		for (int i = 0; i < recordSets.length; i++) {
			if (datas[i] != null) {
				// An array input becomes several rows through mapsToRecordSet; any other non-null
				// input is cast to Map.
				if(datas[i].getClass().isArray()){
					recordSets[i] = RequestUtils.mapsToRecordSet((Object[])datas[i], tableNames[i], st);
				}else{
					recordSets[i] = RequestUtils.mapToRecordSet((Map) datas[i], tableNames[i], st);
				}				
			} else {
				recordSets[i] = RequestUtils.mapToRecordSet(null, tableNames[i], st);
			}

		}
	}

	/**
	 * 获取Id
	 * @throws Exception 
	 * 
	 */
	protected void getId() throws Exception {
		RecordSet masterDs = recordSets[0];
		BigDecimal[] ids = null;
		SysRefNumberHome generator = (SysRefNumberHome) WaiterFactory.getWaiter(SysRefNumberHome.class);
		// fetch is treated as returning an array when more than one ID is requested and a single
		// BigDecimal for one. An empty master set leaves ids null.
		if (masterDs.recordCount() > 1) {
			ids = (BigDecimal[]) generator.fetch(refNumId, BigDecimal.ONE, masterDs.recordCount());
		} else if (masterDs.recordCount() == 1) {
			BigDecimal id = (BigDecimal) generator.fetch(refNumId, BigDecimal.ONE, masterDs.recordCount());
			ids = new BigDecimal[] { id };
		}
		// Without a key, detail rows all attach to the first master. For example, masters given
		// 101, 102 and 103 leave every detail row with ID 101.
		if (key == null) {
			for (int i = 0; i < masterDs.recordCount(); i++) {
				masterDs.getRecord(i).getField("ID").setNumber(ids[i]);
			}
			if (recordSets.length > 1) {
				for (int j = 1; j < recordSets.length; j++) {
					for (int k = 0; k < recordSets[j].recordCount(); k++) {
						recordSets[j].getRecord(k).getField("ID").setNumber(ids[0]);
					}
				}
			}
		} else {
			for (int i = 0; i < masterDs.recordCount(); i++) {
				BigDecimal id = ids[i];
				Record masterRecord = masterDs.getRecord(i);
				masterRecord.getField("ID").setNumber(id);
				// The master's key value, compared by equals with each detail row's value. A
				// detail row matching several masters ends with the last master's ID.
				Object val = masterRecord.getField(key).getAsObject();
				for (int j = 1; j < recordSets.length; j++) {
					for (int k = 0; k < recordSets[j].recordCount(); k++) {
						Record dtlRecord = recordSets[j].getRecord(k);
						Object dtlVal = dtlRecord.getField(key).getAsObject();
						if (dtlVal == null) {
							// A detail row missing the key value aborts the whole receive.
							throw new Exception("recordset " + j + " field " + key + " is null");
						}
						if (dtlVal.equals(val)) {
							dtlRecord.getField("ID").setNumber(id);
						}
					}
				}
			}
		}
		// 判断id是否为空
		for (int j = 0; j < recordSets.length; j++) {
			for (int k = 0; k < recordSets[j].recordCount(); k++) {
				if (recordSets[j].getRecord(k).getField("ID").getNumber() == null
						|| recordSets[j].getRecord(k).getField("ID").getNumber().intValue() == 0) {
					throw new Exception("id empty:" + recordSets[j].getRecord(k).getFields());
				}
			}
		}
	}

	/**
	 * 
	 * 保存到表
	 * @throws Exception 
	 */
	protected void save() throws Exception {
        // Saves through the default transaction connection, one table at a time in array order,
        // with the master table first.
        ResolveHelper resolver = new ResolveHelper();
        resolver.db = TxUnit.getConnection();
		for (int i = 0; i < recordSets.length; i++) {
			DeltaRecordSet delta = new DeltaRecordSet();
			RecordSetHelper.saveToDeltaRecordSet(recordSets[i], delta);
			resolver.table = tableNames[i];
			resolver.option = 1;
			resolver.save(delta);
		}
	}

	/**
	 * 
	 * 注册任务
	 * @throws Exception 
	 */
	protected void registerTask() throws Exception {
		//是否立即执行
		NamedStatement st= new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
		String sql="SELECT SYNC FROM IP4C_TYPE WHERE TYPE_CODE = :TYPE_CODE";
		try {
			st.prepare(sql);
			for (int i = 0; i < taskEntities.length; i++) {
				st.setString("TYPE_CODE", taskEntities[i].getTypeCode());
				ResultSet rs=st.executeQuery();
				// A missing type code throws before any task is registered. SYNC "T" marks the
				// entity's progress "SC", and other values leave progress unchanged.
				if (rs.next()) {
					String sync = rs.getString("SYNC");
					if("T".equals(sync)){
						taskEntities[i].setProgress("SC");
					}
				}else{
					throw new Exception(String.format("TYPE_CODE[%s] not exists",taskEntities[i].getTypeCode()));
				}
				rs.close();
			}
		} finally {
			st.close();
		}
		//注册任务
		InterfaceTaskHome interfaceTaskHome = (InterfaceTaskHome) WaiterFactory.getWaiter(InterfaceTaskHome.class);
		// Task IDs are matched by position, so index i is assumed to belong to entity i.
		BigDecimal[] taskIds = (BigDecimal[]) interfaceTaskHome.batchRegister(taskEntities);
		for (int i = 0; i < taskIds.length; i++) {
			taskEntities[i].setTaskId(taskIds[i]);
		}
	
	}
}
