/*
 * Implements a Swing window on SingleDataSetFrame that lists exchange task records, filters them
 * and opens a task's source document or its log. The constructor calls initialize, which defines
 * the list dataset's columns, three lookup datasets that back its pick lists, two extra toolbar
 * buttons and a three-row filter panel. prepareData fetches three lookup record sets in a fixed
 * order: progress codes, exchange types over RMI, and document types. prepared loads them into the
 * lookup datasets and builds the progress and type combo box models. buildFilter reads those
 * models and the other filter fields into one AND condition tree.
 */
package com.belnonix.ip4c.task.client;

import com.belnonix.ip4c.config.intf.InterfaceType;
import com.belnonix.ip4c.log.client.InterfaceLoggerFrame;
import com.belnonix.ip4c.task.intf.InterfaceTask;
import com.evangelsoft.crosslink.client.DocHelper;
import com.evangelsoft.crosslink.types.Global;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.Consumer;
import com.evangelsoft.econnect.condutil.ConditionJointNode;
import com.evangelsoft.econnect.condutil.ConditionLeafNode;
import com.evangelsoft.econnect.dataformat.CodeValue;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.evangelsoft.workbench.clientdataset.ColumnRequiredException;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;
import com.evangelsoft.workbench.config.client.SysCodeHelper;
import com.evangelsoft.workbench.desktop.Workbench;
import com.evangelsoft.workbench.framebase.SingleDataSetFrame;
import com.evangelsoft.workbench.security.client.SysUserPaHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

/**
 * 交换任务窗体类，用于显示和维护交换任务。
 */
public class InterfaceTaskFrame extends SingleDataSetFrame {

	private javax.swing.JLabel progressLabel;

	/**
	 * Its model is replaced in prepared with CodeValue items whose first entry has a blank code;
	 * buildFilter casts the selection back to CodeValue.
	 */
	private javax.swing.JComboBox progressComboBox;

	private javax.swing.JLabel ieTypeLabel;

	/**
	 * Filled the same way as progressComboBox, but from the exchange type record set's TYPE_CODE
	 * and TYPE_NAME fields.
	 */
	private javax.swing.JComboBox typeComboBox;

	/**
	 * The four date pickers give inclusive bounds on REG_TIME and EXEC_TIME; a null date adds no
	 * bound.
	 */
	private com.evangelsoft.swing.JDatePicker regTimeFromField;

	private javax.swing.JLabel regTimeFromLabel;

	private com.evangelsoft.swing.JDatePicker regTimeToField;

	private javax.swing.JLabel regTimeToLabel;

	private javax.swing.JLabel srcDocNumLabel;

	private javax.swing.JTextField srcDocNumField;

	private com.evangelsoft.swing.JDatePicker execTimeFromField;

	private javax.swing.JLabel execTimeFromLabel;

	private com.evangelsoft.swing.JDatePicker execTimeToField;

	private javax.swing.JLabel execTimeToLabel;

	private javax.swing.JLabel extDocNumLabel;

	private javax.swing.JTextField extDocNumField;

	private javax.swing.JLabel msgLabel;

	private javax.swing.JTextField msgField;

	private javax.swing.JLabel remarksLabel;

	private javax.swing.JTextField remarksField;

	private javax.swing.JButton showSrcDocButton;

	private javax.swing.JButton showLogButton;

	// 下拉列表使用的数据集对象
	private com.borland.dx.dataset.StorageDataSet ieTypeDataSet;

	/**
	 * Holds the task progress codes from lookupSets[0]; it backs the PROGRESS_DESC pick list and
	 * stays empty until prepared loads it.
	 */
	private com.borland.dx.dataset.StorageDataSet progressDataSet;
	
	/**
	 * Holds the DOC_TYPE system codes from lookupSets[2]; it backs the SRC_DOC_TYPE_DESC pick
	 * list.
	 */
	private com.borland.dx.dataset.StorageDataSet srcDocTypeDataSet;

	/**
	 * Bundle named after this package plus ".Res", loaded once per class; it supplies the captions
	 * and tooltips of both toolbar actions.
	 */
	private static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle(InterfaceTaskFrame.class.getPackage().getName()
					+ ".Res");

