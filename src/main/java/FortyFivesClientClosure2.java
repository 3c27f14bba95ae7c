/*
 * Listens for the window being closed, then shows a blocking warning that the connection has ended
 * and shuts down the whole JVM once it is dismissed.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class FortyFivesClientClosure2 extends WindowAdapter 
	{
		private final FortyFivesClient client;

		FortyFivesClientClosure2(FortyFivesClient client)
		{
			this.client = client;
		}

		public void windowClosing(WindowEvent e) 
		{
			Object[] options = { "Close" };
		    JOptionPane.showOptionDialog(null, "Your Connection has been terminated.", "Warning!", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			// showOptionDialog blocks until dismissed, so this runs afterwards and stops every
			// thread.
			System.exit(0);
		}
	}
