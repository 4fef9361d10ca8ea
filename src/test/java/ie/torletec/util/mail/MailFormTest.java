/*
 * Sends a mail from the advanced mail form on the Swing event thread and checks what a local SMTP
 * receiver gets. The test inserts a customer with two contacts, a mail template and an invoice,
 * then picks the template, attaches a temp file, sets the subject and sends. sysconfig row 122 is
 * set to 1 for the send and restored in finally. clean() runs both before the inserts and after
 * the test, so leftovers from a failed run do not clash.
 */
package ie.torletec.util.mail;

import static org.junit.Assert.*;

import ie.galrirel.JData.Sql;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ifrmMailForm;
import ie.torletec.dao.CreditLetterTextDAO;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** A mail with a template and an attachment reaches the local SMTP receiver. */
public class MailFormTest
{
	private static final String CUST = "ZZMAIL25";

	@After
	public void clean()
	{
		// Contacts, ledger rows and the customer are all keyed by the test customer code; the
		// template is matched by name.
		for (String t : new String[] { "contact", "sledger", "cust" })
			Sql.exec("DELETE FROM " + t + " WHERE cod = ?", CUST);
		Sql.exec("DELETE FROM credit_letter_text WHERE nam = 'ZZ25 invoice letter'");
	}

	@Test
	public void templateAndAttachmentReachTheReceiver() throws Exception
	{
		clean();
		Sql.exec("INSERT INTO cust (depot, cod, nam) VALUES (1, ?, 'Mail Test Ltd')", CUST);
		// Two contacts are inserted, and the assertion below expects the form to address the 'A'
		// contact, not the 'S' one.
		Sql.exec("INSERT INTO contact (depot, cod, nam, email, typ) VALUES (1, ?, 'Accounts', 'accounts@zzmail25.test', 'A'),"
			+ " (1, ?, 'Site Foreman', 'site@zzmail25.test', 'S')", CUST, CUST);
		CreditLetterTextDAO template = new CreditLetterTextDAO();
		template.setNam("ZZ25 invoice letter");
		template.setTextBody("Please find your invoice attached. ZZ25");
		template.setDocumentType(20);
		template.save();
		Sledger invoice = new Sledger();
		invoice.setDepot((short) 1);
		invoice.setCod(CUST);
		invoice.setTyp(Sledger.INVOICE);
		invoice.setAmount(new BigDecimal("123.00"));
		invoice.setOs(new BigDecimal("123.00"));
		invoice.save();
		File attachment = File.createTempFile("zz25-invoice", ".txt");
		Files.write(attachment.toPath(), "invoice copy".getBytes());
		Customer customer = Customer.findbyDepotCust((short) 1, CUST);
		// The subject field is private in ifrmMailForm, so it is reached by reflection.
		Field subject = ifrmMailForm.class.getDeclaredField("txtSubject");
		subject.setAccessible(true);

		// The old setting is read first so finally can put it back whatever happens.
		int was = Sql.num("SELECT setting FROM sysconfig WHERE nsuk = 122");
		Sql.exec("UPDATE sysconfig SET setting = 1 WHERE nsuk = 122");
		try (SmtpReceiver smtp = new SmtpReceiver())
		{
			// invokeAndWait runs the form on the event thread and blocks; an assertion error
			// thrown there reaches the test wrapped in an InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> {
				IfrmMailFormAdvanced form = new IfrmMailFormAdvanced((java.awt.Frame) null, false);
				form.setCustomer(customer);
				assertEquals("accounts@zzmail25.test", form.getToAddress());
				form.setSledgers(Collections.singletonList(invoice));
				assertTrue(form.getCboTemplate().isVisible());
				// Walks every template entry and selects the one whose name matches the template
				// saved above.
				for (int i = 0; i < form.getCboTemplate().getItemCount(); i++)
					if ("ZZ25 invoice letter".equals(((CreditLetterTextDAO) form.getCboTemplate().getItemAt(i)).getNam()))
						form.getCboTemplate().setSelectedIndex(i);
				form.addAttachment(attachment.getPath());
				try
				{
					((JTextField) subject.get(form)).setText("Invoice ZZ25");
				}
				catch (IllegalAccessException e)
				{
					// A Runnable cannot throw checked exceptions, so the reflection failure is
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
				form.handleSendingEmail();
				form.dispose();
			});
			List<String> mails = smtp.mails(1);
			assertEquals(1, mails.size());
			String mail = mails.get(0);
			assertTrue(mail.contains("Subject: Invoice ZZ25"));
			assertTrue(mail.contains("accounts@zzmail25.test"));
			assertTrue(mail.contains("Please find your invoice attached. ZZ25"));
			assertTrue(mail.contains(attachment.getName()));
		}
		finally
		{
			Sql.exec("UPDATE sysconfig SET setting = ? WHERE nsuk = 122", was);
		}
	}
}
