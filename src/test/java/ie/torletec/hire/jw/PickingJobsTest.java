/*
 * Exercises the picking application against the local database: outstanding pick lines and their
 * enquiry, the line and pick-list edit dialogs, deleting picks, the picking app's date filters and
 * the message list. login reads config.ini, sets operator 1 and seeds a driver and a truck unit
 * named with the per-run TAG, and cleanUp removes the rows of this run by that prefix. newLine,
 * rowOf and select let each test make lines and find them in a table model by nsuk, since other
 * rows share the same tables.
 */
package ie.torletec.hire.jw;

import static ie.galrirel.JData.Sql.*;
import static ie.galrirel.Screens.field;
import static ie.galrirel.Screens.find;
import static org.junit.Assert.*;

import ie.galrirel.Screens;
import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Driver;

import java.awt.Window;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The picking jobs through the picking app's classes, against the local database. Rows are tagged "PT-<run>". */
public class PickingJobsTest
{
	/**
	 * A run-specific prefix, up to six digits of System.nanoTime, that cleanUp matches with LIKE.
	 */
	static final String TAG = "PT-" + System.nanoTime() % 1000000;
	static int driverId;

	@BeforeClass
	public static void login() throws Exception
	{
		Configuration.create("config.ini");
		SystemInfo.setOperator(Operator.findbyPK((short) 1)); // the operator schema.sql seeds
		exec("insert into driver (name) values (?)", TAG + " Dan");
		exec("insert into singles (asset_reg, pdesc, cod, serial_no, stat, location) values ('H', 'PTTRUCK', ?, ?, 1, 1)", TAG, TAG + "-REG");
		// Read back by name, since the insert hands back no key.
		driverId = num("select nsuk from driver where name = ?", TAG + " Dan");
	}

	@AfterClass
	public static void cleanUp() throws Exception
	{
		String like = TAG + "%";
		// Headers go first, while their lines still name them; a header is caught through a tagged
		// line or by its v_cod, which pickAppDateRange sets to TAG.
		exec("delete from jw_pick_header where nsuk in (select header_id from jw_pick_lines where cust_name like ?) or v_cod = ?", like, TAG);
		exec("delete from jw_pick_lines where cust_name like ?", like);
		exec("delete from jw_message where text like ?", like);
		exec("delete from singles where cod = ?", TAG);
		exec("delete from driver where name like ?", like);
	}

	static JWPickLine newLine(String name, Date created) throws Exception
	{
		JWPickLine line = new JWPickLine();
		line.setCustName(TAG + " " + name);
		line.setCustAddr("1 Main St.\nTown");
		line.setDesc("2 pallets");
		line.setQty(2);
		// Left unset when null, so the line gets the time save gives it; the tests rely on that
		// falling outside their 1999 ranges.
		if (created != null)
			line.setCreated(created);
		line.save();
		return line;
	}

	static int rowOf(DCSTableModel tm, int nsuk)
	{
		for (int r = 0; r < tm.getRowCount(); r++)
			if (((Number) tm.getShadowValueAt(r, 0)).intValue() == nsuk)
				return r;
		return -1;
	}

	static Date day(int y, int m, int d)
	{
		// GregorianCalendar counts months from 0, hence m - 1: day(1999, 3, 5) is 5 March 1999.
		return new GregorianCalendar(y, m - 1, d).getTime();
	}

