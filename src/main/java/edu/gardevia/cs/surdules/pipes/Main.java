package edu.gardevia.cs.surdules.pipes;

import edu.gardevia.cs.surdules.pipes.view.ApplicationUI;

import javax.swing.JOptionPane;

/**
 * Main entry point for the Pipes system.
 * 
 * @see ApplicationUI
 */
public class Main {

    public static void main(String[] args) {
        // Warn when not running on the JDK the application was tested with
        String vendor = System.getProperty("java.vendor");
        String version = System.getProperty("java.version");
        // Either mismatch alone triggers the warning. The dialog blocks until dismissed, so the
        // GUI is built only after the user closes it.
        if ((vendor.indexOf("Sun") == -1) || (!version.startsWith("1.3"))) {
            JOptionPane.showMessageDialog(null, 
                                          "Warning: This application has only been tested with Sun JDK 1.3.x\n" +
                                          "You seem to be running " + vendor + " " + version + "\n" +
                                          "The application may crash or behave incorrectly!",
                                          "Java Version Warning",
                                          JOptionPane.WARNING_MESSAGE);
        }
        
        // Clear out the security manager
        System.setSecurityManager(null);
        
        // Start up the GUI
        ApplicationUI application = new ApplicationUI("Pipes");
        // Set the size before showing so the window first appears at 800x600.
        application.setSize(800, 600);
        application.setVisible(true);
    }
    
}
