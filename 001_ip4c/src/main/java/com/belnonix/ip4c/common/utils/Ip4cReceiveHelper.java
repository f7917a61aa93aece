/*
 * Template for receiving incoming data. Subclasses supply validation and task building, while the
 * base class turns each payload into a record set for its table, gives the records IDs, saves
 * them, registers the resulting tasks and logs the received data. The steps share the fields
 * below, filled by execute and by earlier steps, and one NamedStatement that lives for a single
 * execute call.
 */
package com.belnonix.ip4c.common.utils;

import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskHome;
import com.belnonix.ip4c.web.utils.RequestUtils;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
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

public abstract class Ip4cReceiveHelper {
	
	/**
	 * State shared between steps: recordSets is built from datas and tableNames, and taskEntities
	 * must be set by getTask before registerTask reads it.
	 */
	protected Object[] datas; 
	protected NamedStatement st;
	protected String[] tableNames;
	protected RecordSet[] recordSets;
	protected TaskEntity[] taskEntities;
	protected String refNumId;
	
	/**
	 * Steps run in a fixed order: parse, validate, assign IDs, save, build tasks, register.
	 * datas[i] belongs to tableNames[i]. st is closed after the steps, also when one fails.
	 */
	public void execute(Object[] datas,String[] tableNames,String refNumId,VariantHolder<Object> resultTasks) throws Exception{
		st = new NamedStatement( TxUnit.getConnection() );
		try {
			this.datas = datas;
			this.tableNames = tableNames;
			this.refNumId = refNumId;
			if(datas.length != tableNames.length)
				throw new RuntimeException("tableNames length not equal to datas length ");
			paresToRecordSet();
			validate();
			getId();
			save();
			getTask();
			registerTask();
			resultTasks.value = taskEntities; 
		} finally {
			st.close();
		}
	}

	/**
	 * Called after parsing, so implementations can inspect recordSets; throwing here stops execute
	 * before any ID is fetched or row saved.
	 */
	protected abstract void validate() throws Exception;

	/**
	 * An array payload becomes one record per element and a Map becomes one record; a null payload
	 * is still passed on, so every table gets a record set.
	 */
	protected void paresToRecordSet() throws SQLException, InterruptedException {
		recordSets = new RecordSet[datas.length];
		for(int i = 0;i < recordSets.length;i++){
			if(datas[i] != null)
				if(datas[i].getClass().isArray())
					recordSets[i] = RequestUtils.mapsToRecordSet((Object[])datas[i],tableNames[i],st);
				else
					recordSets[i] = RequestUtils.mapToRecordSet((Map)datas[i],tableNames[i],st);
			else recordSets[i] = RequestUtils.mapToRecordSet(null,tableNames[i],st);
		}
	}
	
	protected void getId() throws Exception {
		RecordSet masterDs = recordSets[0];
		SysRefNumberHome sysRefNumberHome = (SysRefNumberHome) WaiterFactory.getWaiter(SysRefNumberHome.class);
		BigDecimal[] ids = null;
		// fetch is cast to an array when more than one number is requested and to a single value
		// for one; with no head records ids stays null.
		if(masterDs.recordCount() > 1)
			ids = (BigDecimal[]) sysRefNumberHome.fetch(refNumId,BigDecimal.ONE,masterDs.recordCount());
		else if (masterDs.recordCount() == 1){
			BigDecimal id = (BigDecimal) sysRefNumberHome.fetch(refNumId,BigDecimal.ONE,masterDs.recordCount());
			ids = new BigDecimal[]{id};
		}
		for(int i = 0 ;i< recordSets.length;i++){
			for(int j = 0;j< recordSets[i].recordCount();j++){
				// Each head record gets its own ID; every item gets ids[0], the first head's ID.
				// recordSets[0] must hold a record whenever any other set does.
				recordSets[i].getRecord(j).getField("ID").setNumber(i == 0 ? ids[j] : ids[0]);
			}
		}
	}

	protected void save() throws Exception {
		ResolveHelper resolver = new ResolveHelper();
		resolver.db = TxUnit.getConnection();
		// Tables are saved in array order, so the head table is written before the item tables.
		for(int i = 0;i < recordSets.length;i++){
			DeltaRecordSet delta = new DeltaRecordSet();
			RecordSetHelper.saveToDeltaRecordSet(recordSets[i], delta);
			resolver.table = tableNames[i];
			resolver.option = 1;
			resolver.save(delta);
		}
	}
	
	/**
	 * Must fill taskEntities with at least one entry; registerTask reads them all and logs against
	 * the first.
	 */
	protected abstract void getTask() throws Exception;

	protected void registerTask()throws Exception{
		//设置状态为用户同步时改为 SC 服务器同步 
		st.prepare("SELECT SYNC FROM IP4C_TYPE WHERE TYPE_CODE = :TYPE_CODE");
		for(int i = 0;i < taskEntities.length;i++){
			st.setString("TYPE_CODE",taskEntities[i].getTypeCode());
			ResultSet rs = st.executeQuery();
			if(!rs.next()) throw new Exception(String.format("TYPE_CODE[%s] not exists",taskEntities[i].getTypeCode()));
			if("T".equals(rs.getString("SYNC"))){
				taskEntities[i].setProgress("SC");
			}
			rs.close();
		}
		InterfaceTaskHome taskHome = (InterfaceTaskHome)WaiterFactory.getWaiter(InterfaceTaskHome.class);
		// IDs come back in the order of taskEntities and are written back by position.
		BigDecimal[] taskIds = (BigDecimal[])taskHome.batchRegister(taskEntities);
		for(int i= 0;i < taskIds.length;i++) taskEntities[i].setTaskId(taskIds[i]);
		// Tag names for the log: the first record set is tagged head and the rest item, so three
		// sets give head, item, item.
		String[] tagName = new String[recordSets.length];
		tagName[0] = "head";
		if(tagName.length > 0) for(int i = 1; i< tagName.length;i++) tagName[i] = "item";
		LogHelper.registerFile("接收数据", tagName, recordSets, taskEntities[0]);
	}
}
