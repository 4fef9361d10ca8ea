/*
 * Shows the items of one transfer-in in a sortable table and lets the user mark or unmark the
 * selected rows before completing the process. The constructor creates the
 * ProcessTransferInItemList, builds the Swing widgets, then swaps in the process's own bean table
 * model wrapped in a TableSorter. The table shows sorted view rows, so every popup menu action
 * first maps the selection to model rows, changes each PlantMovementBean's selected flag, and then
 * restores the selection in view terms. OK runs the process's completeProcess and closes with
 * RET_OK; Cancel or closing the window leaves RET_CANCEL.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.TableSorter;
import ie.torletec.hire.ProcessTransferInItemList;
import ie.torletec.hire.equipment.beans.PlantMovementBean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the items of a transfer in and lets the user mark them as transferred
 * before completing the transfer-in process.
 */
public class DlgTransferInItems extends DCSDialog {
    /**
     * Values stored by doClose and read back through getReturnStatus after the dialog closes.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    private int returnStatus = RET_CANCEL;

    private Action[] actions;

    private Object previouslySelectedItem = null;
    private boolean reverting = false;

    /**
     * Created first in the constructor because init needs it to build the table model.
     */
    private ProcessTransferInItemList thisProcess;

    /**
     * The beans are read from this unsorted model by model row index, never by view row index.
     */
    private BeanTableModel thisModel;
    private TableSorter thisSorter;

    private boolean delayUpdate = false;
    private JMenuItem mnuMatch;
    private JMenuItem mnuMatchItems;
    private JMenuItem mnuUnmatch;
    private JPopupMenu popupMatch;
    private JScrollPane srlUnmatched;
    private JTable tblTransferIn;

    public DlgTransferInItems() {
        thisProcess = new ProcessTransferInItemList();
        initComponents();
        init();
    }

