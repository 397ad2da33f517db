/*
 * Passes the window-closing event on to the CPU's closeWindow method.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CPUClosure extends WindowAdapter {
   
   CPUClosure(CPU cp) {
      cpu = cp;
   }
   
   public void windowClosing(WindowEvent e) {
	  cpu.closeWindow(); 
   }
   private final CPU cpu;
}
