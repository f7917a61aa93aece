/*
 * Internal frame that shows the text of an interface log file fetched over RMI through an
 * InterfaceLogger stub. On first open, a background worker checks the IP4C_LOG_FILE_VIEW
 * permission and, if it is granted and an id was given to the constructor, fetches that file. The
 * hook then fills the id field and text area, or closes the frame if permission was denied or
 * showing the file failed. The query button repeats the fetch for the id typed in the field. Both
 * paths share one VisibleWireWorker, whose callbacks are set just before each start.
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
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class LoggerFileViewFrame extends FunctionFrame {
  private JToolBar mainToolBar;
  private JButton closeButton;
  private JButton queryButton;
  private JPanel centerPanel;
  private JPanel optionPanel;

  private JPanel progressPanel;
  private JPanel optionPaddingPanel;
  private JLabel logIdLabel;
  private JTextField logIdField;
  private JScrollPane scrollPane;
  private JPanel fileContentPanel;
  private JTextArea fileContentArea;
  
  /**
   * Guards internalFrameOpened so the permission check and the initial load start only once; the
   * first hook clears it.
   */
  private boolean firstOpened = true;
  /**
   * Set inside the worker by the permission check and read by the hook to decide whether the frame
   * closes.
   */
  private boolean canQuery = false;
  /**
   * Id given to the second constructor; when it is null, prepareData fetches nothing and the frame
   * opens empty.
   */
  private BigDecimal logId=null;

  private class ThisInternalFrameListener extends InternalFrameAdapter {
    public ThisInternalFrameListener() {
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    	// Once the internal frame has closed, the top-level container holding the toolbar is
    	// disposed if it is a Window.
    	Container c = mainToolBar.getTopLevelAncestor();

      if(c instanceof Window) {
        ((Window) c).dispose();
      }
    }

    public void internalFrameClosing(InternalFrameEvent e) {
      // Because initialize sets DO_NOTHING_ON_CLOSE, this explicit dispose is what closes the
      // frame, and every close path reaches it by firing INTERNAL_FRAME_CLOSING.
      dispose();
    }

	public void internalFrameOpened(InternalFrameEvent e) {
      if (!firstOpened) {
        return;
      }

      // Attaches the worker to progressPanel and to the toolbar and option panel listed here.
      worker.attachDesktop(getTitle(), 3, progressPanel, new Component[] {mainToolBar,optionPanel});
      
      worker.setWorker(new WireWorker.Worker() {
        public Object work() throws Throwable {
          VariantHolder<String> errMsg = new VariantHolder<String>();
          // With no permission, prepareData is skipped and null goes to the hook, which then
          // closes the frame.
          canQuery = SysUserPaHelper.validate(null, "IP4C_LOG_FILE_VIEW",
                                                 Global.UNKNOWN_ID, errMsg);
          return canQuery ? prepareData() : null;
        }
      });
      worker.setHook(new WireWorker.Hook() {
        public void hook(Object value) {
          // All three callbacks are cleared first so a later start, such as from the query action,
          // does not reuse the first-open ones.
          worker.setHook(null);
          worker.setCorrector(null);
          worker.setResumer(null);
          firstOpened = false;
          boolean success = true;

          try {
            prepared(value);
          }
          catch (Exception e) {
            // A display failure is shown in a message dialog and counts as failure, so the frame
            // closes below.
            success = false;
            JOptionPane.showMessageDialog(LoggerFileViewFrame.this,
                                          ExceptionFormat.format(e), getTitle(),
                                          0);
          }

          // The file is fetched only with the permission; the frame closes if it was denied or
          // showing the file failed.
          if (!canQuery || !success) {
            fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
          }
        }
      });
      worker.setCorrector(new WireWorker.Corrector() {
        public void correct(Throwable ex) {
          // Receives the Throwable raised by the work; the callbacks are cleared and the frame
          // closes, so a failed first load never leaves the frame open.
          worker.setHook(null);
          worker.setCorrector(null);
          worker.setResumer(null);
          fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
        }
      });
      worker.setResumer(new WireWorker.Resumer() {
        public void resume() {
          // Handled like the corrector: callbacks cleared, then the frame closes.
          worker.setHook(null);
          worker.setCorrector(null);
          worker.setResumer(null);
          fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
        }
      });
      worker.start();
    }
  }

  /**
   * Bundle named after this package plus ".Res"; it supplies the frame title under
   * TITLE_LOG_FILE_VIEW.
   */
  private static ResourceBundle res = ResourceBundle.getBundle(
      LoggerFileViewFrame.class.getPackage().getName() + ".Res");

  /**
   * One worker serves both the first-open load and every query; each start runs with whatever
   * worker and callbacks were set just before it.
   */
  private VisibleWireWorker worker = new VisibleWireWorker();

  private class CloseAction extends AbstractAction {

    CloseAction() {
      super(DataModel.getDefault().getCaption("CLOSE"), null);
      // The classpath icon is loaded only outside design time; the caption and tooltip both come
      // from the DataModel CLOSE caption.
      if (!Beans.isDesignTime()) {
        putValue(Action.SMALL_ICON,
                 new ImageIcon(getClass().getClassLoader().getResource(
                     "com/evangelsoft/workbench/resources/buttons/close.png")));
      }
      putValue(Action.SHORT_DESCRIPTION,
               DataModel.getDefault().getCaption("CLOSE"));
    }

    public void actionPerformed(ActionEvent e) {
      // Closes by firing the closing event rather than calling dispose, so the frame listener
      // handles every close the same way.
      fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
    }
  }

  private CloseAction closeAction = new CloseAction();

  private class QueryAction extends AbstractAction {

    QueryAction() {
      super(DataModel.getDefault().getCaption("QUERY"), null);
      if (!Beans.isDesignTime()) {
        putValue(Action.SMALL_ICON,
                 new ImageIcon(getClass().getClassLoader().getResource(
                         "com/evangelsoft/workbench/resources/buttons/find.png")));
      }
      putValue(Action.SHORT_DESCRIPTION,
               DataModel.getDefault().getCaption("QUERY"));
    }
    public void actionPerformed(ActionEvent e) {
        
    	
    	// Blank input does nothing; otherwise the trimmed text is captured by the worker and
    	// parsed there.
    	String logIdStr=logIdField.getText().trim();
    	
    	if(logIdStr==null||logIdStr.length()==0){
    		return;
    	}else{
    		worker.setWorker(new WireWorker.Worker() {
    			public Object work() throws Throwable {
    	    		// Non-numeric text makes BigDecimal throw NumberFormatException, which the worker
    	    		// shows. This local shadows the field, so the constructor's id stays unchanged.
    	    		BigDecimal logId=new BigDecimal(logIdStr);
    				VariantHolder<String> errMsg = new VariantHolder<String>();
    	    		VariantHolder<String> fileData=new VariantHolder<String>();
    	            
    	    		// A new RMI stub is built from the default consumer's session for each query.
    	    		InterfaceLogger interfaceLogger=
    	    			(InterfaceLogger)new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(
    	    				InterfaceLogger.class);

    	    		// getFile fills fileData on success, or returns false with the reason in
    	    		// errMsg, which is thrown so the worker reports it.
    	    		if(!interfaceLogger.getFile(logId, fileData, errMsg)){
    	    			throw new Exception(errMsg.value);
    	    		}

    	    		return fileData.value;            
    			}
    		});

    		worker.setHook(new WireWorker.Hook() {
    			public void hook(Object data) {
    				// The fetched file replaces the whole text area; only the hook is cleared
    				// here.
    				String result=(String)data;

    				fileContentArea.setText(result);
    				worker.setHook(null);
    			}
    		});

    		worker.start();
    	}
    }
  }

  private QueryAction queryAction = new QueryAction();

  /**
   * Opens with no id, so the first-open load only runs the permission check and fetches nothing.
   */
  public LoggerFileViewFrame() {
    try {
      initialize();
    }
    catch (Exception e) {
      // Initialization errors are only printed, so a partly built frame is still packed and sized.
      e.printStackTrace();
    }

    pack();
    // The fixed 600 by 800 size replaces the size computed by pack.
    setSize(600, 800);
  }
  
  public LoggerFileViewFrame(BigDecimal logId) {
	    try {
	      // The id is stored before initialize so the first-open worker can fetch that file.
	      this.logId=logId;
	      initialize();
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	    }

	    pack();
	    setSize(600, 800);
	  }

  /**
   * Called inside the first-open worker after the permission check. It builds a stub and fetches
   * the file for the constructor's id, throwing the server's message when getFile returns false,
   * and returns null when no id was given.
   */
  private Object prepareData() throws Exception {
	  if(logId!=null){
		  VariantHolder<String> errMsg = new VariantHolder<String>();
		    VariantHolder<String> fileData=new VariantHolder<String>();
		            
		    InterfaceLogger exchangeLogger=
		      (InterfaceLogger)new RMIProxy(Consumer.getDefaultConsumer().getSession()).newStub(
		            InterfaceLogger.class);

		    if(!exchangeLogger.getFile(logId, fileData, errMsg)){
		            throw new Exception(errMsg.value);
		    }

		    return fileData.value;    
	  }else{
		  return null;
	  }
  }

  private void prepared(Object value){
	  // With no id given, the field and text area stay empty and wait for a typed query.
	  if( logId!=null){
		  logIdField.setText(logId.toString());
		  fileContentArea.setText((String)value);

	  }
  }

  private void initialize() throws Exception {

    setClosable(true);
    setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    setIconifiable(true);
    setResizable(true);
    setMaximizable(true);
    setTitle(res.getString("TITLE_LOG_FILE_VIEW"));
    addInternalFrameListener(new ThisInternalFrameListener());
    
    progressPanel = new JPanel();
    getContentPane().add(progressPanel, BorderLayout.SOUTH);
    mainToolBar = new JToolBar(DataModel.getDefault().getCaption("TOOL_BAR"));
    getContentPane().add(mainToolBar, BorderLayout.NORTH);

    closeButton = new JButton();
    closeButton.setAction(closeAction);
    // Clears the caption that setAction copied from the action, so the button shows only its icon.
    closeButton.setText("");
    mainToolBar.add(closeButton);

    mainToolBar.addSeparator();

    queryButton = new JButton();
    queryButton.setAction(queryAction);
    queryButton.setText("");
    mainToolBar.add(queryButton);

    centerPanel = new JPanel();
    centerPanel.setLayout(new BorderLayout());
    getContentPane().add(centerPanel);
    optionPanel = new JPanel();
    optionPanel.setBorder(new TitledBorder(null, DataModel.getDefault().getCaption("OPTION"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    centerPanel.add(optionPanel, BorderLayout.NORTH);
    GridBagLayout optionPanelLayout = new GridBagLayout();
    // The 5-pixel rows and columns act as spacers around the label in column 1 and the field in
    // column 2, which takes all extra width.
    optionPanelLayout.rowHeights = new int[] {0, 5, 0, 5};
    optionPanelLayout.columnWidths = new int[] {5, 0, 0, 5};
    optionPanel.setLayout(optionPanelLayout);
    logIdLabel = new JLabel();
    logIdLabel.setText(DataModel.getDefault().getLabel("IP4C_LOG.LOG_ID"));
    optionPanel.add(logIdLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    logIdField = new JTextField();
    optionPanel.add(logIdField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    
    optionPaddingPanel = new JPanel();
    optionPaddingPanel.setLayout(new BorderLayout());
    // The padding panel sits in row 2 with vertical weight 1 and takes the spare height below the
    // id row.
    optionPanel.add(optionPaddingPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
    fileContentPanel = new JPanel();
    fileContentPanel.setBorder(new TitledBorder(null, "信息", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    fileContentPanel.setLayout(new BorderLayout());
    fileContentArea=new JTextArea();
    fileContentPanel.add(fileContentArea);
    
    // The text area sits inside a titled panel, and that panel is what the scroll pane scrolls.
    scrollPane=new JScrollPane(fileContentPanel);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    
    centerPanel.add(scrollPane);
  }
}
