/*
 * Purges interface history older than a given number of days. clear computes a cutoff from the
 * system date minus DAYS, deletes the log files named by matching IP4C_LOG rows under the
 * configured log path and TYPE_CODE folder, then deletes those log rows and the matching IP4C_TASK
 * rows whose PROGRESS is "SC" or "CS". Errors on single files are only logged; any other exception
 * is formatted into msg and returns false.
 */
package com.belnonix.ip4c.task.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.task.homeintf.TaskClearHome;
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

public class TaskClearWaiter implements TaskClearHome {
	private static Logger logger = LoggerFactory.getLogger(TaskClearWaiter.class);
	@Override
	public boolean clear(Object request, VariantHolder<String> msg)throws RemoteException {

		try{
			Map<String,Object> param = (Map)request;
			// DAYS must be a BigDecimal; a missing entry makes days.intValue() throw and the call
			// return false.
			BigDecimal days = (BigDecimal)param.get("DAYS");
			SysInformationHome sysInfo = (SysInformationHome)WaiterFactory.getWaiter(SysInformationHome.class);
			Calendar calendar=Calendar.getInstance(); 
			calendar.setTime(sysInfo.date());
			// Subtracts whole days from the system date; DAYS 7 moves the cutoff seven days back,
			// and a fraction such as 7.9 is truncated to 7.
			calendar.add(Calendar.DATE, -days.intValue());
			Date date = calendar.getTime();
			NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
			try{
				RecordSet rs = new RecordSet();			
				// Files are handled before the IP4C_LOG rows are deleted below because the file
				// names come from those rows; rows lacking a file name or type code are skipped
				// here but still deleted later.
				stmt.prepare("SELECT LOG_FILE_NAME, TYPE_CODE FROM IP4C_LOG WHERE $DAYDIFF$(:DATE1, LOG_TIME) <=0 AND LOG_FILE_NAME IS NOT NULL AND TYPE_CODE IS NOT NULL");
				stmt.setDate("DATE1", new java.sql.Date(date.getTime()));
				RecordSetHelper.loadFromResultSet(stmt.executeQuery(), rs);
				for(int i=0;i<rs.recordCount();i++){
					String logFileName = rs.getRecord(i).getField("LOG_FILE_NAME").getString();
					String typeCode = rs.getRecord(i).getField("TYPE_CODE").getString();
					String path = Configure.getLogFilePath()+File.separator+typeCode+File.separator+logFileName;
					File file = new File(path);
					if(!file.exists()){
						logger.error(String.format("日志文件[%s]不存在",path));
					}else{
						// A failed delete is logged and the loop moves on, so one bad file does
						// not abort the purge.
						try{
							if(!file.delete()){
								throw new Exception("delete failed");
							}
							logger.info(String.format("删除日志文件%s", path));
						}catch(Exception e){
							logger.error(String.format("删除日志文件[%s]:%s", path,ExceptionFormat.format(e)));
						}
					}
					file = null;
				}
				// Uses the same $DAYDIFF$ cutoff test as the query above, so the deleted rows
				// cover those whose files were processed.
				stmt.prepare("DELETE FROM IP4C_LOG WHERE $DAYDIFF$(:DATE1, LOG_TIME) <=0 ");
				stmt.setDate("DATE1", new java.sql.Date(date.getTime()));
				int cnt = stmt.executeUpdate();
				logger.info(String.format("删除日志记录%d条", cnt));
				// Only tasks in progress "SC" or "CS" are removed; tasks in other states stay
				// regardless of age.
				stmt.prepare("DELETE FROM IP4C_TASK WHERE $DAYDIFF$(:DATE1, EXEC_TIME) <=0 AND (PROGRESS = :PROGRESS1 OR PROGRESS = :PROGRESS2)");
				stmt.setDate("DATE1", new java.sql.Date(date.getTime()));
				stmt.setString("PROGRESS1", "SC");
				stmt.setString("PROGRESS2", "CS");
				cnt = stmt.executeUpdate();
				logger.info(String.format("删除任务记录%d条", cnt));
			}finally{
				stmt.close();
			}
			
			return true;
		}catch(Exception e){
			logger.error("execute error", e);
			ExceptionFormat.format(e, msg);
			return false;
		}
	}
	

}
