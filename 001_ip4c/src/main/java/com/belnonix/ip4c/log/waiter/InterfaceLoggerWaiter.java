/*
 * Stores and reads interface logs kept in the IP4C_LOG table. register inserts a row with an id
 * fetched from the reference-number service, the server's current time, and the session's user and
 * local address; updateTaskId later links that row to a task; list queries log rows joined with
 * their task, type and unit rows; getFile returns the text of the log file that a row names. Each
 * service method takes its connection from the transaction unit for Configure's data source. On
 * error it returns false with a formatted message in errorMsg rather than throwing, and the two
 * writing methods also mark the transaction for rollback.
 */
package com.belnonix.ip4c.log.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceLoggerWaiter implements  InterfaceLoggerHome {

    private static Logger logger = LoggerFactory.getLogger(InterfaceLoggerWaiter.class);
	/**
	 * Left outer joins keep a log row even when it has no task, type or unit. SYS_UNIT is joined
	 * twice, as D for the task's source unit and as E for the generated document's unit, so their
	 * columns get different aliases.
	 */
	private final static String LOG_LIST_SQL = 
		    "SELECT A.LOG_ID, A.LOG_LEVEL, A.LOG_CONTENT, A.LOG_TASK_ID, A.LOG_TIME, A.LOG_COST_TIME," + 
		        "B.SRC_DOC_TYPE, B.SRC_DOC_UNIT_ID, B.SRC_DOC_NUM, B.EXT_DOC_NUM, B.REMARKS, D.UNIT_CODE AS SRC_DOC_UNIT_CODE, D.UNIT_NAME AS SRC_DOC_UNIT_NAME," +
		        "A.TYPE_CODE, C.CHANNEL, A.LOG_FILE_NAME, " +
		        "A.GEN_DOC_NUM, A.GEN_DOC_UNIT_ID, E.UNIT_CODE AS GEN_DOC_UNIT_CODE, E.UNIT_NAME AS GEN_DOC_UNIT_NAME, A.GEN_DOC_TYPE, A.USER_INFO, A.IP_INFO " +
		    "FROM ((((IP4C_LOG A LEFT OUTER JOIN IP4C_TASK B ON (A.LOG_TASK_ID = B.TASK_ID)) " +
                "LEFT OUTER JOIN IP4C_TYPE C ON (A.TYPE_CODE = C.TYPE_CODE)) " +
                "LEFT OUTER JOIN SYS_UNIT D ON (B.SRC_DOC_UNIT_ID = D.UNIT_ID)) " +
                "LEFT OUTER JOIN SYS_UNIT E ON (A.GEN_DOC_UNIT_ID = E.UNIT_ID)) ";
	
    @Override
    public boolean list(Object condition, VariantHolder<Object> result, VariantHolder<String> errorMsg) throws RemoteException {
        try {
            // When the holder has no value, a new record set is created and the rows load into it;
            // a value the caller supplies is filled in place. A null holder makes the cast below
            // throw, which is caught and returned as false.
            if (result != null) {
                if (result.value == null) {
                    result.value = new TransientRecordSet();
                }
            }
            RecordSet rs = (RecordSet) result.value;
            NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));

            // Maps output names a condition may use to the qualified columns behind them;
            // TYPE_CODE, for one, exists in both A and C.
            HashMap<String, String> aliasMap = new HashMap<String, String>();
            aliasMap.put("SRC_DOC_UNIT_CODE", "D.UNIT_CODE");
            aliasMap.put("SRC_DOC_UNIT_NAME", "D.UNIT_NAME");
            aliasMap.put("TYPE_CODE", "A.TYPE_CODE");
            aliasMap.put("CHANNEL", "C.CHANNEL");
            aliasMap.put("SRC_DOC_TYPE", "B.SRC_DOC_TYPE");
            aliasMap.put("SRC_DOC_NUM", "B.SRC_DOC_NUM");
            try {
                // The statement is closed in the finally block even when composing or running the
                // query fails.
                ProvideHelper.composeSql(stmt, LOG_LIST_SQL, "", "", "", "A.LOG_ID", condition, aliasMap);
                RecordSetHelper.loadFromResultSet(stmt.executeQuery(), rs);
            } finally {
                stmt.close();
            }
            return true;
        } catch (Exception ex) {
            ExceptionFormat.format(ex, errorMsg);
            logger.error("list error", ex);
            return false;
        }
    }
	

    @Override
    public boolean getFile(Object id, VariantHolder<String> result, VariantHolder<String> errorMsg) throws RemoteException {
        try {
            BigDecimal logId = (BigDecimal) id;
            NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                stmt.prepare("SELECT A.LOG_FILE_NAME, A.TYPE_CODE FROM IP4C_LOG A WHERE A.LOG_ID = :LOG_ID");
                stmt.setBigDecimal("LOG_ID", logId);
                ResultSet rs = stmt.executeQuery();
                // These empty defaults remain when no row matches the id, so an unknown id ends in
                // the "no log file" error below.
                String fileName = "";
                String typeCode = "";
                if (rs.next()) {
                    fileName = rs.getString("LOG_FILE_NAME");
                    typeCode = rs.getString("TYPE_CODE");
                }
                rs.close();
                if (fileName == null || fileName.length() == 0 || typeCode == null || typeCode.length() == 0) {
                    throw new Exception("没有日志文件");
                }
                // The path is built as log root, then type code, then file name; for example, root
                // /logs, type ORD and file a.log give /logs/ORD/a.log.
                String path = Configure.getLogFilePath() + File.separator + typeCode + File.separator + fileName;
                File file = new File(path);
                // Both paths are compared in canonical form, so a type code or file name
                // containing ".." that resolves outside the log root is rejected before anything
                // is read.
                if (isInsideFolder(new File(Configure.getLogFilePath() + File.separator), file) == false) {
                    throw new Exception("日志文件路径无效");
                }
                if (file.exists() == false) {
                    throw new Exception(String.format("日志文件[%s]不存在", path));
                }
                // The size limit from Configure is checked before the whole file is read into one
                // string.
                if (Configure.canViewLogFile(file.length()) == false) {
                    throw new Exception("文件超出最大查看范围");
                }
                //读取日志文件
                InputStreamReader read = null;
                BufferedReader reader = null;
                try {
                    // No charset is given, so the file is decoded with the platform default.
                    read = new InputStreamReader(new FileInputStream(file));
                    reader = new BufferedReader(read);
                    StringBuilder sb = new StringBuilder();
                    String lineTxt = null;
                    // readLine drops line terminators and each line gets "\n" back, so "a\r\nb"
                    // comes out as "a\nb\n": CRLF becomes LF, and a last line that had no
                    // terminator gains one.
                    while ((lineTxt = reader.readLine()) != null) {
                        sb.append(lineTxt + "\n");
                    }
                    result.value = sb.toString();
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                    if (read != null) {
                        read.close();
                    }
                    if (file != null) {
                        file = null;
                    }
                }
            } finally {
                stmt.close();
            }
            return true;
        } catch (Exception ex) {
            logger.error("getFile error", ex);
            ExceptionFormat.format(ex, errorMsg);
            return false;
        }
    }
    
    /**
     * Both paths are canonicalized so that links and ".." segments are resolved before the prefix
     * test.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        // The trailing separator keeps a sibling folder from passing the test; without it, root
        // /logs would accept /logs2/x.log as a prefix match.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /** 截取日志内容，使其不超过250个字符且不超过250个字节 */
    public static String getLogContent(String entityContent) {
        // A null content is stored as an empty string.
        if (entityContent == null) {
            return "";
        }
        if (entityContent.length() > 250) {
            entityContent = entityContent.substring(0, 250);
        }
        // getBytes uses the default charset, so multi-byte text is cut further; with UTF-8, 250
        // Chinese characters take 750 bytes and shrink one at a time to 83 characters, or 249
        // bytes.
        while (entityContent.getBytes().length > 250) {
            entityContent = entityContent.substring(0, entityContent.length() - 1);
        }

        return entityContent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean register(LoggerEntity entity, VariantHolder<Object> id, VariantHolder<String> errorMsg) throws RemoteException {
        try {
            NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                // The log id comes from the reference-number service under the key IP4C_LOG_ID,
                // for the OWNER_ID held in the session context. The timestamp is the time the
                // information service reports, not the local clock.
                SysRefNumberHome refNumberHome = (SysRefNumberHome) WaiterFactory.getWaiter(SysRefNumberHome.class);

                BigDecimal ownerId = (BigDecimal) WaiterFactory.getSession().getContext().getTopic("OWNER_ID");
                SysInformationHome infoHome = (SysInformationHome) WaiterFactory.getWaiter(SysInformationHome.class);
                Date sysTime = infoHome.now();
                String logContent = getLogContent(entity.getLogContent());
                BigDecimal logId = (BigDecimal) refNumberHome.fetch("IP4C_LOG_ID", ownerId, 1);
                stmt.prepare(
                    "INSERT INTO IP4C_LOG (LOG_ID, LOG_LEVEL, LOG_CONTENT, LOG_TASK_ID, LOG_TIME, LOG_COST_TIME, " + 
                        "LOG_FILE_NAME, TYPE_CODE, GEN_DOC_NUM, GEN_DOC_TYPE, GEN_DOC_UNIT_ID, USER_INFO, IP_INFO) " + 
                    "VALUES (:LOG_ID, :LOG_LEVEL, :LOG_CONTENT, :LOG_TASK_ID, :LOG_TIME, :LOG_COST_TIME, " +
                        ":LOG_FILE_NAME, :TYPE_CODE, :GEN_DOC_NUM, :GEN_DOC_TYPE, :GEN_DOC_UNIT_ID, :USER_INFO, :IP_INFO)");
                stmt.setBigDecimal("LOG_ID", logId);
                stmt.setString("LOG_LEVEL", entity.getLogLevel());
                stmt.setString("LOG_CONTENT", logContent);
                stmt.setBigDecimal("LOG_TASK_ID", entity.getTaskId());
                stmt.setBigDecimal("LOG_COST_TIME", entity.getCostTime());
                stmt.setTimestamp("LOG_TIME", new java.sql.Timestamp(sysTime.getTime()));
                stmt.setString("LOG_FILE_NAME", entity.getFileName());
                stmt.setString("TYPE_CODE", entity.getTypeCode());
                stmt.setString("GEN_DOC_NUM", entity.getGenDocNum());
                stmt.setString("GEN_DOC_TYPE", entity.getGenDocType());
                stmt.setBigDecimal("GEN_DOC_UNIT_ID", entity.getGenDocUnitId());
                stmt.setString("USER_INFO", WaiterFactory.getSession().getContext().getUser());
                // IP_INFO is recorded as "address:port" from the session channel's properties. A
                // missing property is formatted as the text "null".
                Object localAddress = WaiterFactory.getSession().getChannel().getProperty("localAddress");
                Object localPort = WaiterFactory.getSession().getChannel().getProperty("localPort");
                stmt.setString("IP_INFO", String.format("%s:%s", localAddress, localPort));
                stmt.executeUpdate();

                // The id holder is optional; it is set only after the insert has succeeded.
                if (id != null) {
                    id.value = logId;
                }
            } finally {
                stmt.close();
            }
            return true;
        } catch (Exception ex) {
            logger.error("register error", ex);
            ExceptionFormat.format(ex, errorMsg);
            // Marks the enclosing transaction for rollback, so the failure undoes that
            // transaction's work as well as returning false.
            TxUnit.setRollback();
            return false;
        }
    }

    /**
     * Sets LOG_TASK_ID on the row with the given LOG_ID. The affected row count is not checked, so
     * an id that matches no row still returns true.
     */
    @Override
    public boolean updateTaskId(Object id, BigDecimal taskId, VariantHolder<String> errorMsg) throws RemoteException {
        try {
            BigDecimal logId = (BigDecimal) id;
            NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                stmt.prepare("UPDATE IP4C_LOG SET LOG_TASK_ID = :LOG_TASK_ID WHERE LOG_ID = :LOG_ID");
                stmt.setBigDecimal("LOG_ID", logId);
                stmt.setBigDecimal("LOG_TASK_ID", taskId);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            return true;
        } catch (Exception ex) {
            logger.error("updateTaskId error", ex);
            ExceptionFormat.format(ex, errorMsg);
            TxUnit.setRollback();
            return false;
        }
    }
}
