/*
 * Drives the InterfaceLoggerHome waiter against IP4C_LOG, with one type T1 on channel C1. It
 * covers register from a LoggerEntity or a map, updateTaskId, filtered list and list1, and
 * getFile. getFile reads the log's file from the type's folder under the log path. It refuses when
 * the row has no file, the file is too big or the file is not found there.
 */
package com.belnonix.ip4c.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.log.entity.LoggerEntity;
import com.belnonix.ip4c.log.homeintf.InterfaceLoggerHome;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class InterfaceLoggerWaiterTest {
	private final InterfaceLoggerHome logger = (InterfaceLoggerHome) WaiterFactory.getWaiter(InterfaceLoggerHome.class);
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'One', 'C1', 'x')");
	}

	/**
	 * Asserts success and returns the new LOG_ID from the key holder.
	 */
	private BigDecimal register(LoggerEntity entity) throws Exception {
		VariantHolder<Object> key = new VariantHolder<Object>();
		assertTrue(errMsg.value, logger.register(entity, key, errMsg));
		return (BigDecimal) key.value;
	}

	@Test
	public void registerBothForms() throws Exception {
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			content.append('c');
		}
		// 300 characters of content are stored as 250.
		BigDecimal id = register(new LoggerEntity("IF", content.toString(), "T1", new BigDecimal(5)));
		assertEquals(250, ((String) TestDb.value("SELECT LOG_CONTENT FROM IP4C_LOG WHERE LOG_ID = " + id)).length());
		assertEquals("SERVER", TestDb.value("SELECT USER_INFO FROM IP4C_LOG WHERE LOG_ID = " + id));
		assertEquals("127.0.0.1:0", TestDb.value("SELECT IP_INFO FROM IP4C_LOG WHERE LOG_ID = " + id));

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LOG_LEVEL", "ER");
		map.put("LOG_CONTENT", "from a map");
		map.put("TASK_ID", new BigDecimal(6));
		// The map keys TASK_ID and FILE_NAME land in LOG_TASK_ID and LOG_FILE_NAME.
		map.put("FILE_NAME", "f.xml");
		map.put("TYPE_CODE", "T1");
		VariantHolder<Object> key = new VariantHolder<Object>();
		assertTrue(logger.register(map, key, errMsg));
		assertEquals("f.xml", TestDb.value("SELECT LOG_FILE_NAME FROM IP4C_LOG WHERE LOG_TASK_ID = 6"));
		// The map form's id is the previous id plus one.
		assertEquals(id.add(BigDecimal.ONE), key.value);
	}

	@Test
	public void listList1AndUpdateTaskId() throws Exception {
		register(new LoggerEntity("IF", "info", "T1"));
		BigDecimal error = register(new LoggerEntity("ER", "error", "T1"));
		// T2 has no IP4C_TYPE row, yet register accepts it; the T1 filter below leaves it out.
		register(new LoggerEntity("ER", "other type", "T2"));
		assertTrue(logger.updateTaskId(error, new BigDecimal(9), errMsg));

		ConditionTree tree = new ConditionTree();
		tree.setRoot(new ConditionJointNode("AND"));
		ConditionLeafNode level = new ConditionLeafNode("LOG_LEVEL", 22, "=");
		level.setString("ER");
		tree.addChildLast(tree.getRoot(), level);
		ConditionLeafNode type = new ConditionLeafNode("TYPE_CODE", 22, "=");
		type.setString("T1");
		tree.addChildLast(tree.getRoot(), type);
		VariantHolder<Object> data = new VariantHolder<Object>();
		assertTrue(errMsg.value, logger.list(Collections.singletonMap("filter", tree), data, errMsg));
		RecordSet rs = (RecordSet) data.value;
		assertEquals(1, rs.recordCount());
		assertEquals(new BigDecimal(9), rs.getRecord(0).getField("LOG_TASK_ID").getNumber());
		// CHANNEL comes from type T1, since no channel was given at register.
		assertEquals("C1", rs.getRecord(0).getField("CHANNEL").getString());

		VariantHolder<String> json = new VariantHolder<String>();
		assertTrue(logger.list1(Collections.singletonMap("filter", tree), json, errMsg));
		// list1 keys are camel-cased and in name order.
		assertTrue(json.value, json.value.startsWith("[{\"logContent\":\"error\",\"logId\":" + error + ",\"logLevel\":\"ER\""));
	}

	/**
	 * Makes a file of the given size in the T1 folder and a log row naming it.
	 */
	private BigDecimal logWithFile(String fileName, long size) throws Exception {
		File folder = new File(Configure.getLogFilePath(), "T1");
		folder.mkdirs();
		RandomAccessFile file = new RandomAccessFile(new File(folder, fileName), "rw");
		file.setLength(size);
		file.close();
		return register(new LoggerEntity("IF", "file", "T1", fileName));
	}

	@Test
	public void getFileReadsTheLogFile() throws Exception {
		File folder = new File(Configure.getLogFilePath(), "T1");
		folder.mkdirs();
		FileWriter writer = new FileWriter(new File(folder, "read.xml"));
		writer.write("<a>\r\n</a>");
		writer.close();
		BigDecimal id = register(new LoggerEntity("IF", "file", "T1", "read.xml"));
		VariantHolder<String> text = new VariantHolder<String>();
		assertTrue(errMsg.value, logger.getFile(id, text, errMsg));
		// The CRLF written above comes back as LF, with an LF after the last line as well.
		assertEquals("<a>\n</a>\n", text.value);
	}

	@Test
	public void getFileRefusals() throws Exception {
		VariantHolder<String> text = new VariantHolder<String>();
		// A row with no file name is refused with its own message.
		assertFalse(logger.getFile(register(new LoggerEntity("IF", "no file", "T1")), text, errMsg));
		assertEquals("没有日志文件", errMsg.value);

		// Exactly 2 MiB is refused and one byte less is read, so a file must be smaller than
		// 2097152 bytes.
		assertFalse(logger.getFile(logWithFile("big.xml", 2 * 1024 * 1024), text, errMsg));
		assertEquals("文件超出最大查看范围", errMsg.value);
		assertTrue(logger.getFile(logWithFile("small.xml", 2 * 1024 * 1024 - 1), text, errMsg));

		assertFalse(logger.getFile(register(new LoggerEntity("IF", "gone", "T1", "gone.xml")), text, errMsg));
		// The message ends with the file name followed by the not-found text.
		assertTrue(errMsg.value, errMsg.value.endsWith("gone.xml]不存在"));
		new FileWriter(new File(Configure.getLogFilePath(), "../outside.xml")).close();
		// Relative to the T1 folder, ../../outside.xml is the file just created in the log path's
		// parent folder, yet it is reported as not found.
		assertFalse(logger.getFile(register(new LoggerEntity("IF", "out", "T1", "../../outside.xml")), text, errMsg));
		assertTrue(errMsg.value, errMsg.value.endsWith("outside.xml]不存在"));
	}
}
