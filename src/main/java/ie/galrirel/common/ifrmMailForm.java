/*
 * Builds a compose dialog whose labelled fields sit in a GridBagLayout grid above the body, with
 * the action buttons along the bottom. Send calls handleSendingEmail, which runs validateAndSend:
 * it checks the To text and that every attachment is readable, then send copies the attachment
 * paths and hands everything to the static sendMail. sendMail builds a multipart MIME message from
 * the config values and sends it. Bcc text is shared between dialogs through a static field, and
 * selecting a combo item copies its address into the matching text field, which is what gets sent.
 */
package ie.galrirel.common;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * E-mail compose dialog: To, CC and Bcc (typed, or picked from the optional combos), subject, body,
 * attachments and an optional template combo. validateAndSend() sends the mail through javax.mail
 * to the SMTP host of config.ini section [MAIL] (smtp_host, smtp_port, from). Subclasses fill the
 * combos and templates through the handle* hooks.
 */
public class ifrmMailForm extends JDialog
{
	/**
	 * Static, so the Bcc of the last successful send pre-fills every dialog opened later in the
	 * same JVM; only setLastUsedBcc writes it.
	 */
	private static String lastUsedBcc = "";

	protected JComboBox cboTo = new JComboBox();
	protected JComboBox cboCC = new JComboBox();
	protected JTextField txtTo = new JTextField(40);
	protected JTextField txtCC = new JTextField(40);
	protected JTextField txtBcc = new JTextField(40);
	protected JLabel lblBcc = new JLabel("Bcc");
	/**
	 * Set true only after validateAndSend succeeds, so a caller can tell a sent mail from a
	 * cancelled dialog once it closes.
	 */
	protected boolean mailsent = false;

	private final JTextField txtSubject = new JTextField(40);
	private final JTextArea txtBody = new JTextArea(12, 50);
	private final DefaultListModel<String> attachments = new DefaultListModel<>();
	private final JLabel lblTemplate = new JLabel("Template");
	private final JComboBox cboTemplate = new JComboBox();
	private final JButton btnNewTemplate = new JButton("New Template");
	private final JCheckBox chkIncludeAssociatedDockets = new JCheckBox("Include associated dockets");
	private final JButton btnNewContact = new JButton("Contacts...");
	private final JButton btnAddAttachment = new JButton("Add Attachment...");
	private final JButton btnRemoveAttachment = new JButton("Remove Attachment");

	public ifrmMailForm(Frame parent, boolean modal)
	{
		super(parent, "Send E-mail", modal);
		initComponents();
	}

	public ifrmMailForm(String to)
	{
		// Opens modeless, owned by the frame Helper.getMasterFrame returns.
		this(Helper.getMasterFrame(), false);
		setTo(to);
	}

