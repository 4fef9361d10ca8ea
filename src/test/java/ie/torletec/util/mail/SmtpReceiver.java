package ie.torletec.util.mail;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** For tests: the SMTP receiver of config.ini [MAIL] (aiosmtpd on 127.0.0.1:8025), keeping each mail in a maildir. */
public class SmtpReceiver implements AutoCloseable
{
	private final File maildir = Files.createTempDirectory("maildir").toFile();
	private final Process smtp;

	public SmtpReceiver() throws Exception
	{
		for (String d : new String[] { "tmp", "new", "cur" })
			new File(maildir, d).mkdir();
		smtp = new ProcessBuilder(new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3", "-m", "aiosmtpd", "-n", "-l",
			"127.0.0.1:8025", "-c", "aiosmtpd.handlers.Mailbox", maildir.getPath()).redirectErrorStream(true).start();
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			try (Socket s = new Socket("127.0.0.1", 8025))
			{
				return;
			}
			catch (IOException e)
			{
			}
	}

	/** The mails received, after waiting up to 5 seconds for n of them. */
	public List<String> mails(int n) throws Exception
	{
		for (int i = 0; i < 50 && new File(maildir, "new").list().length < n; i++)
			Thread.sleep(100);
		List<String> l = new ArrayList<>();
		for (File f : new File(maildir, "new").listFiles())
			l.add(new String(Files.readAllBytes(f.toPath())));
		return l;
	}

	public void close() throws InterruptedException
	{
		smtp.destroy();
		smtp.waitFor();
	}
}
