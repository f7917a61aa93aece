/*
 * Calls LogHelper, XmlLogHelper, WaiterHelper and DbEntityHelper as a plug-in's waiter would,
 * against a reset database and the log path from Configure. The log helpers write a file in a
 * folder named after the type, plus an IP4C_LOG row naming that file, which fileOf reads back.
 * WaiterHelper and DbEntityHelper work through a NamedStatement on a connection opened by TxUnit.
 */
package com.belnonix.ip4c.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.db.DbEntityHelper;
import com.belnonix.ip4c.db.annotation.DbField;
import com.belnonix.ip4c.db.annotation.DbTable;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordFieldFormat;
import com.evangelsoft.econnect.dataformat.RecordFormat;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.plant.TxUnit;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** The helpers that plug-in writers call from their own waiters. */
public class PluginHelpersTest {

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
	}

	/**
	 * Task 31 of type H1, so every file logged for it lands in the H1 folder that fileOf reads.
	 */
	private static TaskEntity task() {
		TaskEntity task = new TaskEntity();
		task.setTaskId(new BigDecimal(31));
		task.setTypeCode("H1");
		return task;
	}

	/**
	 * One field declared as SYS_UNIT.UNIT_CODE and read back as UNIT_CODE; record i holds U
	 * followed by i, so units(2) gives U0 and U1.
	 */
	private static RecordSet units(int count) {
		RecordFormat format = new RecordFormat("@");
		format.appendField(new RecordFieldFormat("SYS_UNIT.UNIT_CODE"));
		RecordSet rs = new RecordSet(format);
		for (int i = 0; i < count; i++) {
			rs.append().getField("UNIT_CODE").setString("U" + i);
		}
		return rs;
	}

	private static String fileOf(Object logId) throws Exception {
		String name = (String) TestDb.value("SELECT LOG_FILE_NAME FROM IP4C_LOG WHERE LOG_ID = " + logId);
		return new String(Files.readAllBytes(new File(Configure.getLogFilePath() + "/H1/" + name).toPath()), "UTF-8");
	}

	@Test
	public void logHelperRegistersFilesDocumentsAndMessages() throws Exception {
		BigDecimal logId = LogHelper.registerFile("two sets", new String[] { "one", "two" },
				new RecordSet[] { units(1), units(2) }, task());
		// The one-record set's field sits directly under its tag, while the two-record set gets an
		// item element per record, indented one space per level.
		assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<one>\n <UNIT_CODE>U0</UNIT_CODE>\n</one>\n<two>\n <item>\n"
				+ "  <UNIT_CODE>U0</UNIT_CODE>\n </item>\n <item>\n  <UNIT_CODE>U1</UNIT_CODE>\n </item>\n</two>\n", fileOf(logId));
		assertEquals(new BigDecimal(31), TestDb.value("SELECT LOG_TASK_ID FROM IP4C_LOG WHERE LOG_ID = " + logId));
		RecordSet markup = units(1);
		// The characters &, < and > in a value are written escaped.
		markup.getRecord(0).getField("UNIT_CODE").setString("A&B<C>");
		logId = LogHelper.registerFile("markup", new String[] { "one" }, new RecordSet[] { markup }, task());
		assertTrue(fileOf(logId).contains("<UNIT_CODE>A&amp;B&lt;C&gt;</UNIT_CODE>"));

		VariantHolder<Object> key = new VariantHolder<Object>();
		// This form writes the given text as it is and returns the new LOG_ID through the holder.
		LogHelper.registerFile("xml", "<x/>", task(), key);
		assertEquals("<x/>", fileOf(key.value));
		// An object is written as XML whose root is its class's simple name.
		LogHelper.registerFile("entity", task(), task());
		assertTrue(fileOf(TestDb.value("SELECT LOG_ID FROM IP4C_LOG WHERE LOG_CONTENT = 'entity'")).startsWith("<TaskEntity>"));

		LogHelper.registerDoc("doc", "SO", new BigDecimal(7), "SO-1", task());
		// registerInfoMsg and registerMsg take a type code, registerErrorMsg ties the row to task
		// 31, and registerMsg takes its level first; the levels come out as IF, ER and WR.
		LogHelper.registerInfoMsg("info", "H2");
		LogHelper.registerErrorMsg("error", task());
		LogHelper.registerMsg("WR", "warn", "H3");
		assertEquals("SO-1", TestDb.value("SELECT GEN_DOC_NUM FROM IP4C_LOG WHERE LOG_CONTENT = 'doc' AND GEN_DOC_UNIT_ID = 7"));
		assertEquals("IF", TestDb.value("SELECT LOG_LEVEL FROM IP4C_LOG WHERE LOG_CONTENT = 'info' AND TYPE_CODE = 'H2'"));
		assertEquals("ER", TestDb.value("SELECT LOG_LEVEL FROM IP4C_LOG WHERE LOG_CONTENT = 'error' AND LOG_TASK_ID = 31"));
		assertEquals("WR", TestDb.value("SELECT LOG_LEVEL FROM IP4C_LOG WHERE LOG_CONTENT = 'warn' AND TYPE_CODE = 'H3'"));
	}

	@Test
	public void xmlLogHelperWritesFilesUnderTheType() throws Exception {
		String name = XmlLogHelper.logRecordset("H1", "send", "units", units(2));
		String text = new String(Files.readAllBytes(new File(XmlLogHelper.getFilePath("H1"), name).toPath()), "UTF-8");
		// Leading spaces are stripped before comparing, so only the nesting is checked: type, then
		// action, set name and one item per record.
		assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<H1>\n<send>\n<units>\n<item>\n<UNIT_CODE>U0</UNIT_CODE>\n</item>\n"
				+ "<item>\n<UNIT_CODE>U1</UNIT_CODE>\n</item>\n</units>\n</send>\n</H1>\n", text.replaceAll("(?m)^ +", ""));
		name = XmlLogHelper.log("H1", new BigDecimal(5));
		// A plain value is written under the type's root tag, with no line break before the
		// closing tag.
		assertEquals("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<H1>\n<big-decimal>5</big-decimal></H1>",
				new String(Files.readAllBytes(new File(XmlLogHelper.getFilePath("H1"), name).toPath()), "UTF-8"));
	}

	@Test
	public void waiterHelperLooksUpHostRecords() throws Exception {
		// Unit 11 is a shop owned by 1, unit 12 a warehouse owned by 2, 13 a person and 14 a
		// product.
		TestDb.exec("INSERT INTO SYS_UNIT VALUES (11, 'S11', 'Shop'), (12, 'W12', 'Wareh')",
				"INSERT INTO SHOP VALUES (11, 1)", "INSERT INTO WAREH VALUES (12, 2)",
				"INSERT INTO SYS_PRSNL VALUES (13, 'P13', 'Person')", "INSERT INTO PRODUCT (PROD_ID, PROD_CODE, PROD_NAME) VALUES (14, 'PR14', 'Product')");
		try (Connection db = TxUnit.open(TxUnit.url(null))) {
			NamedStatement st = new NamedStatement(db);
			// The last argument is the label used in the not-found message.
			assertEquals(new BigDecimal(11), WaiterHelper.getUnitId(st, "S11", "unit"));
			assertEquals("W12", WaiterHelper.getUnitCode(st, new BigDecimal(12), "unit"));
			assertEquals(new BigDecimal(11), WaiterHelper.getShopId(st, "S11", "shop"));
			assertEquals(new BigDecimal(12), WaiterHelper.getWarehId(st, "W12", "wareh"));
			assertEquals(BigDecimal.ONE, WaiterHelper.getShopOwnerId(st, new BigDecimal(11)));
			assertEquals(new BigDecimal(2), WaiterHelper.getWarehOwnerId(st, new BigDecimal(12)));
			assertEquals(new BigDecimal(13), WaiterHelper.getUserId(st, "P13"));
			assertEquals(new BigDecimal(14), WaiterHelper.getPordId(st, "PR14", "prod"));
			try {
				// W12 is a unit but has no SHOP row, so the shop lookup fails with the label and
				// the code.
				WaiterHelper.getShopId(st, "W12", "shop");
				fail();
			} catch (Exception e) {
				assertEquals("shop not exists:W12", e.getMessage());
			}
		}
	}

	@DbTable(name = "ENTITY")
	public static class Entity {
		@DbField(name = "CODE")
		private String code;
		@DbField(name = "STAMP")
		private Timestamp stamp;
		@DbField(name = "DOC_DAY")
		private Date day;
		private String notAColumn = "x";

		Entity(String code) {
			this.code = code;
			this.stamp = Timestamp.valueOf("2020-01-02 03:04:05");
			// day holds a Timestamp with a time of day, but the DATE column keeps only 2020-01-02.
			this.day = stamp;
		}
	}

	@Test
	public void dbEntityHelperInsertsAnnotatedFields() throws Exception {
		TestDb.exec("DROP TABLE IF EXISTS T_ENTITY", "CREATE TABLE T_ENTITY (CODE VARCHAR(10), STAMP DATETIME, DOC_DAY DATE)");
		assertEquals("INSERT INTO T_ENTITY(CODE , STAMP , DOC_DAY) VALUES (:CODE , :STAMP , :DOC_DAY)",
				DbEntityHelper.getInsertSql("T_", new Entity("a")));
		try (Connection db = TxUnit.open(TxUnit.url(null))) {
			NamedStatement st = new NamedStatement(db);
			DbEntityHelper.insert(st, "T_", new Entity("a"));
			// The array form inserts each element, so together with the single insert above the
			// table gets a, b and c.
			DbEntityHelper.insert(st, "T_", new Entity[] { new Entity("b"), new Entity("c") });
		}
		assertEquals(3L, TestDb.value("SELECT COUNT(*) FROM T_ENTITY WHERE STAMP = '2020-01-02 03:04:05' AND DOC_DAY = '2020-01-02'"));
		try {
			// A String carries no @DbTable annotation, so building SQL for it throws.
			DbEntityHelper.getInsertSql("T_", "no table");
			fail();
		} catch (Exception e) {
			assertEquals("请定义table注解", e.getMessage());
		}
	}
}