	public InterfaceTaskFrame() {
		super();
		// Only the (0, 0) location set here survives, because pack below resizes the frame to its
		// preferred size.
		setBounds(0, 0, 1000, 540);
		try {
			// A failure here is printed and then ignored, so the frame can still open with only
			// part of its columns or controls built.
			initialize();
		} catch (Exception e) {
			// 初始化异常仅打印
			e.printStackTrace();
		}
		pack();
	}

	private void initialize() throws Exception {

		// 初始化下拉列表使用的数据集
		ieTypeDataSet = new com.borland.dx.dataset.StorageDataSet();
		// These lookup datasets must exist before the pick list descriptors below refer to them;
		// their rows arrive later in prepared.
		progressDataSet = new com.borland.dx.dataset.StorageDataSet();
		srcDocTypeDataSet = new com.borland.dx.dataset.StorageDataSet();
		
		// Kept in a local so the labels below can be read from the shared default model.
		DataModel dataModel = DataModel.getDefault();

		//设置操作窗体标题
		setTitle(DataModel.getDefault().getCaption("IP4C_TASK"));
		
		//列表数据集要初始化的列
		com.borland.dx.dataset.Column dataSetTaskId = new com.borland.dx.dataset.Column();
		// Each column takes its type and caption from the DataModel entry named "TABLE.COLUMN"
		// rather than setting them by hand.
		dataSetTaskId.setModel("IP4C_TASK.TASK_ID");
		com.borland.dx.dataset.Column dataSetIeType = new com.borland.dx.dataset.Column();
		dataSetIeType.setModel("IP4C_TASK.TYPE_CODE");
		// The raw code stays hidden, and the readable TYPE_NAME column next to it is the one the
		// user sees and edits.
		dataSetIeType.setVisible(0);
		com.borland.dx.dataset.Column dataSetIeTypeDesc = new com.borland.dx.dataset.Column();
		// Picking a row in ieTypeDataSet shows its TYPE_NAME and writes that row's TYPE_CODE into
		// this dataset's TYPE_CODE column. Because of the final true, the lookup keeps the name
		// column in step with the code column.
		dataSetIeTypeDesc.setPickList(new com.borland.dx.dataset.PickListDescriptor(
				ieTypeDataSet, new String[] { "TYPE_CODE" },
				new String[] { "TYPE_NAME" }, new String[] { "TYPE_CODE" },
				"TYPE_NAME", true));
		dataSetIeTypeDesc.setModel("IP4C_TYPE.TYPE_NAME");
		com.borland.dx.dataset.Column dataSetSrcDocType = new com.borland.dx.dataset.Column();
		dataSetSrcDocType.setModel("IP4C_TASK.SRC_DOC_TYPE");
		dataSetSrcDocType.setVisible(0);
		com.borland.dx.dataset.Column dataSetSrcDocTypeDesc = new com.borland.dx.dataset.Column();
		// Same pattern as the type pick list, but the system code table's CODE column maps into
		// SRC_DOC_TYPE and DESCRIPTION is displayed.
		dataSetSrcDocTypeDesc.setPickList(new com.borland.dx.dataset.PickListDescriptor(
				srcDocTypeDataSet, new String[] { "CODE" },
				new String[] { "DESCRIPTION" }, new String[] { "SRC_DOC_TYPE" },
				"DESCRIPTION", true));
		dataSetSrcDocTypeDesc.setModel("SYS_CODE_DESC.SRC_DOC_TYPE_DESC");
		com.borland.dx.dataset.Column dataSetSrcDocUnitId = new com.borland.dx.dataset.Column();
		dataSetSrcDocUnitId.setModel("IP4C_TASK.SRC_DOC_UNIT_ID");
		dataSetSrcDocUnitId.setVisible(0);
		com.borland.dx.dataset.Column dataSetSrcDocUnitCode = new com.borland.dx.dataset.Column();
		dataSetSrcDocUnitCode.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_CODE");
		com.borland.dx.dataset.Column dataSetSrcDocUnitName = new com.borland.dx.dataset.Column();
		dataSetSrcDocUnitName.setModel("SRC_DOC_UNIT.SRC_DOC_UNIT_NAME");
		com.borland.dx.dataset.Column dataSetSrcDocNum = new com.borland.dx.dataset.Column();
		dataSetSrcDocNum.setModel("IP4C_TASK.SRC_DOC_NUM");
		com.borland.dx.dataset.Column dataSetExtDocNum = new com.borland.dx.dataset.Column();
		dataSetExtDocNum.setModel("IP4C_TASK.EXT_DOC_NUM");
		com.borland.dx.dataset.Column dataSetShopId = new com.borland.dx.dataset.Column();
		dataSetShopId.setModel("SHOP.SHOP_ID");
		dataSetShopId.setVisible(0);
		com.borland.dx.dataset.Column dataSetShopCode = new com.borland.dx.dataset.Column();
		dataSetShopCode.setModel("SHOP.SHOP_CODE");
		com.borland.dx.dataset.Column dataSetShopName = new com.borland.dx.dataset.Column();
		dataSetShopName.setModel("SHOP.SHOP_NAME");
		com.borland.dx.dataset.Column dataSetRegTime = new com.borland.dx.dataset.Column();
		dataSetRegTime.setModel("IP4C_TASK.REG_TIME");
		com.borland.dx.dataset.Column dataSetExecTime = new com.borland.dx.dataset.Column();
		dataSetExecTime.setModel("IP4C_TASK.EXEC_TIME");		
		com.borland.dx.dataset.Column dataSetExecTimes = new com.borland.dx.dataset.Column();
		dataSetExecTimes.setModel("IP4C_TASK.EXEC_TIMES");	
		com.borland.dx.dataset.Column dataSetProgress = new com.borland.dx.dataset.Column();
		dataSetProgress.setModel("IP4C_TASK.PROGRESS");
		dataSetProgress.setVisible(0);
		com.borland.dx.dataset.Column dataSetProgressDesc = new com.borland.dx.dataset.Column();
		// Progress uses the same CODE to DESCRIPTION mapping, writing into the hidden PROGRESS
		// column.
		dataSetProgressDesc.setPickList(new com.borland.dx.dataset.PickListDescriptor(
				progressDataSet, new String[] { "CODE" },
				new String[] { "DESCRIPTION" }, new String[] { "PROGRESS" },
				"DESCRIPTION", true));
		dataSetProgressDesc.setModel("SYS_CODE_DESC.PROGRESS_DESC");
		com.borland.dx.dataset.Column dataSetMsg = new com.borland.dx.dataset.Column();
		dataSetMsg.setModel("IP4C_TASK.MSG");
		com.borland.dx.dataset.Column dataSetRemarks = new com.borland.dx.dataset.Column();
		dataSetRemarks.setModel("IP4C_TASK.REMARKS");
		com.borland.dx.dataset.Column dataSetPreTaskId = new com.borland.dx.dataset.Column();
		dataSetPreTaskId.setModel("IP4C_TASK.PRE_TASK_ID");
		com.borland.dx.dataset.Column dataSetParam = new com.borland.dx.dataset.Column();
		dataSetParam.setModel("IP4C_TASK.PARAM");		
		
		//设置数据集列
		dataSet.setColumns(new com.borland.dx.dataset.Column[] { 
				dataSetTaskId,
				dataSetIeType,
				dataSetIeTypeDesc,
				dataSetSrcDocType,
				dataSetSrcDocTypeDesc,
				dataSetSrcDocUnitId,
				dataSetSrcDocUnitCode,
				dataSetSrcDocUnitName,
				dataSetShopId,
				dataSetShopCode,
				dataSetShopName,
				dataSetSrcDocNum,
				dataSetExtDocNum,
				dataSetRegTime,
				dataSetExecTime,
				dataSetExecTimes,
				dataSetProgress,
				dataSetProgressDesc,
				dataSetMsg,
				dataSetRemarks,
				dataSetPreTaskId,
				dataSetParam
		});

		// 添加到工具条的其它按钮
		mainToolBar.addSeparator();
		// 显示原始单据按钮
		showSrcDocButton = new javax.swing.JButton();
		// setAction copies the action's name into the button text, so the empty text must be set
		// afterwards to leave an icon-only button whose tooltip comes from SHORT_DESCRIPTION.
		showSrcDocButton.setAction(new ShowSrcDocNumAction());
		showSrcDocButton.setText("");
		mainToolBar.add(showSrcDocButton);
		// 显示日志按钮
		showLogButton = new javax.swing.JButton();
		// Same order as for the source document button: the action is installed first and its text
		// is then cleared.
		showLogButton.setAction(new ShowLogAction());
		showLogButton.setText("");
		mainToolBar.add(showLogButton);

		// 查询区域
		GridBagLayout filterSimplePanelLayout = new GridBagLayout();
		// There are thirteen columns: columns 0, 3, 6, 9 and 12 are 5-pixel gaps, and the pairs
		// 1-2, 4-5, 7-8 and 10-11 hold a label and a field. A zero width lets the component's own
		// size decide.
		filterSimplePanelLayout.columnWidths = new int[] { 5, 0, 0, 5, 0, 0,
				5, 0, 0, 5, 0, 0, 5 };
		// Rows 0, 2 and 4 hold the controls, and rows 1, 3 and 5 are 5-pixel spacers between and
		// below them.
		filterSimplePanelLayout.rowHeights = new int[] { 0, 5, 0, 5, 0, 5 };
		filterSimplePanel.setLayout(filterSimplePanelLayout);

		progressLabel = new javax.swing.JLabel();
		progressLabel.setText(dataModel.getLabel("IP4C_TASK.PROGRESS"));
		// Row 0 holds progress, exchange type and the registration time range. Labels get weight 0
		// and fields weight 1.0, so only the fields absorb extra width.
		filterSimplePanel.add(progressLabel, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		progressComboBox = new javax.swing.JComboBox();
		filterSimplePanel.add(progressComboBox, new GridBagConstraints(2, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		ieTypeLabel = new javax.swing.JLabel();
		ieTypeLabel.setText(dataModel.getLabel("IP4C_TASK.TYPE_CODE"));
		filterSimplePanel.add(ieTypeLabel, new GridBagConstraints(4, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		typeComboBox = new javax.swing.JComboBox();
		filterSimplePanel.add(typeComboBox, new GridBagConstraints(5, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		regTimeFromLabel = new javax.swing.JLabel();
		filterSimplePanel.add(regTimeFromLabel, new GridBagConstraints(7, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// The caption is followed by the comparison sign and the model's prompt symbol, so the
		// label states the bound it sets.
		regTimeFromLabel.setText(dataModel.getCaption("IP4C_TASK.REG_TIME")
				+ ">=" + dataModel.promptSymbol);
		regTimeFromField = new com.evangelsoft.swing.JDatePicker();
		// Only this picker starts with a date (the current one). The first query therefore carries
		// a lower REG_TIME bound until the user clears it.
		regTimeFromField.setDate(new Date());
		filterSimplePanel.add(regTimeFromField, new GridBagConstraints(8, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		regTimeToLabel = new javax.swing.JLabel();
		filterSimplePanel.add(regTimeToLabel, new GridBagConstraints(10, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		regTimeToLabel.setText(dataModel.getCaption("IP4C_TASK.REG_TIME")
				+ "<=" + dataModel.promptSymbol);
		regTimeToField = new com.evangelsoft.swing.JDatePicker();
		regTimeToField.setDate(null);
		filterSimplePanel.add(regTimeToField, new GridBagConstraints(11, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		extDocNumLabel = new javax.swing.JLabel();
		extDocNumLabel.setText(dataModel.getLabel("IP4C_TASK.EXT_DOC_NUM"));
		// Row 2 holds the external and source document numbers and the execution time range.
		filterSimplePanel.add(extDocNumLabel, new GridBagConstraints(1, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		extDocNumField = new javax.swing.JTextField();
		filterSimplePanel.add(extDocNumField, new GridBagConstraints(2, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		srcDocNumLabel = new javax.swing.JLabel();
		srcDocNumLabel.setText(dataModel.getLabel("IP4C_TASK.SRC_DOC_NUM"));
		filterSimplePanel.add(srcDocNumLabel, new GridBagConstraints(4, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		srcDocNumField = new javax.swing.JTextField();
		filterSimplePanel.add(srcDocNumField, new GridBagConstraints(5, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		execTimeFromLabel = new javax.swing.JLabel();
		filterSimplePanel.add(execTimeFromLabel, new GridBagConstraints(7, 2,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		execTimeFromLabel.setText(dataModel.getCaption("IP4C_TASK.EXEC_TIME")
				+ ">=" + dataModel.promptSymbol);
		execTimeFromField = new com.evangelsoft.swing.JDatePicker();
		execTimeFromField.setDate(null);
		filterSimplePanel.add(execTimeFromField, new GridBagConstraints(8, 2,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		execTimeToLabel = new javax.swing.JLabel();
		filterSimplePanel.add(execTimeToLabel, new GridBagConstraints(10, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		execTimeToLabel.setText(dataModel.getCaption("IP4C_TASK.EXEC_TIME")
				+ "<=" + dataModel.promptSymbol);
		execTimeToField = new com.evangelsoft.swing.JDatePicker();
		execTimeToField.setDate(null);
		filterSimplePanel.add(execTimeToField, new GridBagConstraints(11, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		msgLabel = new javax.swing.JLabel();
		// The percent signs around the caption mark this as a partial match, in line with the LK
		// operator buildFilter uses for MSG.
		msgLabel.setText("%" + dataModel.getCaption("IP4C_TASK.MSG") + "%" + dataModel.promptSymbol);
		filterSimplePanel.add(msgLabel, new GridBagConstraints(1, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		msgField = new javax.swing.JTextField();
		filterSimplePanel.add(msgField, new GridBagConstraints(2, 4, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		remarksLabel = new javax.swing.JLabel();
		remarksLabel.setText("%" + dataModel.getCaption("IP4C_TASK.REMARKS") + "%" + dataModel.promptSymbol);
		filterSimplePanel.add(remarksLabel, new GridBagConstraints(4, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		remarksField = new javax.swing.JTextField();
		filterSimplePanel.add(remarksField, new GridBagConstraints(5, 4, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * 检查操作者权限。
	 */
	protected void checkPrivileges() throws Exception {
		VariantHolder<String> errMsg = new VariantHolder<String>();
		// Each right is checked by its own code against Global.UNKNOWN_ID, and the boolean result
		// sets the matching inherited flag. The one errMsg holder is shared by all four calls and
		// is not read here.
		canView = SysUserPaHelper.validate(null, "IP4C_TASK_VIEW",
				Global.UNKNOWN_ID, errMsg);
		canInsert = SysUserPaHelper.validate(null, "IP4C_TASK_ADD",
				Global.UNKNOWN_ID, errMsg);
		canModify = SysUserPaHelper.validate(null, "IP4C_TASK_MODIFY",
				Global.UNKNOWN_ID, errMsg);
		canDelete = SysUserPaHelper.validate(null, "IP4C_TASK_DELETE",
				Global.UNKNOWN_ID, errMsg);
	}

	protected Object prepareData() throws Exception {
		// Sets the inherited entity class to InterfaceTask before the lookup data is fetched.
		entityClass = InterfaceTask.class;

		// The slot order is a contract with prepared, which casts each slot back by index: 0 is
		// progress codes, 1 is exchange types, 2 is document types.
		Object[] lookupSets = new Object[3];

		// 任务进度
		lookupSets[0] = SysCodeHelper.getRecordSet("IP4C_TASK_PROG");
		
		//交换类型
		InterfaceType interfaceType = (InterfaceType) new RMIProxy(
				Consumer.getDefaultConsumer().getSession())
				.newStub(InterfaceType.class);

		VariantHolder<Object> data = new VariantHolder<Object>();
		// The holder goes to list() already holding an empty TransientRecordSet, and the result is
		// read back from the same holder below.
		data.value = new TransientRecordSet();
		VariantHolder<String> errMsg = new com.evangelsoft.econnect.dataformat.VariantHolder<String>();
		try {
			// A false return becomes a RuntimeException carrying the server's message, so the
			// lookup load stops instead of going on with a partial array.
			if (!interfaceType.list(null, data, errMsg))
				throw new RuntimeException(errMsg.value);
		} catch (com.evangelsoft.econnect.session.RemoteException e) {
			// The remote exception is rethrown unchecked with only its message.
			throw new RuntimeException(e.getMessage());
		}
		lookupSets[1] = data.value;
		
		lookupSets[2] = SysCodeHelper.getRecordSet("DOC_TYPE");
		
		return lookupSets;
	}

	protected void prepared(Object value) {
		// The value is read as the three-slot array built by prepareData, in the same index order.
		Object[] lookupSets = (Object[]) value;

		// 加载任务进度
		DataSetHelper.loadFromRecordSet(progressDataSet,
				(com.evangelsoft.econnect.dataformat.RecordSet) lookupSets[0]);
		// 加载交换类型
		DataSetHelper.loadFromRecordSet(ieTypeDataSet,
				(com.evangelsoft.econnect.dataformat.RecordSet) lookupSets[1]);
		// 加载单据类型
		DataSetHelper.loadFromRecordSet(srcDocTypeDataSet,
				(com.evangelsoft.econnect.dataformat.RecordSet) lookupSets[2]);		
		
		//处理任务进度信息
		RecordSet recordSet = (RecordSet)lookupSets[0];
		// The leading blank entry means "no filter". With three progress codes the box holds four
		// items, and choosing the first one makes buildFilter skip the PROGRESS condition.
		Vector<CodeValue> progressVt = new Vector<CodeValue>();
		progressVt.add(new CodeValue("", ""));
		for (int i = 0; i < recordSet.recordCount(); i++) {
			progressVt.add(new CodeValue(recordSet.getRecord(i).getField("CODE")
					.getString(), recordSet.getRecord(i).getField("DESCRIPTION")
					.getString()));
		}
		progressComboBox.setModel(new DefaultComboBoxModel<CodeValue>(progressVt));
		
		//处理交换类型信息
		Vector<CodeValue> typeCodeVt = new Vector<CodeValue>();
		// The variable is reused for the exchange types, whose fields are TYPE_CODE and TYPE_NAME
		// rather than the system codes' CODE and DESCRIPTION.
		recordSet = (RecordSet)lookupSets[1];
		typeCodeVt.add(new CodeValue("", ""));
		for (int i = 0; i < recordSet.recordCount(); i++) {
			typeCodeVt.add(new CodeValue(recordSet.getRecord(i).getField("TYPE_CODE")
					.getString(), recordSet.getRecord(i).getField("TYPE_NAME")
					.getString()));
		}
		typeComboBox.setModel(new DefaultComboBoxModel<CodeValue>(typeCodeVt));

		// Called only after both combo models are in place.
		showStatus();
	}

	protected void validateData(ReadWriteRow newRow, ReadRow oldRow)
			throws Exception {

		// A missing type is reported against the visible TYPE_NAME pick-list column, so the error
		// points at the cell the user can edit.
		if (newRow.getString("TYPE_CODE").trim().length() == 0) {
			throw new ColumnRequiredException(newRow
					.getColumn("TYPE_NAME"), listTable);
		}
		
		// The same applies to progress: the check is on the hidden code, but the error names
		// PROGRESS_DESC.
		if (newRow.getString("PROGRESS").trim().length() == 0) {
			throw new ColumnRequiredException(newRow
					.getColumn("PROGRESS_DESC"), listTable);
		}
	}

	/**
	 * 实现缺省的过滤查询。
	 */
	protected void buildFilter() throws Exception {
		// A new AND root on every call drops all conditions from the previous search. Each
		// non-empty field below adds one child, and with every field blank the root has none.
		filterTree.setRoot(new ConditionJointNode("AND"));

		// The cast expects prepared() to have installed the CodeValue models first. A blank code
		// means no progress filter, and any other value adds an exact match. The same applies to
		// the type box below.
		String progress = ((CodeValue) progressComboBox.getSelectedItem()).code
				.toString().trim();
		if (progress.length() != 0) {
			ConditionLeafNode node = new ConditionLeafNode("PROGRESS",
					22, "=");
			node.setString(progress);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		String ieType = ((CodeValue) typeComboBox.getSelectedItem()).code
				.toString().trim();
		if (ieType.length() != 0) {
			ConditionLeafNode node = new ConditionLeafNode("TYPE_CODE",
					22, "=");
			node.setString(ieType);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}


		// Each bound is added on its own and both are inclusive. With only the "from" date set,
		// the query keeps REG_TIME >= that date and has no upper limit.
		Date regTimeFrom = regTimeFromField.getDate();
		if (regTimeFrom != null) {
			ConditionLeafNode node = new ConditionLeafNode("REG_TIME",
					11, ">=");

			node.setTimestamp(regTimeFrom);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}

		Date regTimeTo = regTimeToField.getDate();
		if (regTimeTo != null) {
			ConditionLeafNode node = new ConditionLeafNode("REG_TIME",
					11, "<=");

			node.setTimestamp(regTimeTo);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		// The execution time range follows the same rules as the registration range above.
		Date execTimeFrom = execTimeFromField.getDate();
		if (execTimeFrom != null) {
			ConditionLeafNode node = new ConditionLeafNode("EXEC_TIME",
					11, ">=");
			node.setTimestamp(execTimeFrom);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		Date execTimeTo = execTimeToField.getDate();
		if (execTimeTo != null) {
			ConditionLeafNode node = new ConditionLeafNode("EXEC_TIME",
					11, "<=");

			node.setTimestamp(execTimeTo);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}

		String srcDocNum = srcDocNumField.getText().trim();
		// The document number is matched exactly after trimming surrounding spaces.
		if (srcDocNum != null && srcDocNum.length() > 0) {
			ConditionLeafNode node = new ConditionLeafNode("SRC_DOC_NUM",
					22, "=");

			node.setString(srcDocNum);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		String extDocNum = extDocNumField.getText().trim();
		if (extDocNum != null && extDocNum.length() > 0) {
			ConditionLeafNode node = new ConditionLeafNode("EXT_DOC_NUM",
					22, "=");
			node.setString(extDocNum);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		String msg = msgField.getText().trim();
		if (msg != null && msg.length() > 0) {
			// LK is used here instead of =, in line with the %...% shown on this field's label;
			// REMARKS below is handled the same way.
			ConditionLeafNode node = new ConditionLeafNode("MSG",
					22, "LK");
			node.setString(msg);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
		
		String remarks = remarksField.getText().trim();
		if (remarks != null && remarks.length() > 0) {
			ConditionLeafNode node = new ConditionLeafNode("REMARKS",
					22, "LK");
			node.setString(remarks);
			filterTree.addChildLast(filterTree.getRoot(), node);
		}
	}
	
	/**
	 * 用于查看原始单据的 Action
	 */
	private class ShowSrcDocNumAction extends AbstractAction {

		public ShowSrcDocNumAction() {
			super(res.getString("SHOW_SRC_DOC_NUM"), null);
			// Loading the icon through the class loader is skipped in a GUI designer, where only
			// the text and tooltip are set.
			if (!Beans.isDesignTime()) {
				putValue(AbstractAction.SMALL_ICON, new ImageIcon(getClass()
						.getClassLoader().getResource(
								"com/evangelsoft/workbench/resources/buttons/detail.png")));
			}
			putValue(AbstractAction.SHORT_DESCRIPTION, res
					.getString("SHOW_SRC_DOC_NUM"));
		}

		public void actionPerformed(ActionEvent e) {
			// The action does nothing on an empty list, on a selection of zero or more than one
			// row, or when the current row has no source document number.
			if (dataSet.isEmpty()) {
				return;
			}

			if (listTable.getSelectedRowCount() != 1) {
				return;
			}

			if (dataSet.getString("SRC_DOC_NUM") == null || dataSet.getString("SRC_DOC_NUM").length() == 0) {
				return;
			}

			// The key pairs the source unit id with the document number, and SRC_DOC_TYPE tells
			// DocHelper which kind of document to open for it.
			Object key = new Object[] { dataSet.getBigDecimal("SRC_DOC_UNIT_ID"), dataSet.getString("SRC_DOC_NUM") };
			DocHelper.showByKey(InterfaceTaskFrame.this, dataSet.getString("SRC_DOC_TYPE"), key);
		}
	}
	
	/**
	 * 用于查看任务日志的 Action
	 */
	private class ShowLogAction extends AbstractAction {

		public ShowLogAction() {
			super(res.getString("SHOW_LOG"), null);
			// The icon is set up the same way as the source document action's, and is also skipped
			// at design time.
			if (!Beans.isDesignTime()) {
				putValue(AbstractAction.SMALL_ICON, new ImageIcon(getClass()
						.getClassLoader().getResource(
								"com/evangelsoft/workbench/resources/buttons/log.png")));
			}
			putValue(AbstractAction.SHORT_DESCRIPTION, res
					.getString("SHOW_LOG"));
		}

		public void actionPerformed(ActionEvent e) {
			// Uses the same guards as the source document action: the list must be non-empty with
			// exactly one row selected.
			if (dataSet.isEmpty()) {
				return;
			}

			if (listTable.getSelectedRowCount() != 1) {
				return;
			}
			
			
			BigDecimal taskId = dataSet.getBigDecimal("TASK_ID");
			// A row without TASK_ID opens nothing. Otherwise every click builds a new log frame
			// for that task.
			if (taskId != null) {
				InterfaceLoggerFrame frame = new InterfaceLoggerFrame(taskId);

				// The frame is added to the workbench's shared work area before it is shown.
				Workbench.workArea.add(frame);
				frame.show();
			}
		}
	}
}
