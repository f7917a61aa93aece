/*
 * Stand-in for the host: a frame for one data set. Before a subclass builds itself it has the
 * data set (no columns yet), a table over it, a toolbar (query, new, delete, save, cancel), an
 * empty filter panel and a filter tree. On first open it runs checkPrivileges() and prepareData()
 * off the Swing thread, then prepared() on it, and closes when the user may not view; no query
 * runs by itself. Query: buildFilter(), then list({"filter": filterTree}) of the entity through
 * RMIProxy into the data set. Save: validateData() for each changed row, then flush of the
 * changes as a DeltaRecordSet. An entity that cannot flush is read-only.
 */
package com.evangelsoft.workbench.framebase;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.Consumer;
import com.evangelsoft.econnect.client.WireWorker;
import com.evangelsoft.econnect.condutil.ConditionTree;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.EntityFlushable;
import com.evangelsoft.econnect.plant.EntityListable;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.clientdataset.ColumnRequiredException;
import com.evangelsoft.workbench.clientdataset.DataSetHelper;
import com.evangelsoft.workbench.clientutil.VisibleWireWorker;
import com.evangelsoft.workbench.swing.JOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public abstract class SingleDataSetFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;

	protected StorageDataSet dataSet = new StorageDataSet();
	protected JTable listTable;
	protected JScrollPane listTablePane;
	protected JToolBar mainToolBar = new JToolBar();
	protected JPanel filterSimplePanel = new JPanel();
	protected ConditionTree filterTree = new ConditionTree();
	protected boolean canView;
	protected boolean canInsert;
	protected boolean canModify;
	protected boolean canDelete;
	protected Class<?> entityClass;

	private final JLabel statusLabel = new JLabel();
	private final JPanel progressPanel = new JPanel();
	private final VisibleWireWorker worker = new VisibleWireWorker();

	private final Action queryAction = new FrameAction("QUERY") {
		public void actionPerformed(ActionEvent e) {
			query();
		}
	};
	private final Action newAction = new FrameAction("NEW") {
		public void actionPerformed(ActionEvent e) {
			stopEditing();
			dataSet.insertRow();
			showStatus();
			listTable.changeSelection(dataSet.getRow(), 0, false, false);
		}
	};
	private final Action deleteAction = new FrameAction("DELETE") {
		public void actionPerformed(ActionEvent e) {
			if (listTable.getSelectedRow() >= 0) {
				stopEditing();
				dataSet.goToRow(listTable.getSelectedRow());
				dataSet.deleteRow();
				showStatus();
			}
		}
	};
	private final Action saveAction = new FrameAction("SAVE") {
		public void actionPerformed(ActionEvent e) {
			save();
		}
	};
	private final Action cancelAction = new FrameAction("CANCEL") {
		public void actionPerformed(ActionEvent e) {
			stopEditing();
			dataSet.resetPendingStatus(false);
			showStatus();
		}
	};

	/** The table shows the visible columns of the data set; a row shown is not made current. */
	private final AbstractTableModel tableModel = new AbstractTableModel() {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return dataSet.getRowCount();
		}

		public int getColumnCount() {
			return visibleColumns().size();
		}

		@Override
		public String getColumnName(int column) {
			return dataSet.getColumns()[visibleColumns().get(column)].getCaption();
		}

		public Object getValueAt(int row, int column) {
			int current = dataSet.getRow();
			dataSet.goToRow(row);
			try {
				return dataSet.getObject(visibleColumns().get(column));
			} finally {
				dataSet.goToRow(current);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return (canInsert || canModify) && dataSet.getColumns()[visibleColumns().get(column)].isEditable();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			dataSet.goToRow(row);
			try {
				dataSet.setObject(visibleColumns().get(column), value);
			} catch (RuntimeException e) {
				showError(e);
			}
			fireTableRowsUpdated(row, row);
		}
	};

	public SingleDataSetFrame() {
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		listTable = new JTable(tableModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean editCellAt(int row, int column, EventObject e) {
				Column edited = dataSet.getColumns()[visibleColumns().get(convertColumnIndexToModel(column))];
				if (!edited.isCustomEdited()) {
					return super.editCellAt(row, column, e);
				}
				if (tableModel.isCellEditable(row, convertColumnIndexToModel(column))) {
					dataSet.goToRow(row);
					try {
						edited.customEdit(dataSet);
					} catch (RuntimeException ex) {
						showError(ex);
					}
					tableModel.fireTableRowsUpdated(row, row);
				}
				return false;
			}

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				PickListDescriptor pickList = dataSet.getColumns()[visibleColumns().get(convertColumnIndexToModel(column))]
						.getPickList();
				return pickList == null ? super.getCellEditor(row, column)
						: new DefaultCellEditor(new JComboBox(pickList.getChoices().toArray()));
			}
		};
		listTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (listTable.getSelectedRow() >= 0) {
					dataSet.goToRow(listTable.getSelectedRow());
				}
			}
		});
		listTablePane = new JScrollPane(listTable);
		for (Action action : new Action[] { queryAction, newAction, deleteAction, saveAction, cancelAction }) {
			action.setEnabled(false);
			mainToolBar.add(new JButton(action));
		}
		JPanel north = new JPanel(new BorderLayout());
		north.add(mainToolBar, BorderLayout.NORTH);
		north.add(filterSimplePanel, BorderLayout.CENTER);
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(listTablePane, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(statusLabel, BorderLayout.WEST);
		south.add(progressPanel, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameOpened(InternalFrameEvent e) {
				open();
			}
		});
	}

	protected abstract void checkPrivileges() throws Exception;

	protected abstract Object prepareData() throws Exception;

	protected abstract void prepared(Object value);

	/** Checks a changed row before it is saved; an exception keeps it from being saved. */
	protected void validateData(ReadWriteRow newRow, ReadRow oldRow) throws Exception {
	}

	/** Sets filterTree from the filter panel; by default there is no filter. */
	protected void buildFilter() throws Exception {
	}

	/** Shows the rows and the row count, and enables the actions the user may take. */
	protected void showStatus() {
		if (listTable.getColumnCount() != tableModel.getColumnCount()) {
			tableModel.fireTableStructureChanged();
		} else {
			tableModel.fireTableDataChanged();
		}
		boolean flushable = entityClass != null && EntityFlushable.class.isAssignableFrom(entityClass);
		queryAction.setEnabled(canView);
		newAction.setEnabled(flushable && canInsert);
		deleteAction.setEnabled(flushable && canDelete && !dataSet.isEmpty());
		saveAction.setEnabled(flushable && (canInsert || canModify || canDelete));
		cancelAction.setEnabled(saveAction.isEnabled());
		statusLabel.setText(MessageFormat.format(DataModel.getDefault().getSentence("ROW_COUNT"), dataSet.getRowCount()));
	}

	private List<Integer> visibleColumns() {
		List<Integer> visible = new ArrayList<Integer>();
		Column[] columns = dataSet.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isVisible()) {
				visible.add(i);
			}
		}
		return visible;
	}

	private void open() {
		showStatus();
		worker.attachDesktop(getTitle(), 0, progressPanel, new Component[] { mainToolBar, filterSimplePanel });
		worker.setWorker(new WireWorker.Worker() {
			public Object work() throws Throwable {
				checkPrivileges();
				return prepareData();
			}
		});
		worker.setHook(new WireWorker.Hook() {
			public void hook(Object value) {
				try {
					prepared(value);
				} catch (RuntimeException e) {
					showError(e);
					dispose();
					return;
				}
				if (!canView) {
					dispose();
				} else {
					showStatus();
				}
			}
		});
		worker.setCorrector(new WireWorker.Corrector() {
			public void correct(Throwable ex) {
				showError(ex);
				dispose();
			}
		});
		worker.start();
	}

	private void query() {
		stopEditing();
		try {
			buildFilter();
		} catch (Exception e) {
			showError(e);
			return;
		}
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("filter", filterTree);
		worker.setWorker(new WireWorker.Worker() {
			public Object work() throws Throwable {
				VariantHolder<Object> list = new VariantHolder<Object>();
				VariantHolder<String> errMsg = new VariantHolder<String>();
				if (!((EntityListable) stub()).list(params, list, errMsg)) {
					throw new Exception(errMsg.value);
				}
				return list.value;
			}
		});
		worker.setHook(new WireWorker.Hook() {
			public void hook(Object value) {
				DataSetHelper.loadFromRecordSet(dataSet, (RecordSet) value);
				showStatus();
			}
		});
		worker.setCorrector(null);
		worker.start();
	}

	private void save() {
		stopEditing();
		for (int i = 0; i < dataSet.getRowCount(); i++) {
			if (dataSet.isChanged(i)) {
				dataSet.goToRow(i);
				try {
					validateData(dataSet, dataSet.getOriginalRow());
				} catch (Exception e) {
					Column column = e instanceof ColumnRequiredException ? ((ColumnRequiredException) e).getColumn() : null;
					int view = column == null ? -1 : visibleColumns().indexOf(Arrays.asList(dataSet.getColumns()).indexOf(column));
					listTable.changeSelection(i, Math.max(view, 0), false, false);
					showError(e);
					return;
				}
			}
		}
		final DeltaRecordSet delta;
		try {
			delta = dataSet.getDelta();
		} catch (RuntimeException e) {
			showError(e);
			return;
		}
		worker.setWorker(new WireWorker.Worker() {
			public Object work() throws Throwable {
				VariantHolder<String> errMsg = new VariantHolder<String>();
				if (!((EntityFlushable) stub()).flush(delta, new VariantHolder<Object>(), errMsg)) {
					throw new Exception(errMsg.value);
				}
				return null;
			}
		});
		worker.setHook(new WireWorker.Hook() {
			public void hook(Object value) {
				dataSet.resetPendingStatus(true);
				showStatus();
			}
		});
		worker.setCorrector(null);
		worker.start();
	}

	private Object stub() {
		return new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(entityClass);
	}

	private void stopEditing() {
		if (listTable.isEditing()) {
			listTable.getCellEditor().stopCellEditing();
		}
	}

	private void showError(Throwable e) {
		JOptionPane.showMessageDialog(this, ExceptionFormat.format(e), getTitle(), 0);
	}

	private abstract class FrameAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		FrameAction(String caption) {
			super(DataModel.getDefault().getCaption(caption));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		}
	}
}