    public void init() {
        // Replaces the placeholder 4x4 model set in initComponents; the table views the sorter,
        // not the bean model directly.
        thisModel = this.thisProcess.buildTableModel();
        this.thisSorter = new TableSorter(this.thisModel);

        tblTransferIn.setModel(this.thisSorter);
        // Clicking a column header sorts through the sorter, which is why view rows and model rows
        // can differ.
        this.thisSorter.addMouseListenerToHeaderInTable(tblTransferIn);

        tblTransferIn.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {

                // A right-click only opens the popup at the click point; the menu actions then act
                // on whatever rows are selected.
                if (SwingUtilities.isRightMouseButton(evt)) {
                    popupMatch.show((Component) evt.getSource(), evt.getX(), evt.getY());
                }
            }
        });

        actions = new Action[]{OK_ACTION, CANCEL_ACTION};
        super.setActions(actions, false);

        super.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isEventFiredByAction(e, CANCEL_ACTION)) { // Cancel
                    doClose(RET_CANCEL);
                } else if (isEventFiredByAction(e, OK_ACTION)) { // OK
                    // The dialog stays open when handleOK refuses, and if completeProcess fails
                    // the exception leaves this listener before doClose, so returnStatus stays
                    // RET_CANCEL.
                    if (handleOK()) {
                        doClose(RET_OK);
                    }
                }

            }
        });

        super.makeCancellable(getButtonForAction(CANCEL_ACTION));
        getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
        addWindowListener(new WindowAdapter() {
            // Closing from the window frame does not touch returnStatus, so the caller sees
            // RET_CANCEL.
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
                dispose();
            }
        });

        // Packing after the real model is installed and then fixing the packed size as the minimum
        // stops the dialog shrinking below it, replacing the 900x58 minimum set in initComponents.
        pack();
        setMinimumSize(this.getSize());

    }

    private void initComponents() {//GEN-BEGIN:initComponents
        this.popupMatch = new JPopupMenu();
        this.mnuMatchItems = new JMenuItem();
        this.mnuMatch = new JMenuItem();
        this.mnuUnmatch = new JMenuItem();
        this.srlUnmatched = new JScrollPane();
        this.tblTransferIn = new JTable();

        this.mnuMatchItems.setText("Set Values...");
        this.mnuMatchItems.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuMatchItemsActionPerformed(evt);
            }
        });

        this.popupMatch.add(this.mnuMatchItems);

        this.mnuMatch.setText("Set Transferred");
        this.mnuMatch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuMatchActionPerformed(evt);
            }
        });

        this.popupMatch.add(this.mnuMatch);

        this.mnuUnmatch.setText("Set UnTransferred ");
        this.mnuUnmatch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuUnmatchActionPerformed(evt);
            }
        });

        this.popupMatch.add(this.mnuUnmatch);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Transfer In");
        setMinimumSize(new Dimension(900, 58));
        getContentPane().setLayout(new GridBagLayout());

        this.srlUnmatched.setPreferredSize(new Dimension(750, 404));
        // Placeholder data only; init replaces this model with the sorter before the dialog is
        // shown.
        this.tblTransferIn.setModel(new DefaultTableModel(new Object[][]{
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
        },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        this.tblTransferIn.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                tblTransferInPropertyChange(evt);
            }
        });

        this.srlUnmatched.setViewportView(this.tblTransferIn);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(this.srlUnmatched, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void tblTransferInPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_tblTransferInPropertyChange
    }//GEN-LAST:event_tblTransferInPropertyChange

    /** Get the selected rows, translated to the model rows */
    private int[] getSelectedRowsInModel() {
        // For example, if the sorter maps view rows 0 and 2 to model rows 5 and 1, a selection of
        // view rows [0, 2] becomes [5, 1]; an empty selection gives an empty array.
        int[] rows = tblTransferIn.getSelectedRows();
        int[] modelRows = new int[rows.length];

        for (int i = 0; i < modelRows.length; i++) {
            modelRows[i] = thisSorter.getActualRow(rows[i]);
        }

        return modelRows;
    }

    /** set the selected rows, translating model rows to the sorted table rows */
    private void setSelectedRows(int[] rowsInModel) {

        // The inverse of getSelectedRowsInModel: each model row is converted back with
        // getSorterRow and added as a one-row interval, so after clearing, only the given rows end
        // up selected, and an empty array leaves nothing selected.
        ListSelectionModel selectionModel = tblTransferIn.getSelectionModel();
        selectionModel.clearSelection();

        for (int i = 0; i < rowsInModel.length; i++) {

            selectionModel.addSelectionInterval(this.thisSorter.getSorterRow(rowsInModel[i]),
                    this.thisSorter.getSorterRow(rowsInModel[i]));
        }
    }

    private void mnuUnmatchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuUnmatchActionPerformed
        // use the model rows this avoids potential for problems arising from sorted table, filtering can probably still cause issues

        PlantMovementBean aBean;
        // Model rows are captured before any bean changes, so the same beans can be reselected
        // afterwards even if their view positions move.
        int[] modelRows = getSelectedRowsInModel();

        for (int i = 0; i < modelRows.length; i++) {
            aBean = (PlantMovementBean) thisModel.getBean(modelRows[i]);
            // Clears the flag on each selected bean; the table shows the change through the bean
            // model.
            aBean.setSelected(false);
        }

        // re-translate the selection intervals. to the sorted table
        setSelectedRows(modelRows);
    }//GEN-LAST:event_mnuUnmatchActionPerformed

    private void mnuMatchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuMatchActionPerformed
        // use the model rows this avoids potential for problems arising from sorted table, filtering can probably still cause issues

        PlantMovementBean aBean;
        int[] modelRows = getSelectedRowsInModel();

        for (int i = 0; i < modelRows.length; i++) {
            aBean = (PlantMovementBean) thisModel.getBean(modelRows[i]);
            aBean.setSelected(true);
        }

        // re-translate the selection intervals. to the sorted table
        setSelectedRows(modelRows);

    }//GEN-LAST:event_mnuMatchActionPerformed

    private void mnuMatchItemsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuMatchItemsActionPerformed
        // use the model rows this avoids potential for problems arising from sorted table, filtering can probably still cause issues

        PlantMovementBean aBean;
        // The "Set Values..." item has the same effect as "Set Transferred": every selected bean
        // gets its flag set to true.
        int[] modelRows = getSelectedRowsInModel();

        for (int i = 0; i < modelRows.length; i++) {
            aBean = (PlantMovementBean) thisModel.getBean(modelRows[i]);
            aBean.setSelected(true);
        }

        // re-translate the selection intervals. to the sorted table
        setSelectedRows(modelRows);
    }//GEN-LAST:event_mnuMatchItemsActionPerformed

    /**
     * Complete the transfer-in process; refused while a cell is being edited
     */
    private boolean handleOK() {

        // A cell still in edit mode has not written its value to the bean yet, so completing now
        // would leave that edit out.
        if (tblTransferIn.isEditing()) {
            // focus on the line being edited
            ie.galrirel.JData.Helper.msgBoxI(this, "Cannot save changes as you are currently editing", "Cannot Save");
            // Selects and scrolls to the cell being edited so the user can finish or cancel it,
            // then returns false to keep the dialog open.
            tblTransferIn.getSelectionModel()
                    .setSelectionInterval(tblTransferIn.getEditingRow(), tblTransferIn.getEditingRow());
            tblTransferIn.scrollRectToVisible(tblTransferIn.getCellRect(tblTransferIn.getEditingRow(),
                    tblTransferIn.getEditingColumn(), false));
            return false;
        }

        try {
            this.thisProcess.completeProcess();
        } catch (Throwable t) {
            // Any failure, including Errors, is rewrapped with the message "Error Saving changes"
            // and goes up to whoever fired the OK action.
            throw new JDataRuntimeException("Error Saving changes", t);
        }

        return true;
    }

    private void doClose(int retStatus) {
        // Stored before the dialog is hidden so that getReturnStatus already holds the outcome
        // once the dialog closes.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * @return the transfer-in process behind this dialog.
     */
    public ProcessTransferInItemList getProcess() {
        return thisProcess;
    }

    /** Shows the dialog centred on the master frame, optionally at the preferred size */
    public void showMe(boolean usePreferredSize) {
        if (usePreferredSize) {
            // prefsizeWidth and prefsizeHeight come from DCSDialog; without the flag the packed
            // size from init is kept.
            setSize(prefsizeWidth, prefsizeHeight);
        }

        setLocationRelativeTo(Helper.getMasterFrame());
        setVisible(true);
    }
}
