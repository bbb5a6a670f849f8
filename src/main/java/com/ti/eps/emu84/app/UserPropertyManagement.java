package com.ti.eps.emu84.app;

import com.apple.eio.FileManager;
import com.ti.util.BufferedImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.filechooser.FileSystemView;

/**
 * Provides user storage to allow saving of the user settings from one
 * TI-SmartView session to the next.
 * 
 * External parties can access this data by specifying string keys.
 */
public class UserPropertyManagement {

    /**
     * Shared in-memory set, created by loadUserProperties. setUserProperty needs a prior load or
     * getUserProperty call so that this is not null.
     */
    private static Properties s_properties = null;
    private static String PREF_FILE_NAME = "preferences73.properties";
    
    private static final String TI_SMARTVIEW_SUBFOLDER = ResourceManagement.getResources().getString("UserPath.SubFolder.SmartView");
    private static final String TI_SMARTVIEW_TEMP_SUBFOLDER = ResourceManagement.getResources().getString("UserPath.SubFolder.SmartView.Temp");
    
    private static final String APPLICATIONDATA_SUBFOLDER = ResourceManagement.getResources().getString("UserPath.SubFolder.AppData");
    /**
     * Four-character codes packed into ints. See getIntFromMacOsType.
     */
    private static final int  ksMacFolderCodeUserPreferences = getIntFromMacOsType("pref");
    private static final int  ksMacFolderCodeDocuments = getIntFromMacOsType("docs");
    private static final int  ksMacFolderCodeApplicationSupport = getIntFromMacOsType("asup");
    private static final short  ksMacDomainUser = -32763;
    private static final String ksHomeFolderPath = System.getProperty("user.home");

    /**
     * Loads the contents of the preferences file into the working set
     * 
     * @return true if the file was loaded.  False otherwise.
     */
    public static boolean loadUserProperties(){
        if (null == s_properties){
            s_properties = new Properties();
        }
        // Properties.load adds to the existing entries and never clears them. A missing or
        // unreadable file returns false and keeps the current set.
        try (FileInputStream in = new FileInputStream(getUserDataPath() + PREF_FILE_NAME)){
            s_properties.load(in);
            return true;
        } catch( IOException ie){
            return false;    
        }
        
    }

    /**
     * Saves the contents of the working set to the preferences file
     * 
     * @return true if properties were saved to the preferences file.
     */
    public static boolean storeUserProperties(){

        if ( null == s_properties ){
            return false; 
        }
        
        try{
            File prefFile = new File( getUserDataPath() + PREF_FILE_NAME );
            // getUserDataPath already tries to create the folder, so the parent normally exists.
            // FileOutputStream creates the file itself.
            if ( true == prefFile.exists() || 
                 true == prefFile.getParentFile().exists() ){
                
                //Already exists. Continue.
                
            } else {
                
                if ( false == prefFile.getParentFile().mkdirs() ){
                    return false; 
                }
                
                if ( false == prefFile.exists() &&
                     false == prefFile.createNewFile() ){
                    return false; 
                }
                
            }
            
            // Rewrites the whole file from the in-memory set.
            try (FileOutputStream out = new FileOutputStream(prefFile)){
                s_properties.store(out, null);
            }
            
            return true;
            
        } catch ( java.io.IOException ioe){
            return false; 
        }
        
    }

    /**
     * Changes or assigns a property value to the supplied property.
     */
    public static void setUserProperty(String propName, String value){

        s_properties.put( propName, value );
        // Every change writes the full file immediately. If the write fails, the change exists
        // only in memory.
        storeUserProperties();
        
    }

    /**
     * Retrieves a property value from the supplied property name.
     */
    public static String getUserProperty(String propName){
        
        //Always reload the properties from the file
        loadUserProperties();
        
        // Because loading never clears entries, values set in memory remain visible even if the
        // file lacks them.
        return (String) s_properties.get(propName);        
    }
    
