/*
 * Writes log entries through the InterfaceLoggerHome service. The registerFile overloads narrow to
 * one path: record sets or an object are rendered as XML text, XmlLogHelper.logXml stores it, and
 * a LoggerEntity with level IF, the task's ID and type code, and the returned file name is
 * registered. registerDoc and registerMsg register entries without a file. A failed registration
 * is written to the local logger, not thrown.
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
	private static Logger LOGGER = LoggerFactory.getLogger(LogHelper.class);
	
	public static void registerFile(String logContent,String xml  , TaskEntity task)throws Exception{
		registerFile(logContent, xml, task, new VariantHolder<Object>());
	}
	
	public static void registerFile(String logContent,String xml  , TaskEntity task,VariantHolder<Object> logId)throws Exception{
		// Only the file name from logXml is kept on the entry; the XML text itself is not set on
		// the LoggerEntity.
		String fileName = XmlLogHelper.logXml(task.getTypeCode(), xml);
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(logContent);
		logEntity.setLogLevel("IF");
		logEntity.setTaskId(task.getTaskId());
		logEntity.setTypeCode(task.getTypeCode());
		logEntity.setFileName(fileName);
		logId.value = registerFile(logEntity);
	}
	
	public static void registerFile(String logContent,Object entity,TaskEntity task) throws Exception{
		String xml = "";
		if(entity != null) {
			XStream xs = new XStream();
			// Class names appear in the XML without their package prefix. Null entity logs an empty
			// string.
			xs.aliasPackage("", entity.getClass().getPackage().getName());
			xml = xs.toXML(entity);
		}
		registerFile(logContent, xml, task);
	}

	/**
	 * Returns the new log ID, or BigDecimal.ZERO after logging the service's error message when
	 * register reports failure.
	 */
	public static BigDecimal registerFile(LoggerEntity loggerEntity)throws Exception{
		InterfaceLoggerHome logHome = (InterfaceLoggerHome)WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> id = new VariantHolder<Object>();
		VariantHolder<String> errMsg = new VariantHolder<String>();
		if(!logHome.register(loggerEntity, id, errMsg)) {
			LOGGER.error(errMsg.value);
			return BigDecimal.ZERO;
		}
		return (BigDecimal) id.value;
	}
	
	/**
	 * Returns width spaces; zero or a negative width gives an empty string.
	 */
	public static String getSpaceString(int width){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<width;i++) sb.append(" ");
		return sb.toString();
	}
	
	/**
	 * Builds one XML document with an element per record set, named by tagName[i], so tagName must
	 * be at least as long as recordSets. A set with one record lists its fields directly; with
	 * several, each record is wrapped in an <item> element. For example, a one-record head set and
	 * a two-record item set give <head> with fields at one space, then <item> holding two <item>
	 * blocks with fields at two spaces. A null set yields an empty element pair.
	 */
	public static BigDecimal registerFile(String logContent,String[] tagName,RecordSet[] recordSets,TaskEntity task)throws Exception{
		int width = 0;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
		for(int i = 0;i < recordSets.length;i++){
			sb.append("<" + tagName[i] +">\n");
			RecordSet recordSet = recordSets[i];
			if(recordSet != null){
				ArrayList<RecordFieldFormat> fields = recordSet.getFormat().getFields();
				// width is the indent depth: one level inside the tag, one more inside each <item>
				// wrapper, and back to the previous depth before the closing tag.
				width++;
				for(int j = 0;j < recordSet.recordCount();j++){
					if(recordSet.recordCount() > 1) {
						sb.append(getSpaceString(width)+"<item>\n");
						width++;
					}
					String space = getSpaceString(width);
					for(int k=0;k < fields.size();k++){
						String fieldName = fields.get(k).getName();
						Object fieldValue = recordSet.getRecord(j).getField(fieldName).getAsObject();
						sb.append(space+"<" + fieldName+ ">");
						// Values are written as toString() returns them, with &, < and > escaped, and a
						// null value leaves the element empty.
						if(fieldValue != null) sb.append(fieldValue.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
						sb.append("</" + fieldName+ ">\n");
					}
					if(recordSet.recordCount() > 1) {
						width--;
						sb.append(getSpaceString(width)+"</item>\n");
					}
				}
				width--;
			}
			String space = getSpaceString(width);
			sb.append(space+"</" + tagName[i] +">\n");
		}
		VariantHolder<Object> logId = new VariantHolder<Object>();
		registerFile(logContent, sb.toString(), task, logId);
		return (BigDecimal) logId.value;
	}
	
	public static void registerDoc(String logContent,String genDocType,BigDecimal genDocUnitId,String genDocNum ,TaskEntity task)throws Exception{
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(logContent);
		logEntity.setLogLevel("IF");
		logEntity.setTaskId(task.getTaskId());
		logEntity.setTypeCode(task.getTypeCode());
		logEntity.setGenDocType(genDocType);
		logEntity.setGenDocNum(genDocNum);
		logEntity.setGenDocUnitId(genDocUnitId);
		InterfaceLoggerHome logHome = (InterfaceLoggerHome)WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> id = new VariantHolder<Object>();
		VariantHolder<String> errMsg = new VariantHolder<String>();
		// Unlike registerFile, no ID is returned and a failure is only logged.
		if(!logHome.register(logEntity, id, errMsg)) LOGGER.error(errMsg.value);
	}
	
	public static void registerInfoMsg(String logContent , String typeCode) throws Exception{
		registerMsg("IF",logContent,typeCode);
	}
	
	public static void registerErrorMsg(String logContent,String typeCode)throws Exception{
		registerMsg("ER",logContent,typeCode);
	}
	
	/**
	 * Entries here carry a type code but no task ID or file; logLevel is passed through as given,
	 * IF or ER from the two wrappers above.
	 */
	public static void registerMsg(String logLevel ,String logContent,String typeCode)throws Exception{
		LoggerEntity logEntity = new LoggerEntity();
		logEntity.setLogContent(logContent);
		logEntity.setLogLevel(logLevel);
		logEntity.setTypeCode(typeCode);
		InterfaceLoggerHome logHome = (InterfaceLoggerHome)WaiterFactory.getWaiter(InterfaceLoggerHome.class);
		VariantHolder<Object> id = new VariantHolder<Object>();
		VariantHolder<String> errMsg = new VariantHolder<String>();
		if(!logHome.register(logEntity, id, errMsg)) LOGGER.error(errMsg.value);
	}
}
