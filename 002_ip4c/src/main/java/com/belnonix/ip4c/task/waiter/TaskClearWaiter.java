/*
 * Removes old task data in three steps that share one statement on the transaction connection. It
 * first deletes the log files named by old IP4C_LOG rows, then deletes those log rows, then
 * deletes old task rows whose progress is success or close. The cutoff is the system date minus
 * the DAYS value from the options map.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.task.homeintf.TaskClearHome;
import com.belnonix.ip4c.task.types.TaskProgress;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.homeintf.SysInformationHome;

import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务日志清理：清理任务、日志、日志文件
 * 清理DAYS天之前的数据
 */
public class TaskClearWaiter implements TaskClearHome{
	private static Logger log = LoggerFactory.getLogger(TaskClearWaiter.class);
	@Override
	public boolean clear(Object options, VariantHolder<String> errmsg)throws RemoteException {
		try {
			
			@SuppressWarnings("unchecked")
			Map<String, Object> option = (Map<String, Object>)options;
			// DAYS must be in the map as a BigDecimal; a missing or differently typed value fails
			// here and clear returns false.
			BigDecimal days = (BigDecimal)option.get("DAYS");
			
			SysInformationHome sysInformation = (SysInformationHome) WaiterFactory
					.getWaiter(SysInformationHome.class);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sysInformation.date());
			// The cutoff moves back by whole days; for example, DAYS 30 gives the date 30 days
			// before the system date, and the time of day is kept.
			calendar.add(Calendar.DATE, -days.intValue());
			
			Date date = calendar.getTime();
			NamedStatement st = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
			
			try {
				RecordSet logDs = new RecordSet();
			
	        	// 删除文件
				st.prepare("SELECT LOG_FILE_NAME, TYPE_CODE FROM IP4C_LOG WHERE $DAYDIFF$(:DATE1, LOG_TIME) <=0 "
	        			+ "AND LOG_FILE_NAME IS NOT NULL AND TYPE_CODE IS NOT NULL");
	        	st.setDate("DATE1", new java.sql.Date(date.getTime()));
	        	RecordSetHelper.loadFromResultSet(st.executeQuery(), logDs);
	        	for (int i=0; i<logDs.recordCount(); i++) {
	        		String logFileName = logDs.getRecord(i).getField("LOG_FILE_NAME").getString();
	        		String typeCode = logDs.getRecord(i).getField("TYPE_CODE").getString();
	        		// Each file is expected under the configured log path, in a folder named after
	        		// its type code.
	        		String fileName = Configure.getLogFilePath() + File.separator + typeCode + File.separator
	        				+ logFileName;
	        		File file = new File(fileName);
	        		// A missing file is only logged; the loop goes on so that one lost file does
	        		// not stop the cleanup.
	        		if (!file.exists()) {
	        			log.error(String.format("日志文件[%s]不存在", fileName));
	        			continue;
	        		}
	        		// A failed delete is caught inside the loop, so it is logged and the remaining
	        		// files and the row deletions still run.
	        		try {
	        			if (!file.delete()) {
	        				throw new Exception("删除失败");
	        			}
	        			log.info(String.format("删除日志文件%s", fileName));
	        		} catch (Exception e) {
	        			log.error(String.format("删除日志文件[%s]:%s", fileName, ExceptionFormat.format(e)));
	        		}
	        		if (file != null) {
	        			file = null;
	        		}
	        	}
        	
	        	// 删除日志
	        	st.prepare("DELETE FROM IP4C_LOG WHERE $DAYDIFF$(:DATE1, LOG_TIME) <=0 ");
	        	st.setDate("DATE1", new java.sql.Date(date.getTime()));
	        	int deleteLogRow = st.executeUpdate();
	        	log.info(String.format("删除日志记录%d条", deleteLogRow));
        	
	        	// 删除任务
	        	st.prepare("DELETE FROM IP4C_TASK WHERE $DAYDIFF$(:DATE1, EXEC_TIME) <=0 "
	        			+ "AND (PROGRESS = :PROGRESS1 OR PROGRESS = :PROGRESS2)");
	        	st.setDate("DATE1", new java.sql.Date(date.getTime()));
	        	st.setString("PROGRESS1", TaskProgress.SUCCESS);
	        	st.setString("PROGRESS2", TaskProgress.CLOSE);
	        	int deleteTaskRow = st.executeUpdate();
	        	log.info(String.format("删除任务记录%d条", deleteTaskRow));
			} finally {
				st.close();
			}
			
		} catch (Exception e) {
			log.error("execute error", e);
			ExceptionFormat.format(e, errmsg);
			return false;
		}
		return true;
	}

}