    /**
     * Returns the directory that the user data files are stored in.
     * This will be appended with the PREF_FILE_NAME in order to
     * access the preferences file. 
     * 
     * @return the user data path
     */
    public static String getUserDataPath(){

        // Order of precedence: the Mac preferences folder, then the user.appdata.path property,
        // then user.home plus the application-data subfolder. The subfolder strings are joined
        // without separators, so they must supply their own leading and trailing separator before
        // PREF_FILE_NAME is appended.
        String path = System.getProperty( "user.appdata.path" );
      
        String fullPath = "";
      
        if ( BufferedImageUtil.isMac() ){
            try {
                fullPath = com.apple.eio.FileManager.findFolder( ksMacDomainUser, ksMacFolderCodeUserPreferences, true ) + TI_SMARTVIEW_SUBFOLDER;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fullPath = ksHomeFolderPath + "/Library/Preferences" + TI_SMARTVIEW_SUBFOLDER;
            }
        } else if ( null == path ){
            // Construct the path for the preferences file.
            fullPath = System.getProperty("user.home") + APPLICATIONDATA_SUBFOLDER + TI_SMARTVIEW_SUBFOLDER;
        } else {
            fullPath = path + TI_SMARTVIEW_SUBFOLDER;                
        }
            
        File file = new File( fullPath );
        
        if ( false == file.exists() ){
            // The result of mkdirs is ignored. The path is returned even if the folder could not
            // be created.
            file.mkdirs();
        }
        
        return fullPath;
    }
    
    
    /**
     * Packs four characters into an int, with the first character in the highest byte. For
     * example, "pref" gives 0x70726566. Returns 0 for null or a length other than 4.
     */
    public static int getIntFromMacOsType( String typeStr )
    {
        if ( typeStr == null || typeStr.length() != 4 ) {
            return 0;  // bad value
        } else {
            int type = 0;
            byte[] bytes = typeStr.getBytes();

            for ( int i = 0 ; i < 4 ; i++ ) {
                int value = bytes[i];
                // The mask stops bytes of 0x80 and above from sign-extending into the upper bits.
                value &= 0xFF;
                value <<= (3 - i) * 8;
                type |= value;
            }
            
            return type;
        }
    }
    
    /**
     * Method that returns the default directory to decide in what directory the logs 
     * files should be placed based on each OS.
     *
     * @return Pathname of the directory to be used for logging the emulator information
     */
    public static String getLogDirectory() {
        String appName = "TI-SmartView";

        // Produces <documents>/TI-SmartView/logs/ with a trailing separator. The directory is not
        // created here.
        String logDir = getDocumentsFolder() + File.separatorChar
                        + appName + File.separatorChar + "logs"
                        + File.separatorChar;

        return logDir;
    }

    public static String getDocumentsFolder(){
        String docFolder = "";
        if ( BufferedImageUtil.isMac() ){
            try {
                docFolder = com.apple.eio.FileManager.findFolder( ksMacDomainUser, ksMacFolderCodeDocuments, true );
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                docFolder = ksHomeFolderPath + "/Documents";
            }
        } else {
            File myDocuments = javax.swing.filechooser.FileSystemView.getFileSystemView().getDefaultDirectory();
            docFolder = myDocuments.getAbsolutePath();
        }
          
        return docFolder;
    }
    
    /**
     * Returns null when user.temp.path is unset, when the folder cannot be created, or when an
     * exception occurs. Callers must handle null.
     */
    public static File getTempFolder() {
        File temp = null;
        try {
            String tempPath = System.getProperty("user.temp.path");
            // The temporary directory could not be obtained
            if ( tempPath == null ) 
                return null;
            
            temp = new File(tempPath, TI_SMARTVIEW_TEMP_SUBFOLDER);
            temp.mkdirs();

            if ( temp.exists() )
                return temp;
            else 
                return null;
        } catch (Exception exp) {
            temp = null;
        }
        return temp;
    }
}
