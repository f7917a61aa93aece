/*
 * Shows interface task tracking figures per channel in a read-only list: single and average cost
 * time, summed cost time, and failed and successful task counts. Only the view right is checked.
 * No lookups are loaded, and the entity class is InterfaceTaskTrack.
 */
package com.belnonix.ip4c.task.client;

import com.borland.dx.dataset.Column;
import com.belnonix.ip4c.task.intf.InterfaceTaskTrack;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;

/**
 * 接口任务追踪客户端界面类
 */
public class InterfaceTaskTrackFrame extends SingleDataSetFrame {

    public InterfaceTaskTrackFrame() {
        this.setBounds(0, 0, 1000, 540);
        try {
            initComponents();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.pack();
    }

    private void initComponents() throws Exception{
        this.setTitle(DataModel.getDefault().getCaption("IP4C_TASK_TRACK"));

        Column channelColumn = new Column();
        channelColumn.setModel("IP4C_TYPE.CHANNEL");

        Column costTimeColumn = new Column();
        costTimeColumn.setModel("IP4C_TASK_TRACK.COST_TIME");

        Column avgCostTimeColumn = new Column();
        avgCostTimeColumn.setModel("IP4C_TASK_TRACK.AVG_COST_TIME");


        Column sumCostTimeColumn = new Column();
        sumCostTimeColumn.setModel("IP4C_TASK_TRACK.SUM_COST_TIME");

        Column failedTaskColumn = new Column();
        failedTaskColumn.setModel("IP4C_TASK_TRACK.FAILED_TASK");

        Column successTaskColumn = new Column();
        successTaskColumn.setModel("IP4C_TASK_TRACK.SUCCESS_TASK");


        dataSet.setColumns(new Column[] {
            channelColumn, costTimeColumn, avgCostTimeColumn, sumCostTimeColumn,
            failedTaskColumn, successTaskColumn
            });

        // The preferred list size scales with row height: 30 rows wide and 15 rows tall. For
        // example, a 20-pixel row gives 600x300.
        listTablePane.setPreferredSize(new java.awt.Dimension(listTable.getRowHeight() * 30, listTable.getRowHeight() * 15));
    }

    /**
     * View access depends on the IP4C_TASK_TRACK_VIEW right. Insert, modify and delete are always
     * off, which makes the frame read-only.
     */
    protected void checkPrivileges() throws Exception{

        com.evangelsoft.econnect.dataformat.VariantHolder errMsg = new com.evangelsoft.econnect.dataformat.VariantHolder();

        this.canView = com.evangelsoft.workbench.security.client.SysUserPaHelper
                .validate(null, "IP4C_TASK_TRACK_VIEW", com.evangelsoft.crosslink.types.
                          Global.UNKNOWN_ID, errMsg);

        this.canInsert = false;
        this.canModify = false;
        this.canDelete = false;
    }

    /**
     * Nothing is fetched, so this returns null, and prepared ignores it.
     */
    protected Object prepareData() throws Exception{
        this.entityClass = InterfaceTaskTrack.class;

        return null;
    }

    protected void prepared(Object preparation) {
        return;
    }
}