	private void initComponents()
	{
		JPanel fields = new JPanel(new GridBagLayout());
		// Rows run from 0 to 6; the last call passes row without incrementing because no row
		// follows it.
		int row = 0;
		addRow(fields, row++, new JLabel("To"), txtTo, cboTo);
		addRow(fields, row++, new JLabel("CC"), txtCC, cboCC);
		addRow(fields, row++, lblBcc, txtBcc, null);
		addRow(fields, row++, new JLabel("Subject"), txtSubject, null);
		addRow(fields, row++, lblTemplate, cboTemplate, btnNewTemplate);
		// The JList shows the attachments model directly, so addAttachment and
		// removeLastAttachment show up at once.
		addRow(fields, row++, new JLabel("Attachments"), new JScrollPane(new JList<>(attachments)), null);
		addRow(fields, row, null, chkIncludeAssociatedDockets, null);
		txtBcc.setText(lastUsedBcc);
		// The optional controls start hidden; callers and subclasses reveal them through the
		// setters and getters below.
		cboTo.setVisible(false);
		cboCC.setVisible(false);
		lblTemplate.setVisible(false);
		cboTemplate.setVisible(false);
		btnNewTemplate.setVisible(false);
		chkIncludeAssociatedDockets.setVisible(false);
		btnRemoveAttachment.setVisible(false);

		// Selecting a To item puts its address in txtTo, because sending reads the text field and
		// not the combo.
		cboTo.addItemListener(e -> handleCboToItemStateChanged(e));
		cboTo.addPropertyChangeListener(e -> handleCboToPropertyChange());
		cboCC.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED)
				txtCC.setText(address(cboCC.getSelectedItem()));
		});
		// The template hook runs only while the combo is visible, so filling it while hidden fires
		// no handleTemplateSelected.
		cboTemplate.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED && cboTemplate.isVisible())
				handleTemplateSelected();
		});
		btnNewTemplate.addActionListener(e -> handleNewTemplate());
		btnNewContact.addActionListener(e -> handleContacts());
		btnAddAttachment.addActionListener(e -> handleAddAttachment());
		btnRemoveAttachment.addActionListener(e -> handleRemoveAttachment());
		JButton send = new JButton("Send");
		send.addActionListener(e -> handleSendingEmail());
		JButton cancel = new JButton("Cancel");
		// Cancel only hides the dialog, leaving mailsent false.
		cancel.addActionListener(e -> setVisible(false));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton b : new JButton[] { btnNewContact, btnAddAttachment, btnRemoveAttachment, send, cancel })
			buttons.add(b);
		txtBody.setLineWrap(true);
		txtBody.setWrapStyleWord(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(txtBody), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack runs after every component is added, so the dialog is sized to fit them all.
		pack();
		setLocationRelativeTo(getOwner());
	}

	private static void addRow(JPanel p, int row, JComponent label, JComponent field, JComponent extra)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 4, 2, 4);
		// Labels sit right-aligned in column 0, next to their fields.
		c.anchor = GridBagConstraints.EAST;
		if (label != null)
			p.add(label, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Only the field column has weightx 1, so spare width goes to the fields; the extra column
		// is set back to 0.
		c.weightx = 1;
		p.add(field, c);
		if (extra != null)
		{
			c.gridx = 2;
			c.weightx = 0;
			p.add(extra, c);
		}
	}

	/** The e-mail address of a combo item: a contact's address or the text itself. */
	private static String address(Object item)
	{
		// Null gives "", and a String is used as typed; any other item is treated as a contact
		// whose "email" property is read, with a missing value also giving "".
		if (item == null || item instanceof String)
			return item == null ? "" : (String) item;
		Object email = BeanComboRenderer.readProperty(item, "email");
		return email == null ? "" : email.toString();
	}

	public void setTo(String to) { txtTo.setText(to); }

	/** The typed To address, or null when there is none. */
	public String getToAddress()
	{
		String s = txtTo.getText();
		// Blank text counts as no address; anything else is trimmed, e.g. " a@b " becomes "a@b".
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	public void setText(String body) { txtBody.setText(body); }

	/** An internal mail is addressed to staff: the From address is the only default recipient offered. */
	public void setInternal(boolean internal)
	{
		// Only an empty To field is filled, so a typed address is never overwritten.
		if (internal && getToAddress() == null)
			setTo(fromAddress());
	}

	public void addAttachment(String path) { attachments.addElement(path); }

	public void removeLastAttachment()
	{
		// On an empty list this does nothing.
		if (!attachments.isEmpty())
			attachments.remove(attachments.size() - 1);
	}

	public void setCboToModel(DCSComboBoxModel m) { cboTo.setModel(m); }
	public void setCboCCModel(DCSComboBoxModel m) { cboCC.setModel(m); }
	public void setCboToVisible(boolean b) { cboTo.setVisible(b); }
	public void setCboCCVisible(boolean b) { cboCC.setVisible(b); }
	public void setBtnNewContactVisible(boolean b) { btnNewContact.setVisible(b); }
	public void setBtnAddAttachmentVisible(boolean b) { btnAddAttachment.setVisible(b); }
	public void setBtnRemoveAttachmentVisible(boolean b) { btnRemoveAttachment.setVisible(b); }

	public void setLastUsedBcc(String bcc)
	{
		// Null is stored as "", so the field and later dialogs never receive null.
		lastUsedBcc = bcc == null ? "" : bcc;
		txtBcc.setText(lastUsedBcc);
	}

	public JComboBox getCboTemplate() { return cboTemplate; }
	public JLabel getLblTemplate() { return lblTemplate; }
	public JButton getBtnNewTemplate() { return btnNewTemplate; }
	public JCheckBox getChkIncludeAssociatedDockets() { return chkIncludeAssociatedDockets; }

	// hooks for subclasses
	protected void handleContacts() { }
	protected void handleTemplateSelected() { }
	protected void handleNewTemplate() { }
	protected void handleAddAttachment() { }
	/**
	 * By default the last attachment is removed, not the one selected in the list.
	 */
	protected void handleRemoveAttachment() { removeLastAttachment(); }

	protected void handleSendingEmail()
	{
		// On failure the dialog stays open so the user can correct it and try again.
		if (validateAndSend())
		{
			mailsent = true;
			setVisible(false);
		}
	}

	public void handleCboToItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
			txtTo.setText(address(cboTo.getSelectedItem()));
	}

	public void handleCboToPropertyChange()
	{
	}

	private static String fromAddress()
	{
		// The configured sender is the default; a non-blank e-mail on the current operator
		// replaces it, trimmed.
		String from = Configuration.retrieve().getValue("MAIL", "from");
		if (SystemInfo.getOperator() != null && SystemInfo.getOperator().getEmail() != null && !SystemInfo.getOperator().getEmail().trim().isEmpty())
			from = SystemInfo.getOperator().getEmail().trim();
		return from;
	}

	/**
	 * Checks the addresses and the attachments, then sends the mail. A problem is shown to the user
	 * and answers false.
	 */
	public boolean validateAndSend()
	{
		String to = getToAddress();
		if (to == null)
		{
			Helper.msgBoxW(this, "Please enter the address to send to.", "No recipient");
			return false;
		}
		// Each attachment must be readable before anything is sent; the first unreadable one stops
		// the send with a warning naming it.
		for (int i = 0; i < attachments.size(); i++)
			if (!new File(attachments.get(i)).canRead())
			{
				Helper.msgBoxW(this, "The attachment " + attachments.get(i) + " cannot be read.", "Attachment missing");
				return false;
			}
		try
		{
			// CC and Bcc go through untrimmed; sendMail skips them when blank.
			send(to, txtCC.getText(), txtBcc.getText());
			// The Bcc is remembered only after a successful send, and only when the field is
			// visible.
			if (txtBcc.isVisible())
				setLastUsedBcc(txtBcc.getText());
			return true;
		}
		catch (MessagingException e)
		{
			// MessagingException covers both malformed addresses (AddressException is a subclass)
			// and SMTP failures; either way the dialog shows the error and stays open.
			Helper.msgBoxE(this, "The e-mail could not be sent: " + e.getMessage(), "E-mail failed");
			return false;
		}
	}

	private void send(String to, String cc, String bcc) throws MessagingException
	{
		// The list model is copied into a plain List because sendMail is static and has no access
		// to the dialog's fields.
		List<String> files = new ArrayList<>();
		for (int i = 0; i < attachments.size(); i++)
			files.add(attachments.get(i));
		sendMail(fromAddress(), to, cc, bcc, txtSubject.getText(), txtBody.getText(), files);
	}

	/** Sends one mail with its attached files (addresses comma-separated; cc and bcc may be empty or null). */
	public static void sendMail(String from, String to, String cc, String bcc, String subject, String body, List<String> files) throws MessagingException
	{
		Configuration cfg = Configuration.retrieve();
		Properties props = new Properties();
		// An empty smtp_host falls back to localhost, and an empty smtp_port to 25.
		props.put("mail.smtp.host", cfg.getValue("MAIL", "smtp_host").isEmpty() ? "localhost" : cfg.getValue("MAIL", "smtp_host"));
		props.put("mail.smtp.port", cfg.getValue("MAIL", "smtp_port").isEmpty() ? "25" : cfg.getValue("MAIL", "smtp_port"));
		// Timeouts are in milliseconds: 10 s to connect and 20 s per read, so an unreachable
		// server fails instead of stalling the event thread, which the Send button's listener runs
		// on.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "20000");
		MimeMessage msg = new MimeMessage(Session.getInstance(props));
		// A blank from falls back to fromAddress(), i.e. the operator's or the configured sender.
		msg.setFrom(new InternetAddress(from == null || from.trim().isEmpty() ? fromAddress() : from));
		// InternetAddress.parse splits a comma-separated list, so one field can hold several
		// recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		if (cc != null && !cc.trim().isEmpty())
			msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		if (bcc != null && !bcc.trim().isEmpty())
			msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
		msg.setSubject(subject);
		Multipart mp = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		// The text part always comes first, with a null body sent as empty text, and each
		// attachment is added after it.
		text.setText(body == null ? "" : body);
		mp.addBodyPart(text);
		for (String path : files)
		{
			MimeBodyPart part = new MimeBodyPart();
			File f = new File(path);
			part.setDataHandler(new DataHandler(new FileDataSource(f)));
			// Only the file name, not its directory, is given as the attachment's name.
			part.setFileName(f.getName());
			mp.addBodyPart(part);
		}
		msg.setContent(mp);
		// Transport.send connects with the session's properties, sends, and closes the connection.
		Transport.send(msg);
	}
}
