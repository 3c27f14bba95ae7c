/*
 * On a window-close request, warns that the connection has ended with a one-button dialog, then
 * shuts down the whole JVM.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class FortyFivesServerClosure extends WindowAdapter {

   public void windowClosing(WindowEvent event) {
      Object[] options = new Object[]{"Close"};
      JOptionPane.showOptionDialog(null, "Your Connection has been terminated.", "Warning!", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
      // Reached only after the modal dialog returns, however it was dismissed, so the process
      // always exits with status 0.
      System.exit(0);
   }

   private final FortyFivesServer server;


   FortyFivesServerClosure(FortyFivesServer server) {
      this.server = server;
   }
}