	/** Outstanding lines of a date range; a line is added, edited (its "desc" column too) and deleted. */
	@Test
	public void outstandingLines() throws Exception
	{
		// Created inside the 1–10 March 1999 range below, while the other line is created now,
		// outside it.
		JWPickLine old = newLine("old", day(1999, 3, 5));
		JWPickLine now = newLine("now", null);

		ProcessJWPickLinesEnquiry enq = new ProcessJWPickLinesEnquiry();
		enq.setDate(AbstractJWEnquiry.PARAM_DATE_FROM, day(1999, 3, 1));
		enq.setDate(AbstractJWEnquiry.PARAM_DATE_TO, day(1999, 3, 10));
		enq.runEnquiry();
		DCSTableModel tm = (DCSTableModel) enq.getTM();
		int r = rowOf(tm, old.getNsuk());
		assertTrue(r >= 0);
		assertEquals(-1, rowOf(tm, now.getNsuk()));
		// The two-line address is shown as one cell, joined with ", ".
		assertEquals("1 Main St., Town", tm.getValueAt(r, 1));
		assertEquals(2, tm.getValueAt(r, 6));
		// The creator column holds the username of the operator set in login.
		assertEquals(SystemInfo.getOperator().getUsername(), tm.getValueAt(r, 7));

		JWPickLine edit = JWPickLine.findbyPK(old.getNsuk());
		edit.setDesc("3 pallets");
		edit.setQty(3);
		edit.forceSave();
		assertEquals("3 pallets", JWPickLine.findbyPK(old.getNsuk()).getDesc());

		edit.setRowDeleted("Y");
		edit.forceSave();
		// reset also drops the date range, which is why the line made today shows on the rerun
		// while the deleted one is gone.
		enq.reset();
		enq.runEnquiry();
		assertEquals(-1, rowOf((DCSTableModel) enq.getTM(), old.getNsuk()));
		assertTrue(rowOf((DCSTableModel) enq.getTM(), now.getNsuk()) >= 0);
	}

	/** A blank address line adds no empty entry to the list; one-letter description lines survive the edit dialog. */
	@Test
	public void pickLineTextLines() throws Exception
	{
		JWPickLine line = newLine("lines", day(1999, 4, 5));
		// The middle line is only spaces; the expected text below shows it left out rather than
		// giving an empty entry between commas.
		line.setCustAddr("12 Main St\n   \nTown");
		line.forceSave();
		ProcessJWPickLinesEnquiry enq = new ProcessJWPickLinesEnquiry();
		enq.setDate(AbstractJWEnquiry.PARAM_DATE_FROM, day(1999, 4, 1));
		enq.setDate(AbstractJWEnquiry.PARAM_DATE_TO, day(1999, 4, 10));
		enq.runEnquiry();
		DCSTableModel tm = (DCSTableModel) enq.getTM();
		assertEquals("12 Main St, Town", tm.getValueAt(rowOf(tm, line.getNsuk()), 1));

		DlgEditJWPickLine dlg = new DlgEditJWPickLine(JWPickLine.findbyPK(line.getNsuk()));
		((JTextArea) field(dlg, "txtDescription")).setText("A\nB");
		find(dlg, JButton.class, "Save").doClick();
		assertEquals("A\nB", JWPickLine.findbyPK(line.getNsuk()).getDesc());
	}

	/** A quantity beyond whole numbers is refused with a message; the dialog saves nothing. */
	@Test
	public void badQuantityRefused() throws Exception
	{
		DlgEditJWPickLine dlg = new DlgEditJWPickLine(newLine("qty", null));
		((JTextField) field(dlg, "txtQuantity")).setText("3000000000");
		Screens.start();
		find(dlg, JButton.class, "Save").doClick();
		Screens.stop();
		assertFalse(dlg.isSaved());
		assertEquals(1, Screens.messages.size());
	}

