/*
 * Dialog that shows the current period, asks for confirmation and then runs an AbstractProcess on
 * a worker thread. The process writes its messages into a LoggingPanel. initComponents builds the
 * Swing components, and init then retitles the period border with the id and fills in the period
 * from Pparams. While the process runs, both buttons are disabled and an indeterminate progress
 * bar is shown. Afterwards the period is reloaded, Cancel becomes Close, and success or failure is
 * reported back on the event thread.
 */
package ie.galrirel.accounts.commonUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LoggingPanel;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Dialog to run an End of Period process
 */
public class dlgEndOfPeriod extends DCSDialog
{
	/**
	 * Supplied by the caller; its runProcess is called on the worker thread and given the messages
	 * panel.
	 */
	private AbstractProcess process = null;
	private boolean showingMessages = false;
	/**
	 * Placed into the period panel's title, so an id of "sales" gives "Current sales period".
	 */
	private String id = "";
	
	private javax.swing.JButton butCancel;
	private javax.swing.JButton butRun;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	/**
	 * Handed to the process so that its output appears in the centre of the dialog while it runs.
	 */
	private LoggingPanel messages;
	private javax.swing.JPanel panelControls;
	private javax.swing.JPanel panelPeriod;
	/**
	 * Indeterminate bar, hidden except while a run is in progress.
	 */
	private javax.swing.JProgressBar pbr;
	private javax.swing.JTextField txtPeriod;
	
	public dlgEndOfPeriod( AbstractProcess process, String id )
	{
		this.process = process;
		this.id = id;	
		
		// initComponents must run first, because init uses the components it creates. init's
		// titled border also replaces the generic "Current period" border set there.
		initComponents();
		this.setPreferredSize( 400, 300 );
		init();
	}
	
	/**
	 * Initialise display
	 */
	private void init()
	{
		// handleRun shows the bar again just before it starts the worker.
		pbr.setVisible( false );		
		// Read once here, and again on the worker after each completed run.
		txtPeriod.setText( Pparams.loadCurrentPeriod().toString() );
		
		panelPeriod.setBorder( BorderFactory.createTitledBorder( "Current " + id + " period" ) );
	}
	
