/*
 * Workbench list window showing per-channel task tracking statistics: channel, last cost time,
 * average and total cost time, and failed and successful task counts. Columns take their captions
 * and types from the named data-model fields, rows come from the InterfaceTaskTrack entity class
 * set in prepareData, and checkPrivileges makes the window view-only.
 */
package com.belnonix.ip4c.task.client;

import com.borland.dx.dataset.Column;
import com.belnonix.ip4c.task.intf.InterfaceTaskTrack;
import com.evangelsoft.crosslink.types.Global;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;
import com.evangelsoft.workbench.security.client.SysUserPaHelper;

import java.awt.Dimension;

public class InterfaceTaskTrackFrame extends SingleDataSetFrame {
	public InterfaceTaskTrackFrame() {
		super();
		setBounds(0, 0, 1000, 540);
		try {
			// Setup errors are only printed, so the constructor still finishes.
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pack resizes the window to its components' preferred sizes, replacing the size given to
		// setBounds.
		pack();
	}

	private void initialize() throws Exception {
		setTitle(DataModel.getDefault().getCaption("IP4C_TASK_TRACK"));

		Column dataSetChannel = new Column();
		dataSetChannel.setModel("IP4C_TYPE.CHANNEL");
		Column dataSetCostTime = new Column();
		dataSetCostTime.setModel("IP4C_TASK_TRACK.COST_TIME");
		Column dataSetAvgCostTime = new Column();
		dataSetAvgCostTime.setModel("IP4C_TASK_TRACK.AVG_COST_TIME");
		Column dataSetSumCostTime = new Column();
		dataSetSumCostTime.setModel("IP4C_TASK_TRACK.SUM_COST_TIME");
		Column dataSetFailedTask = new Column();
		dataSetFailedTask.setModel("IP4C_TASK_TRACK.FAILED_TASK");
		Column dataSetSuccessTask = new Column();
		dataSetSuccessTask.setModel("IP4C_TASK_TRACK.SUCCESS_TASK");
		dataSet.setColumns(new Column[] { dataSetChannel, dataSetCostTime, dataSetAvgCostTime, dataSetSumCostTime,
				dataSetFailedTask, dataSetSuccessTask });

		// The list pane asks for 30 by 15 row heights, which pack then uses.
		listTablePane.setPreferredSize(new Dimension(listTable.getRowHeight() * 30, listTable.getRowHeight() * 15));
	}

	protected void checkPrivileges() throws Exception {
		VariantHolder<String> errMsg = new VariantHolder<String>();
		// Viewing needs the IP4C_TASK_TRACK_VIEW privilege; insert, modify and delete are always
		// off.
		this.canView = SysUserPaHelper.validate(null, "IP4C_TASK_TRACK_VIEW", Global.UNKNOWN_ID, errMsg);
		this.canInsert = false;
		this.canModify = false;
		this.canDelete = false;
	}

	protected Object prepareData() throws Exception {
		// No data is returned here; only the entity class is set.
		entityClass = InterfaceTaskTrack.class;

		return null;
	}

	protected void prepared(Object data) {
		// Do nothing
	}

}
