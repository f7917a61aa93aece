/*
 * Edits interface type records in a single-table grid. jbInit builds the columns, hiding the
 * STATUS, MULTI_IMPL and SYNC code columns and showing each through a description column that
 * looks its text up in one of two lookup data sets. prepareData sets the entity class and returns
 * the status and boolean code record sets, which prepared loads into those lookup data sets.
 * checkPrivileges sets the four permission flags from the user's rights, and validateData throws
 * ColumnRequiredException for the first required field found blank in an edited row.
 */
package com.belnonix.ip4c.config.client;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.belnonix.ip4c.config.intf.InterfaceType;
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

public class InterfaceTypeFrame extends SingleDataSetFrame {
	private StorageDataSet statusDataSet;
	private StorageDataSet booleanDataSet;
	/**
	 * If jbInit fails, the stack trace is printed and the frame is still packed, so it can appear
	 * with only some of its columns built.
	 */
	public InterfaceTypeFrame() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}
	private void jbInit() throws Exception {
        this.setBounds(0, 0, 800, 540);
        // Both lookup data sets start empty here and are filled only in prepared, after the pick
        // lists already point at them.
        statusDataSet = new StorageDataSet();
        booleanDataSet = new StorageDataSet();
        setTitle(DataModel.getDefault().getCaption("IP4C_TYPE"));

		Column typeCodeColumn = new Column();
		typeCodeColumn.setModel("IP4C_TYPE.TYPE_CODE");

		Column typeNameColumn = new Column();
		typeNameColumn.setModel("IP4C_TYPE.TYPE_NAME");

		Column channelColumn = new Column();
		channelColumn.setModel("IP4C_TYPE.CHANNEL");

		Column intfColumn = new Column();
		intfColumn.setModel("IP4C_TYPE.INTF");

		Column stepColumn = new Column();
		stepColumn.setModel("IP4C_TYPE.STEP");

		Column statusColumn = new Column();
		statusColumn.setModel("IP4C_TYPE.STATUS");
		statusColumn.setVisible(0);

		Column statusDescColumn = new Column();
		// Matches this row's STATUS against the lookup's CODE column and displays the matching
		// row's DESCRIPTION.
		statusDescColumn.setPickList(new PickListDescriptor(statusDataSet,
				new String[] {"CODE"}, new String[] {"DESCRIPTION"},
				new String[] {"STATUS"}, "DESCRIPTION", true));
		statusDescColumn.setModel("IP4C_SYS_CODE_DESC.TYPE_STATUS_DESC");

		Column multiImplColumn = new Column();
		multiImplColumn.setModel("IP4C_TYPE.MULTI_IMPL");
		multiImplColumn.setVisible(0);

		Column multiImplDescColumn = new Column();
		// MULTI_IMPL and SYNC share booleanDataSet, each pick list keyed on its own column.
		multiImplDescColumn.setPickList(new PickListDescriptor(booleanDataSet,
				new String[] {"CODE"}, new String[] {"DESCRIPTION"},
				new String[] {"MULTI_IMPL"}, "DESCRIPTION", true));
		multiImplDescColumn.setModel("IP4C_SYS_CODE_DESC.MULTI_IMPL_DESC");

		Column syncColumn = new Column();
		syncColumn.setModel("IP4C_TYPE.SYNC");
		syncColumn.setVisible(0);

		Column syncDescColumn = new Column();
		syncDescColumn.setPickList(new PickListDescriptor(booleanDataSet,
				new String[] {"CODE"}, new String[] {"DESCRIPTION"},
				new String[] {"SYNC"}, "DESCRIPTION", true));
		syncDescColumn.setModel("IP4C_SYS_CODE_DESC.SYNC_DESC");

        dataSet.setColumns(new Column[]{typeCodeColumn, typeNameColumn, channelColumn, intfColumn, stepColumn, statusColumn, statusDescColumn, multiImplColumn, multiImplDescColumn, syncColumn, syncDescColumn});

        // Sizes the list by row height: with a row height of 20 pixels, the preferred size is 600
        // by 300.
        listTablePane.setPreferredSize(new Dimension(30 * listTable.getRowHeight(), 15 * listTable.getRowHeight()));
    }

    protected void checkPrivileges() throws Exception {
        VariantHolder errMsg = new VariantHolder();

        // One errMsg holder is passed to all four checks, and this method never reads it.
        canView = SysUserPaHelper.validate(null, "IP4C_TYPE_VIEW", Global.UNKNOWN_ID, errMsg);
        canInsert = SysUserPaHelper.validate(null, "IP4C_TYPE_ADD", Global.UNKNOWN_ID, errMsg);
        canModify = SysUserPaHelper.validate(null, "IP4C_TYPE_MODIFY", Global.UNKNOWN_ID, errMsg);
        canDelete = SysUserPaHelper.validate(null, "IP4C_TYPE_DELETE", Global.UNKNOWN_ID, errMsg);
    }

    protected Object prepareData() throws Exception {
        // Sets the entity class as part of loading, before the lookup sets are returned.
        entityClass = InterfaceType.class;

		return new Object[] {
		    			SysCodeHelper.getRecordSet("IP4C_TYPE_STATUS"),
		    			SysCodeHelper.getRecordSet("BOOLEAN")
		    		};
    }

    protected void prepared(Object data) {
		// Index 0 must be the status codes and index 1 the boolean codes, matching the order
		// prepareData returns them in.
		Object[] lookupSets = (Object[])data;

		DataSetHelper.loadFromRecordSet(statusDataSet,
				(RecordSet)lookupSets[0]);
		DataSetHelper.loadFromRecordSet(booleanDataSet,
				(RecordSet)lookupSets[1]);
        showStatus();
    }

    protected void validateData(ReadWriteRow newRow, ReadRow oldRow) throws Exception {
        // Trimming makes a value of only spaces count as missing.
        if (newRow.getString("TYPE_CODE").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("TYPE_CODE"), listTable);
        }
        if (newRow.getString("TYPE_NAME").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("TYPE_NAME"), listTable);
        }
        if (newRow.getString("CHANNEL").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("CHANNEL"), listTable);
        }
        if (newRow.getString("INTF").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("INTF"), listTable);
        }
        // STEP is checked only for null, with no trimming of text.
        if (newRow.isNull("STEP")) {
            throw new ColumnRequiredException(newRow.getColumn("STEP"), listTable);
        }
        if (newRow.getString("STATUS").trim().length() == 0) {
			throw new ColumnRequiredException(newRow.getColumn("STATUS"),
					listTable);
        }
        if (newRow.getString("MULTI_IMPL").trim().length() == 0) {
            // The error points at the visible description column, since MULTI_IMPL itself is
            // hidden in the grid.
            throw new ColumnRequiredException(newRow.getColumn("MULTI_IMPL_DESC"), listTable);
        }
        if (newRow.getString("SYNC").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("SYNC_DESC"), listTable);
        }
    }
}
