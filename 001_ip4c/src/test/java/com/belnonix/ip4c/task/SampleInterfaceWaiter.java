package com.belnonix.ip4c.task;

import com.belnonix.ip4c.common.utils.Ip4cReceiveHelper;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.belnonix.ip4c.task.intf.InterfaceReceive;
import com.evangelsoft.econnect.dataformat.VariantHolder;

/**
 * An integrator's interface as a type's INTF names it: it executes tasks (remarks "fail" fail,
 * "quiet" leaves no message) and receives a document, Object[] {type code, head, items}, into
 * TEST_DOC and TEST_DOC_ITEM through Ip4cReceiveHelper, with one task whose remarks are the
 * first head's DOC_NUM.
 */
public class SampleInterfaceWaiter implements InterfaceExecute, InterfaceReceive {

	public boolean execute(Object taskData, VariantHolder<String> errmsg) {
		String remarks = ((TaskEntity) taskData).getRemarks();
		if (!"quiet".equals(remarks)) {
			errmsg.value = ("fail".equals(remarks) ? "failed " : "done ") + remarks;
		}
		return !"fail".equals(remarks);
	}

	public boolean receive(Object data, VariantHolder<Object> taskData, VariantHolder<String> errmsg) {
		final Object[] parts = (Object[]) data;
		Ip4cReceiveHelper helper = new Ip4cReceiveHelper() {
			protected void validate() {
			}

			protected void getTask() {
				TaskEntity task = new TaskEntity();
				task.setTypeCode((String) parts[0]);
				task.setExtDocNum(recordSets[0].getRecord(0).getField("ID").getNumber());
				task.setRemarks(recordSets[0].getRecord(0).getField("DOC_NUM").getString());
				taskEntities = new TaskEntity[] { task };
			}
		};
		try {
			helper.execute(new Object[] { parts[1], parts[2] }, new String[] { "TEST_DOC", "TEST_DOC_ITEM" }, "TEST_DOC_ID", taskData);
			return true;
		} catch (Exception e) {
			errmsg.value = e.getMessage();
			return false;
		}
	}
}
