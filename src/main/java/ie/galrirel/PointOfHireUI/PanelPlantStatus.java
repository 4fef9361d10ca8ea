/*
 * Shows plant statuses as a one-level tree under a "Status" root and reports which ones the user
 * has selected. loadData must be called before the tree shows these statuses, since only then is
 * the prepared model set on the JTree. getSelectedStatusList turns the selected status nodes into
 * a list of short nsuk values.
 */
package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.workshop.data.PlantStatus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PanelPlantStatus extends JPanel {

    private DefaultTreeModel model = null;
    /**
     * Every status node is added directly under this root, so the tree is never more than one
     * level deep.
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Status");
    private JScrollPane srlDeptTree;
    private JTree treeDept;

    public PanelPlantStatus() {
        super();
        initComponents();
        init();
    }

    private void init() {
        // The model is only built here; until loadData installs it, the JTree shows the default
        // data of its no-argument constructor.
        model = new DefaultTreeModel(root);
    }

    public void loadData() {
        List stats = PlantStatus.getET().listAll();
        // The three fixed statuses are added after the statuses returned by listAll, so they
        // appear last in the tree.
        stats.add(PlantStatus.ON_LOAN);
        stats.add(PlantStatus.REPAIR_INTERNAL);
        stats.add(PlantStatus.REPAIR_EXTERNAL);

        Iterator it = stats.iterator();
        while (it.hasNext()) {
            PlantStatus dept = (PlantStatus) it.next();
            PlantStatusNode node = new PlantStatusNode(dept);
            root.add(node);
        }//end while

        treeDept.setModel(model);
    }//end loadData()

    public List getSelectedStatusList() {
        List selectedStatus = null;

        // Swing returns null here when nothing is selected, which is why this method then returns
        // null rather than an empty list.
        TreePath[] selectedPaths = treeDept.getSelectionPaths();

        if (selectedPaths != null) {
            //Collect the nsuk of each selected status
            selectedStatus = new Vector();
            for (int i = 0; i < selectedPaths.length; i++) {
                TreePath path = selectedPaths[i];
                Object last = path.getLastPathComponent();
                // Skips the "Status" root, which is a plain DefaultMutableTreeNode, so selecting
                // it adds nothing.
                if (!(last instanceof PlantStatusNode)) {
                    continue;
                }
                PlantStatusNode node = (PlantStatusNode) last;
                // The cast keeps only the low 16 bits, so an nsuk of 40000 would come out as
                // -25536.
                selectedStatus.add(Short.valueOf((short) node.thisPlantStatus.getNsuk()));
            }
        }//end if

        return selectedStatus;
    }

    public class PlantStatusNode extends DefaultMutableTreeNode {
        PlantStatus thisPlantStatus;

        PlantStatusNode(PlantStatus aStat) {
            super(aStat);
            this.thisPlantStatus = aStat;
        }

        /**
         * The tree draws each node with this text: the status description, or an empty label when
         * the description is null.
         */
        public String toString() {
            StringBuffer result = new StringBuffer("");

            if (this.thisPlantStatus.getDescription() != null) {
                result.append(this.thisPlantStatus.getDescription());
            }

            return result.toString();

        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        this.srlDeptTree = new JScrollPane();
        this.treeDept = new JTree();

        //======== this ========
        setLayout(new GridBagLayout());

        //======== srlDeptTree ========
        this.srlDeptTree.setPreferredSize(new Dimension(400, 324));

        //---- treeDept ----
        this.treeDept.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeDeptMouseClicked(e);
            }
        });
        this.treeDept.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeDeptValueChanged(e);
            }
        });
        this.srlDeptTree.setViewportView(this.treeDept);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(this.srlDeptTree, gridBagConstraints);
    }//GEN-END:initComponents

    private void treeDeptMouseClicked(MouseEvent evt) {//GEN-FIRST:event_treeDeptMouseClicked
    }//GEN-LAST:event_treeDeptMouseClicked

    private void treeDeptValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treeDeptValueChanged
    }//GEN-LAST:event_treeDeptValueChanged

}
