package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** A filter panel that is its own GUI, with no report or multi-document action of its own: the frame prints the result table. */
@SuppressWarnings("serial")
public abstract class EnquiryPanel extends JPanel implements IEnquiry
{
	protected EnquiryPanel(LayoutManager layout) { super(layout); }

	public JComponent getGUI() { return this; }
	public DCSReportJfree8 getReport() { return null; }
	public void handleMultiDocuments(int type, int[] rows) { }
}
