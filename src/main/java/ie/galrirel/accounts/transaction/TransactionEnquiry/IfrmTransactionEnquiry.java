/*
 * An internal frame that lists nominal transactions, with PnlTransactionEnquiry as its criteria
 * panel. When it is built from a bank reconciliation bean, that bean goes to the panel and is
 * kept, and the query runs at once. Setup adds a right-click popup and a Worklist right-click
 * action, makes the frame a listener on table selection, turns off deletion and stretches the
 * frame over the whole desktop. After each query the Period column gets a period renderer.
 */
package ie.galrirel.accounts.transaction.TransactionEnquiry;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.nominal.bankrec.enquiry.BankReconciliationBean;
import ie.galrirel.common.CellRendererPeriod;
import ie.galrirel.common.Popup;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class IfrmTransactionEnquiry extends AbstractEnquiryIFrame<NominalTransactionBean> {

	/**
	 * Set only by the bank reconciliation constructor and null otherwise; nw tests it before
	 * editing a new bean.
	 */
	private BankReconciliationBean bankRecBean = null;
	public IfrmTransactionEnquiry() {
		super(new PnlTransactionEnquiry());
		initLocal();
	}
	
	public IfrmTransactionEnquiry(BankReconciliationBean aBean) {
		super(new PnlTransactionEnquiry(aBean));
		bankRecBean = aBean;
		initLocal();
		// initLocal runs first, so the popup, selection listener and menu are in place before the
		// first results load.
		handleRunQuery();
	}

	public static IfrmTransactionEnquiry newIFrame() {
		return new IfrmTransactionEnquiry();
	}

	/**
	 ** Initialise screen components.
	 ** 
	 */
	private void initComponents() {
		this.pack();
	}

	@Override
	protected void handleRunQuery() {
		// The renderer is set again on every run, after the superclass query. The column is found
		// by its header, which matches the Period key in the process's column map.
		super.handleRunQuery();
		
		// Setup the period renderer
		TableColumn tColumn = this.getTable().getColumn("Period");
	    tColumn.setCellRenderer( new CellRendererPeriod() );
	}
	
	/**
	 ** Set up the popup menu, selection listener, menu, side buttons and frame bounds
	 ** 
	 */
	private void initLocal() {
		 
		getTable().addMouseListener(new Popup(this.getTable(), new RightClickMenu()));
		getTable().getSelectionModel().addListSelectionListener(this);

		// Created before being added as a right-click option, so the menu holds this instance and
		// its enabled state.
		CreateWorklist createWorklist = new CreateWorklist();
		
		this.setDeleteAllowed(false);
		this.addRightClickOption(createWorklist);
		this.initMenu();
		this.initialiseSideButtons();
		// Places the frame at the desktop's top-left corner with the desktop's full width and
		// height.
		Rectangle r = HelperSwing.getDesktop().getBounds();
		HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame(this, 0, 0, r.width, r.height);
	} 
	
	
	@Override
	public void nw() {
		NominalTransactionBean bean = new NominalTransactionBean();
		
		if (this.bankRecBean != null) {
			
		}
		
		edit(bean);
	}

	@Override
	public void edit(NominalTransactionBean bean) {
		
	}

	@Override
	public void delete(NominalTransactionBean bean) {
		
	}

	/**
	 * A right-click action titled Worklist that starts disabled. On a property change named
	 * selection it becomes enabled only while the table has at least one selected row.
	 */
	public class CreateWorklist extends AbstractAction implements PropertyChangeListener{
		public CreateWorklist() {
			super("Worklist");
			setEnabled(false);
		}
		@Override
		public void actionPerformed(ActionEvent event) {
			
			
		}
		
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName() == "selection") {
				setEnabled((getTable().getSelectedRowCount() > 0));
			}
			else if (event.getPropertyName() == "success") {
				Boolean bool = (Boolean) event.getNewValue();
				if (bool) {
					
					
				}
			}
		}

	}
}
