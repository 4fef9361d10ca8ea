/*
 * Runs a Swing picking front end with two tabs, one for typing a message and one listing stored
 * messages. The constructor sets up the database connection and logging, builds the widgets, then
 * binds F2 and F3 to switch tabs. Pressing Enter in the text field asks for confirmation and saves
 * a JWMessage through a DCSSwingWorker. Showing the list tab reloads all messages through another
 * worker, which hands the filled table model back by a property change. One shared panel and
 * label, pnlConfirm and lblConfirmText, form the body of every confirmation dialog, so each caller
 * sets the label text just before showing it.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DcsFormMain;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class FrmAccessiblPickApp extends DcsFormMain
{
	private static final String LOGFILE = Configuration.DCS_CONFIG_DEFAULTDIR + "/logs/jw_picking.log";
	private static final String MSG_CONFIRM_EXIT = "Are you sure?";
	private static final String MSG_CONFIRM_MESSAGE_ROOT = "You entered. ";
	private static final String ACTION_NEW_MESSAGE = "gotoNewMessageAction";
	private static final String ACTION_MESSAGE_LIST = "gotoMessageListAction";
	
	/**
	 * Configuration and page setup come before the widgets are built. init() must follow
	 * initComponents() because it binds keys on the panels and table that initComponents()
	 * creates.
	 */
	public FrmAccessiblPickApp()
	{
		setConnectToDatabase(true);
		setOverrideConfigFileName("JWHIRE");
		Configuration.create("config.ini");
		setupPage("JWHIRE", LOGFILE);
		initComponents();
		
		init();
	}
	
	private void init()
	{
		// Replaces the DISPOSE_ON_CLOSE set in initComponents(), so closing the window ends the
		// JVM.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		
		JRootPane rp = this.getRootPane();

		// Bindings of this kind fire while focus is anywhere inside the component. The same two
		// keys go on the root pane, both panels and the table, so a focused child finds them on
		// the way up.
		InputMap im = rp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), ACTION_NEW_MESSAGE);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), ACTION_MESSAGE_LIST);
		
		im = pnlNewMessage.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), ACTION_NEW_MESSAGE);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), ACTION_MESSAGE_LIST);
		
		im = pnlMessages.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), ACTION_NEW_MESSAGE);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), ACTION_MESSAGE_LIST);
		
		im = tblMessages.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), ACTION_NEW_MESSAGE);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), ACTION_MESSAGE_LIST);
		

		
		// Tab 0 is the New Message tab because it was added first in initComponents().
		AbstractAction showMessageAction = new AbstractAction(ACTION_NEW_MESSAGE)
		{
			public void actionPerformed(ActionEvent e) 
			{
				System.out.println("F2!!!!");
				tabPane.setSelectedIndex(0);
			}
		};
		// A key's action name is looked up in the action map of the component whose input map
		// matched, so the action is registered on several components as well as the root pane.
		rp.getActionMap().put(ACTION_NEW_MESSAGE,showMessageAction);
		pnlMessages.getActionMap().put(ACTION_NEW_MESSAGE,showMessageAction);
		tblMessages.getActionMap().put(ACTION_NEW_MESSAGE,showMessageAction);
		
		// Index 1 is the Message List tab; selecting it fires componentShown on pnlMessages, which
		// reloads the list.
		AbstractAction showListAction = new AbstractAction(ACTION_MESSAGE_LIST)
		{
			public void actionPerformed(ActionEvent e) 
			{
				System.out.println("F3!!!!");
				tabPane.setSelectedIndex(1);
			}
		};
		rp.getActionMap().put(ACTION_MESSAGE_LIST,showListAction);
		pnlNewMessage.getActionMap().put(ACTION_MESSAGE_LIST,showListAction);

		
		// With single selection, the first-row selection made after each reload is the only
		// selected row.
		tblMessages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	}
	
	private void initComponents()
	{
		// Builds a tab pane holding the entry panel and the list panel, a File/Help menu bar and
		// the reusable confirmation panel. pack() then sizes the frame to their preferred sizes.
		pnlConfirm = new JPanel();
		lblConfirmText = new JLabel();
		tabPane = new JTabbedPane();
		pnlNewMessage = new JPanel();
		jLabel2 = new JLabel();
		txtNewMessage = new JTextField();
		pnlMessages = new JPanel();
		messageScrollPane = new JScrollPane();
		tblMessages = new JTable();
		menuBar1 = new JMenuBar();
		mnuFile1 = new JMenu();
		itemExit1 = new JMenuItem();
		mnuHelp1 = new JMenu();
		About = new JMenuItem();

		pnlConfirm.setLayout(new GridBagLayout());

		pnlConfirm.getAccessibleContext().setAccessibleName("You have esked to exit the application");
		// lblConfirmText is the panel's only child; handleExit() and handleConfirmMessage() set
		// its text each time before the panel is shown.
		pnlConfirm.add(lblConfirmText, new GridBagConstraints());

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getAccessibleContext().setAccessibleName("Picking application.  For new message press F2. For message list press F3");
		getAccessibleContext().setAccessibleDescription("Picking application");

		pnlNewMessage.setLayout(new GridBagLayout());

		// Each time this tab becomes visible, focus moves to the text field so typing can start
		// without clicking.
		pnlNewMessage.addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent evt)
			{
				pnlNewMessageComponentShown(evt);
			}
		});

		jLabel2.setText("Enter Message");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		pnlNewMessage.add(jLabel2, gridBagConstraints);

		// JTextField fires this action when Enter is pressed, which starts the confirm-and-save
		// flow.
		txtNewMessage.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				txtNewMessageActionPerformed(evt);
			}
		});

		// Places the field in row 1, under the label. weighty 1.0 gives the panel's spare vertical
		// space to this row, and NORTHWEST keeps the field at the top of that space rather than
		// centred.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlNewMessage.add(txtNewMessage, gridBagConstraints);

		txtNewMessage.getAccessibleContext().setAccessibleName("Enter Message");
		tabPane.addTab("New Message", pnlNewMessage);

		pnlNewMessage.getAccessibleContext().setAccessibleName("");
		pnlNewMessage.getAccessibleContext().setAccessibleDescription("Enter a message");
		pnlMessages.setLayout(new GridBagLayout());

		// Fires on every switch to the list tab, so the table is rebuilt from the database each
		// time it is shown.
		pnlMessages.addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent evt)
			{
				pnlMessagesComponentShown(evt);
			}
		});

		messageScrollPane.setViewportView(tblMessages);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlMessages.add(messageScrollPane, gridBagConstraints);

		tabPane.addTab("Message List", pnlMessages);

		pnlMessages.getAccessibleContext().setAccessibleName("");
		pnlMessages.getAccessibleContext().setAccessibleDescription("A list of messages to assign");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(tabPane, gridBagConstraints);

		tabPane.getAccessibleContext().setAccessibleName("");
		mnuFile1.setMnemonic('F');
		mnuFile1.setText("File");
		// Alt+X triggers Exit even while the menu is closed; the mnemonic x works once File is
		// open.
		itemExit1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
		itemExit1.setMnemonic('x');
		itemExit1.setText("Exit");
		itemExit1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				itemExit1ActionPerformed(evt);
			}
		});

		mnuFile1.add(itemExit1);
		menuBar1.add(mnuFile1);

		mnuHelp1.setMnemonic('h');
		mnuHelp1.setText("Help");
		About.setMnemonic('a');
		About.setText("About");
		mnuHelp1.add(About);

		menuBar1.add(mnuHelp1);
		setJMenuBar(menuBar1);

		pack();

	}

	private void pnlMessagesComponentShown(ComponentEvent evt) 
	{
		handleShowMessages();
	}
	private void txtNewMessageActionPerformed(ActionEvent evt) 
	{
		handleConfirmMessage();
	}

	private void pnlNewMessageComponentShown(ComponentEvent evt) 
	{
		txtNewMessage.requestFocus();
	}
	
	private void itemExit1ActionPerformed(ActionEvent evt) 
	{
		handleExit();  
	}

	/**
	 * Creates and shows the frame on the event dispatch thread, where Swing components are meant
	 * to be built and shown.
	 */
	public static void main(String args[])
	{
		java.awt.EventQueue.invokeLater(new Runnable() 
		{
			public void run() 
			{
				new FrmAccessiblPickApp().setVisible(true);
			}
		});
	}

	private void handleExit()
	{
		lblConfirmText.setText(MSG_CONFIRM_EXIT);
		// YES_OPTION and OK_OPTION both have the value 0, so answering Yes exits; No or closing
		// the dialog returns to the form.
		int resp = JOptionPane.showConfirmDialog(this, pnlConfirm, "Confirm Exit", JOptionPane.YES_NO_OPTION );
		if(resp == JOptionPane.OK_OPTION)
		{
			System.exit(0);
		}
	}
	
	private void handleConfirmMessage()
	{
		// Captures the text before the dialog so the background save uses what was entered,
		// whatever later happens to the field, which is cleared below.
		final String text = txtNewMessage.getText();
		lblConfirmText.setText(MSG_CONFIRM_MESSAGE_ROOT + "\"" + text + "\". " + "Is this ok?");
		int resp = JOptionPane.showConfirmDialog(this, pnlConfirm, "Message OK", JOptionPane.OK_CANCEL_OPTION );
		// OK returns 0, the same value as YES_OPTION, so OK starts the save; Cancel or closing the
		// dialog skips it.
		if(resp == JOptionPane.YES_OPTION)
		{
			// The worker's nonGui step builds a new row stamped with the current time and saves
			// it. A JDataUserException is printed and reported in an error box, and nonGui returns
			// null either way.
			DCSSwingWorker worker = new DCSSwingWorker()
			{
				public Object nonGui()
				{
					System.out.println("Message : '" + txtNewMessage.getText() + "'");
					JWMessage msg = new JWMessage();
					msg.setText(text);
					msg.setCreated(new Date());
					try
					{
						msg.save();
					}
					catch (JDataUserException e)
					{
						e.printStackTrace();
						Helper.msgBoxE(Helper.getMasterFrame(), "Error saving message", "Error");
					}
					return null;
				}
				
			};
			worker.go();
		}
		
		// Runs whether or not the message was accepted, so the field is emptied and refocused for
		// the next entry. Removing from 0 to the document's current length covers exactly its
		// content; a BadLocationException would be rethrown wrapped.
		Document doc = txtNewMessage.getDocument();
		try
		{
			doc.remove(0, doc.getLength());
		}
		catch (BadLocationException e)
		{
			throw new WrappedException(e);
		}
		txtNewMessage.requestFocus();

	}
	
	private static DateRenderer _dateRenderer = new DateRenderer();
	
	private void handleShowMessages()
	{
		// The model is built in nonGui and held in _tm until postGui hands it over.
		DCSSwingWorker thr = new DCSSwingWorker()
		{
			private DCSTableModel _tm = null;
			public Object nonGui()
			{
				_tm = new DCSTableModel(new String []
				{ "Message" }, new Class []
				{String.class});
				// A null date selects every stored message, newest first, as
				// JWMessage.getAllFromDate defines.
				List<JWMessage> messages = JWMessage.getAllFromDate(null);
				DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				for (Iterator i = messages.iterator(); i.hasNext();)
				{
					final JWMessage msg = (JWMessage) i.next();
					// Each row holds one StringBuffer: the creation time as day/month/four-digit
					// year and 24-hour hours:minutes, then " - ", then the text. The table shows
					// it through toString().
					StringBuffer msgText = new StringBuffer().append(formatter.format(msg.getCreated())).append(" - ").append(msg.getText());
					_tm.addDataRow(new Object[]{msgText});
				}
				return null;
			}
			
			public void postGui()
			{
				// Publishes the finished model as a "model" property change for the listener added
				// below.
				firePropertyChange("model", null, _tm);
			}
			
		};
		// The listener is added before go() so that it is in place when postGui fires.
		thr.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if("model".equals(evt.getPropertyName()))
				{
					tblMessages.setModel((TableModel) evt.getNewValue());
					// An empty list leaves no row selected; setRowSelectionInterval(0, 0) needs a
					// row 0 to exist.
					if (tblMessages.getRowCount() > 0)
					{
						tblMessages.setRowSelectionInterval(0, 0);
					}
				}
			}
		});
		thr.go();
		
	}
	
	static DateFormat FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Shows Date cell values with FORMATTER instead of the default text.
	 */
	static class DateRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			Component retValue = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
   			// super is called first, so selection colours and the focus border are already
   			// applied. The test holds only when the value's class is Date itself or a supertype of
   			// Date, so an instance of a Date subclass keeps the default text.
   			if(value != null && value.getClass().isAssignableFrom(Date.class))
			{
				setValue(FORMATTER.format((Date) value));
			}
			return retValue;
		}
	}	
	
	private JMenuItem About;
	private JMenuItem itemExit1;
	private JLabel jLabel2;
	private JLabel lblConfirmText;
	private JMenuBar menuBar1;
	private JScrollPane messageScrollPane;
	private JMenu mnuFile1;
	private JMenu mnuHelp1;
	private JPanel pnlConfirm;
	private JPanel pnlMessages;
	private JPanel pnlNewMessage;
	private JTabbedPane tabPane;
	private JTable tblMessages;
	private JTextField txtNewMessage;


}
