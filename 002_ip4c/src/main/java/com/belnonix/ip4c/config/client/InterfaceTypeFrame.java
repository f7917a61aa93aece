/*
 * A desktop maintenance window for the IP4C_TYPE table, built on SingleDataSetFrame, where each
 * row has a code, name, channel, interface class, step and three coded flags. initialize binds
 * data set columns to column models, hides the raw STATUS, MULTI_IMPL and SYNC codes, and shows
 * description columns that pick their codes from two lookup data sets. prepareData fetches the
 * type status and BOOLEAN system code sets as a two-element array, and prepared loads them into
 * those lookup sets by the same indices. checkPrivileges sets the view, insert, modify and delete
 * flags from four privilege codes. validateData rejects any row with a blank required field before
 * it is saved.
 */
package com.belnonix.ip4c.config.client;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.belnonix.ip4c.config.intf.InterfaceType;
import com.belnonix.ip4c.config.types.TypeStatus;
import com.evangelsoft.crosslink.types.Global;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.workbench.clientdataset.ColumnRequiredException;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;
import com.evangelsoft.workbench.config.client.SysCodeHelper;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;
import com.evangelsoft.workbench.security.client.SysUserPaHelper;

import java.awt.Dimension;

/**
 * 类型表
 */
public class InterfaceTypeFrame extends SingleDataSetFrame {
    /**
     * Lookup rows for the status pick list, filled in prepared from element 0 of the prepareData
     * array; their CODE is written into STATUS and their DESCRIPTION is shown.
     */
    private StorageDataSet typeStatusDataSet = new StorageDataSet();
    /**
     * Shared by both the MULTI_IMPL and SYNC pick lists, so one BOOLEAN code set serves two
     * columns; filled from element 1 of the prepareData array.
     */
    private StorageDataSet booleanDataSet = new StorageDataSet();

