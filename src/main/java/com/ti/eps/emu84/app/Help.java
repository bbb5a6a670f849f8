package com.ti.eps.emu84.app;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * The <i>Help</i> class provides the capability to invoke the help program.<br><br>
 *
 *@see ResourceManagement
 */

public class Help {


    // INSTALL_DIR_PROP_NAME: the name of the runtime property which leads
    // to the installation path.
    public static String INSTALL_DIR_PROP_NAME ="appInstallDir";

    // Command line used to open the help file
    private static String openHelp_Command =  ResourceManagement
    .getResources().getString("OpenHelp.Execute.Command");

     /* Help is a static utility library, so private ctor prevents instantiation */
    private Help(){}


    /**
     * Opens the help file whose pathname is stored in the properties file, using the
     * configured help command. This returns immediately and the help program shows as a new window
     * (hence we return the process so we can later dispose of it). If an error occurs its stack trace is printed.
     * @return the Process of the help program executing, or null if it could not be started.
     *
     */
    public static Process launchAndBrowse()
    {
       String url = "";
       String exePathFilename = openHelp_Command;
       
       url = ResourceManagement.getResources().getString("Help.Filepath");
       
       // if url ends in #somelabel, leave out the #somelabel because it is redundant with the help file
       if (url.contains("#")) {
          // "help.html#intro" becomes "help.html".
          url = url.substring(0,url.indexOf("#"));
       }
       // the help file lies under the install dir if one is given, else on the classpath
       URL helpResource = Help.class.getClassLoader().getResource(url);
       if (System.getProperty(INSTALL_DIR_PROP_NAME) != null) {
          url = new File(System.getProperty(INSTALL_DIR_PROP_NAME), url).toURI().toString();
       } else if (helpResource != null) {
          url = helpResource.toString();
       }
        
       // exec(String) splits this line on whitespace, so a command or path containing spaces
       // reaches the program as several arguments.
       String cmdArgs = exePathFilename +
            " "  + url;


        Runtime runtime = Runtime.getRuntime(); // ask for the runtime reference
        Process p = null;
        try {
            p = runtime.exec(cmdArgs); // execute the program (asynchronously return it)
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        // Null when the program could not be started.
        return p;
    }


    
    /**
     * Does nothing and always returns 0.
     * @param helpFile - the help file name
     * @return 0
     *
     */  
	public static long showHelp(String helpFile){
	   return 0;
	}




//  static main is only for testing code in here. not used normally
    public static void main(String[] args)
    {
       showHelp("TI-SmartView_TI-73_Help_EN.chm");
    }

}
