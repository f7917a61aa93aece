/*
 * Drives the InterfaceTypeHome waiter against IP4C_TYPE: listing with and without a condition
 * filter, the JSON form list1, and flush of a DeltaRecordSet. A flush whose changes include an
 * INTF class that cannot be loaded returns false and writes none of its changes.
 */
package com.belnonix.ip4c.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.config.homeintf.InterfaceTypeHome;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class InterfaceTypeWaiterTest {
	private final InterfaceTypeHome types = (InterfaceTypeHome) WaiterFactory.getWaiter(InterfaceTypeHome.class);
	private final VariantHolder<String> errMsg = new VariantHolder<String>();

	@Before
	public void setUp() throws Exception {
		TestDb.reset();
		// Two types on channels C1 and C2; the filter test picks C2.
		TestDb.exec("INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T1', 'One', 'C1', 'x')",
				"INSERT INTO IP4C_TYPE (TYPE_CODE, TYPE_NAME, CHANNEL, INTF) VALUES ('T2', 'Two', 'C2', 'x')");
	}

	/**
	 * The filter goes into a map under the key filter; a null filter lists every type.
	 */
	private RecordSet list(Object filter) throws Exception {
		VariantHolder<Object> data = new VariantHolder<Object>();
		assertTrue(errMsg.value, types.list(filter, data, errMsg));
		return (RecordSet) data.value;
	}

	@Test
	public void listAndList1() throws Exception {
		ConditionTree tree = new ConditionTree();
		tree.setRoot(new ConditionJointNode("AND"));
		ConditionLeafNode channel = new ConditionLeafNode("CHANNEL", 22, "=");
		channel.setString("C2");
		tree.addChildLast(tree.getRoot(), channel);
		RecordSet rs = list(Collections.singletonMap("filter", tree));
		assertEquals(1, rs.recordCount());
		assertEquals("T2", rs.getRecord(0).getField("TYPE_CODE").getString());
		assertEquals(2, list(null).recordCount());

		VariantHolder<String> json = new VariantHolder<String>();
		assertTrue(types.list1(null, json, errMsg));
		// Keys are the camel-cased columns in name order, channel and intf are left out, and rows
		// inserted without STEP show step 0.
		assertEquals("[{\"step\":0,\"typeCode\":\"T1\",\"typeName\":\"One\"},{\"step\":0,\"typeCode\":\"T2\",\"typeName\":\"Two\"}]",
				json.value);
	}

	/**
	 * Appends the record to rs itself, so rs grows by a row; the same record then serves as the
	 * delta's inserted row.
	 */
	private Record newType(RecordSet rs, String code, String intf) {
		Record record = rs.append();
		record.getField("TYPE_CODE").setString(code);
		record.getField("TYPE_NAME").setString(code);
		record.getField("CHANNEL").setString("C3");
		record.getField("INTF").setString(intf);
		return record;
	}

	@Test
	public void flushSavesTypesWithLoadableIntf() throws Exception {
		RecordSet rs = list(null);
		DeltaRecordSet delta = new DeltaRecordSet();
		delta.append(DeltaRecordSet.INSERTED, newType(rs, "T3", "com.belnonix.ip4c.task.intf.InterfaceTask"), null);
		Record renamed = rs.getRecord(0).copy();
		renamed.getField("TYPE_NAME").setString("Renamed");
		// A copy of T1 with a new name goes in as the modified row, with the listed T1 as its old
		// value.
		delta.append(DeltaRecordSet.MODIFIED, renamed, rs.getRecord(0));
		delta.append(DeltaRecordSet.DELETED, null, rs.getRecord(1));
		assertTrue(errMsg.value, types.flush(delta, new VariantHolder<Object>(), errMsg));
		assertEquals("Renamed", TestDb.value("SELECT TYPE_NAME FROM IP4C_TYPE WHERE TYPE_CODE = 'T1'"));
		assertEquals("C3", TestDb.value("SELECT CHANNEL FROM IP4C_TYPE WHERE TYPE_CODE = 'T3'"));
		// Renaming T1, adding T3 and deleting T2 leaves two rows.
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM IP4C_TYPE"));
	}

	@Test
	public void flushRejectsAnIntfThatDoesNotLoad() throws Exception {
		RecordSet rs = list(null);
		DeltaRecordSet delta = new DeltaRecordSet();
		// java.lang.String loads, and the error below names only no.such.Class.
		delta.append(DeltaRecordSet.INSERTED, newType(rs, "T3", "java.lang.String"), null);
		Record changed = rs.getRecord(0).copy();
		changed.getField("INTF").setString("no.such.Class");
		delta.append(DeltaRecordSet.MODIFIED, changed, rs.getRecord(0));
		assertFalse(types.flush(delta, new VariantHolder<Object>(), errMsg));
		assertEquals("intf[no.such.Class] not exists:", errMsg.value);
		// Still only T1 and T2, so T3 was not inserted either.
		assertEquals(2L, TestDb.value("SELECT COUNT(*) FROM IP4C_TYPE"));
	}
}
