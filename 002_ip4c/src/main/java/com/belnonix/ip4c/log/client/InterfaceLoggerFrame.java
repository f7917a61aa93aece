/*
 * Shows a read-only, filterable list of interface log records in a workbench frame built on
 * SingleDataSetFrame. initialize defines the list columns, the toolbar buttons and the filter
 * panel. Several columns come in pairs: a hidden code column and a visible description column
 * filled through a pick list. prepareData then fetches the lookup record sets, plus one task's log
 * rows when a task id was given, and prepared loads them into the lookup datasets and combo boxes.
 * buildFilter turns the filter inputs into an AND condition tree. Double-clicks and toolbar
 * buttons open the source document, the generated document or the log file of the current row.
 */
package com.belnonix.ip4c.log.client;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.StorageDataSet;
import com.belnonix.ip4c.config.intf.InterfaceType;
import com.belnonix.ip4c.log.intf.InterfaceLogger;
import com.evangelsoft.crosslink.client.DocHelper;
import com.evangelsoft.crosslink.types.Global;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.Consumer;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.CodeValue;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.swing.JDatePicker;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;
import com.evangelsoft.workbench.config.client.SysCodeHelper;
import com.evangelsoft.workbench.desktop.Workbench;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;
import com.evangelsoft.workbench.security.client.SysUserPaHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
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
 * Every insert, modify and delete right is switched off in checkPrivileges, so the frame only
 * lists and opens records. The taskId given to the second constructor is kept in a field until
 * prepareData and prepared read it.
 */
public class InterfaceLoggerFrame extends SingleDataSetFrame {
    /**
     * The three lookup datasets back the pick-list description columns; they stay empty until
     * prepared loads them from the record sets that prepareData returns.
     */
    private StorageDataSet logLevelDataSet;
    private StorageDataSet srcDocTypeDataSet;
    private StorageDataSet ieTypeDataSet;

    private JLabel logLevelLabel;
    private JComboBox logLevelComboBox;
    private JLabel ieTypeLabel;
    private JComboBox typeCodeComboBox;
    private JLabel logTimeFromLabel;
    private JDatePicker logTimeFromField;
    private JLabel logTimeToLabel;
    private JDatePicker logTimeToField;
    private JLabel srcDocNumLabel;
    private JTextField srcDocNumField;
    private JLabel genDocNumLabel;
    private JTextField genDocNumField;
    private JLabel logContentLabel;
    private JTextField logContentField;
    private JLabel logTaskIdLabel;
    private JTextField logTaskIdField;

    /**
     * The three toolbar buttons show only their action icons; their labels reach the user as
     * tooltips through SHORT_DESCRIPTION.
     */
    private JButton downloadLogFileButton;
    private JButton showSrcDocButton;
    private JButton showGenDocButton;

    // 日志任务编号(Log Task Id)
    private BigDecimal taskId = null;

    /**
     * The bundle name is the package name plus ".Res". It is resolved once, when the class loads,
     * and a missing bundle makes ResourceBundle.getBundle throw MissingResourceException at that
     * point.
     */
    private static ResourceBundle res = ResourceBundle.getBundle(InterfaceLoggerFrame.class.getPackage().getName() + ".Res");

    /**
     * An exception from initialize is only printed, so the frame is still packed and returned with
     * whatever parts were built before the failure.
     */
    public InterfaceLoggerFrame() {
        super();

        setBounds(0, 0, 750, 540);

        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pack resizes the frame to its preferred size, so the 750 by 540 bounds set above survive
        // only as the position.
        pack();
    }