	/** A new pick list with driver, vehicle and a line; edited; deleted with and without its lines. */
	@Test
	public void pickLists() throws Exception
	{
		JWPickLine l1 = newLine("l1", null), l2 = newLine("l2", null);

		DlgEditJWPick dlg = new DlgEditJWPick();
		JComboBox drivers = (JComboBox) field(dlg, "cmbDriver");
		// Null items are skipped before the cast to Driver.
		for (int i = 0; i < drivers.getItemCount(); i++)
			if (drivers.getItemAt(i) != null && ((Driver) drivers.getItemAt(i)).getNsuk() == driverId)
				drivers.setSelectedIndex(i);
		((JTextField) field(dlg, "txtVehicle")).setText(TAG + "-REG");
		select((JTable) field(dlg, "tblOutstanding"), l1.getNsuk());
		// Moves the selected outstanding line onto the pick; handleSave then stores the header and
		// sets the line's header id.
		dlg.handleAddLines();
		dlg.handleSave();
		assertTrue(dlg.isSaved());
		int pick = dlg.getPick().getNsuk();
		assertEquals(pick, JWPickLine.findbyPK(l1.getNsuk()).getHeaderId());

		ProcessJWPickHeaderEnquiry enq = new ProcessJWPickHeaderEnquiry();
		enq.runEnquiry();
		DCSTableModel tm = (DCSTableModel) enq.getTM();
		int r = rowOf(tm, pick);
		assertEquals(TAG + " Dan", tm.getValueAt(r, 0));
		assertEquals(TAG + "-REG", tm.getValueAt(r, 1));

		// edit: no driver or vehicle, swap l1 for l2; the pick is still listed (outer joins)
		dlg = new DlgEditJWPick(JWPickHeader.findbyPK(pick));
		((JComboBox) field(dlg, "cmbDriver")).setSelectedIndex(0);
		((JTextField) field(dlg, "txtVehicle")).setText("");
		select((JTable) field(dlg, "tblLines"), l1.getNsuk());
		dlg.handleRemoveLines();
		select((JTable) field(dlg, "tblOutstanding"), l2.getNsuk());
		dlg.handleAddLines();
		dlg.handleSave();
		assertTrue(JWPickLine.findbyPK(l1.getNsuk()).isnullHeaderId());
		assertEquals(pick, JWPickLine.findbyPK(l2.getNsuk()).getHeaderId());
		enq.runEnquiry();
		tm = (DCSTableModel) enq.getTM();
		r = rowOf(tm, pick);
		assertNull(tm.getValueAt(r, 0));
		assertNull(tm.getValueAt(r, 1));

		// Deleting without lines detaches l2 but leaves it undeleted, so it can be put on a new
		// pick.
		deletePick(pick, false);
		assertEquals(-1, rowOf(runPicks(enq), pick));
		JWPickLine kept = JWPickLine.findbyPK(l2.getNsuk());
		assertTrue(kept.isnullHeaderId());
		assertEquals("N", kept.getRowDeleted());

		JWPickHeader p2 = new JWPickHeader();
		// Saved before addLine so the header already has its nsuk for the line to take.
		p2.forceSave();
		p2.addLine(kept);
		p2.save();
		// Deleting with lines both detaches l2 and marks it deleted.
		deletePick(p2.getNsuk(), true);
		kept = JWPickLine.findbyPK(l2.getNsuk());
		assertTrue(kept.isnullHeaderId());
		assertEquals("Y", kept.getRowDeleted());
	}

