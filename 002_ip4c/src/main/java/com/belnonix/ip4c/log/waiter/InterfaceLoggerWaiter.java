/*
 * Implements the logger service against the IP4C_LOG table on the connection named by Configure.
 * register builds a row from a LoggerEntity, taking the ID from a reference-number generator, the
 * time from the system information service, and the user and address from the session. The Map
 * overload converts its map to an entity and delegates to register. list runs a filtered join of
 * the log with the task, type and unit tables into a record set, and list1 reuses it to produce
 * JSON. getFile looks up a row's file name and type code and reads that file from the log
 * directory. Each method catches its exceptions, writes them into errMsg and returns false, and
 * the write methods also mark the transaction for rollback.
 */
package com.belnonix.ip4c.log.waiter;

import com.alibaba.fastjson.JSON;
import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.db.ProvideHelper;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.config.homeintf.SysRefNumberHome;
import com.evangelsoft.workbench.homeintf.SysInformationHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceLoggerWaiter implements InterfaceLoggerHome{
	
	private static Logger log =  LoggerFactory.getLogger(InterfaceLoggerWaiter.class);
	
	/**
	 * Left joins keep every log row even without a task, type or generated-document unit. SYS_UNIT
	 * is joined twice, as D for the task's source unit and E for the generated-document unit,
	 * hence the aliased column names.
	 */
	private static final String SQL_SELECT = 
	    "SELECT A.LOG_ID, " +
	    "A.LOG_LEVEL, " +
	    "A.LOG_CONTENT, " +
	    "A.LOG_TASK_ID, " +
	    "A.LOG_TIME, " +
	    "A.LOG_COST_TIME," +
	    
	    "B.SRC_DOC_TYPE, " +
	    "B.SRC_DOC_UNIT_ID, " +
	    "B.SRC_DOC_NUM, " +
	    "B.EXT_DOC_NUM, " +
	    "B.REMARKS, " +
	    "D.UNIT_CODE AS SRC_DOC_UNIT_CODE, " +
	    "D.UNIT_NAME AS SRC_DOC_UNIT_NAME,"+
	    
	    "A.TYPE_CODE, " +
	    "C.CHANNEL, " +
	    
	    "A.LOG_FILE_NAME, " +
	    "A.GEN_DOC_NUM, " +
	    "A.GEN_DOC_UNIT_ID, " +
	    "E.UNIT_CODE AS GEN_DOC_UNIT_CODE, " +
	    "E.UNIT_NAME AS GEN_DOC_UNIT_NAME, " +
	    "A.GEN_DOC_TYPE, " +
	    
	    "A.USER_INFO, " +
	    "A.IP_INFO " +
	    
	    "FROM ((((IP4C_LOG A " +
	    "LEFT OUTER JOIN " +
	    "IP4C_TASK B ON (A.LOG_TASK_ID = B.TASK_ID)) " +
	    "LEFT OUTER JOIN " +
	    "IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) " +
	    
	    "LEFT OUTER JOIN " +
	    "SYS_UNIT D ON (B.SRC_DOC_UNIT_ID = D.UNIT_ID)) " +
	    
	    "LEFT OUTER JOIN " +
	    "SYS_UNIT E ON (A.GEN_DOC_UNIT_ID = E.UNIT_ID)) ";
	
	
	/**
	 * Every named parameter here must be bound in register before executeUpdate; LOG_TIME comes
	 * from the server clock, not from the entity.
	 */
	private static final String SQL_INSERT = "INSERT INTO IP4C_LOG "
			+ "(LOG_ID, LOG_LEVEL, LOG_CONTENT, LOG_TASK_ID, LOG_TIME, LOG_COST_TIME, LOG_FILE_NAME,"
			+ " TYPE_CODE, GEN_DOC_NUM, GEN_DOC_TYPE, GEN_DOC_UNIT_ID, USER_INFO, IP_INFO)"
			+ " VALUES (:LOG_ID, :LOG_LEVEL, :LOG_CONTENT, :LOG_TASK_ID, :LOG_TIME, :LOG_COST_TIME, :LOG_FILE_NAME,"
			+ " :TYPE_CODE, :GEN_DOC_NUM, :GEN_DOC_TYPE, :GEN_DOC_UNIT_ID, :USER_INFO, :IP_INFO)";
	
	@Override
	public boolean list(Object filter, VariantHolder<Object> list, VariantHolder<String> errMsg) throws RemoteException {
		
		try {
			// A caller may supply its own record set to be filled; otherwise a new
			// TransientRecordSet is created and handed back in the holder.
			if ((list != null) && (list.value == null)) {
				list.value = new TransientRecordSet();
			}
			
			RecordSet ds = (RecordSet) list.value;
			
		    NamedStatement st = new NamedStatement(
		      TxUnit.getConnection(Configure.getConnectionDs()));
		    
		    // Maps filter field names to real columns for composeSql, since select aliases such as
		    // SRC_DOC_UNIT_CODE cannot appear in SQL conditions, and TYPE_CODE exists in both A
		    // and C.
		    HashMap<String, String> aliasMap = new HashMap<String, String>();
		    aliasMap.put("SRC_DOC_UNIT_CODE", "D.UNIT_CODE");
		    aliasMap.put("SRC_DOC_UNIT_NAME", "D.UNIT_NAME");
		    
		    aliasMap.put("TYPE_CODE", "A.TYPE_CODE");
		    aliasMap.put("CHANNEL", "C.CHANNEL");
		    
		    aliasMap.put("SRC_DOC_TYPE", "B.SRC_DOC_TYPE");
		    aliasMap.put("SRC_DOC_NUM", "B.SRC_DOC_NUM");
		    
		    try {
			    // The base select is combined with the filter, and the statement is closed in
			    // finally even if loading the rows fails.
			    ProvideHelper.composeSql(st, SQL_SELECT, 
			    		"", "", "", "A.LOG_ID", 
			    		filter, aliasMap);
				RecordSetHelper.loadFromResultSet(st.executeQuery(), ds);
		    } finally {
			    st.close();
		    }
		} catch (Exception e) {
			ExceptionFormat.format(e, errMsg);
			log.error("list error", e);
			return false;
		}
		return true;
	}

	/**
	 * 返回日志文件内容
	 */
	@Override
	public boolean getFile(Object key, VariantHolder<String> fileData, VariantHolder<String> errMsg)
			throws RemoteException {
		try {
			  // The key must be a BigDecimal log ID; any other type throws ClassCastException,
			  // which is caught and reported through errMsg.
			  BigDecimal logId = (BigDecimal) key;
		      NamedStatement st = new NamedStatement(
		        TxUnit.getConnection(Configure.getConnectionDs()));
		      
		      st.prepare("SELECT A.LOG_FILE_NAME, A.TYPE_CODE FROM IP4C_LOG A WHERE A.LOG_ID = :LOG_ID");
		      st.setBigDecimal("LOG_ID", logId);
		      ResultSet rs = st.executeQuery();
		      String logFileName = "";
		      String typeCode = "";
		      // If no row matches, both names stay empty and the check below reports that there is
		      // no log file.
		      if (rs.next()) {
		    	logFileName = rs.getString("LOG_FILE_NAME");
		    	typeCode = rs.getString("TYPE_CODE");
		      }
		      rs.close();
		      st.close();
		      
		      if ((logFileName == null) || (logFileName.length() == 0) || (typeCode == null) || (typeCode.length() == 0))
					throw new Exception("没有日志文件");
		      
		      // Example: with log path /logs, type code ORD and file a.log, the path becomes
		      // /logs/ORD/a.log.
		      String fileName = Configure.getLogFilePath() + File.separator + typeCode + File.separator + logFileName;
		      File file = new File(fileName);
		      File baseDir = new File(Configure.getLogFilePath() + File.separator);
		      // Canonical paths are compared, so a stored name containing .. or links that
		      // resolves outside the log directory is rejected with the same message as a missing
		      // file.
		      if (!isInsideDir(baseDir, file))
					throw new Exception(String.format("日志文件[%s]不存在", fileName));
		      if (!file.exists())
					throw new Exception(String.format("日志文件[%s]不存在", fileName));
		      
		      // Configure decides from the file size whether it may be shown, because the whole
		      // file is read into one string.
		      if (!Configure.canViewLogFile(file.length()))
					throw new Exception("文件超出最大查看范围");
		      
		      InputStreamReader read = null;
		      BufferedReader bufferedReader = null;
		      try {
					read = new InputStreamReader(new FileInputStream(file));
					bufferedReader = new BufferedReader(read);
					StringBuilder stringBuilder = new StringBuilder();
					String lineTxt = null;
					// readLine strips each line ending and \n is appended instead, so CRLF files
					// come back with LF endings only.
					while ((lineTxt = bufferedReader.readLine()) != null) {
						stringBuilder.append(lineTxt + "\n");
					}
					fileData.value = stringBuilder.toString();
				} finally {
					if (bufferedReader != null)
						bufferedReader.close();
					if (read != null)
						read.close();
					if (file != null)
						file = null;
				}
		      
		      return true;
		    } catch (Exception e) {
				log.error("getFile error", e);
		      ExceptionFormat.format(e, errMsg);
		      return false;
		    }
	}
	
	/**
	 * Adding a trailing separator before the prefix test keeps a sibling such as /logs2/x from
	 * passing for base /logs. Canonicalisation resolves .. and symbolic links first and may throw
	 * IOException.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}
	
	/**
	 * Returns an empty string for null. Otherwise it cuts to 250 characters, then drops one
	 * character at a time until the platform-default encoding fits. Example: 250 characters of 3
	 * bytes each (750 bytes) end as 83 characters, or 249 bytes.
	 */
	public static String getLogContent(String logContent){
		if(logContent == null)return "";
		if(logContent.length()>250){
			logContent = logContent.substring(0,250);
		}
		
		// 按字节数截断，保证不超过250字节
		byte[] bytes = logContent.getBytes();
		while(bytes.length>250){
			logContent = logContent.substring(0,logContent.length() - 1);
			bytes = logContent.getBytes();
		}
		return logContent;
	}

	/**
	 * 保存记录
	 */
	@Override
	public boolean register(LoggerEntity logEntity, VariantHolder<Object> newKey, VariantHolder<String> errMsg)
			throws RemoteException {
		try{
		      NamedStatement st = new NamedStatement(
			        TxUnit.getConnection(Configure.getConnectionDs()));
		      
		      try {
		        // The generator, the session's OWNER_ID and the system clock come from the
		        // platform; the ID is fetched before the insert so it can be returned in newKey.
		        SysRefNumberHome generator = (SysRefNumberHome)WaiterFactory.getWaiter(SysRefNumberHome.class);
		        BigDecimal unitId = (BigDecimal)WaiterFactory.getSession().getContext().getTopic("OWNER_ID");
		        SysInformationHome sysInformation = (SysInformationHome)WaiterFactory.getWaiter(SysInformationHome.class);
			    Date now = sysInformation.now();
			  
			    String logContent = getLogContent(logEntity.getLogContent());
			  

		        // Requests one new number for the IP4C_LOG_ID key under the session's OWNER_ID
		        // unit.
		        BigDecimal logId = (BigDecimal) generator.fetch("IP4C_LOG_ID", unitId, 1);
		        st.prepare(SQL_INSERT);
		        st.setBigDecimal("LOG_ID", logId);
		        st.setString("LOG_LEVEL", logEntity.getLogLevel());
		        st.setString("LOG_CONTENT", logContent);
		        st.setBigDecimal("LOG_TASK_ID", logEntity.getTaskId());
		        st.setBigDecimal("LOG_COST_TIME", logEntity.getCostTime());
		        st.setTimestamp("LOG_TIME", new Timestamp(now.getTime()));
		        st.setString("LOG_FILE_NAME", logEntity.getFileName());
		        st.setString("TYPE_CODE", logEntity.getTypeCode());
		        st.setString("GEN_DOC_NUM", logEntity.getGenDocNum());
		        st.setString("GEN_DOC_TYPE", logEntity.getGenDocType());
		        st.setBigDecimal("GEN_DOC_UNIT_ID", logEntity.getGenDocUnitId());
		        st.setString("USER_INFO", WaiterFactory.getSession().getContext().getUser());
		        // Stores the session channel's local address and port as address:port.
		        st.setString("IP_INFO", 
		      		  String.format("%s:%s", 
		      		  WaiterFactory.getSession().getChannel().getProperty("localAddress"),
		      		  WaiterFactory.getSession().getChannel().getProperty("localPort")));
		        st.executeUpdate();
		        // newKey is optional and is set only after the insert has succeeded.
		        if(newKey!=null)newKey.value = logId;
		      } finally {
		        st.close();
		      }
		}catch(Exception e){
			log.error("register error", e);
			ExceptionFormat.format(e, errMsg);
			// Marks the surrounding transaction for rollback and reports failure through the
			// return value instead of throwing.
			TxUnit.setRollback();
			return false;
		}
		return true;
	}

	/**
	 * 更新任务ID
	 */
	@Override
	public boolean updateTaskId(Object key, BigDecimal taskId, VariantHolder<String> errMsg) throws RemoteException {
		try {
		      // Whether a row matched is not checked, so an unknown log ID updates nothing and
		      // still returns true.
		      BigDecimal logId = (BigDecimal) key;
		      NamedStatement st = new NamedStatement(
		        TxUnit.getConnection(Configure.getConnectionDs()));
		      try {
		        st.prepare("UPDATE IP4C_LOG SET LOG_TASK_ID = :LOG_TASK_ID WHERE LOG_ID = :LOG_ID");
		        st.setBigDecimal("LOG_ID", logId);
		        st.setBigDecimal("LOG_TASK_ID", taskId);
		        st.executeUpdate();
		      } finally {
		        st.close();
		      }
		    } catch (Exception e) {
		      log.error("updateTaskId error", e);
		      ExceptionFormat.format(e, errMsg);
		      TxUnit.setRollback();
		      return false;
		    }
		return true;
	}

	@Override
	public boolean register(Map<String, Object> logMap, VariantHolder<Object> newKey, VariantHolder<String> errMsg) throws RemoteException {
		
		// Only these six keys are read, and each value must already be the String or BigDecimal it
		// is cast to; the generated-document fields stay null.
		LoggerEntity loggerEntity = new LoggerEntity();
		loggerEntity.setLogLevel((String)logMap.get("LOG_LEVEL"));
		loggerEntity.setLogContent((String)logMap.get("LOG_CONTENT"));
		loggerEntity.setTaskId((BigDecimal)logMap.get("TASK_ID"));
		loggerEntity.setCostTime((BigDecimal)logMap.get("COST_TIME"));
		loggerEntity.setFileName((String)logMap.get("FILE_NAME"));
		loggerEntity.setTypeCode((String)logMap.get("TYPE_CODE"));
		
		return register(loggerEntity,newKey,errMsg);
	}

	@Override
	public boolean list1(Object filter, VariantHolder<String> datas, VariantHolder<String> errMsg)
			throws RemoteException {
		
		try{
			
			VariantHolder<Object> list = new VariantHolder<Object>();
			
			// A fresh holder makes list create a new record set; a failure is rethrown so the
			// common handler below formats it into errMsg.
			if(!list(filter, list, errMsg)){
				throw new Exception(errMsg.value);
			}
			
			RecordSet ds = (RecordSet)list.value;
			
			// Six columns are copied per row into the entity array that fastjson serialises
			// through the getters; the other fields stay null.
			LoggerEntity[] loggerEntities = new LoggerEntity[ds.recordCount()];
			
			for(int i =0;i<ds.recordCount();i++){
				
				Record record = ds.getRecord(i);
				
				LoggerEntity entity = new LoggerEntity();
				
				loggerEntities[i] = entity;
				
				entity.setLogId(record.getField("LOG_ID").getNumber());
				entity.setTypeCode(record.getField("TYPE_CODE").getString());
				entity.setLogLevel(record.getField("LOG_LEVEL").getString());
				entity.setLogContent(record.getField("LOG_CONTENT").getString());
				entity.setFileName(record.getField("LOG_FILE_NAME").getString());
				// Copies the value into a new java.sql.Timestamp, keeping its millisecond time.
				entity.setLogTime(new Timestamp(record.getField("LOG_TIME").getTimestamp().getTime()));
			}
			
			datas.value = JSON.toJSONString(loggerEntities);
			
			return true;
			
		} catch (Exception e) {
			
			ExceptionFormat.format(e, errMsg);
			log.error("list error", e);
			return false;
		}
	}
}
