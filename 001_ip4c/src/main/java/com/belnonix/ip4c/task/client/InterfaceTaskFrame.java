/*
 * Lists interface task records in the inherited single-dataset frame, with a three-row filter
 * panel and two extra toolbar buttons. The constructor builds the column set and filter widgets.
 * prepareData fetches three lookup record sets (progress codes, interface types from a remote
 * service, document types), and prepared loads them into the pick-list datasets and the two filter
 * combo boxes. buildFilter turns the widget values into one AND condition tree, and validateData
 * requires a type and a progress on each saved row. The two actions act on the single selected
 * row, opening either its source document or its task log.
 */
package com.belnonix.ip4c.task.client;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.belnonix.ip4c.config.intf.InterfaceType;
import com.belnonix.ip4c.log.client.InterfaceLoggerFrame;
import com.belnonix.ip4c.task.intf.InterfaceTask;
import com.evangelsoft.crosslink.client.DocHelper;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.Consumer;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.dataformat.CodeValue;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.swing.JDatePicker;
import com.evangelsoft.workbench.clientdataset.ColumnRequiredException;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;
import com.evangelsoft.workbench.config.client.SysCodeHelper;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * 接口任务客户端界面类
 */
public class InterfaceTaskFrame extends SingleDataSetFrame {
    /**
     * Lookup rows for the TYPE_NAME pick list, holding TYPE_CODE and TYPE_NAME. It stays empty
     * until prepared loads lookupSets[1] into it.
     */
    private StorageDataSet typeDataSet;
    /**
     * Lookup rows for the PROGRESS_DESC pick list, with CODE and DESCRIPTION columns, filled in
     * prepared from lookupSets[0].
     */
    private StorageDataSet progressDataSet;
    /**
     * Lookup rows for the SRC_DOC_TYPE_DESC pick list, filled in prepared from lookupSets[2].
     */
    private StorageDataSet srcDocTypeDataSet;
    private JLabel progressLabel;
    private JComboBox progressComboBox;
    private JLabel typeLabel;
    private JComboBox typeComboBox;
    private JDatePicker regTimeFromPicker;
    private JLabel regTimeFromLabel;
    private JDatePicker regTimeToPicker;
    private JLabel regTimeToLabel;

    private JLabel srcDocNumLabel;
    private JTextField srcDocNumField;

    private JDatePicker execTimeFromPicker;
    private JLabel execTimeFromLabel;
    private JDatePicker execTimeToPicker;
    private JLabel execTimeToLabel;

    private JLabel extDocNumLabel;
    private JTextField extDocNumField;

    private JLabel msgLabel;
    private JTextField msgField;

    private JLabel remarksLabel;
    private JTextField remarksField;

    private JButton srcDocNumButton;
    private JButton logButton;