	/**
	 * Confirm with the user, then run the process in a background thread
	 */
	private void handleRun()
	{
		// Any answer other than Yes, including closing the prompt, leaves the dialog as it was.
		int answer = JOptionPane.showConfirmDialog( this,
													"Are you sure you wish to run\nEnd of Period Process now?",
													"Process Now?",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE );
		if ( answer == JOptionPane.YES_OPTION )
		{
			// Run the process thread
			Thread t = new Thread( new Runnable()
                                {
                                    public void run()
									{
										try
										{
											// invokeAndWait blocks the worker until both buttons
											// are disabled on the event thread. This ensures
											// runProcess never starts while Run or Cancel can
											// still be pressed.
											SwingUtilities.invokeAndWait( new Runnable() {
												public void run()
												{
											// Disable buttons while process runs
											butRun.setEnabled( false );
											butCancel.setEnabled( false );
												}
											} );
											// Do the business
											process.runProcess( messages );
											// reload the current period
											final String period = Pparams.loadCurrentPeriod().toString();
											// The period is read on the worker and held in a final
											// local so that this event-thread runnable can display
											// it.
											SwingUtilities.invokeLater( new Runnable() {
												public void run()
												{
											// Enable button
											butCancel.setText( "Close" );
											// Run is never re-enabled, so after a run the dialog
											// can only be closed, not run again.
											butCancel.setEnabled( true );
                                            // Set visibility of progress bar
                                            pbr.setVisible( false );
											txtPeriod.setText( period );
											// Inform user
											Helper.msgBoxI(Helper.getMasterFrame(),"End of Period Complete", "End of Period");
												}
											} );
										}
										catch ( final Throwable error )
                                        {
                                            // Any Throwable from the process, the period reload or
                                            // invokeAndWait lands here. The controls are reset on
                                            // the event thread, and the error is rethrown there
                                            // wrapped in WrappedException, so it surfaces on the
                                            // event thread rather than only ending the worker.
                                            SwingUtilities.invokeLater( new Runnable() {
                                                public void run()
                                                {
                                                    // Enable button
													butCancel.setText( "Close" );
                                                    butCancel.setEnabled( true );
                                                    // Set visibility of progress bar
                                                    pbr.setVisible( false );
                                                    // Rethrow
                                                    throw new WrappedException( error );
                                                }
                                            } );
                                        }
									}
								} );
			// Shown on the event thread before the worker starts, so the bar is already visible
			// when the buttons get disabled.
			pbr.setVisible( true );
			t.start();
		}
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
          jPanel1 = new javax.swing.JPanel();
          panelPeriod = new javax.swing.JPanel();
          jPanel3 = new javax.swing.JPanel();
          txtPeriod = new javax.swing.JTextField();
          pbr = new javax.swing.JProgressBar();
          panelControls = new javax.swing.JPanel();
          butRun = new javax.swing.JButton();
          butCancel = new javax.swing.JButton();
          messages = new LoggingPanel();
          jPanel2 = new javax.swing.JPanel();
          jLabel1 = new javax.swing.JLabel();

          // Closing the window disposes it, just as Cancel does.
          setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
          setTitle("Run End Of Period");
          setResizable(false);
          jPanel1.setLayout(new java.awt.BorderLayout());

          panelPeriod.setLayout(new java.awt.BorderLayout());

          panelPeriod.setBorder(javax.swing.BorderFactory.createTitledBorder("Current period"));
          jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

          txtPeriod.setBackground(new java.awt.Color(255, 255, 204));
          txtPeriod.setEditable(false);
          txtPeriod.setFont(new java.awt.Font("Dialog", 0, 11));
          txtPeriod.setText(" ");
          txtPeriod.setBorder(javax.swing.BorderFactory.createEtchedBorder());
          txtPeriod.setMinimumSize(new java.awt.Dimension(90, 20));
          txtPeriod.setPreferredSize(new java.awt.Dimension(90, 20));
          jPanel3.add(txtPeriod);

          panelPeriod.add(jPanel3, java.awt.BorderLayout.NORTH);

          // Indeterminate, because nothing in this dialog ever sets a progress value.
          pbr.setIndeterminate(true);
          pbr.setMinimumSize(new java.awt.Dimension(240, 16));
          pbr.setPreferredSize(new java.awt.Dimension(240, 16));
          panelPeriod.add(pbr, java.awt.BorderLayout.SOUTH);

          jPanel1.add(panelPeriod, java.awt.BorderLayout.CENTER);

          butRun.setFont(new java.awt.Font("Dialog", 0, 11));
          butRun.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
          butRun.setText("Run");
          butRun.setMaximumSize(new java.awt.Dimension(80, 20));
          butRun.setMinimumSize(new java.awt.Dimension(80, 20));
          butRun.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(java.awt.event.ActionEvent evt) {
                    butRunActionPerformed(evt);
               }
          });

          butRun.addKeyListener(new java.awt.event.KeyAdapter() {
               public void keyPressed(java.awt.event.KeyEvent evt) {
                    butRunKeyPressed(evt);
               }
          });

          panelControls.add(butRun);

          butCancel.setFont(new java.awt.Font("Dialog", 0, 11));
          butCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
          butCancel.setText("Cancel");
          butCancel.setMaximumSize(new java.awt.Dimension(85, 20));
          butCancel.setMinimumSize(new java.awt.Dimension(85, 20));
          butCancel.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(java.awt.event.ActionEvent evt) {
                    butCancelActionPerformed(evt);
               }
          });

          butCancel.addKeyListener(new java.awt.event.KeyAdapter() {
               public void keyPressed(java.awt.event.KeyEvent evt) {
                    butCancelKeyPressed(evt);
               }
          });

          panelControls.add(butCancel);

          jPanel1.add(panelControls, java.awt.BorderLayout.SOUTH);

          // Final layout places the note at the top, the messages in the centre, and the period
          // and buttons at the bottom.
          getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

          getContentPane().add(messages, java.awt.BorderLayout.CENTER);

          jPanel2.setLayout(new java.awt.BorderLayout());

          jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Note"));
          jLabel1.setText("<html>Please ensure all users <b>restart</b> their applications after completing this process!</html>");
          jPanel2.add(jLabel1, java.awt.BorderLayout.CENTER);

          getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

          pack();
     }//GEN-END:initComponents

     /**
      * Enter on a focused Run button starts the same confirmed run as a click; other keys are
      * ignored.
      */
     private void butRunKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_butRunKeyPressed
     {//GEN-HEADEREND:event_butRunKeyPressed
          if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
          {
               handleRun();
          }
     }//GEN-LAST:event_butRunKeyPressed

     private void butRunActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butRunActionPerformed
     {//GEN-HEADEREND:event_butRunActionPerformed
          handleRun();
     }//GEN-LAST:event_butRunActionPerformed

     private void butCancelKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_butCancelKeyPressed
     {//GEN-HEADEREND:event_butCancelKeyPressed
          // Enter on a focused Cancel button closes the dialog like a click; other keys are
          // ignored.
          if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
          {
               dispose();
          }
     }//GEN-LAST:event_butCancelKeyPressed

     private void butCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCancelActionPerformed
     {//GEN-HEADEREND:event_butCancelActionPerformed
          dispose();            
     }//GEN-LAST:event_butCancelActionPerformed
	
}
