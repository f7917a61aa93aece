package com.belnonix.ip4c.task;

import com.belnonix.ip4c.common.utils.Ip4cReceiveHelper;
import com.belnonix.ip4c.task.entity.TaskEntity;
import com.belnonix.ip4c.task.intf.InterfaceExecute;
import com.belnonix.ip4c.task.intf.InterfaceReceive;
import com.evangelsoft.econnect.dataformat.VariantHolder;

/**
 * An integrator's interface as a type's INTF names it: it executes tasks (remarks "fail" fail,
 * "throw" throws, "quiet" leaves no message) and receives documents, Object[] {type code, docs,
 * items}, into TEST_DOC and TEST_DOC_ITEM through Ip4cReceiveHelper; a task's remarks are the
 * DOC_NUM of its document.
 */
public class SampleInterfaceWaiter implements InterfaceExecute, InterfaceReceive {

	public boolean execute(Object taskData, VariantHolder<String> errmsg) {
		String remarks = ((TaskEntity) taskData).getRemarks();
		if ("throw".equals(remarks)) {
			throw new IllegalStateException("thrown");
		}
		if (!"quiet".equals(remarks)) {
			errmsg.value = ("fail".equals(remarks) ? "failed " : "done ") + remarks;
		}
		return !"fail".equals(remarks);
	}

	public boolean receive(Object data, VariantHolder<Object> taskData, VariantHolder<String> errmsg) {
		final Object[] parts = (Object[]) data;
		Ip4cReceiveHelper helper = new Ip4cReceiveHelper() {
			protected void validate() throws Exception {
				if (recordSets[0].recordCount() == 0) {
					throw new Exception("no documents");
				}
			}

			protected void processTask() {
				for (int i = 0; i < taskEntities.length; i++) {
					taskEntities[i].setRemarks(recordSets[0].getRecord(i).getField("DOC_NUM").getString());
				}
			}
		};
		helper.key = "DOC_NUM";
		try {
			helper.execute(new Object[] { parts[1], parts[2] }, new String[] { "TEST_DOC", "TEST_DOC_ITEM" }, "TEST_DOC_ID",
					(String) parts[0], taskData);
			return true;
		} catch (Exception e) {
			errmsg.value = e.getMessage();
			return false;
		}
	}
}