	/** The From and To dates of both tabs of the picking app limit what Run lists. */
	@Test
	public void pickAppDateRange() throws Exception
	{
		JWPickLine june = newLine("june", day(1999, 6, 5)), today = newLine("today", null);
		JWPickHeader junePick = new JWPickHeader(), todayPick = new JWPickHeader();
		// Only junePick gets a 1999 date; both carry TAG in v_cod, since neither has a tagged line
		// for cleanUp to find it by.
		junePick.setCreated(day(1999, 6, 5));
		for (JWPickHeader p : new JWPickHeader[] { junePick, todayPick })
		{
			p.setVCod(TAG);
			p.forceSave();
		}
		// FrmPickApp shows a login dialog while it is built, so this thread starts first: it polls
		// the open windows until the dialog shows, fills in the credentials and clicks the default
		// button on the event thread; any failure is dropped, leaving shows to time out.
		new Thread(() -> {
			try
			{
				DlgLogin dlg = null;
				while (dlg == null)
					for (Window w : Window.getWindows())
						if (w instanceof DlgLogin && w.isShowing())
							dlg = (DlgLogin) w;
				Thread.sleep(500); // until the dialog waits for its answer, as a user's login would
				((JTextField) field(dlg, "txtUser")).setText("admin");
				((JTextField) field(dlg, "txtPassword")).setText("admin");
				SwingUtilities.invokeLater(dlg.getRootPane().getDefaultButton()::doClick);
			}
			catch (Exception e)
			{
			}
		}).start();
		FrmPickApp app = new FrmPickApp();
		JTable lines = (JTable) field(app, "tblLines"), picks = (JTable) field(app, "tblPickLists");
		assertTrue(shows(lines, today.getNsuk(), -1)); // the first run, with no dates
		// Both tabs get 1–10 June 1999 before each Run button is pressed.
		for (String tab : new String[] { "Line", "Pick" })
		{
			((beanDatePicker) field(app, "bean" + tab + "DateFrom")).setDate(day(1999, 6, 1));
			((beanDatePicker) field(app, "bean" + tab + "DateTo")).setDate(day(1999, 6, 10));
		}
		((JButton) field(app, "btnRun1")).doClick();
		((JButton) field(app, "btnRunPickQuery")).doClick();
		// shows polls the table instead of checking it once.
		assertTrue(shows(lines, june.getNsuk(), today.getNsuk()));
		assertTrue(shows(picks, junePick.getNsuk(), todayPick.getNsuk()));
		app.dispose();
	}

	/** Waits up to 10 s for the table to list row in and not row out. */
	static boolean shows(JTable t, int in, int out) throws Exception
	{
		// Sleeps only after a failed check, 100 times 100 ms, and returns false once the ten
		// seconds are up.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			if (rowOf((DCSTableModel) t.getModel(), in) >= 0 && rowOf((DCSTableModel) t.getModel(), out) < 0)
				return true;
		return false;
	}

	static DCSTableModel runPicks(ProcessJWPickHeaderEnquiry enq)
	{
		enq.runEnquiry();
		return (DCSTableModel) enq.getTM();
	}

	static void select(JTable t, int nsuk)
	{
		int r = rowOf((DCSTableModel) t.getModel(), nsuk);
		assertTrue(r >= 0);
		t.setRowSelectionInterval(r, r);
	}

	/** What FrmPickApp.handleDeletePicks does with one pick. */
	static void deletePick(int nsuk, boolean deleteLines)
	{
		JWPickHeader pick = JWPickHeader.findbyPK(nsuk);
		// The lines are read before the header is marked deleted.
		List lines = pick.getLines();
		pick.setRowDeleted("Y");
		pick.forceSave();
		for (Object o : lines)
		{
			JWPickLine line = (JWPickLine) o;
			// Each line is detached whatever deleteLines says; only the deleted flag depends on
			// it.
			line.setHeaderId(null);
			if (deleteLines)
				line.setRowDeleted("Y");
			line.forceSave();
		}
	}

	/** Typed messages are kept with their time and listed newest first. */
	@Test
	public void messagesNewestFirst() throws Exception
	{
		JWMessage older = new JWMessage();
		older.setText(TAG + " first");
		// A minute old, so the 30-second cut-off below leaves it out.
		older.setCreated(new Date(System.currentTimeMillis() - 60000));
		older.save();
		JWMessage newer = new JWMessage();
		newer.setText(TAG + " second");
		newer.setCreated(new Date());
		newer.save();

		// A null date lists every message.
		List all = JWMessage.getAllFromDate(null);
		int iOld = -1, iNew = -1;
		for (int i = 0; i < all.size(); i++)
		{
			int n = ((JWMessage) all.get(i)).getNsuk();
			if (n == older.getNsuk()) iOld = i;
			if (n == newer.getNsuk()) iNew = i;
		}
		// Newest first: the newer message must sit at a lower index than the older one.
		assertTrue(iNew >= 0 && iNew < iOld);
		List since = JWMessage.getAllFromDate(new Date(System.currentTimeMillis() - 30000));
		assertFalse(since.contains(older));
	}
}
