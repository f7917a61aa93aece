/*
 * Static helpers that write log records through the InterfaceLoggerHome service. File logs first
 * write XML through XmlLogHelper and store the returned file name on the record. Document logs
 * record a generated document's type, unit and number, and message logs carry a level such as "IF"
 * or "ER". The XML can be passed in, produced by XStream from an object, or built from RecordSets.
 * A registration the service rejects is written to slf4j rather than thrown. Only the file-log
 * paths return the new key, which is ZERO on rejection.
 */
package com.belnonix.ip4c.common.utils;

import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.thoughtworks.xstream.XStream;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper {
	
	private static Logger logger = LoggerFactory.getLogger(LogHelper.class);
	
	/**文件日志 (自己生成XML)*/
	public static void registerFile(String content ,String xml,TaskEntity taskEntity) throws Exception {
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		// The new key is discarded by this overload.
		registerFile(content ,xml,taskEntity,newKey);
	}
	/**文件日志 (自己生成XML)*/
	public static void registerFile(String content ,String xml,TaskEntity taskEntity,VariantHolder<Object> newKey) throws Exception {
		// The XML is written before registration, so the file exists even if the service rejects
		// the record.
		String fileName =XmlLogHelper.logXml(taskEntity.getTypeCode(), xml);
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(content);
		logEntity.setLogLevel("IF");
		logEntity.setTaskId(taskEntity.getTaskId());
		logEntity.setTypeCode(taskEntity.getTypeCode());
		logEntity.setFileName(fileName);
		// Receives ZERO when registration is rejected.
		newKey.value = registerFile(logEntity);
	}	
	/**文件日志 (自动转换程XML节点)*/
	public static void registerFile(String content ,Object entity,TaskEntity taskEntity) throws Exception {
		// A null entity is still logged, with empty XML.
		String xml = "";
		if(entity!=null){
			XStream xStream = new XStream();
			// Mapping the entity's package to an empty alias writes its classes under their simple
			// names instead of fully qualified ones.
			xStream.aliasPackage("", entity.getClass().getPackage().getName());
			xml = xStream.toXML(entity);
		}
		registerFile(content ,xml,taskEntity);
	}	
	
	/**文件日志 */
	public static BigDecimal registerFile(LoggerEntity loggerEntity ) throws Exception {
		InterfaceLoggerHome interfaceLogger = (InterfaceLoggerHome) WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		VariantHolder<String> errMsg = new  VariantHolder<String>();
		// Rejection is logged and reported as ZERO, not thrown.
		if(!interfaceLogger.register(loggerEntity, newKey,errMsg)){
			logger.error(errMsg.value);
			return BigDecimal.ZERO;
		}
		return  (BigDecimal)newKey.value;
		
	}
	/**
	 * 生成空格
	 * @param length
	 * @return
	 */
	public static String getSpaceString(int length){
		// A length of zero or less yields an empty string.
		StringBuilder sBuilder = new StringBuilder();
		for(int i=0;i<length;i++){
			sBuilder.append(" ");
		}
		return sBuilder.toString();
	}
	
	/**文件日志 （自动生成制定格式XML）*/
	public static BigDecimal registerFile(String content ,String[] names,RecordSet[] recordSets,TaskEntity taskEntity) throws Exception {
		int spaceLength = 0;
		StringBuilder sb= new StringBuilder();
		RecordSet recordSet ;
		ArrayList<RecordFieldFormat> fields ;
		String fieldName;
		Object fieldValue;
		String spaceStr = "";
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
		for(int i=0;i<recordSets.length;i++){
			sb.append("<"+names[i]+">\n");
			recordSet = recordSets[i];
			if(recordSet!=null){
				  fields = recordSet.getFormat().getFields();
				  // Raised for each non-null set and lowered again below, so indentation returns
				  // to zero and every closing set tag starts at column zero.
				  spaceLength++;
				  for(int k=0;k<recordSet.recordCount();k++){
					  if(recordSet.recordCount()>1){
						  sb.append(getSpaceString(spaceLength)+"<item>\n");
						  spaceLength++;
					  }
					  spaceStr = getSpaceString(spaceLength);
					  for(int j=0;j<fields.size();j++){
						  fieldName = fields.get(j).getName();
						  fieldValue = recordSet.getRecord(k).getField(fieldName).getAsObject();
						  sb.append(spaceStr+"<"+fieldName+">");
						  if(fieldValue!=null){
							  // The ampersand is replaced first, so the entities added by the next
							  // two replacements are not escaped twice.
							  sb.append(fieldValue.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
						  }
						  sb.append("</"+fieldName+">\n");
					  }
					  if(recordSet.recordCount()>1){
						  spaceLength--;
						  sb.append(getSpaceString(spaceLength)+"</item>\n");
					  }
				  }
				  spaceLength--;
			}
			spaceStr = getSpaceString(spaceLength);
			sb.append(spaceStr+"</"+names[i]+">\n");
		}
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		registerFile(content ,sb.toString(),taskEntity,newKey);
		// Returns the key from registration, or ZERO if it was rejected.
		return (BigDecimal)newKey.value;
	}
	
	/**单据日志*/
	public static void registerDoc(String content ,String docType,BigDecimal docUnitId,String docNum,TaskEntity taskEntity) throws Exception {
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(content);
		logEntity.setLogLevel("IF");
		logEntity.setTaskId(taskEntity.getTaskId());
		logEntity.setTypeCode(taskEntity.getTypeCode());
		logEntity.setGenDocType(docType);
		logEntity.setGenDocNum(docNum);
		logEntity.setGenDocUnitId(docUnitId);
		InterfaceLoggerHome interfaceLogger = (InterfaceLoggerHome) WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		VariantHolder<String> errMsg = new  VariantHolder<String>();
		if(!interfaceLogger.register(logEntity, newKey,errMsg)){
			logger.error(errMsg.value);
		}
		
	}	
	
	/**信息日志 （代码层面生产的信息日志）*/
	public static void registerInfoMsg(String content , String typeCode) throws Exception {
		registerMsg("IF", content,typeCode);
	}	
	public static void registerInfoMsg(String content , TaskEntity taskEntity) throws Exception {
		registerMsg("IF", content,taskEntity);
	}	
	/**错误日志（代码层面生成的错误日志） */	
	public static void registerErrorMsg(String content , String typeCode) throws Exception {
		registerMsg("ER", content,typeCode);
	}	
	public static void registerErrorMsg(String content , TaskEntity taskEntity) throws Exception {
		registerMsg("ER", content,taskEntity);
	}	
	/**按指定级别登记日志 */	
	public static void registerMsg(String logLevel,String content , String typeCode) throws Exception {
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(content);
		logEntity.setLogLevel(logLevel);
		logEntity.setTypeCode(typeCode);
		InterfaceLoggerHome interfaceLogger = (InterfaceLoggerHome) WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		VariantHolder<String> errMsg = new  VariantHolder<String>();
		if(!interfaceLogger.register(logEntity, newKey,errMsg)){
			logger.error(errMsg.value);
		}
		
	}	
	/**按指定级别登记日志 */
	public static void registerMsg(String logLevel,String content , TaskEntity taskEntity) throws Exception {
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(content);
		logEntity.setLogLevel(logLevel);
		logEntity.setTaskId(taskEntity.getTaskId());
		logEntity.setTypeCode(taskEntity.getTypeCode());
		InterfaceLoggerHome interfaceLogger = (InterfaceLoggerHome) WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> newKey = new  VariantHolder<Object>();
		VariantHolder<String> errMsg = new  VariantHolder<String>();
		if(!interfaceLogger.register(logEntity, newKey,errMsg)){
			logger.error(errMsg.value);
		}
		
	}	
	
}
