/*
 * Writes XML log files under the configured log directory, with one subdirectory per ieType and a
 * new timestamped file name on each call. log serializes any object with XStream and passes the
 * wrapped text to logXml. logRecordset streams RecordSet rows as hand-built, indented XML. Both
 * write paths get their location from getFilePath and getFileName. Write failures are printed and
 * swallowed, and the caller then gets an empty string instead of a file name.
 */
package com.belnonix.ip4c.common.utils;

import com.belnonix.ip4c.common.Configure;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class XmlLogHelper
{
  public static final String SPACE_STRING = "  ";
  public static String log(String ieType, Object obj)
    throws Exception
  {
    String xml = "";
    if (obj != null)
    {
      XStream xStream = new XStream();
      xStream.aliasPackage("", obj.getClass().getPackage().getName());
      xml = xStream.toXML(obj);
    }
    StringBuilder sb = new StringBuilder();
    // The object's XML is wrapped in a root element named after ieType; a null object yields an
    // empty root element.
    sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
    sb.append("<" + ieType + ">\n");
    sb.append(xml);
    sb.append("</" + ieType + ">");
    return logXml(ieType, sb.toString());
  }
  
  public static String logXml(String ieType, String xml)
    throws Exception
  {
    try{
    String fileName = getFileName(ieType);
    String filePath = getFilePath(ieType);
    File file = new File(filePath + File.separator + fileName);
    // The file is opened for append, so if a name is ever reused the new text lands after the old
    // content.
    BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
    out.write(xml);
    out.close();
    out = null;
    file = null;
    // Only the file name is returned, not its directory. Any failure above falls through to the
    // empty-string return.
    return fileName;
    }catch(Exception e){
    	e.printStackTrace();
    }
    return "";
  }
  
  /**
   * Each level adds SPACE_STRING, which is two spaces, so length 3 gives six spaces.
   */
  public static String getSpaceString(int length)
  {
    StringBuilder sBuilder = new StringBuilder();
    for (int i = 0; i < length; i++)
    {
      sBuilder.append(SPACE_STRING);
    }
    return sBuilder.toString();
  }
  
  public static String getFilePath(String ieType)
  {
    String path = Configure.getLogFilePath() + File.separator + ieType;
    File file = new File(path);
    // Creates the ieType directory, and any missing parent directories, the first time that type
    // is logged.
    if ((!file.exists()) && (!file.isDirectory())) {
      file.mkdirs();
    }
    file = null;
    return path;
  }
  
  public static String getFileName(String ieType)
  {
    // A random number from 0 to 9999, zero-padded to four digits, tells apart files written in the
    // same second: 42 gives a name like ORDER_<yyyyMMdd-HHmmss>_0042.xml.
    Integer num = Integer.valueOf(new Random().nextInt(10000));
    
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
    return ieType + "_" + sdf.format(new Date()) + "_" + String.format("%04d", num) + ".xml";
  }
  
  /**
   * names and recordSets are parallel arrays: names[i] becomes the element that wraps
   * recordSets[i], so names needs at least as many entries as recordSets.
   */
  public static String logRecordset(String ieType, String method, String[] names, RecordSet[] recordSets)
    throws Exception
  {
    BufferedWriter out = null;
    try{
    String fileName = getFileName(ieType);
    String filePath = getFilePath(ieType);
    File file = new File(filePath + File.separator + fileName);
    // spaceLength tracks the nesting depth, and spaceStr is rebuilt after each change. Increments
    // and decrements must stay paired, or the closing tags come out at the wrong indent.
    int spaceLength = 0;
    String spaceStr = "";
    out = new BufferedWriter(new FileWriter(file, true));
    
    out.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
    out.append("<" + ieType + ">\n");
    
    spaceLength++;
    spaceStr = getSpaceString(spaceLength);
    out.append(spaceStr + "<" + method + ">\n");
    
    spaceLength++;
    spaceStr = getSpaceString(spaceLength);
    for (int i = 0; i < recordSets.length; i++)
    {
    
      out.append(spaceStr + "<" + names[i] + ">\n");
      RecordSet recordSet = recordSets[i];
      ArrayList<RecordFieldFormat> fields = recordSet.getFormat().getFields();
      // A set with more than one record gets one item element per record and an extra indent
      // level. A single record writes its fields directly under the names element, and an empty
      // set writes only the open and close tags. For example, one record puts its fields at depth
      // 3 (six spaces); two records put items at depth 3 and fields at depth 4.
      if (recordSet.recordCount() > 1)
      {
        spaceLength++;
        spaceStr = getSpaceString(spaceLength);
      }
      for (int k = 0; k < recordSet.recordCount(); k++)
      {
        if (recordSet.recordCount() > 1) {
          out.append(spaceStr + "<item>\n");
        }
        spaceLength++;
        spaceStr = getSpaceString(spaceLength);
        for (int j = 0; j < fields.size(); j++)
        {
          String fieldName = fields.get(j).getName();
          Object fieldValue = recordSet.getRecord(k).getField(fieldName).getAsObject();
          out.append(spaceStr + "<" + fieldName + ">");
          if (fieldValue != null) {
            // & is replaced first, so the entities made by the later replacements are not escaped
            // twice; a null value leaves the element empty.
            out.append(fieldValue.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
          }
          out.append("</" + fieldName + ">\n");
        }
        spaceLength--;
        spaceStr = getSpaceString(spaceLength);
        
        if (recordSet.recordCount() > 1) {
          out.append(spaceStr + "</item>\n");
        }
      }
      if (recordSet.recordCount() > 1) {
        spaceLength--;
      }
      spaceStr = getSpaceString(spaceLength);
      
      out.append(spaceStr + "</" + names[i] + ">\n");
    }
    spaceLength--;
    spaceStr = getSpaceString(spaceLength);
    out.append(spaceStr + "</" + method + ">\n");
    
    spaceLength--;
    spaceStr = getSpaceString(spaceLength);
    out.append(spaceStr + "</" + ieType + ">\n");
    
    out.close();
    out = null;
    file = null;
    return fileName;
    }catch(Exception e){
    	e.printStackTrace();
    }finally{
    	// Closes the writer if an exception interrupted the writing. After a normal close out is
    	// null, so it is not closed twice.
    	if(out!=null) out.close();
    }
    return "";
  }
  
  /**
   * Shortcut for a single set: wraps name and recordSet into one-element arrays.
   */
  public static String logRecordset(String ieType, String method, String name, RecordSet recordSet)
    throws Exception
  {
    return logRecordset(ieType, method, new String[] { name }, 
      new RecordSet[] { recordSet });
  }
}
