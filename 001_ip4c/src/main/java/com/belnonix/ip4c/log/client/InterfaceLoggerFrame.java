/*
 * Shows interface log records in a read-only grid, with lookup lists for log level, document type
 * and interface type, a filter panel, and toolbar actions that open a log file viewer or the
 * source or generated document of the current row. Each constructor runs initComponents, which
 * builds the columns, the toolbar buttons and the filter panel. prepareData fetches the lookup
 * record sets, and when a task id was given it also fetches that task's logs. prepared expects the
 * array that prepareData returns, loads the lookup sets and fills the combos. buildFilter turns
 * the panel inputs into one AND condition tree.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InterfaceLoggerFrame extends SingleDataSetFrame {
  /**
   * Holds the IP4C_LOGGER_LEVEL codes loaded in prepared; the LOG_LEVEL_DESC pick list resolves
   * descriptions from it, and prepared also copies its records into the level combo.
   */
  private StorageDataSet logLevelSet;

  /**
   * Shared by both the source and the generated document type pick lists, so one DOC_TYPE load
   * serves both description columns.
   */
  private StorageDataSet docTypeSet;

  /**
   * Filled from the remote interface type list; it backs the TYPE_NAME pick list, and prepared
   * also uses its records for the type code combo.
   */
  private StorageDataSet interfaceTypeSet;

  private JLabel logLevelLabel;

  private JComboBox logLevelCombo;

  private JLabel typeCodeLabel;

  private JComboBox typeCodeCombo;

  private JLabel logTimeFromLabel;

  private JDatePicker logTimeFromPicker;

  private JLabel logTimeToLabel;

  private JDatePicker logTimeToPicker;

  private JLabel srcDocNumLabel;

  private JTextField srcDocNumField;

  private JLabel genDocNumLabel;

  private JTextField genDocNumField;

  private JLabel logContentLabel;

  private JTextField logContentField;

  private JLabel logTaskIdLabel;

  private JTextField logTaskIdField;

  private JButton downloadButton;

  private JButton showSrcDocButton;

  private JButton showGenDocButton;

  /**
   * Null unless the task-id constructor set it; when non-null, prepareData loads only that task's
   * logs and prepared copies the id into the task id filter field.
   */
  private BigDecimal logTaskId = null;

  /**
   * Bundle named after this class's package plus ".Res"; the three toolbar actions take their
   * names and tooltips from it.
   */
  private static ResourceBundle resourceBundle = ResourceBundle
      .getBundle(InterfaceLoggerFrame.class.getPackage().getName() + ".Res");

  /**
   * Any exception from initComponents is only printed, so the frame is still built, possibly with
   * some components missing. pack() then sizes the frame to its components' preferred size after
   * the initial bounds.
   */
  public InterfaceLoggerFrame() {
    super();
    setBounds(0, 0, 750, 540);
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  /**
   * The task id must be stored before initComponents and before prepareData reads it. setSize runs
   * after pack(), so the fixed 600 by 800 size replaces the packed size.
   */
  public InterfaceLoggerFrame(BigDecimal taskId) {
    try {
      logTaskId = taskId;
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
    pack();
    this.setSize(600, 800);
  }

  /**
   * Defines the grid columns and their model keys, adds the toolbar buttons and the mouse
   * listener, and lays out the filter panel. The raw code and id columns are hidden with
   * setVisible(0), and a description column beside each one shows the readable value through a
   * pick list.
   */
  private void initComponents() throws Exception {
    logLevelSet = new StorageDataSet();
    docTypeSet = new StorageDataSet();
    interfaceTypeSet = new StorageDataSet();
    setTitle(DataModel.getDefault().getCaption("IP4C_LOG"));
    Column logId = new Column();
    logId.setModel("IP4C_LOG.LOG_ID");
    Column logLevel = new Column();
    logLevel.setModel("IP4C_LOG.LOG_LEVEL");
    logLevel.setVisible(0);
    Column logLevelDesc = new Column();
    // Finds the logLevelSet row whose CODE equals this row's LOG_LEVEL and shows its DESCRIPTION.
    // The other pick lists follow the same pattern with their own source and destination columns.
    logLevelDesc.setPickList(new PickListDescriptor(logLevelSet,
        new String[] { "CODE" }, new String[] { "DESCRIPTION" },
        new String[] { "LOG_LEVEL" }, "DESCRIPTION", true));
    logLevelDesc.setModel("IP4C_SYS_CODE_DESC.LOG_LEVEL_DESC");
    Column typeCode = new Column();
    typeCode.setModel("IP4C_LOG.TYPE_CODE");
    typeCode.setVisible(0);
    Column typeName = new Column();
    typeName.setPickList(new PickListDescriptor(interfaceTypeSet,
        new String[] { "TYPE_CODE" }, new String[] { "TYPE_NAME" },
        new String[] { "TYPE_CODE" }, "TYPE_NAME", true));
    typeName.setModel("IP4C_TYPE.TYPE_NAME");
    Column srcDocType = new Column();
    srcDocType.setModel("IP4C_TASK.SRC_DOC_TYPE");
    srcDocType.setVisible(0);
    Column srcDocTypeDesc = new Column();
    srcDocTypeDesc.setPickList(new PickListDescriptor(docTypeSet,
        new String[] { "CODE" }, new String[] { "DESCRIPTION" },
        new String[] { "SRC_DOC_TYPE" }, "DESCRIPTION", true));
    srcDocTypeDesc.setModel("SYS_CODE_DESC.SRC_DOC_TYPE_DESC");
    Column srcDocUnitId = new Column();
    srcDocUnitId.setModel("IP4C_TASK.SRC_DOC_UNIT_ID");
    srcDocUnitId.setVisible(0);
    Column srcDocUnitCode = new Column();
    srcDocUnitCode.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_CODE");
    Column srcDocUnitName = new Column();
    srcDocUnitName.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_NAME");
    Column srcDocNum = new Column();
    srcDocNum.setModel("IP4C_TASK.SRC_DOC_NUM");
    Column extDocNum = new Column();
    extDocNum.setModel("IP4C_TASK.EXT_DOC_NUM");
    Column logContent = new Column();
    logContent.setModel("IP4C_LOG.LOG_CONTENT");
    Column remarks = new Column();
    remarks.setModel("IP4C_TASK.REMARKS");
    Column logTime = new Column();
    logTime.setModel("IP4C_LOG.LOG_TIME");
    Column logCostTime = new Column();
    logCostTime.setModel("IP4C_LOG.LOG_COST_TIME");
    Column logFileName = new Column();
    logFileName.setModel("IP4C_LOG.LOG_FILE_NAME");
    Column logTaskIdColumn = new Column();
    logTaskIdColumn.setModel("IP4C_LOG.LOG_TASK_ID");
    Column genDocType = new Column();
    genDocType.setModel("IP4C_LOG.GEN_DOC_TYPE");
    genDocType.setVisible(0);
    Column genDocTypeDesc = new Column();
    genDocTypeDesc.setPickList(new PickListDescriptor(docTypeSet,
        new String[] { "CODE" }, new String[] { "DESCRIPTION" },
        new String[] { "GEN_DOC_TYPE" }, "DESCRIPTION", true));
    genDocTypeDesc.setModel("IP4C_SYS_CODE_DESC.GEN_DOC_TYPE_DESC");
    Column genDocUnitId = new Column();
    genDocUnitId.setModel("IP4C_LOG.GEN_DOC_UNIT_ID");
    genDocUnitId.setVisible(0);
    Column genDocUnitCode = new Column();
    genDocUnitCode.setModel("GEN_DOC_UNIT.GEN_DOC_UNIT_CODE");
    Column genDocUnitName = new Column();
    genDocUnitName.setModel("GEN_DOC_UNIT.GEN_DOC_UNIT_NAME");
    Column genDocNum = new Column();
    genDocNum.setModel("IP4C_LOG.GEN_DOC_NUM");
    Column userInfo = new Column();
    userInfo.setModel("IP4C_LOG.USER_INFO");
    Column ipInfo = new Column();
    ipInfo.setModel("IP4C_LOG.IP_INFO");

    // The actions and the mouse listener read rows by names such as LOG_ID, LOG_FILE_NAME,
    // SRC_DOC_NUM, SRC_DOC_TYPE, SRC_DOC_UNIT_ID and their GEN_ counterparts, so those columns
    // must stay in this set.
    dataSet.setColumns(new Column[] { logId, logLevel, logLevelDesc,
        logContent, remarks, typeCode, typeName, srcDocType, srcDocTypeDesc,
        srcDocUnitId, srcDocUnitCode, srcDocUnitName, srcDocNum, extDocNum,
        logTime, logCostTime, logFileName, logTaskIdColumn, genDocType,
        genDocTypeDesc, genDocUnitId, genDocUnitCode, genDocUnitName,
        genDocNum, userInfo, ipInfo });

    // add mouse listener to listTable
    listTable.addMouseListener(new SrcDocNumMouseListener());

    // add toolbar buttons
    mainToolBar.addSeparator();
    downloadButton = new JButton();
    downloadButton.setAction(new DownloadLogFileAction());
    // setAction copies the action name onto the button as its text. Clearing it afterwards leaves
    // only the icon, and the tooltip still comes from SHORT_DESCRIPTION.
    downloadButton.setText("");
    mainToolBar.add(downloadButton);
    showSrcDocButton = new JButton();
    showSrcDocButton.setAction(new ShowSrcDocNumAction());
    showSrcDocButton.setText("");
    mainToolBar.add(showSrcDocButton);
    showGenDocButton = new JButton();
    showGenDocButton.setAction(new ShowGenDocNumAction());
    showGenDocButton.setText("");
    mainToolBar.add(showGenDocButton);

    // Thirteen grid columns: 0, 3, 6, 9 and 12 are 5-pixel gaps, and the pairs 1-2, 4-5, 7-8 and
    // 10-11 each hold a label and its control. In the six rows, 1, 3 and 5 are 5-pixel gaps, and
    // the fields sit in rows 0 and 2.
    GridBagLayout layout = new GridBagLayout();
    layout.columnWidths = new int[13];
    layout.columnWidths[0] = 5;
    layout.columnWidths[3] = 5;
    layout.columnWidths[6] = 5;
    layout.columnWidths[9] = 5;
    layout.columnWidths[12] = 5;
    layout.rowHeights = new int[6];
    layout.rowHeights[1] = 5;
    layout.rowHeights[3] = 5;
    layout.rowHeights[5] = 5;
    filterSimplePanel.setLayout(layout);

    logLevelLabel = new JLabel();
    logLevelLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_LEVEL"));
    filterSimplePanel.add(logLevelLabel, new GridBagConstraints(1, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    logLevelCombo = new JComboBox();
    filterSimplePanel.add(logLevelCombo, new GridBagConstraints(2, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    typeCodeLabel = new JLabel();
    typeCodeLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.TYPE_CODE"));
    filterSimplePanel.add(typeCodeLabel, new GridBagConstraints(4, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    typeCodeCombo = new JComboBox();
    filterSimplePanel.add(typeCodeCombo, new GridBagConstraints(5, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    logTimeFromLabel = new JLabel();
    filterSimplePanel.add(logTimeFromLabel, new GridBagConstraints(7, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    logTimeFromLabel.setText(DataModel.getDefault().getCaption("IP4C_LOG.LOG_TIME")
        + ">=" + DataModel.getDefault().promptSymbol);
    logTimeFromPicker = new JDatePicker();
    // Starts at the current date, so an untouched filter still adds a LOG_TIME lower bound. The
    // upper picker starts empty and adds no bound.
    logTimeFromPicker.setDate(new java.util.Date());
    filterSimplePanel.add(logTimeFromPicker, new GridBagConstraints(8, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    logTimeToLabel = new JLabel();
    filterSimplePanel.add(logTimeToLabel, new GridBagConstraints(10, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    logTimeToLabel.setText(DataModel.getDefault().getCaption("IP4C_LOG.LOG_TIME")
        + "<=" + DataModel.getDefault().promptSymbol);
    logTimeToPicker = new JDatePicker();
    logTimeToPicker.setDate(null);
    filterSimplePanel.add(logTimeToPicker, new GridBagConstraints(11, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    genDocNumLabel = new JLabel();
    genDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.GEN_DOC_NUM"));
    filterSimplePanel.add(genDocNumLabel, new GridBagConstraints(1, 2, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    genDocNumField = new JTextField();
    filterSimplePanel.add(genDocNumField, new GridBagConstraints(2, 2, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    srcDocNumLabel = new JLabel();
    srcDocNumLabel.setText(DataModel.getDefault().getLabel("IP4C_TASK.SRC_DOC_NUM"));
    filterSimplePanel.add(srcDocNumLabel, new GridBagConstraints(4, 2, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    srcDocNumField = new JTextField();
    filterSimplePanel.add(srcDocNumField, new GridBagConstraints(5, 2, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    logContentLabel = new JLabel();
    // The percent signs around the caption mark this field as the one that buildFilter matches
    // with the LK operator rather than equality.
    logContentLabel.setText("%"
        + DataModel.getDefault().getCaption("IP4C_LOG.LOG_CONTENT") + "%"
        + DataModel.getDefault().promptSymbol);
    filterSimplePanel.add(logContentLabel, new GridBagConstraints(7, 2, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    logContentField = new JTextField();
    filterSimplePanel.add(logContentField, new GridBagConstraints(8, 2, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    logTaskIdLabel = new JLabel();
    logTaskIdLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_TASK_ID"));
    filterSimplePanel.add(logTaskIdLabel, new GridBagConstraints(10, 2, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    logTaskIdField = new JTextField();
    filterSimplePanel.add(logTaskIdField, new GridBagConstraints(11, 2, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * Only viewing is checked, against the IP4C_LOGGER_VIEW right with Global.UNKNOWN_ID. Insert,
   * modify and delete are always turned off, so the frame stays read-only whatever the user's
   * rights.
   */
  protected void checkPrivileges() throws Exception {
    VariantHolder errMsg = new VariantHolder();
    canView = SysUserPaHelper.validate(null, "IP4C_LOGGER_VIEW",
        Global.UNKNOWN_ID, errMsg);
    canInsert = canModify = canDelete = false;
  }

  /**
   * Returns a four-slot array: slot 0 holds the log levels, slot 1 the document types, and slot 2
   * the interface types from a remote list called with null parameters. Slot 3 is filled only when
   * logTaskId is set and is otherwise left null; prepared reads it only under the same condition.
   */
  protected Object prepareData() throws Exception {
    entityClass = InterfaceLogger.class;
    Object[] lookupSets = new Object[4];
    lookupSets[0] = SysCodeHelper.getRecordSet("IP4C_LOGGER_LEVEL");
    lookupSets[1] = SysCodeHelper.getRecordSet("DOC_TYPE");
    InterfaceType interfaceType = (InterfaceType) new RMIProxy(Consumer
        .getDefaultConsumer().getSession()).newStub(InterfaceType.class);
    VariantHolder data = new VariantHolder();
    data.value = new TransientRecordSet();
    VariantHolder errMsg = new VariantHolder();
    try {
      // A false result carries its message in errMsg.value. Both that case and a RemoteException
      // surface as a RuntimeException holding only the message text.
      if (!interfaceType.list(null, data, errMsg)) {
        throw new RuntimeException((String) errMsg.value);
      }
    } catch (RemoteException e) {
      throw new RuntimeException(e.getMessage());
    }
    lookupSets[2] = data.value;
    // The single-task case builds its own tree: an AND root with one LOG_TASK_ID equality leaf
    // holding the stored id. A failed list throws a checked Exception carrying the server message,
    // not the RuntimeException used above.
    if (logTaskId != null) {
      InterfaceLogger interfaceLogger = (InterfaceLogger) new RMIProxy(Consumer
          .getDefaultConsumer().getSession()).newStub(InterfaceLogger.class);
      HashMap params = new HashMap();
      // prepare filter tree
      ConditionTree filter = new ConditionTree();
      filter.setRoot(new ConditionJointNode("AND"));
      ConditionLeafNode node = new ConditionLeafNode("LOG_TASK_ID", 1, "=");
      node.setNumber(logTaskId);
      filter.addChildLast(filter.getRoot(), node);
      params.put("filter", filter);
      if (!interfaceLogger.list(params, data, errMsg)) {
        throw new Exception((String) errMsg.value);
      }
      lookupSets[3] = data.value;
    }
    return lookupSets;
  }

  /**
   * Must receive the array from prepareData, since each slot is cast to RecordSet by position.
   */
  protected void prepared(Object value) {
    Object[] lookupSets = (Object[]) value;
    DataSetHelper.loadFromRecordSet(logLevelSet, (RecordSet) lookupSets[0]);
    DataSetHelper.loadFromRecordSet(docTypeSet, (RecordSet) lookupSets[1]);
    DataSetHelper.loadFromRecordSet(interfaceTypeSet, (RecordSet) lookupSets[2]);
    if (logTaskId != null) {
      DataSetHelper.loadFromRecordSet(dataSet, (RecordSet) lookupSets[3]);
      // Putting the id into the filter field makes every later buildFilter keep the LOG_TASK_ID
      // condition, so refreshed queries stay limited to that task unless the user clears the
      // field.
      logTaskIdField.setText(logTaskId.toString());
    }
    RecordSet logLevelRs = (RecordSet) lookupSets[0];
    Vector logLevelItems = new Vector();
    // A blank first entry lets the user choose no level. Its empty code is skipped by buildFilter,
    // so for example three level records give a four-entry combo whose first entry means no
    // filter.
    logLevelItems.add(new CodeValue("", ""));
    for (int i = 0; i < logLevelRs.recordCount(); i++) {
      logLevelItems.add(new CodeValue(logLevelRs.getRecord(i).getField("CODE")
          .getString(), (logLevelRs.getRecord(i)).getField("DESCRIPTION")
          .getString()));
    }
    logLevelCombo.setModel(new DefaultComboBoxModel(logLevelItems));
    Vector typeCodeItems = new Vector();
    RecordSet typeCodeRs = (RecordSet) lookupSets[2];
    typeCodeItems.add(new CodeValue("", ""));
    for (int i = 0; i < typeCodeRs.recordCount(); i++) {
      typeCodeItems.add(new CodeValue((typeCodeRs.getRecord(i)).getField(
          "TYPE_CODE").getString(), (typeCodeRs.getRecord(i))
          .getField("TYPE_NAME").getString()));
    }
    typeCodeCombo.setModel(new DefaultComboBoxModel(typeCodeItems));
    showStatus();
  }

  /**
   * Rebuilds filterTree as an AND root and adds one leaf for each non-blank input. If every input
   * is blank, the root has no children. For example, choosing a type and typing " 123 " into the
   * task id field gives two leaves, TYPE_CODE equal to the chosen code and LOG_TASK_ID = 123.
   */
  protected void buildFilter() throws Exception {
    filterTree.setRoot(new ConditionJointNode("AND"));
    ConditionLeafNode tmpNode;
    // `log_level` = '${log_level}' and
    String key = (((CodeValue) logLevelCombo.getSelectedItem()).code)
        .toString().trim();
    if (key.length() != 0) {
      tmpNode = new ConditionLeafNode("LOG_LEVEL", 22, "=");
      tmpNode.setString(key);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    // `ip4c_log`.`type_code` = '${type_code}' and
    key = (((CodeValue) typeCodeCombo.getSelectedItem()).code).toString()
        .trim();
    if (key.length() != 0) {
      tmpNode = new ConditionLeafNode("TYPE_CODE", 22, "=");
      tmpNode.setString(key);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    Date date = logTimeFromPicker.getDate();
    if (date != null) {
      // log_time >= date and
      tmpNode = new ConditionLeafNode("LOG_TIME", 11, ">=");
      tmpNode.setDate(date);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    date = logTimeToPicker.getDate();
    if (date != null) {
      // log_time <= date and
      tmpNode = new ConditionLeafNode("LOG_TIME", 11, "<=");
      tmpNode.setDate(date);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    // `SRC_DOC_NUM` = '${SRC_DOC_NUM}' and
    key = srcDocNumField.getText().trim();
    if (key != null && key.length() > 0) {
      tmpNode = new ConditionLeafNode("SRC_DOC_NUM", 22, "=");
      tmpNode.setString(key);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    // `GEN_DOC_NUM` = '${GEN_DOC_NUM}' and
    key = genDocNumField.getText().trim();
    if (key != null && key.length() > 0) {
      tmpNode = new ConditionLeafNode("GEN_DOC_NUM", 22, "=");
      tmpNode.setString(key);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    // `log_content` like '%${log_content}%' and
    key = logContentField.getText().trim();
    if (key != null && key.length() > 0) {
      // Matches by the LK operator with the trimmed text as typed; the label's percent signs show
      // that the text is matched within the content.
      tmpNode = new ConditionLeafNode("LOG_CONTENT", 22, "LK");
      tmpNode.setString(key);
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }
    // `log_task_id` = ${log_task_id}
    key = logTaskIdField.getText().trim();
    if (key != null && key.length() > 0) {
      tmpNode = new ConditionLeafNode("LOG_TASK_ID", 1, "=");
      // The trimmed text is parsed as a BigDecimal, so a non-numeric entry such as "abc" throws
      // NumberFormatException out of buildFilter.
      tmpNode.setNumber(new BigDecimal(key));
      filterTree.addChildLast(filterTree.getRoot(), tmpNode);
    }

  }

  /**
   * Opens a LoggerFileViewFrame in the workbench area for the LOG_ID of the current row. It does
   * nothing when the grid is empty, when anything other than exactly one row is selected, or when
   * that row has no LOG_FILE_NAME.
   */
  private class DownloadLogFileAction extends AbstractAction {
    public DownloadLogFileAction() {
      super(resourceBundle.getString("DOWNLOAD_LOG_FILE_NUM"), null);
      // The icon is loaded from the class path only outside design time; at design time the action
      // has text and tooltip but no icon.
      if (!Beans.isDesignTime()) {
        putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader()
            .getResource(
                "com/evangelsoft/workbench/resources/buttons/down.png")));
      }
      putValue(SHORT_DESCRIPTION, resourceBundle
          .getString("DOWNLOAD_LOG_FILE_NUM"));
    }

    public void actionPerformed(ActionEvent e) {
      if (dataSet.isEmpty()) {
        return;
      }
      int selectedRowCount = listTable.getSelectedRowCount();
      if (selectedRowCount != 1) {
        return;
      }
      String logFileName = dataSet.getString("LOG_FILE_NAME");
      if (logFileName == null || logFileName.length() <= 0) {
        return;
      }
      LoggerFileViewFrame logViewFrame = new LoggerFileViewFrame(dataSet
          .getBigDecimal("LOG_ID"));
      Workbench.workArea.add(logViewFrame);
      logViewFrame.show();
    }
  }

  private class ShowSrcDocNumAction extends AbstractAction {
    public ShowSrcDocNumAction() {
      super(resourceBundle.getString("SHOW_SRC_DOC_NUM"), null);
      if (!Beans.isDesignTime()) {
        putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader()
            .getResource(
                "com/evangelsoft/workbench/resources/buttons/detail.png")));
      }
      putValue(SHORT_DESCRIPTION, resourceBundle.getString("SHOW_SRC_DOC_NUM"));
    }

    /**
     * Runs only for exactly one selected row with a non-empty SRC_DOC_NUM. It then asks DocHelper
     * to open the document of SRC_DOC_TYPE by a key built from the same row.
     */
    public void actionPerformed(ActionEvent e) {
      if (dataSet.isEmpty()) {
        return;
      }
      int selectedRowCount = listTable.getSelectedRowCount();
      if (selectedRowCount != 1) {
        return;
      }
      if (dataSet.getString("SRC_DOC_NUM") == null
          || dataSet.getString("SRC_DOC_NUM").length() == 0) {
        return;
      }
      String docType = dataSet.getString("SRC_DOC_TYPE");
      Object key;
      // Documents of type CUO, CDO or CRO are opened by number alone. Every other type takes a
      // two-part key: source unit id, then number.
      if ("CUO".equals(docType) || "CDO".equals(docType)
          || "CRO".equals(docType)) {
        key = dataSet.getString("SRC_DOC_NUM");

      } else {
        key = new Object[] { dataSet.getBigDecimal("SRC_DOC_UNIT_ID"),
            dataSet.getString("SRC_DOC_NUM") };
      }
      // For example, a CUO row numbered "A1" passes the key "A1". A row of another type with unit
      // id 10 passes the array {10, "A1"}.
      DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet
          .getString("SRC_DOC_TYPE"), key);

    }
  }

  private class ShowGenDocNumAction extends AbstractAction {
    public ShowGenDocNumAction() {
      super(resourceBundle.getString("SHOW_GEN_DOC_NUM"), null);
      if (!Beans.isDesignTime()) {
        putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader()
            .getResource(
                "com/evangelsoft/workbench/resources/buttons/detail.png")));
      }
      putValue(SHORT_DESCRIPTION, resourceBundle.getString("SHOW_GEN_DOC_NUM"));
    }

    /**
     * Mirrors the source action on the GEN_DOC_TYPE, GEN_DOC_NUM and GEN_DOC_UNIT_ID columns, with
     * the same rule of number alone for CUO, CDO and CRO and otherwise unit id then number.
     */
    public void actionPerformed(ActionEvent e) {
      if (dataSet.isEmpty()) {
        return;
      }
      int selectedRowCount = listTable.getSelectedRowCount();
      if (selectedRowCount != 1) {
        return;
      }
      if (dataSet.getString("GEN_DOC_NUM") == null
          || dataSet.getString("GEN_DOC_NUM").length() == 0) {
        return;
      }
      String docType = dataSet.getString("GEN_DOC_TYPE");
      Object key;
      if ("CUO".equals(docType) || "CDO".equals(docType)
          || "CRO".equals(docType)) {
        key = dataSet.getString("GEN_DOC_NUM");
      } else {
        key = new Object[] { dataSet.getBigDecimal("GEN_DOC_UNIT_ID"),
            dataSet.getString("GEN_DOC_NUM") };
      }
      DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet
          .getString("GEN_DOC_TYPE"), key);
    }
  }

  /**
   * Registered on listTable in initComponents. A double click opens the current row's source
   * document.
   */
  private class SrcDocNumMouseListener extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      // Unlike the toolbar actions, it does not check how many rows are selected, and it trims the
      // number before testing for emptiness, so a number of only spaces opens nothing.
      if (e.getClickCount() >= 2 && dataSet.getRowCount() > 0
          && dataSet.getString("SRC_DOC_NUM") != null
          && dataSet.getString("SRC_DOC_NUM").trim().length() > 0) {
        // The same key as the show-source-document action: the number alone for CUO, CDO and CRO,
        // otherwise the unit id and number pair.
        String docType = dataSet.getString("SRC_DOC_TYPE");
        Object key = "CUO".equals(docType) || "CDO".equals(docType) || "CRO".equals(docType)
            ? dataSet.getString("SRC_DOC_NUM") : new Object[] { dataSet.getBigDecimal("SRC_DOC_UNIT_ID"),
            dataSet.getString("SRC_DOC_NUM") };
        DocHelper.showByKey(InterfaceLoggerFrame.this, dataSet
            .getString("SRC_DOC_TYPE"), key);
      }
    }
  }
}
