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

/**
 * Writes XML log files under the configured log path, in a subdirectory named after the scope,
 * using a new file name on each call.
 */
public class XmlLogHelper {

	public static final String SPACE_STRING = "  ";

	/**
	 * Serializes the object with XStream, wraps it in a root element named
	 * after the scope and writes it to a new log file.
	 * @param topLevelScope
	 * @param object
	 * @return the log file name, or an empty string on failure
	 * @throws Exception 
	 */
	public static String log(String topLevelScope, Object object)
			throws Exception {
		// A null object leaves the root element empty rather than failing.
		String xmlString = "";
		if (object != null) {
			XStream xs = new XStream();
			// Drops the object's own package name from XStream element names, so classes in that
			// package appear under their simple names.
			xs.aliasPackage("", object.getClass().getPackage().getName());
			xmlString = xs.toXML(object);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
		sb.append("<" + topLevelScope + ">\n");
		sb.append(xmlString);
		sb.append("</" + topLevelScope + ">");

		return logXml(topLevelScope, sb.toString());
	}

	/**
	 * Appends the xml text to a new log file in the scope's directory.
	 * @param topLevelScope
	 * @param xml
	 * @return the log file name, or an empty string on failure
	 * @throws Exception 
	 */
	public static String logXml(String topLevelScope, String xml)
			throws Exception {
		try {
			String fileName = getFileName(topLevelScope);
			String filePath = getFilePath(topLevelScope);
			File file = new File(filePath + File.separator + fileName);
			// The file is opened in append mode, so if two calls produce the same name the second
			// text is added to the first file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
			writer.write(xml);
			writer.close();
			file = null;
			writer = null;
			return fileName;
		} catch (Exception e) {
			// Failures are printed and swallowed, and the caller gets an empty string instead of
			// an exception.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Two spaces per level, so level 3 gives six spaces; zero or a negative level gives an empty
	 * string.
	 */
	public static String getSpaceString(int spaceLevel) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spaceLevel; i++) {
			sb.append(SPACE_STRING);
		}
		return sb.toString();
	}
	
	/**
	 * Returns the log directory of the scope, creating it if needed.
	 */
	public static String getFilePath(String topLevelScope) {
		String path = Configure.getLogFilePath() + File.separator + topLevelScope;
		{
			File directory = new File(path);
			if (!directory.exists() && !directory.isDirectory()) {
				directory.mkdirs();
			}
			directory = null;
		}
		return path;
	}
	
	/**
	 * Builds a file name from the scope, the current time and a random number.
	 */
	public static String getFileName(String topLevelScope) {
		// The random part ranges from 0 to 9999 and is padded to four digits, so 42 gives
		// "scope_yyyyMMdd-HHmmss_0042.xml". Calls in the same second differ only by this number.
		Random random = new Random();
		Integer num = random.nextInt(10000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return topLevelScope + "_" + sdf.format(new Date()) + "_" 
				+ String.format("%04d", num) + ".xml";
	}
	
	/**
	 * Writes the record sets as indented xml, one element per record set,
	 * wrapping the records in item elements when a set has more than one.
	 * @param topLevelScope
	 * @param groupName
	 * @param names
	 * @param recordSets
	 * @return the log file name, or an empty string on failure
	 * @throws Exception
	 */
	public static String logRecordset(String topLevelScope, String groupName,
			String[] names, RecordSet[] recordSets) throws Exception {
		BufferedWriter writer = null;
		try {
			String fileName = getFileName(topLevelScope);
			String filePath = getFilePath(topLevelScope);
			File file = new File(filePath + File.separator + fileName);
			// Indentation depth of the next line written; each level adds two spaces.
			int level = 0;
			String spaceString = "";
			writer = new BufferedWriter(new FileWriter(file, true));
			writer.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n");
			writer.append("<" + topLevelScope + ">" + "\n");
			//add group element
			level++; //level 1
			spaceString = getSpaceString(level);
			writer.append(spaceString + "<" + groupName + ">" + "\n");
			{
				level++; //level 2
				spaceString = getSpaceString(level);
				
				// names and recordSets are paired by index, so names needs at least as many
				// entries as recordSets.
				for (int j = 0; j < recordSets.length; j++) {
					writer.append(spaceString + "<" + names[j] + ">" + "\n");
					RecordSet rs = recordSets[j];
					ArrayList<RecordFieldFormat> formatList = rs.getFormat()
							.getFields();
					// Only sets with more than one record wrap each record in an item element,
					// which adds a level. A single record puts its fields directly under the set
					// element, and an empty set writes an empty element.
					if (rs.recordCount() > 1) {
						level++;
						spaceString = getSpaceString(level);
					}
					//write data
					for (int i = 0; i < rs.recordCount(); i++) {
						if (rs.recordCount() > 1) {
							writer.append(spaceString + "<item>" + "\n");
						}
						// Fields sit one level below their parent, which is the set element or the
						// item element.
						level++;
						spaceString = getSpaceString(level);
						for (int k = 0; k < formatList.size(); k++) {
							RecordFieldFormat format = formatList.get(k);
							String fieldName = format.getName();
							Object value = rs.getRecord(i)
									.getField(fieldName).getAsObject();
							writer.append(spaceString + "<" + fieldName + ">");
							// A null field value is written as an empty element; &, < and > are escaped.
							if (value != null) {
								writer.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
							}
							writer.append("</" + fieldName + ">" + "\n");
						}
						level--;
						spaceString = getSpaceString(level);
						if (rs.recordCount() > 1) {
							writer.append(spaceString + "</item>" + "\n");
						}
					}
					// Removes the extra level that was added for item wrapping.
					if (rs.recordCount() > 1) {
						level--;
					}
					spaceString = getSpaceString(level);
					writer.append(spaceString + "</" + names[j] + ">"
							+ "\n");
				}
				
				level--;
				spaceString = getSpaceString(level);
				writer.append(spaceString + "</" + groupName + ">" + "\n");
				level--;
				spaceString = getSpaceString(level);
				writer.append(spaceString + "</" + topLevelScope + ">"
						+ "\n");
			}
			writer.close();
			file = null;
			writer = null;
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		return "";
	}

	/**
	 * Single record set variant of {@link #logRecordset(String, String, String[], RecordSet[])}.
	 * @param topLevelScope
	 * @param groupName
	 * @param name
	 * @param recordSet
	 * @return the log file name, or an empty string on failure
	 * @throws Exception
	 */
	public static String logRecordset(String topLevelScope, String groupName, String name, RecordSet recordSet) throws Exception {
		
		// Wraps the single name and record set in one-element arrays.
		return logRecordset(topLevelScope, groupName, new String[] { name },
				new RecordSet[] { recordSet });
	}

}