    public InterfaceTypeFrame() {
        setBounds(0, 0, 800, 540);
        try {
            // A failure here is only printed, and the constructor still calls pack, so the window
            // opens with whatever columns were set up.
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pack();
    }

    private void initialize() throws Exception {
        setTitle(DataModel.getDefault().getCaption("IP4C_TYPE"));
        Column dataSetIeType = new com.borland.dx.dataset.Column();
        dataSetIeType.setModel("IP4C_TYPE.TYPE_CODE");
        Column dataSetIeTypeName = new com.borland.dx.dataset.Column();
        dataSetIeTypeName.setModel("IP4C_TYPE.TYPE_NAME");
        Column dataSetChannel = new Column();
        dataSetChannel.setModel("IP4C_TYPE.CHANNEL");
        Column dataSetIntf = new Column();
        dataSetIntf.setModel("IP4C_TYPE.INTF");
        Column dataSetStep = new Column();
        dataSetStep.setModel("IP4C_TYPE.STEP");
        Column dataSetStatus = new Column();
        dataSetStatus.setModel("IP4C_TYPE.STATUS");
        // The raw code stays in the row for saving, but the user edits it through the STATUS_DESC
        // pick list below, which writes the chosen CODE back into STATUS.
        dataSetStatus.setVisible(0);

        Column dataSetStatusDesc = new com.borland.dx.dataset.Column();
        // Matches typeStatusDataSet.CODE against this row's STATUS and displays the lookup's
        // DESCRIPTION.
        dataSetStatusDesc.setPickList(new PickListDescriptor(typeStatusDataSet,
                new String[] { "CODE" }, new String[] { "DESCRIPTION" },
                new String[] { "STATUS" }, "DESCRIPTION", true));
        dataSetStatusDesc.setModel("IP4C_SYS_CODE_DESC.TYPE_STATUS_DESC");
        Column dataSetmultiImpl = new Column();
        dataSetmultiImpl.setModel("IP4C_TYPE.MULTI_IMPL");
        dataSetmultiImpl.setVisible(0);
        Column dataSetmultiImplDesc = new Column();
        dataSetmultiImplDesc.setPickList(new PickListDescriptor(booleanDataSet,
                new String[] { "CODE" }, new String[] { "DESCRIPTION" },
                new String[] { "MULTI_IMPL" }, "DESCRIPTION", true));
        dataSetmultiImplDesc
                .setModel("IP4C_SYS_CODE_DESC.MULTI_IMPL_DESC");

        Column dataSetSync = new Column();
        dataSetSync.setModel("IP4C_TYPE.SYNC");
        dataSetSync.setVisible(0);
        Column dataSetSyncDesc = new Column();
        dataSetSyncDesc.setPickList(new PickListDescriptor(booleanDataSet,
                new String[] { "CODE" }, new String[] { "DESCRIPTION" },
                new String[] { "SYNC" }, "DESCRIPTION", true));
        dataSetSyncDesc.setModel("IP4C_SYS_CODE_DESC.SYNC_DESC");

        // Every column built above is listed here; a new column only becomes part of the data set
        // once it is added to this array.
        dataSet.setColumns(new Column[] { dataSetIeType, dataSetIeTypeName,
                dataSetChannel, dataSetIntf, dataSetStep, dataSetStatus,
                dataSetStatusDesc, dataSetmultiImpl, dataSetmultiImplDesc,
                dataSetSync, dataSetSyncDesc });

        // Size is in row heights, 30 wide by 15 tall; with a row height of 20 pixels the list pane
        // asks for 600 by 300.
        listTablePane.setPreferredSize(new Dimension(listTable.getRowHeight()
                * 30, listTable.getRowHeight() * 15));
    }

    protected void checkPrivileges() throws Exception {
        VariantHolder<String> errMsg = new VariantHolder<String>();

        // Each privilege code is checked against Global.UNKNOWN_ID, and each result goes into its
        // own flag.
        canView = SysUserPaHelper.validate(null, "IP4C_TYPE_VIEW",
                Global.UNKNOWN_ID, errMsg);
        canInsert = SysUserPaHelper.validate(null, "IP4C_TYPE_ADD",
                Global.UNKNOWN_ID, errMsg);
        canModify = SysUserPaHelper.validate(null, "IP4C_TYPE_MODIFY",
                Global.UNKNOWN_ID, errMsg);
        canDelete = SysUserPaHelper.validate(null, "IP4C_TYPE_DELETE",
                Global.UNKNOWN_ID, errMsg);
    }

    protected Object prepareData() throws Exception {
        entityClass = InterfaceType.class;

        // Element order is a contract with prepared: index 0 is the type status codes and index 1
        // is the BOOLEAN codes.
        Object[] lookupSets = new Object[2];

        lookupSets[0] = SysCodeHelper.getRecordSet(TypeStatus.ID_STRING);
        lookupSets[1] = SysCodeHelper.getRecordSet("BOOLEAN");
        return lookupSets;
    }

    protected void prepared(Object value) {
        Object[] lookupSets = (Object[]) value;

        DataSetHelper.loadFromRecordSet(typeStatusDataSet,
                (RecordSet) lookupSets[0]);
        DataSetHelper.loadFromRecordSet(booleanDataSet,
                (RecordSet) lookupSets[1]);

        // Runs only after both lookup sets are loaded, so the description columns can resolve
        // their codes.
        showStatus();
    }

    protected void validateData(ReadWriteRow newRow, ReadRow oldRow)
            throws Exception {
        // Trimming makes a whitespace-only value count as missing; for example, a TYPE_CODE of "
        // " trims to length 0 and raises ColumnRequiredException on that column.
        if (newRow.getString("TYPE_CODE").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("TYPE_CODE"),
                    listTable);
        }
        if (newRow.getString("TYPE_NAME").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("TYPE_NAME"),
                    listTable);
        }
        if (newRow.getString("CHANNEL").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("CHANNEL"),
                    listTable);
        }
        if (newRow.getString("INTF").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("INTF"),
                    listTable);
        }

        // STEP is tested with isNull instead of the trimmed-string test the other fields use.
        if (newRow.isNull("STEP")) {
            throw new ColumnRequiredException(newRow.getColumn("STEP"),
                    listTable);
        }

        if (newRow.getString("STATUS").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("STATUS"),
                    listTable);
        }

        // The exception names MULTI_IMPL_DESC rather than MULTI_IMPL because the raw code column
        // is hidden; the user fills it through the description pick list.
        if (newRow.getString("MULTI_IMPL").trim().length() == 0) {
            throw new ColumnRequiredException(
                    newRow.getColumn("MULTI_IMPL_DESC"), listTable);
        }

        // Same as above: the hidden SYNC code is reported through its visible SYNC_DESC column.
        if (newRow.getString("SYNC").trim().length() == 0) {
            throw new ColumnRequiredException(
                    newRow.getColumn("SYNC_DESC"), listTable);
        }
    }
}
