/*
 * Shows the text of one log file, fetched by id from the remote InterfaceLogger service, in an
 * internal frame. On the first open, a background worker checks the IP4C_LOG_FILE_VIEW permission
 * and, if it is granted and an id was given, loads that file; a hook then shows the text, or
 * closes the frame when permission is denied or showing fails. The query button reads an id from
 * the text field and fetches it with the same shared worker, writing the result straight into the
 * text area. Closing from the button or the frame's close box goes through the closing event,
 * which disposes the frame.
 */
package com.belnonix.ip4c.log.client;

import com.belnonix.ip4c.log.intf.InterfaceLogger;
import com.evangelsoft.crosslink.types.Global;
import com.evangelsoft.econnect.DataModel;
import com.evangelsoft.econnect.client.Consumer;
import com.evangelsoft.econnect.client.WireWorker;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.rmi.RMIProxy;
import com.evangelsoft.econnect.util.ExceptionFormat;
import com.evangelsoft.workbench.clientutil.VisibleWireWorker;
import com.evangelsoft.workbench.framebase.FunctionFrame;
import com.evangelsoft.workbench.security.client.SysUserPaHelper;
import com.evangelsoft.workbench.swing.JOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * 日志文件查看窗口
 * 
 */
public class LoggerFileViewFrame extends FunctionFrame {

	private JToolBar			toolBar;
	private JButton				closeButton;
	private JButton				queryButton;
	private JPanel				contentPanel;
	private JPanel				optionPanel;
	private JPanel				statusPanel;
	private JPanel				spacerPanel;
	private JLabel				logIdLabel;
	private JTextField			logIdField;
	private JScrollPane			scrollPane;
	private JPanel				infoPanel;
	private JTextArea			contentArea;

	/**
	 * Cleared only by the first-load hook, so the permission check and load start once; if the
	 * corrector or resumer runs instead, it stays true but the frame closes.
	 */
	private boolean				initialOpen		= true;
	/**
	 * Written on the worker thread in the opening worker and read afterwards in its hook.
	 */
	private boolean				hasPermission	= false;

	/**
	 * Stays null with the no-argument constructor; loadLogFile then skips the remote call and
	 * showFileContent does nothing, leaving an empty area for a manual query.
	 */
	private BigDecimal			logId			= null;

	private static ResourceBundle	bundle			= ResourceBundle.getBundle(LoggerFileViewFrame.class.getPackage().getName()
																		+ ".Res");

	/**
	 * One worker serves both the opening load and every query; each start runs whatever worker and
	 * hook are set at that moment.
	 */
	private VisibleWireWorker		wireWorker		= new VisibleWireWorker();
	private CloseAction				closeAction		= new CloseAction();
	private QueryAction				queryAction		= new QueryAction();

