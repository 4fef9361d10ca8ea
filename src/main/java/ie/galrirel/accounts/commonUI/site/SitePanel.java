/*
 * Table panel listing one customer's sites, with New and Edit side buttons. load queries the sites
 * by the customer's depot and code and rebuilds the table. Only column 3 is editable. Each model
 * change saves the changed site at once through Listener. New and Edit delegate to ProcessSite;
 * New then reloads the table and selects the created site.
 */
package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessSite;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.TablePanel;
import ie.galrirel.common.YesNoTableCellEditor;
import ie.galrirel.common.YesNoTableCellRenderer;
import ie.galrirel.common.map.LinkedMap;

import java.awt.event.ActionEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SitePanel extends TablePanel
{
	private Customer customer = null;
	
	public SitePanel()
	{
		super();
		
		addSideButton(new NewButton(new New() ));
		addSideButton(new EditButton(new Edit() ));
	}
	
	public void load(Customer c)
	{			
		customer = c ;
		Helper.info("Loading customer " + ( c != null ? c.getCod() : null ) );
		TableModel m = null;
		
		if ( c != null )
		{		
			// Sites are fetched by depot and customer code, so two customers with the same code in
			// different depots stay separate.
			m = new BeanTableModel( CustomerSite.findbyDepotCust( c.getDepot(), c.getCod() ),
						columns() );			
		}
		initTable(m);
	}
	
	private void initTable(TableModel m)
	{
		// The renderer, editor manager, cell editor and listener below must be reinstalled after
		// every setModel, because each load builds a fresh model.
		setModel( m );
		
		// Add the renderers & editor
		getTable().getColumnModel().getColumn(3).setCellRenderer( new YesNoTableCellRenderer() );
		// Every cell is read-only except column 3, the yes/no flag that Listener logs as the
		// active flag.
		TableModelEditorManager manager = new TableModelEditorManager()
		{
			public boolean isCellEditable( int row, int col, TableModel model )
			{
				if ( col == 3 )
				{
					return true;
				}
				return false;
			}
		};
		((BeanTableModel)getModel()).setEditorManager( manager );
		getTable().getColumnModel().getColumn(3).setCellEditor( new YesNoTableCellEditor() );
		// A new Listener is attached to each new model, so every reload keeps the save-on-change
		// behaviour.
		getModel().addTableModelListener( new Listener() );
	}

    /**
     * Class implements code to update the db on changes
     *
     */
	public class Listener implements TableModelListener
	{
		/**
		 * Saves only the bean at the event's first row. A JDataUserException is rethrown unchecked
		 * as WrappedException.
		 */
		public void tableChanged(TableModelEvent event)
		{
			System.out.println("site table changed");
			System.out.println(event.getColumn() + " col");
			if(event.getColumn() == 3)
				System.out.println("active flag");
			try
			{
				((CustomerSite)((BeanTableModel)getModel()).getBean(event.getFirstRow())).save();
			}
			catch (JDataUserException ex)
			{
				throw new WrappedException( ex );
			}
		}
	}
	
	/**
	 * Maps each column header to the CustomerSite property it displays.
	 */
	private LinkedMap columns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Site","site");
		map.put("Description","description");
		map.put("Address","add1");
		map.put("Active","active" );
		return map;
	}

    /**
     * Create a new site via ProcessSite, reload and select the new site
     */
	public class New extends BaseAction
	{
		public void doAction( ActionEvent evt )
		{
			// The site is created first, then load rebuilds the table so that the new row is
			// present before searching for it.
			CustomerSite cs = ProcessSite.newSite( customer );
			load(customer);
			int i = 0;
			BeanTableModel m = ((BeanTableModel)getModel());
			// find row
			for ( i = 0; i < m.getRowCount(); i++ )
			{
				if ( ((CustomerSite)m.getBean( i )).equals( cs ) )
				{
					break;
				}
			}
			
			// If the new site is not found, the loop leaves i equal to the row count, which fails
			// this check, so nothing is selected. For example, with 5 rows and no match, i ends at
			// 5.
			if ( i > -1 && i < getTable().getRowCount() )
			{
				getTable().setRowSelectionInterval( i,i );
			}
		}
	}

    /**
     * Edit the selected site via ProcessSite
     */
	public class Edit extends BaseAction
	{
		public void doAction( ActionEvent evt )
		{
			// With no selected row an ApplicationException is thrown instead. The table is not
			// reloaded after editing.
			int row = getTable().getSelectedRow();
			CustomerSite cs = null;
			if ( row != -1 )
			{
				cs = (CustomerSite)((BeanTableModel)getModel()).getBean( row ); 
				ProcessSite.editSite( cs );
			}
			else
			{
				throw new ApplicationException("Please select a site before attempting to edit!");
			}			
		}
	}

	/**
	 * Ignores the event; saving on change is left to Listener.
	 */
	public void tableChanged(TableModelEvent e)
	{
		return;
	}
	
}