    /**
     * Loaded once when the class initializes, from the ".Res" bundle of this package. Both actions
     * read their captions and tooltips from it, so a missing bundle or key fails when the class or
     * action is created.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(
            InterfaceTaskFrame.class.getPackage().getName() + ".Res");
    /**
     * Exceptions from initComponents are printed and swallowed, so the frame is still constructed,
     * possibly without its columns or filter widgets. pack then resizes the frame to its preferred
     * size, which replaces the 1000x540 size set just before.
     */
    public InterfaceTaskFrame() {
        this.setBounds(0, 0, 1000, 540);
        try {
            initComponents();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.pack();

    }

    /**
     * The three lookup datasets must exist before the columns below are built, because each
     * PickListDescriptor holds a reference to its dataset object. The datasets are filled later in
     * prepared.
     */
    private void initComponents() throws Exception{
        typeDataSet = new com.borland.dx.dataset.StorageDataSet();
        progressDataSet = new com.borland.dx.dataset.StorageDataSet();
        srcDocTypeDataSet = new com.borland.dx.dataset.StorageDataSet();
        this.setTitle(DataModel.getDefault().getCaption("IP4C_TASK"));

        // Each column takes its definition from a "TABLE.FIELD" entry of the data model. Code and
        // id columns are hidden with setVisible(0), and their readable text is shown in a
        // companion column.
        Column taskIdColumn = new Column();
        taskIdColumn.setModel("IP4C_TASK.TASK_ID");

        Column typeCodeColumn = new Column();
        typeCodeColumn.setModel("IP4C_TASK.TYPE_CODE");
        typeCodeColumn.setVisible(0);
        Column typeNameColumn = new Column();

        // The hidden TYPE_CODE is shown as TYPE_NAME by looking up typeDataSet. When a type is
        // picked, that lookup row's TYPE_CODE is copied into this row's TYPE_CODE.
        typeNameColumn.setPickList(new PickListDescriptor(typeDataSet
                , new String[] {"TYPE_CODE"}, new String[] {"TYPE_NAME"}
                , new String[] {"TYPE_CODE"}, "TYPE_NAME", true));
        typeNameColumn.setModel("IP4C_TYPE.TYPE_NAME");

        Column srcDocTypeColumn = new Column();
        srcDocTypeColumn.setModel("IP4C_TASK.SRC_DOC_TYPE");
        srcDocTypeColumn.setVisible(0);
        Column srcDocTypeDescColumn = new Column();

        // The same pattern as the type pick list: a srcDocTypeDataSet row's CODE is written into
        // SRC_DOC_TYPE, and its DESCRIPTION is displayed.
        srcDocTypeDescColumn.setPickList(new PickListDescriptor(srcDocTypeDataSet
                , new String[] {"CODE"}, new String[] {"DESCRIPTION"}
                , new String[] {"SRC_DOC_TYPE"}, "DESCRIPTION", true));
        srcDocTypeDescColumn.setModel("SYS_CODE_DESC.SRC_DOC_TYPE_DESC");

        Column srcDocUnitIdColumn = new Column();
        srcDocUnitIdColumn.setModel("IP4C_TASK.SRC_DOC_UNIT_ID");
        srcDocUnitIdColumn.setVisible(0);
        Column srcDocUnitCodeColumn = new Column();

        // The unit code and name, like the shop columns, have no pick list, so they show whatever
        // values the loaded rows carry.
        srcDocUnitCodeColumn.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_CODE");

        Column srcDocUnitNameColumn = new Column();
        srcDocUnitNameColumn.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_NAME");

        Column srcDocNumColumn = new Column();
        srcDocNumColumn.setModel("IP4C_TASK.SRC_DOC_NUM");

        Column extDocNumColumn = new Column();
        extDocNumColumn.setModel("IP4C_TASK.EXT_DOC_NUM");

        Column shopIdColumn = new Column();
        shopIdColumn.setModel("SHOP.SHOP_ID");
        shopIdColumn.setVisible(0);
        Column shopCodeColumn = new Column();

        shopCodeColumn.setModel("SHOP.SHOP_CODE");

        Column shopNameColumn = new Column();
        shopNameColumn.setModel("SHOP.SHOP_NAME");

        Column regTimeColumn = new Column();
        regTimeColumn.setModel("IP4C_TASK.REG_TIME");


        Column execTimeColumn = new Column();
        execTimeColumn.setModel("IP4C_TASK.EXEC_TIME");

        Column execTimesColumn = new Column();
        execTimesColumn.setModel("IP4C_TASK.EXEC_TIMES");

        Column progressColumn = new Column();
        progressColumn.setModel("IP4C_TASK.PROGRESS");
        progressColumn.setVisible(0);

        Column progressDescColumn = new Column();
        // A progress CODE chosen from progressDataSet goes into PROGRESS, and its DESCRIPTION is
        // displayed in this column.
        progressDescColumn.setPickList(new PickListDescriptor(progressDataSet
                , new String[] {"CODE"}, new String[] {"DESCRIPTION"}
                , new String[] {"PROGRESS"}, "DESCRIPTION", true));
        progressDescColumn.setModel("SYS_CODE_DESC.PROGRESS_DESC");

        Column msgColumn = new Column();
        msgColumn.setModel("IP4C_TASK.MSG");

        Column remarksColumn = new Column();
        remarksColumn.setModel("IP4C_TASK.REMARKS");

        Column preTaskIdColumn = new Column();
        preTaskIdColumn.setModel("IP4C_TASK.PRE_TASK_ID");

        Column paramColumn = new Column();
        paramColumn.setModel("IP4C_TASK.PARAM");


        // The array order sets the dataset's column order. validateData, buildFilter and both
        // actions read TYPE_CODE, PROGRESS, SRC_DOC_NUM, SRC_DOC_UNIT_ID, SRC_DOC_TYPE and TASK_ID
        // by name, so those columns must stay in the set.
        dataSet.setColumns(new Column[] {
            taskIdColumn, typeCodeColumn, typeNameColumn, srcDocTypeColumn, srcDocTypeDescColumn,
            srcDocUnitIdColumn, srcDocUnitCodeColumn, srcDocUnitNameColumn, shopIdColumn,
            shopCodeColumn, shopNameColumn, srcDocNumColumn, extDocNumColumn, regTimeColumn,
            execTimeColumn, execTimesColumn, progressColumn, progressDescColumn, msgColumn,
            remarksColumn, preTaskIdColumn, paramColumn
            });

        // Separates the inherited toolbar buttons from the two buttons added here.
        mainToolBar.addSeparator();

        srcDocNumButton = new JButton();
        srcDocNumButton.setAction(new ShowSrcDocNumAction());
        // Clearing the text that setAction copied from the action's name leaves an icon-only
        // button. The caption still appears as the tooltip through SHORT_DESCRIPTION.
        srcDocNumButton.setText("");
        mainToolBar.add(srcDocNumButton);
        logButton = new JButton();
        logButton.setAction(new ShowLogAction());
        logButton.setText("");
        mainToolBar.add(logButton);

        // Columns 0, 3, 6, 9 and 12 are 5-pixel spacers. Each filter pair puts its label in column
        // 1, 4, 7 or 10 and its input in the next column. Rows 0, 2 and 4 hold the widgets, and
        // rows 1, 3 and 5 are 5-pixel gaps.
        GridBagLayout gbl  = new GridBagLayout();
        gbl.columnWidths = new int[] { 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5 };
        gbl.rowHeights = new int[] { 0, 5, 0, 5, 0, 5 };
        filterSimplePanel.setLayout(gbl);

        progressLabel = new JLabel();
        progressLabel.setText(DataModel.getDefault()
                .getLabel("IP4C_TASK.PROGRESS"));
        filterSimplePanel.add(progressLabel, new GridBagConstraints(1
                , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                ,GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        progressComboBox = new JComboBox();
        // Inputs get weightx 1.0 and labels 0.0, so any extra panel width is shared among the
        // input columns while labels keep their preferred width.
        filterSimplePanel.add(progressComboBox, new GridBagConstraints(2
                , 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                ,GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        typeLabel = new JLabel();
        typeLabel.setText(DataModel.getDefault()
                .getLabel("IP4C_TASK.TYPE_CODE"));
        filterSimplePanel.add(typeLabel, new GridBagConstraints(4
                , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                ,GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));
        typeComboBox = new JComboBox();
        filterSimplePanel.add(typeComboBox, new GridBagConstraints(5
                , 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        regTimeFromLabel = new JLabel();
        filterSimplePanel.add(regTimeFromLabel, new GridBagConstraints(7
                , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE
                , new Insets(0, 0, 0, 0), 0, 0));
        // The caption carries the comparison used for this picker in buildFilter (REG_TIME >=
        // date), followed by the data model's prompt symbol.
        regTimeFromLabel.setText(DataModel.getDefault().getCaption(
                "IP4C_TASK.REG_TIME") + ">=" + DataModel.getDefault().promptSymbol);

        regTimeFromPicker = new JDatePicker();
        // Only this picker starts with a value, the current date, so the first query has a lower
        // REG_TIME bound. The other three date bounds start empty and add no condition.
        regTimeFromPicker.setDate(new Date());
        filterSimplePanel.add(regTimeFromPicker, new GridBagConstraints(8
                , 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        regTimeToLabel = new JLabel();
        filterSimplePanel.add(regTimeToLabel, new GridBagConstraints(10
                , 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE
                , new Insets(0, 0, 0, 0), 0, 0));
        regTimeToLabel.setText(DataModel.getDefault().getCaption("IP4C_TASK.REG_TIME")
                + "<=" + DataModel.getDefault().promptSymbol);

        regTimeToPicker = new JDatePicker();
        regTimeToPicker.setDate(null);
        filterSimplePanel.add(regTimeToPicker, new GridBagConstraints(11
                , 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        extDocNumLabel = new JLabel();
        extDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_TASK.EXT_DOC_NUM"));
        filterSimplePanel.add(extDocNumLabel, new GridBagConstraints(1
                , 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        extDocNumField = new JTextField();
        filterSimplePanel.add(extDocNumField, new GridBagConstraints(2
                , 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        srcDocNumLabel = new JLabel();
        srcDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_TASK.SRC_DOC_NUM"));
        filterSimplePanel.add(srcDocNumLabel, new GridBagConstraints(4
                , 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        srcDocNumField = new JTextField();
        filterSimplePanel.add(srcDocNumField, new GridBagConstraints(5
                , 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        execTimeFromLabel = new JLabel();
        filterSimplePanel.add(execTimeFromLabel, new GridBagConstraints(7
                , 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE
                , new Insets(0, 0, 0, 0), 0, 0));
        execTimeFromLabel.setText(DataModel.getDefault().getCaption(
                "IP4C_TASK.EXEC_TIME") + ">=" + DataModel.getDefault().promptSymbol);

        execTimeFromPicker = new JDatePicker();
        execTimeFromPicker.setDate(null);
        filterSimplePanel.add(execTimeFromPicker, new GridBagConstraints(8
                , 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        execTimeToLabel = new JLabel();
        filterSimplePanel.add(execTimeToLabel, new GridBagConstraints(10
                , 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.NONE
                , new Insets(0, 0, 0, 0), 0, 0));
        execTimeToLabel.setText(DataModel.getDefault().getCaption(
                "IP4C_TASK.EXEC_TIME") + "<=" + DataModel.getDefault().promptSymbol);

        execTimeToPicker = new JDatePicker();
        execTimeToPicker.setDate(null);
        filterSimplePanel.add(execTimeToPicker, new GridBagConstraints(11
                , 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        msgLabel = new JLabel();
        // The % marks around the caption indicate that buildFilter matches this field with the
        // "LK" operator instead of equality.
        msgLabel.setText("%" + DataModel.getDefault().getCaption(
                "IP4C_TASK.MSG") + "%" + DataModel.getDefault().promptSymbol);
        filterSimplePanel.add(msgLabel, new GridBagConstraints(1
                , 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        msgField = new JTextField();
        filterSimplePanel.add(msgField, new GridBagConstraints(2
                , 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        remarksLabel = new JLabel();
        remarksLabel.setText("%" + DataModel.getDefault().getCaption(
               "IP4C_TASK.REMARKS") + "%" + DataModel.getDefault().promptSymbol);
        filterSimplePanel.add(remarksLabel, new GridBagConstraints(4
                , 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));

        remarksField = new JTextField();
        filterSimplePanel.add(remarksField, new GridBagConstraints(5
                , 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Each right is checked separately against the current user, and the results set the inherited
     * view, add, modify and delete flags. One error-message holder is reused for all four calls.
     */
    protected void checkPrivileges() throws Exception{

        com.evangelsoft.econnect.dataformat.VariantHolder errMsg = new com.evangelsoft.econnect.dataformat.VariantHolder();

        canView = com.evangelsoft.workbench.security.client.SysUserPaHelper
                .validate(null, "IP4C_TASK_VIEW", com.evangelsoft.crosslink.types.
                          Global.UNKNOWN_ID, errMsg);

        canInsert = com.evangelsoft.workbench.security.client.SysUserPaHelper
                .validate(null, "IP4C_TASK_ADD", com.evangelsoft.crosslink.types.
                          Global.UNKNOWN_ID, errMsg);
        canModify = com.evangelsoft.workbench.security.client.SysUserPaHelper
                .validate(null, "IP4C_TASK_MODIFY", com.evangelsoft.crosslink.types.
                          Global.UNKNOWN_ID, errMsg);
        canDelete = com.evangelsoft.workbench.security.client.SysUserPaHelper
                .validate(null, "IP4C_TASK_DELETE", com.evangelsoft.crosslink.types.
                          Global.UNKNOWN_ID, errMsg);
    }

    /**
     * The array order is a contract with prepared: [0] holds progress codes, [1] interface types
     * and [2] document types. Setting entityClass to InterfaceTask tells the base frame which
     * entity it works with.
     */
    protected Object prepareData() throws Exception{
        this.entityClass = InterfaceTask.class;

        final Object[] lookupSets = new Object[3];
        lookupSets[0] = SysCodeHelper.getRecordSet("IP4C_TASK_PROG");

        // A new stub is created on the default consumer's session each time data is prepared.
        InterfaceType ip4cType
                = (InterfaceType) new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(InterfaceType.class);

        final VariantHolder listHolder = new VariantHolder();
        // The list call fills listHolder.value, and a TransientRecordSet is placed there first as
        // the container to receive the rows.
        listHolder.value = new TransientRecordSet();
        VariantHolder messageHolder = new VariantHolder();
        try {
            // A false return becomes a RuntimeException carrying the service's message. A
            // RemoteException is rethrown with only its message, so its original type and stack
            // trace are not kept.
            if (!ip4cType.list(null, listHolder, messageHolder)) {
                throw new RuntimeException((String) messageHolder.value);
            }
        }
        catch (RemoteException e) {
            throw new RuntimeException(e.getMessage());
        }
        lookupSets[1] = listHolder.value;

        lookupSets[2] = SysCodeHelper.getRecordSet("DOC_TYPE");

        return lookupSets;
    }

    /**
     * Casts the array from prepareData back to its parts and uses the same indexes. Each lookup
     * record set feeds both a pick-list dataset and, for progress and type, a filter combo box.
     */
    protected void prepared(Object preparation) {
        Object[] lookupSets = (Object[]) preparation;
        DataSetHelper.loadFromRecordSet(progressDataSet, (RecordSet) lookupSets[0]);
        DataSetHelper.loadFromRecordSet(typeDataSet, (RecordSet)lookupSets[1]);

        DataSetHelper.loadFromRecordSet(srcDocTypeDataSet, (RecordSet) lookupSets[2]);


        RecordSet progressData = (RecordSet)lookupSets[0];
        Vector progressItems = new Vector();

        // The blank first entry means "no filter": buildFilter trims its empty code and adds no
        // condition for it. For example, a user who leaves the progress box on this entry gets no
        // PROGRESS condition.
        CodeValue cv = new CodeValue("", "");
        progressItems.add(cv);

        // Each progress record becomes one CodeValue built from its CODE and DESCRIPTION fields,
        // placed after the blank entry in record order.
        for (int i = 0; i < progressData.recordCount(); i++) {
            cv = new CodeValue(
                    progressData.getRecord(i).getField("CODE").getString(),
                    progressData.getRecord(i).getField("DESCRIPTION").getString());
            progressItems.add(cv);
        }
        progressComboBox.setModel(new DefaultComboBoxModel(progressItems));

        Vector typeItems = new Vector();
        RecordSet typeData = (RecordSet)lookupSets[1];
        cv = new CodeValue("", "");
        typeItems.add(cv);

        // Interface type records use TYPE_CODE and TYPE_NAME instead of CODE and DESCRIPTION,
        // because they come from the interface type service rather than the system code table.
        for (int i = 0; i < typeData.recordCount(); i++) {
            cv = new CodeValue(
                    typeData.getRecord(i).getField("TYPE_CODE").getString(),
                    typeData.getRecord(i).getField("TYPE_NAME").getString());
            typeItems.add(cv);
        }
        typeComboBox.setModel(
                new DefaultComboBoxModel(typeItems));

        showStatus();
    }

    /**
     * Rejects a row whose TYPE_CODE or PROGRESS is empty after trimming. The exception names the
     * visible description column, because the code columns are hidden and the user sees only
     * TYPE_NAME and PROGRESS_DESC.
     */
    protected void validateData(ReadWriteRow newRow, ReadRow oldRow) throws
            Exception{
        if (newRow.getString("TYPE_CODE").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("TYPE_NAME"),
                                              listTable);
        }

        if (newRow.getString("PROGRESS").trim().length() == 0) {
            throw new ColumnRequiredException(newRow.getColumn("PROGRESS_DESC"),
                                              listTable);
        }
    }

    /**
     * Each call replaces the root with a new AND node, so conditions from the previous query are
     * dropped. Each filled widget adds one leaf, and if every widget is empty the root has no
     * children. For example, a chosen type plus the default registration date gives AND(TYPE_CODE
     * = code, REG_TIME >= date).
     */
    protected void buildFilter() throws Exception {
        filterTree.setRoot(new ConditionJointNode("AND"));

        // Reads the code of the selected CodeValue. The combo model is set only in prepared, and
        // the blank entry yields "".
        String progress = ((CodeValue) progressComboBox.getSelectedItem()).code.toString().trim();
        if (progress.length() != 0) {
            ConditionLeafNode progressCondition = new ConditionLeafNode(
                    "PROGRESS", 22, "=");
            progressCondition.setString(progress);
            filterTree.addChildLast(filterTree.getRoot(), progressCondition);
        }
        String type = ((CodeValue) typeComboBox.getSelectedItem()).code.toString().
                      trim();
        if (type.length() != 0) {
            ConditionLeafNode typeCondition = new ConditionLeafNode(
                    "TYPE_CODE", 22, "=");
            typeCondition.setString(type);
            filterTree.addChildLast(filterTree.getRoot(), typeCondition);
        }
        // The from and to bounds are independent, and a null picker adds nothing. Setting both
        // gives an inclusive range on REG_TIME, because the operators are >= and <=.
        Date regTimeFrom = regTimeFromPicker.getDate();
        if (regTimeFrom != null) {
            ConditionLeafNode regTimeFromCondition = new ConditionLeafNode(
                    "REG_TIME", 11, ">=");
            regTimeFromCondition.setTimestamp(regTimeFrom);
            filterTree.addChildLast(filterTree.getRoot(), regTimeFromCondition);
        }
        Date regTimeTo = regTimeToPicker.getDate();
        if (regTimeTo != null) {
            ConditionLeafNode regTimeToCondition = new ConditionLeafNode("REG_TIME",
                    11, "<=");
            regTimeToCondition.setTimestamp(regTimeTo);
            filterTree.addChildLast(filterTree.getRoot(), regTimeToCondition);
        }

        // Uses the same from/to scheme as REG_TIME, applied to EXEC_TIME. Both pickers start
        // empty.
        Date execTimeFrom = execTimeFromPicker.getDate();
        if (execTimeFrom != null) {
            ConditionLeafNode execTimeFromCondition = new ConditionLeafNode(
                    "EXEC_TIME", 11, ">=");
            execTimeFromCondition.setTimestamp(execTimeFrom);
            filterTree.addChildLast(filterTree.getRoot(), execTimeFromCondition);
        }
        Date execTimeTo = execTimeToPicker.getDate();
        if (execTimeTo != null) {
            ConditionLeafNode execTimeToCondition = new ConditionLeafNode("EXEC_TIME",
                    11, "<=");
            execTimeToCondition.setTimestamp(execTimeTo);
            filterTree.addChildLast(filterTree.getRoot(), execTimeToCondition);
        }


        // The source document number is matched exactly against the trimmed field text.
        String srcDocNumString = srcDocNumField.getText().trim();
        if (srcDocNumString != null && srcDocNumString.length() > 0) {
            ConditionLeafNode srcDocNumCondition = new ConditionLeafNode(
                    "SRC_DOC_NUM", 22, "=");
            srcDocNumCondition.setString(srcDocNumString);
            filterTree.addChildLast(filterTree.getRoot(), srcDocNumCondition);
        }


        // The external document number uses the same exact match on trimmed text.
        String extDocNum = extDocNumField.getText().trim();
        if (extDocNum != null && extDocNum.length() > 0) {
            ConditionLeafNode extDocNumCondition = new ConditionLeafNode(
                    "EXT_DOC_NUM", 22, "=");
            extDocNumCondition.setString(extDocNum);
            filterTree.addChildLast(filterTree.getRoot(), extDocNumCondition);
        }


        // MSG and REMARKS use the "LK" operator with the trimmed text exactly as typed. No
        // wildcard characters are added in this method.
        String msg = msgField.getText().trim();
        if (msg != null && msg.length() > 0) {
            ConditionLeafNode msgCondition = new ConditionLeafNode(
                    "MSG", 22, "LK");
            msgCondition.setString(msg);
            filterTree.addChildLast(filterTree.getRoot(), msgCondition);
        }

        String remarks = remarksField.getText().trim();
        if (remarks != null && remarks.length() > 0) {
            ConditionLeafNode remarksCondition = new ConditionLeafNode(
                    "REMARKS", 22, "LK");
            remarksCondition.setString(remarks);
            filterTree.addChildLast(filterTree.getRoot(), remarksCondition);
        }
    }

    /**
     * Opens the source document referenced by the selected task row, through DocHelper.
     */
    private class ShowSrcDocNumAction
        extends AbstractAction {
      public ShowSrcDocNumAction() {
          super(bundle.getString("SHOW_SRC_DOC_NUM"), null);
          // The icon is loaded only at run time. When Beans.isDesignTime is true, as it is inside
          // a GUI builder, the classpath resource lookup is skipped.
          if (!Beans.isDesignTime()) {
              putValue(Action.SMALL_ICON, new ImageIcon(
                      getClass().getClassLoader().getResource(
                              "com/evangelsoft/workbench/resources/buttons/detail.png")));
          }
          putValue(Action.SHORT_DESCRIPTION, bundle.getString("SHOW_SRC_DOC_NUM"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
          // The action does nothing unless the dataset has rows, exactly one table row is
          // selected, and that row's SRC_DOC_NUM is non-null and non-empty.
          if (dataSet.isEmpty()) {
              return;
          }
          if (listTable.getSelectedRowCount() != 1) {
              return;
          }
          if (dataSet.getString("SRC_DOC_NUM") == null
              || dataSet.getString("SRC_DOC_NUM").length() == 0) {
              return;
          }

          // The document key is [SRC_DOC_UNIT_ID, SRC_DOC_NUM], in that order. It is passed
          // together with the row's SRC_DOC_TYPE to DocHelper.showByKey, with this frame as the
          // owner.
          Object[] key = new Object[] {dataSet.getBigDecimal("SRC_DOC_UNIT_ID"),
              dataSet.getString("SRC_DOC_NUM")
          };

          DocHelper.showByKey(InterfaceTaskFrame.this
                              , dataSet.getString("SRC_DOC_TYPE"), key);
      }
    }

    /**
     * Opens an InterfaceLoggerFrame for the selected row's TASK_ID in the workbench work area.
     * Each click adds a new frame.
     */
    private class ShowLogAction
        extends AbstractAction {
      public ShowLogAction() {
          super(bundle.getString("SHOW_LOG"), null);
          if (!Beans.isDesignTime()) {
              putValue(Action.SMALL_ICON, new ImageIcon(
                      getClass().getClassLoader().getResource(
                              "com/evangelsoft/workbench/resources/buttons/log.png")));
          }
          putValue(Action.SHORT_DESCRIPTION, bundle.getString("SHOW_LOG"));
      }

      @Override
      public void actionPerformed(ActionEvent e) {
          // As with the source-document action, the action returns silently when there are no rows
          // or not exactly one selected row.
          if (dataSet.isEmpty()) {
              return;
          }

          if (listTable.getSelectedRowCount() != 1) {
              return;
          }

          BigDecimal taskId = dataSet.getBigDecimal("TASK_ID");
          // A row without a TASK_ID opens nothing.
          if (taskId != null) {
              InterfaceLoggerFrame formFrame = new InterfaceLoggerFrame(taskId);
              com.evangelsoft.workbench.desktop.Workbench.workArea.add(formFrame);
              formFrame.show();
          }
      }
    }
}