	/**
	 * Errors from buildUi are printed and swallowed, so a frame is still built; setSize after pack
	 * replaces the packed size with 600 by 800.
	 */
	public LoggerFileViewFrame() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pack();
		this.setSize(600, 800);
	}

	/**
	 * 带参构造器
	 * 
	 * @param logId
	 */
	public LoggerFileViewFrame(BigDecimal logId) {
		// Stores the id before the UI is built so that the first open loads that file.
		try {
			this.logId = logId;
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.pack();
		this.setSize(600, 800);
	}

	/**
	 * 加载日志文件
	 * 
	 * @return
	 * @throws Exception
	 */
	private Object loadLogFile() throws Exception {
		// Runs on the worker thread, and only after the permission check passes; a new stub is
		// made from the default consumer's session on each call.
		if (this.logId != null) {
			VariantHolder errorHolder = new VariantHolder();
			VariantHolder contentHolder = new VariantHolder();

			// 获取日志文件内容
			if (!((InterfaceLogger) new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(InterfaceLogger.class)).getFile(this.logId,
					contentHolder, errorHolder)) {
				// A false result from getFile marks failure, and the message it put in errorHolder
				// becomes the text of the exception thrown out of the worker.
				throw new Exception((String) errorHolder.value);
			}

			return contentHolder.value;
		}

		return null;
	}

	/**
	 * 显示日志文件内容
	 * 
	 * @param content
	 */
	private void showFileContent(Object content) {
		// Guarded by the id, not the content: with no id nothing is shown. A payload that is not a
		// String throws here, which the opening hook catches.
		if (this.logId != null) {
			this.logIdField.setText(this.logId.toString());
			this.contentArea.setText((String) content);
		}
	}

	/**
	 * 图形界面初始化
	 */
	private void buildUi() throws Exception {

		this.setClosable(true);
		// The close box then only fires the closing event, and the listener's internalFrameClosing
		// is what disposes the frame.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setIconifiable(true);
		this.setResizable(true);
		this.setMaximizable(true);
		this.setTitle(bundle.getString("TITLE_LOG_FILE_VIEW"));

		this.addInternalFrameListener(new LoggerFileViewFrame.ThisInternalFrameListener());

		statusPanel = new JPanel();
		this.getContentPane().add(statusPanel, BorderLayout.SOUTH);

		toolBar = new JToolBar(DataModel.getDefault().getCaption("TOOL_BAR"));
		this.getContentPane().add(toolBar, BorderLayout.NORTH);

		// 创建"退出"按钮
		closeButton = new JButton();
		closeButton.setAction(closeAction);
		// Cleared after setAction, which had copied the action's name, so the button shows only
		// the icon; the tooltip comes from SHORT_DESCRIPTION.
		closeButton.setText("");
		toolBar.add(closeButton);

		// 创建分割线
		toolBar.addSeparator();

		// 创建"查询"按钮
		queryButton = new JButton();
		queryButton.setAction(queryAction);
		queryButton.setText("");
		toolBar.add(queryButton);

		// 构建主内容面板
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		this.getContentPane().add(contentPanel);

		// 为主面板增加"查询选项"面板
		optionPanel = new JPanel();
		optionPanel.setBorder(new TitledBorder(null, DataModel.getDefault().getCaption("OPTION"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
				null, null));
		contentPanel.add(optionPanel, BorderLayout.NORTH);

		GridBagLayout optionPanelLayout = new GridBagLayout();
		// 定义布局对象的行高
		optionPanelLayout.rowHeights = new int[] { 0, 5, 0, 5 };
		// 定义布局对象的列宽
		optionPanelLayout.columnWidths = new int[] { 5, 0, 0, 5 };

		optionPanel.setLayout(optionPanelLayout);

		// 为"查询选项"面板增加"日志ID"标签对象
		logIdLabel = new JLabel();
		logIdLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_ID"));
		optionPanel.add(logIdLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// 为"查询选项"面板增加"日志ID"输入框
		logIdField = new JTextField();
		// A weightx of 1 gives the field all extra width while the label keeps its preferred size.
		optionPanel.add(logIdField, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
				0), 0, 0));

		// 为"查询条件选项"面板增加"填充"面板,用于向上填充垂直方向的剩余空间
		spacerPanel = new JPanel();
		spacerPanel.setLayout(new BorderLayout());
		// A weighty of 1 lets row 2 take all extra height, keeping the label and field at the top.
		optionPanel.add(spacerPanel, new GridBagConstraints(1, 2, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
				0));

		// 为主面板增加"日志内容"滚动面板
		// 为"滚动面板"增加"信息面板"
		infoPanel = new JPanel();
		infoPanel.setBorder(new TitledBorder(null, "信息", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		infoPanel.setLayout(new BorderLayout());
		// 为"信息面板"增加文本区
		contentArea = new JTextArea();
		infoPanel.add(contentArea);

		// 显示日志内容
		scrollPane = new JScrollPane(infoPanel);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		contentPanel.add(scrollPane);

	}

	/**
	 * 关闭按钮事件响应
	 */
	private class CloseAction extends AbstractAction {

		CloseAction() {
			super(DataModel.getDefault().getCaption("CLOSE"), null);

			if (!Beans.isDesignTime()) {
				// This code doesn't work in a Bean Builder!
				putValue(
						Action.SMALL_ICON,
						new ImageIcon(this.getClass().getClassLoader().getResource(
								"com/evangelsoft/workbench/resources/buttons/close.png")));
			}

			putValue(Action.SHORT_DESCRIPTION, DataModel.getDefault().getCaption("CLOSE"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same path as the frame's close box, so both end in internalFrameClosing.
			fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
		}
	}

	/**
	 * 查询按钮事件响应
	 */
	private class QueryAction extends AbstractAction {
		QueryAction() {
			super(DataModel.getDefault().getCaption("QUERY"), null);

			if (!Beans.isDesignTime()) {
				// This code doesn't work in a Bean Builder!
				putValue(
						Action.SMALL_ICON,
						new ImageIcon(this.getClass().getClassLoader().getResource(
								"com/evangelsoft/workbench/resources/buttons/find.png")));
			}

			putValue(Action.SHORT_DESCRIPTION, DataModel.getDefault().getCaption("QUERY"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Blank or all-space input returns here without starting the worker.
			String logIdString = logIdField.getText().trim();
			if (logIdString == null || logIdString.length() == 0) {
				return;
			}

			// Replaces the worker set at first open; logId and its field are not updated, so the
			// shown text can belong to an id other than logId.
			wireWorker.setWorker(new WireWorker.Worker() {
				public Object work() throws Throwable {
					// Non-numeric text makes this constructor throw NumberFormatException before any
					// request is made, and the worker shows it as any other failure.
					BigDecimal id = new BigDecimal(logIdString);
					VariantHolder errorHolder = new VariantHolder();
					VariantHolder contentHolder = new VariantHolder();

					// 获取日志文件内容
					if (!((InterfaceLogger) new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(InterfaceLogger.class)).getFile(id, contentHolder,
							errorHolder)) {
						throw new Exception((String) errorHolder.value);
					}

					return contentHolder.value;
				}
			});

			wireWorker.setHook(new WireWorker.Hook() {
				public void hook(Object payload) {
					String content = (String) payload;
					contentArea.setText(content);
					// The hook removes itself after one use so a later start that sets no hook
					// does not rerun it.
					wireWorker.setHook(null);
				}
			});
			wireWorker.start();
		}
	}

	/**
	 * 内部窗口事件
	 * 
	 */
	private class ThisInternalFrameListener extends InternalFrameAdapter {

		@Override
		public void internalFrameClosed(InternalFrameEvent e) {
			// toolBar was handed to attachDesktop, so its top-level ancestor can be a separate
			// Window; that window is disposed when the frame closes.
			Container toolBarTopLevelAncestor = toolBar.getTopLevelAncestor();
			if (toolBarTopLevelAncestor instanceof Window) {
				((Window) toolBarTopLevelAncestor).dispose();
			}
		}

		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			dispose();
		}

		@Override
		public void internalFrameOpened(InternalFrameEvent e) {
			// Later opened events return here, so the permission check and load are not repeated.
			if (!initialOpen) {
				return;
			}

			// 为当前内部窗体增加工具条等面板
			wireWorker.attachDesktop(LoggerFileViewFrame.this.getTitle(), 3,
							statusPanel, new Component[] { toolBar, optionPanel });

			// hasPermission is set here before loadLogFile runs; with no permission the payload is
			// null and nothing is fetched.
			wireWorker.setWorker(new WireWorker.Worker() {
				public Object work() throws Throwable {
					VariantHolder errorHolder = new VariantHolder();

					// 权限判断
					hasPermission = SysUserPaHelper.validate(null, "IP4C_LOG_FILE_VIEW", Global.UNKNOWN_ID,
							errorHolder);

					// 加载日志文件内容
					return hasPermission ? loadLogFile() : null;
				}
			});
			wireWorker.setHook(new WireWorker.Hook() {
				public void hook(Object payload) {
					// Hook, corrector and resumer are all cleared first so a later query start
					// does not reuse the opening handlers.
					wireWorker.setHook(null);
					wireWorker.setCorrector(null);
					wireWorker.setResumer(null);

					// Set after a completed load whether display succeeds or not, so reopening
					// never repeats it.
					initialOpen = false;

					boolean success = true;

					// 加载完毕后显示日志内容
					try {
						showFileContent(payload);
					} catch (Exception ex) {

						success = false;

						// 若失败,异常信息提示
						JOptionPane.showMessageDialog(LoggerFileViewFrame.this, ExceptionFormat.format(ex),
								getTitle(), 0);

						// 若无查看日志文件权限,直接关闭窗口 或者 出现异常时直接关闭窗口
					}
					// Closes on a denied permission even though nothing threw, as well as when
					// showing the content failed.
					if (!hasPermission || success == false) {
						fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
					}
				}
			});
			// On a worker failure the handlers are cleared and the frame closes, so initialOpen
			// stays true.
			wireWorker.setCorrector(new WireWorker.Corrector() {
				public void correct(Throwable t) {
					wireWorker.setHook(null);
					wireWorker.setCorrector(null);
					wireWorker.setResumer(null);
					// 关闭窗口
					fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
				}
			});
			// Like the corrector, the resumer clears all three handlers and closes the frame
			// rather than retrying.
			wireWorker.setResumer(new WireWorker.Resumer() {
				public void resume() {

					wireWorker.setHook(null);
					wireWorker.setCorrector(null);
					wireWorker.setResumer(null);
					// 关闭窗口
					fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
				}
			});
			wireWorker.start();

		}
	}

}
