/*
 * A modal progress dialog runs a DCSProgressTask on a worker thread while a Swing Timer copies the
 * task's current value into the bar every 200 ms. doTask sets the range and the wait cursors,
 * starts the timer and the worker, and then shows the dialog; because the dialog is modal, doTask
 * returns only after the worker's final step has closed it.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.task.DCSProgressTask;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TaskProgessDlg extends javax.swing.JDialog
{

	private DCSProgressTask _task= null;
	private Component _parent=null;
	
	/** Creates new form TaskProgessDlg */
	public TaskProgessDlg(Component parent, DCSProgressTask task)
	{
		this(parent, task, "Progress");
	}

	public TaskProgessDlg(Component parent, DCSProgressTask task, String title)
	{
		// Modality is what makes setVisible in doTask block its caller until the dialog is
		// disposed.
		setModal(true);
		_parent = parent;
		_task = task;
		setTitle(title);
		initComponents();
		setLocationRelativeTo(parent);
		progressBar.setStringPainted(true);
		
		
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        progressBar = new javax.swing.JProgressBar();

        getContentPane().setLayout(new java.awt.FlowLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // This is only the value shown before the first timer tick; doTask later sets the range
        // from the task.
        progressBar.setValue(50);
        progressBar.setMaximumSize(new java.awt.Dimension(250, 20));
        progressBar.setMinimumSize(new java.awt.Dimension(250, 20));
        progressBar.setPreferredSize(new java.awt.Dimension(250, 20));
        getContentPane().add(progressBar);

        pack();
    }//GEN-END:initComponents
	
	public void doTask()
	{
		// The maximum is read once before the task starts, so the bar's range never follows later
		// changes.
		int max = _task.getMaximum();
		progressBar.setMaximum(max);
		progressBar.setMinimum(0);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(_parent != null)
		{
			_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
				
		monitor = new Timer(200, new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// The Timer already fires on the event thread, so invokeLater only postpones the
				// update by one event.
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						progressBar.setValue(_task.getCurrentValue());
					}
				});
			}
		});	
		monitor.start();
				
		Thread worker = new Thread()
		{
			public void run()
			{
				try
				{
					_task.run();
				}
				finally
				{
				monitor.stop();
				
				// Close on the event thread so a quick task cannot close the dialog before it is shown
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						TaskProgessDlg.this.setCursor(Cursor.getDefaultCursor());
						if(_parent != null)
						{
							_parent.setCursor(Cursor.getDefaultCursor());
						}				
						setVisible(false);
						dispose();
					}
				});
				}
			}
		};
		// The worker is started before the blocking setVisible call, because nothing after that
		// call runs until the dialog closes.
		worker.start();
		System.out.println("Task started");
		setVisible(true);		
	}
	
	private Timer monitor;
	private JProgressBar progressBar;
        
}
