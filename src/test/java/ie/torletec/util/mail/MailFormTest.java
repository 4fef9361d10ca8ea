package ie.torletec.util.mail;

import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.dao.CreditLetterTextDAO;

import java.io.File;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J25: a mail with a template and an attachment reaches the local SMTP receiver (aiosmtpd on 127.0.0.1:8025). */
public class MailFormTest
{
	private static final String CUST = "ZZMAIL25";
	private Process smtp;
	private File maildir;

	@Before
	public void start() throws Exception
	{
		clean();
		maildir = Files.createTempDirectory("maildir").toFile();
		for (String d : new String[] { "tmp", "new", "cur" })
			new File(maildir, d).mkdir();
		String python = new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3";
		smtp = new ProcessBuilder(python, "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:8025", "-c", "aiosmtpd.handlers.Mailbox", maildir.getPath())
			.redirectErrorStream(true).start();
		for (int i = 0; i < 100; i++)
			try (Socket s = new Socket("127.0.0.1", 8025))
			{
				break;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(100);
			}
	}

	@After
	public void clean()
	{
		if (smtp != null)
			smtp.destroy();
		Helper.executeUpdate("DELETE FROM contact WHERE cod = '" + CUST + "'");
		Helper.executeUpdate("DELETE FROM sledger WHERE cod = '" + CUST + "'");
		Helper.executeUpdate("DELETE FROM cust WHERE cod = '" + CUST + "'");
		Helper.executeUpdate("DELETE FROM credit_letter_text WHERE nam = 'ZZ25 invoice letter'");
	}

	@Test
	public void j25TemplateAndAttachmentReachTheReceiver() throws Exception
	{
		Helper.executeUpdate("INSERT INTO cust (depot, cod, nam) VALUES (1, '" + CUST + "', 'Mail Test Ltd')");
		Helper.executeUpdate("INSERT INTO contact (depot, cod, nam, email, typ) VALUES (1, '" + CUST + "', 'Accounts', 'accounts@zzmail25.test', 'A'),"
			+ " (1, '" + CUST + "', 'Site Foreman', 'site@zzmail25.test', 'S')");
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

		int was = setting(122, 1);
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				IfrmMailFormAdvanced form = new IfrmMailFormAdvanced((java.awt.Frame) null, false);
				form.setCustomer(customer);
				assertEquals("accounts@zzmail25.test", form.getToAddress());
				form.setSledgers(Collections.singletonList(invoice));
				assertTrue(form.getCboTemplate().isVisible());
				for (int i = 0; i < form.getCboTemplate().getItemCount(); i++)
					if ("ZZ25 invoice letter".equals(((CreditLetterTextDAO) form.getCboTemplate().getItemAt(i)).getNam()))
						form.getCboTemplate().setSelectedIndex(i);
				assertEquals("Please find your invoice attached. ZZ25", form.getText());
				form.addAttachment(attachment.getPath());
				form.setSubject("Invoice ZZ25");
				form.handleSendingEmail();
				assertTrue(form.isMailSent());
				form.dispose();
			});
		}
		finally
		{
			setting(122, was);
		}
		String mail = "";
		for (int i = 0; i < 50 && mail.isEmpty(); i++, Thread.sleep(100))
			for (File f : new File(maildir, "new").listFiles())
				mail = new String(Files.readAllBytes(f.toPath()));
		assertTrue(mail.contains("Subject: Invoice ZZ25"));
		assertTrue(mail.contains("accounts@zzmail25.test"));
		assertTrue(mail.contains("Please find your invoice attached. ZZ25"));
		assertTrue(mail.contains(attachment.getName()));
	}

	private static int setting(int nsuk, int value) throws Exception
	{
		java.sql.ResultSet rs = Helper.executeQuery("SELECT setting FROM sysconfig WHERE nsuk = " + nsuk);
		rs.next();
		int old = rs.getInt(1);
		Helper.killResultSetandStatement(rs);
		Helper.executeUpdate("UPDATE sysconfig SET setting = " + value + " WHERE nsuk = " + nsuk);
		return old;
	}
}