    /**
     * Stores taskId before initialize runs, so that prepareData later fetches just that task's
     * logs and prepared copies the id into the task filter field.
     */
    public InterfaceLoggerFrame(BigDecimal taskId) {
        super();

        try {
            this.taskId = taskId;

            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();

        // setSize comes after pack, so this frame ends up 600 by 800 whatever size pack chose.
        this.setSize(600, 800);
    }

    /**
     * Must run before prepared, because prepared fills the combo boxes and task field created
     * here, and buildFilter reads them.
     */
    private void initialize() throws Exception {
        // 日志级别对应的DataSet
        logLevelDataSet = new StorageDataSet();
        // DOC_TYPE表对应的DataSet
        srcDocTypeDataSet = new StorageDataSet();
        // IP4C_TYPE表对应的DataSet
        ieTypeDataSet = new StorageDataSet();

        this.setTitle(DataModel.getDefault().getCaption("IP4C_LOG"));

        // Each Column takes its caption and type from the named data-model field; the part after
        // the dot is the column name that the actions read back through dataSet.getString.
        Column dataSetLogId = new Column();
        dataSetLogId.setModel("IP4C_LOG.LOG_ID");

        Column dataSetLogLevel = new Column();
        dataSetLogLevel.setModel("IP4C_LOG.LOG_LEVEL");
        // Hidden code columns keep the raw value for filtering and key building, while the paired
        // description column beside them is what the table shows.
        dataSetLogLevel.setVisible(0);

        // 日志级别
        Column dataSetLogLevelDesc = new Column();
        // Pairs this row's LOG_LEVEL with CODE in logLevelDataSet and shows the matching
        // DESCRIPTION. Until prepared loads logLevelDataSet, no description can be found.
        dataSetLogLevelDesc.setPickList(new PickListDescriptor(
                logLevelDataSet, new String[] { "CODE" },
                new String[] { "DESCRIPTION" }, new String[] { "LOG_LEVEL" },
                "DESCRIPTION", true));
        dataSetLogLevelDesc.setModel("IP4C_SYS_CODE_DESC.LOG_LEVEL_DESC");

        // 接口类型
        Column dataSetIeType = new Column();
        dataSetIeType.setModel("IP4C_LOG.TYPE_CODE");
        dataSetIeType.setVisible(0);

        Column dataSetIeTypeDesc = new Column();
        dataSetIeTypeDesc.setPickList(new PickListDescriptor(ieTypeDataSet, new String[] { "TYPE_CODE" }, new String[] { "TYPE_NAME" }, new String[] { "TYPE_CODE" }, "TYPE_NAME", true));
        dataSetIeTypeDesc.setModel("IP4C_TYPE.TYPE_NAME");

        // 源单据类型
        Column dataSetSrcDocType = new Column();
        dataSetSrcDocType.setModel("IP4C_TASK.SRC_DOC_TYPE");
        dataSetSrcDocType.setVisible(0);

        Column dataSetSrcDocTypeDesc = new Column();
        // srcDocTypeDataSet serves two pick lists, this one and the generated-document one further
        // down. Both are looked up in the same DOC_TYPE codes loaded by prepared.
        dataSetSrcDocTypeDesc.setPickList(new PickListDescriptor(
                srcDocTypeDataSet, new String[] { "CODE" },
                new String[] { "DESCRIPTION" },
                new String[] { "SRC_DOC_TYPE" }, "DESCRIPTION", true));
        dataSetSrcDocTypeDesc.setModel("SYS_CODE_DESC.SRC_DOC_TYPE_DESC");

        Column dataSetSrcDocUnitId = new Column();
        dataSetSrcDocUnitId.setModel("IP4C_TASK.SRC_DOC_UNIT_ID");
        dataSetSrcDocUnitId.setVisible(0);

        Column dataSetSrcDocUnitCode = new Column();
        dataSetSrcDocUnitCode.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_CODE");

        Column dataSetSrcDocUnitName = new Column();
        dataSetSrcDocUnitName.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_NAME");

        Column dataSetSrcDocNum = new Column();
        dataSetSrcDocNum.setModel("IP4C_TASK.SRC_DOC_NUM");

        Column dataSetExtDocNum = new Column();
        dataSetExtDocNum.setModel("IP4C_TASK.EXT_DOC_NUM");

        // 信息
        Column dataSetLogContent = new Column();
        dataSetLogContent.setModel("IP4C_LOG.LOG_CONTENT");

        Column dataSetRemarks = new Column();
        dataSetRemarks.setModel("IP4C_TASK.REMARKS");

        // 时间与信息文件
        // 日志时间
        Column dataSetLogTime = new Column();
        dataSetLogTime.setModel("IP4C_LOG.LOG_TIME");
        // 日志功能耗时
        Column dataSetLogCostTime = new Column();
        dataSetLogCostTime.setModel("IP4C_LOG.LOG_COST_TIME");
        // 日志文件名称
        Column dataSetLogFileName = new Column();
        dataSetLogFileName.setModel("IP4C_LOG.LOG_FILE_NAME");
        // 日志任务编号
        Column dataSetLogTaskId = new Column();
        dataSetLogTaskId.setModel("IP4C_LOG.LOG_TASK_ID");

        // 规则传入单据
        // 规则传入单据类型
        Column dataSetGenDocType = new Column();
        dataSetGenDocType.setModel("IP4C_LOG.GEN_DOC_TYPE");
        dataSetGenDocType.setVisible(0);

        // 规则传入单据类型描述
        Column dataSetGenDocTypeDesc = new Column();
        // Same lookup set as the source document type, keyed on GEN_DOC_TYPE instead, so both
        // descriptions come from one code table.
        dataSetGenDocTypeDesc.setPickList(new PickListDescriptor(
                srcDocTypeDataSet, new String[] { "CODE" },
                new String[] { "DESCRIPTION" }, new String[] { "GEN_DOC_TYPE" },
                "DESCRIPTION", true));
        dataSetGenDocTypeDesc.setModel("IP4C_SYS_CODE_DESC.GEN_DOC_TYPE_DESC");

        // 规则传入单据所属单位ID
        Column dataSetGenDocUnitId = new Column();
        dataSetGenDocUnitId.setModel("IP4C_LOG.GEN_DOC_UNIT_ID");
        dataSetGenDocUnitId.setVisible(0);

        // 规则传入单据所属单位代码
        Column dataSetGenDocUnitCode = new Column();
        dataSetGenDocUnitCode.setModel("GEN_DOC_UNIT.GEN_DOC_UNIT_CODE");

        // 规则传入单据所属单位名称
        Column dataSetGenDocUnitName = new Column();
        dataSetGenDocUnitName.setModel("GEN_DOC_UNIT.GEN_DOC_UNIT_NAME");

        // 规则传入单据编号
        Column dataSetGenDocNum = new Column();
        dataSetGenDocNum.setModel("IP4C_LOG.GEN_DOC_NUM");

        // 用户信息
        Column dataSetUserInfo = new Column();
        dataSetUserInfo.setModel("IP4C_LOG.USER_INFO");

        Column dataSetIpInfo = new Column();
        dataSetIpInfo.setModel("IP4C_LOG.IP_INFO");

        // The actions and the mouse listener read SRC_DOC_NUM, SRC_DOC_TYPE, SRC_DOC_UNIT_ID, the
        // GEN_DOC columns, LOG_FILE_NAME and LOG_ID by name, so those columns must stay in this
        // list.
        dataSet.setColumns(new Column[] { dataSetLogId, dataSetLogLevel,
                dataSetLogLevelDesc, dataSetLogContent, dataSetRemarks,
                dataSetIeType, dataSetIeTypeDesc, dataSetSrcDocType,
                dataSetSrcDocTypeDesc, dataSetSrcDocUnitId,
                dataSetSrcDocUnitCode, dataSetSrcDocUnitName, dataSetSrcDocNum,
                dataSetExtDocNum, dataSetLogTime, dataSetLogCostTime,
                dataSetLogFileName, dataSetLogTaskId, dataSetGenDocType,
                dataSetGenDocTypeDesc, dataSetGenDocUnitId,
                dataSetGenDocUnitCode, dataSetGenDocUnitName, dataSetGenDocNum,
                dataSetUserInfo, dataSetIpInfo });

        // 添加源单据类型/源单位单号鼠标事件监听器
        listTable.addMouseListener(new SrcDocNumMouseListener());

        // 添加到工具条
        mainToolBar.addSeparator();

        downloadLogFileButton = new JButton();

        downloadLogFileButton.setAction(new DownloadLogFileAction());
        // setText must follow setAction, since setAction copies the action's name into the button
        // text; clearing it afterwards leaves an icon-only button.
        downloadLogFileButton.setText("");
        mainToolBar.add(downloadLogFileButton);

        showSrcDocButton = new JButton();

        showSrcDocButton.setAction(new ShowSrcDocNumAction());
        showSrcDocButton.setText("");
        mainToolBar.add(showSrcDocButton);

        showGenDocButton = new JButton();

        showGenDocButton.setAction(new ShowGenDocNumAction());
        showGenDocButton.setText("");
        mainToolBar.add(showGenDocButton);

        GridBagLayout filterSimplePanelLayout = new GridBagLayout();
        // Columns 0, 3, 6, 9 and 12 are fixed 5-pixel gaps. Labels sit in columns 1, 4, 7 and 10
        // and inputs in 2, 5, 8 and 11. Rows 0 and 2 hold the widgets, and the odd rows are
        // 5-pixel spacers.
        filterSimplePanelLayout.columnWidths = new int[] { 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5 };
        filterSimplePanelLayout.rowHeights = new int[] { 0, 5, 0, 5, 0, 5 };
        filterSimplePanel.setLayout(filterSimplePanelLayout);

        logLevelLabel = new JLabel();
        logLevelLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_LEVEL"));
        // Only the field columns get weight 1.0, so extra width goes to the inputs.
        filterSimplePanel.add(logLevelLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logLevelComboBox = new JComboBox();
        filterSimplePanel.add(logLevelComboBox, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        ieTypeLabel = new JLabel();
        ieTypeLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.TYPE_CODE"));
        filterSimplePanel.add(ieTypeLabel, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        typeCodeComboBox = new JComboBox();
        filterSimplePanel.add(typeCodeComboBox, new GridBagConstraints(5, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logTimeFromLabel = new JLabel();
        filterSimplePanel.add(logTimeFromLabel, new GridBagConstraints(7, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        logTimeFromLabel.setText(DataModel.getDefault().getCaption("IP4C_LOG.LOG_TIME") + ">=" + DataModel.getDefault().promptSymbol);

        logTimeFromField = new JDatePicker();
        // The lower time bound defaults to the current moment, so an unchanged filter lists only
        // logs from now on.
        logTimeFromField.setDate(new Date());
        filterSimplePanel.add(logTimeFromField, new GridBagConstraints(8, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logTimeToLabel = new JLabel();
        filterSimplePanel.add(logTimeToLabel, new GridBagConstraints(10, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        logTimeToLabel.setText(DataModel.getDefault().getCaption("IP4C_LOG.LOG_TIME") + "<=" + DataModel.getDefault().promptSymbol);

        logTimeToField = new JDatePicker();
        // The upper bound starts empty, and buildFilter adds no upper time condition while it
        // stays null.
        logTimeToField.setDate(null);
        filterSimplePanel.add(logTimeToField, new GridBagConstraints(11, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        genDocNumLabel = new JLabel();
        genDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.GEN_DOC_NUM"));
        filterSimplePanel.add(genDocNumLabel, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        genDocNumField = new JTextField();
        filterSimplePanel.add(genDocNumField, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        srcDocNumLabel = new JLabel();
        srcDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_TASK.SRC_DOC_NUM"));
        filterSimplePanel.add(srcDocNumLabel, new GridBagConstraints(4, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        srcDocNumField = new JTextField();
        filterSimplePanel.add(srcDocNumField, new GridBagConstraints(5, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logContentLabel = new JLabel();
        logContentLabel.setText("%" + DataModel.getDefault().getCaption("IP4C_LOG.LOG_CONTENT") + "%" + DataModel.getDefault().promptSymbol);
        filterSimplePanel.add(logContentLabel, new GridBagConstraints(7, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logContentField = new JTextField();
        filterSimplePanel.add(logContentField, new GridBagConstraints(8, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logTaskIdLabel = new JLabel();
        logTaskIdLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_TASK_ID"));
        filterSimplePanel.add(logTaskIdLabel, new GridBagConstraints(10, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        logTaskIdField = new JTextField();
        filterSimplePanel.add(logTaskIdField, new GridBagConstraints(11, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Makes the frame read-only: only canView depends on the user's IP4C_LOGGER_VIEW right, and
     * any message written to errMsg is not used.
     */
    @Override
    protected void checkPrivileges() throws Exception {
        VariantHolder<String> errMsg = new VariantHolder<>();

        canView = SysUserPaHelper.validate(null, "IP4C_LOGGER_VIEW", Global.UNKNOWN_ID, errMsg);
        canInsert = false;
        canModify = false;
        canDelete = false;
    }

    /**
     * Runs the remote lookups and returns them as a four-slot array. prepared reads the slots back
     * by the same indexes: 0 log levels, 1 document types, 2 interface types, and 3 the task's log
     * rows, which stays null when taskId is null.
     */
    @Override
    protected Object prepareData() throws Exception {
        // 填充数据对象
        entityClass = InterfaceLogger.class;

        // entityClass set above names the InterfaceLogger service type for this frame.
        Object[] lookupSets = new Object[4];

        // 获取日志级别记录集
        lookupSets[0] = SysCodeHelper.getRecordSet("IP4C_LOGGER_LEVEL");

        // 获取单据类型记录集
        lookupSets[1] = SysCodeHelper.getRecordSet("DOC_TYPE");

        // The stub is created from the default consumer's session; each call on it goes through
        // the RMI proxy.
        InterfaceType interfaceType = (InterfaceType) new RMIProxy(Consumer.getDefaultConsumer().getSession())
                .newStub(InterfaceType.class);

        VariantHolder<Object> data = new VariantHolder<>();

        data.value = new TransientRecordSet();
        VariantHolder<String> errMsg = new VariantHolder<>();

        try {
            // A false return means the service reported failure in errMsg. Turning it into an
            // exception aborts the preparation, so prepared never runs with a missing slot 2.
            if (!interfaceType.list(null, data, errMsg)) {
                throw new RuntimeException(errMsg.value);
            }
        } catch (RemoteException e) {
            // Only the message of the remote exception is kept; its stack trace and cause are not
            // passed on.
            throw new RuntimeException(e.getMessage());
        }

        // 获取接口类型记录集
        lookupSets[2] = data.value;

        // With a task id, the rows are fetched now rather than through the filter panel. The tree
        // is an AND root holding a single LOG_TASK_ID = taskId leaf, and it is passed to the
        // service under the "filter" key.
        if (taskId != null) {
            InterfaceLogger interfaceLogger = (InterfaceLogger) new RMIProxy(Consumer.getDefaultConsumer().getSession())
                    .newStub(InterfaceLogger.class);
            HashMap<String, Object> filter = new HashMap<>();
            ConditionTree filterTree = new ConditionTree();
            filterTree.setRoot(new ConditionJointNode("AND"));
            ConditionLeafNode node = new ConditionLeafNode("LOG_TASK_ID", 1, "=");
            node.setNumber(taskId);
            filterTree.addChildLast(filterTree.getRoot(), node);
            filter.put("filter", filterTree);
            if (!interfaceLogger.list(filter, data, errMsg)) {
                throw new Exception(errMsg.value);
            }
            // Slot 3 holds what interfaceLogger.list left in data, the same holder the
            // interface-type call used just before.
            lookupSets[3] = data.value;
        }

        return lookupSets;
    }

    /**
     * Receives the array built by prepareData. It loads the three lookup datasets first, so the
     * pick-list descriptions can resolve, and only then builds the combo models.
     */
    @Override
    protected void prepared(Object value) {
        Object[] lookupSets = (Object[]) value;

        // 填充日志级别下拉列表框
        DataSetHelper.loadFromRecordSet(logLevelDataSet, (RecordSet) lookupSets[0]);

        // 填充单据类型下拉列表框
        DataSetHelper.loadFromRecordSet(srcDocTypeDataSet, (RecordSet) lookupSets[1]);

        // 填充接口类型下拉列表框
        DataSetHelper.loadFromRecordSet(ieTypeDataSet, (RecordSet) lookupSets[2]);

        // Slot 3 is read only when taskId is set, matching the only case in which prepareData
        // fills it.
        if (taskId != null) {
            DataSetHelper.loadFromRecordSet(dataSet, (RecordSet) lookupSets[3]);
            // Putting the id into the task field means a later buildFilter keeps the LOG_TASK_ID
            // restriction when the user searches again.
            logTaskIdField.setText(taskId.toString());
        }

        RecordSet recordSet = (RecordSet) lookupSets[0];

        // 填充日志级别的下拉列表框数据
        Vector<CodeValue> logLevelVt = new Vector<>();
        // The blank first entry stands for no restriction, because buildFilter skips a selected
        // code that is empty after trimming. For example, three log levels in the record set give
        // four combo items, with the blank one at index 0.
        logLevelVt.add(new CodeValue("", ""));

        for (int i = 0; i < recordSet.recordCount(); i++) {
            logLevelVt.add(new CodeValue(recordSet.getRecord(i).getField("CODE").getString(),
                    recordSet.getRecord(i).getField("DESCRIPTION").getString()));
        }
        // Each item is a CodeValue carrying CODE as the code and DESCRIPTION as the shown text;
        // buildFilter later reads the code back from the selected item.
        logLevelComboBox.setModel(new DefaultComboBoxModel<>(logLevelVt));

        // 填充类型名称的下拉列表框数据
        Vector<CodeValue> typeCodeVt = new Vector<>();
        recordSet = (RecordSet) lookupSets[2];
        typeCodeVt.add(new CodeValue("", ""));

        for (int i = 0; i < recordSet.recordCount(); i++) {
            typeCodeVt.add(new CodeValue(recordSet.getRecord(i).getField("TYPE_CODE").getString(),
                    recordSet.getRecord(i).getField("TYPE_NAME").getString()));
        }
        typeCodeComboBox.setModel(new DefaultComboBoxModel<>(typeCodeVt));

        // Called after the models are filled, so the status it shows reflects the loaded data.
        showStatus();
    }

    /**
     * Rebuilds the query from scratch each time. Every non-empty input adds one leaf under a
     * single AND root. For example, a chosen level X, today's default start time and task text 42
     * give AND(LOG_LEVEL = X, LOG_TIME >= today, LOG_TASK_ID = 42).
     */
    @Override
    protected void buildFilter() throws Exception {
        // Replacing the root drops every condition from the previous search before the current
        // inputs are added.
        filterTree.setRoot(new ConditionJointNode("AND"));

        // 日志级别
        String logLevel = ((CodeValue) logLevelComboBox.getSelectedItem()).code.toString().trim();

        // The blank combo entry yields an empty code here, so no level condition is added.
        if (logLevel.length() != 0) {
            ConditionLeafNode node = new ConditionLeafNode("LOG_LEVEL", 22, "=");
            node.setString(logLevel);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 类型编号
        String typeCode = ((CodeValue) typeCodeComboBox.getSelectedItem()).code.toString().trim();

        if (typeCode.length() != 0) {
            ConditionLeafNode node = new ConditionLeafNode("TYPE_CODE", 22, "=");
            node.setString(typeCode);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 时间从
        Date logFromTime = logTimeFromField.getDate();

        // Each time bound is optional. With both set, the two LOG_TIME leaves together form an
        // inclusive range.
        if (logFromTime != null) {
            ConditionLeafNode node = new ConditionLeafNode("LOG_TIME", 11, ">=");
            node.setDate(logFromTime);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 时间到
        Date logToTime = logTimeToField.getDate();

        // The upper bound is added independently of the lower one; an empty start picker with a
        // set end date gives only LOG_TIME <= end.
        if (logToTime != null) {
            ConditionLeafNode node = new ConditionLeafNode("LOG_TIME", 11, "<=");
            node.setDate(logToTime);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 源单据编号
        String srcDocNum = srcDocNumField.getText().trim();

        if (srcDocNum != null && srcDocNum.length() > 0) {
            ConditionLeafNode node = new ConditionLeafNode("SRC_DOC_NUM", 22, "=");
            node.setString(srcDocNum);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 规则传入单据编号
        String genDocNum = genDocNumField.getText().trim();

        if (genDocNum != null && genDocNum.length() > 0) {
            ConditionLeafNode node = new ConditionLeafNode("GEN_DOC_NUM", 22, "=");
            node.setString(genDocNum);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 日志内容
        String logContent = logContentField.getText().trim();

        if (logContent != null && logContent.length() > 0) {
            // Log content uses the LK operator rather than =, which matches the label built in
            // initialize with % around the caption.
            ConditionLeafNode node = new ConditionLeafNode("LOG_CONTENT", 22, "LK");
            node.setString(logContent);
            filterTree.addChildLast(filterTree.getRoot(), node);
        }

        // 日志任务编号
        String logTaskId = logTaskIdField.getText().trim();

        // The task id text is parsed as a number. Text such as "12a" makes the BigDecimal
        // constructor throw NumberFormatException, and that leaves buildFilter through its throws
        // clause.
        if (logTaskId != null && logTaskId.length() > 0) {
            ConditionLeafNode node = new ConditionLeafNode("LOG_TASK_ID", 1, "=");
            node.setNumber(new BigDecimal(logTaskId));
            filterTree.addChildLast(filterTree.getRoot(), node);
        }
    }

    /**
     * Opens the source document of the current row on a double-click anywhere in the list table,
     * using the same key rule as ShowSrcDocNumAction.
     */
    private class SrcDocNumMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // clickCount is 2 or more for a double-click and any faster repeat, so a triple-click
            // opens the document as well.
            if (e.getClickCount() >= 2) {
                // Without rows there is no current record to read the document number from, so
                // nothing opens.
                if (dataSet.getRowCount() <= 0) {
                    return;
                }

                if (dataSet.getString("SRC_DOC_NUM").trim().length() > 0) {
                    // The same key as the show-source-document action: the number alone for CUO, CDO
                    // and CRO, otherwise the unit id and number pair.
                    String docType = dataSet.getString("SRC_DOC_TYPE");
                    Object key = "CUO".equals(docType) || "CDO".equals(docType) || "CRO".equals(docType) ? dataSet.getString("SRC_DOC_NUM")
                            : new Object[] { dataSet.getBigDecimal("SRC_DOC_UNIT_ID"), dataSet.getString("SRC_DOC_NUM") };

                    DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet.getString("SRC_DOC_TYPE"), key);
                }
            }
        }
    }

    /**
     * Opens the stored log file of the selected row in a LoggerFileViewFrame inside the workbench
     * work area.
     */
    private class DownloadLogFileAction extends AbstractAction {
        public DownloadLogFileAction() {
            super(InterfaceLoggerFrame.res.getString("DOWNLOAD_LOG_FILE_NUM"), null);

            // The icon is loaded only at run time, so a visual designer can create the action
            // without the resource being on its class path.
            if (!Beans.isDesignTime()) {
                putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("com/evangelsoft/workbench/resources/buttons/down.png")));
            }

            putValue(Action.SHORT_DESCRIPTION, InterfaceLoggerFrame.res.getString("DOWNLOAD_LOG_FILE_NUM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both guards are needed: an empty dataset has no current row, and a selection of zero
            // or several rows is ignored, so the action always works on exactly one row.
            if (dataSet.isEmpty()) {
                return;
            }

            if (listTable.getSelectedRowCount() != 1) {
                return;
            }

            String logFileName = dataSet.getString("LOG_FILE_NAME");

            // A row without a file name opens nothing. Otherwise the viewer receives only LOG_ID
            // and not the file name.
            if (logFileName != null && logFileName.length() > 0) {
                LoggerFileViewFrame logFileViewFrame = new LoggerFileViewFrame(dataSet.getBigDecimal("LOG_ID"));
                Workbench.workArea.add(logFileViewFrame);
                logFileViewFrame.show();
            }
        }
    }

    /**
     * Opens the source document of the selected row; the document type decides the shape of the
     * key passed to DocHelper.showByKey.
     */
    private class ShowSrcDocNumAction extends AbstractAction {
        public ShowSrcDocNumAction() {
            super(InterfaceLoggerFrame.res.getString("SHOW_SRC_DOC_NUM"), null);

            if (!Beans.isDesignTime()) {
                putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("com/evangelsoft/workbench/resources/buttons/detail.png")));
            }

            putValue(Action.SHORT_DESCRIPTION, InterfaceLoggerFrame.res.getString("SHOW_SRC_DOC_NUM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dataSet.isEmpty()) {
                return;
            }

            if (listTable.getSelectedRowCount() != 1) {
                return;
            }

            // A null or empty source number means the row has no source document, so the action
            // returns without opening anything.
            if (dataSet.getString("SRC_DOC_NUM") == null || dataSet.getString("SRC_DOC_NUM").length() == 0) {
                return;
            }

            // 源单据
            Object key;

            String docType =  dataSet.getString("SRC_DOC_TYPE");

            // For example, a CDO row with number N is opened with key N alone. A row of any other
            // type, including a null type, is opened with the pair of SRC_DOC_UNIT_ID and N.
            if ("CUO".equals(docType) || "CDO".equals(docType) || "CRO".equals(docType)) {
                key = dataSet.getString("SRC_DOC_NUM");
            } else {
                key = new Object[]{dataSet.getBigDecimal("SRC_DOC_UNIT_ID"), dataSet.getString("SRC_DOC_NUM")};
            }

            DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet.getString("SRC_DOC_TYPE"), key);
        }
    }

    /**
     * Mirrors ShowSrcDocNumAction for the document passed in by the rule, reading the
     * GEN_DOC_TYPE, GEN_DOC_UNIT_ID and GEN_DOC_NUM columns instead.
     */
    private class ShowGenDocNumAction extends AbstractAction {
        public ShowGenDocNumAction() {
            super(InterfaceLoggerFrame.res.getString("SHOW_GEN_DOC_NUM"), null);

            if (!Beans.isDesignTime()) {
                putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("com/evangelsoft/workbench/resources/buttons/detail.png")));
            }

            putValue(Action.SHORT_DESCRIPTION, InterfaceLoggerFrame.res.getString("SHOW_GEN_DOC_NUM"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (dataSet.isEmpty()) {
                return;
            }

            if (listTable.getSelectedRowCount() != 1) {
                return;
            }

            // Rows logged without a generated document carry no GEN_DOC_NUM, so the button does
            // nothing on them.
            if (dataSet.getString("GEN_DOC_NUM") == null || dataSet.getString("GEN_DOC_NUM").length() == 0) {
                return;
            }

            // 规则传入单据
            Object key;

            String docType =  dataSet.getString("GEN_DOC_TYPE");

            // The same three types open by number alone; any other generated type is opened by the
            // pair of GEN_DOC_UNIT_ID and GEN_DOC_NUM.
            if ("CUO".equals(docType) || "CDO".equals(docType) || "CRO".equals(docType)) {
                key = dataSet.getString("GEN_DOC_NUM");
            } else {
                key = new Object[]{dataSet.getBigDecimal("GEN_DOC_UNIT_ID"), dataSet.getString("GEN_DOC_NUM")};
            }

            DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet.getString("GEN_DOC_TYPE"), key);
        }
    }
}
