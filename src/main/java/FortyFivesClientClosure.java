import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

//add in window listener to show message box and exit on close event
class FortyFivesClientClosure extends WindowAdapter 
	{
		private final FortyFivesClient client;

		FortyFivesClientClosure(FortyFivesClient client)
		{
			this.client = client;
		}

		public void windowClosing(WindowEvent e) 
		{
			Object[] options = { "Close" };
		    // The modal dialog blocks this handler until dismissed, so exit follows any dismissal,
		    // including the dialog's own close button.
		    JOptionPane.showOptionDialog(null, "Your Connection has been terminated.", "Warning!", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			System.exit(0);
		}
	}
