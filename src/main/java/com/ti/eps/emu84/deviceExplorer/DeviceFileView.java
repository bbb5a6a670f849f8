package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.CleanStartThread;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Handy table viewing panel.
 * <br>
 */
public class DeviceFileView extends JPanel {
    //the table of information
    private JTable m_table = null;

    //Dimensions for panel layout.
    private static final int HSPACING = 15;
    private static final int VSPACING = 5;

    /**
     * Sets up the table
     * @param emu
     */
    public DeviceFileView( TIEmulator emu )
    {
        BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
        setLayout(layout);

        // syncWithDevice unwraps the table model in this same order, so it must stay a TableSorter
        // over a DeviceTableModel.
        TableSorter model = new TableSorter(new DeviceTableModel(emu));

        m_table = new DeviceFileViewTable( model );
        m_table.setShowGrid(false);
        model.setTableHeader(m_table.getTableHeader());
        JScrollPane scrollPane = new JScrollPane(m_table);

        //Building up the table
        add( Box.createHorizontalStrut(HSPACING) );

        Box vbox = Box.createVerticalBox();
        add(vbox);

        vbox.add( Box.createVerticalStrut(VSPACING) );
        vbox.add( scrollPane );
        vbox.add( Box.createVerticalStrut(VSPACING) );

        add( Box.createHorizontalStrut(HSPACING) );
    }

    /**
     * Gets selected, in memory and archive objects representing data.
     * @return array of selected files in table.
     */
    public DeviceFileInfo[]	getSelectedFiles(){
        // Row indexes come from the table view and are read back through the sorter model.
        int selectedRows[] = m_table.getSelectedRows();

        DeviceFileInfo[] dfiArray = new DeviceFileInfo[ selectedRows.length ];
        TableModel model = m_table.getModel();

        // One buffer is reused for every row. A cell that is neither String nor Integer keeps the
        // previous row's value in that column.
        String[] rowAsStrArray = new String[DeviceFileInfo.getNumElements()];

        for( int i = 0; i < selectedRows.length; i++ ){
            //go get the information from the selected row - there may be better ways,
            //but bear in mind that the data in the table existed in string format, then in
            //DeviceFileInfo format, then in a TableModel.
            for(int col = 0; col < DeviceFileInfo.getNumElements(); col++)
            {
            	if (model.getValueAt(selectedRows[i], col) instanceof String) {
		            rowAsStrArray[col] = (String)model.getValueAt(selectedRows[i], col);
                } else if (model.getValueAt(selectedRows[i], col) instanceof Integer) {
                    rowAsStrArray[col] = model.getValueAt(selectedRows[i], col).toString();
                }
            }

            //and, construct the string rep. of the array back into DeviceFileInfo data:
            dfiArray[i] = DeviceFileInfo.fromStringArray(rowAsStrArray);
        }

        return dfiArray;
    }

    /**
     * Makes the synchronization with DeviceTableModel 
     */
    public void syncWithDevice() {
        // The sync runs off the event thread after a 500 ms pause.
        new CleanStartThread() {
            public void run(){
                super.run();

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    ((DeviceTableModel) ((TableSorter) m_table.getModel()).getTableModel()).syncWithDevice();
    			} catch(RuntimeException e) {
    				String errmsg = ResourceManagement.getResources().getString("Error." + e.getMessage());
    				JOptionPane.showMessageDialog(DeviceFileView.this.getParent(), errmsg);
                } catch (Exception e) {
    				JOptionPane.showMessageDialog(DeviceFileView.this.getParent(), e);
                }

                // Listeners are notified on the event thread.
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run(){
                            fireDeviceSyncDone();
                        }
                    }
                );
            }
        }.start();
    }

    /**
     * Method to add synchronization listeners to the table model.
     * @param l
     */
    public void addDeviceSyncListener( DeviceSyncListener l ){
        // Stored in the component's own listenerList, keyed by the DeviceSyncListener class.
        listenerList.add( DeviceSyncListener.class, l );
    }

    /**
     * Removes the synchronization listener from list.
     * @param l
     */
    public void removeDeviceSyncListener( DeviceSyncListener l ){
        listenerList.remove( DeviceSyncListener.class, l );
    }

    /**
     * When syncinr with device is done, this is invoked.
     */
    protected void fireDeviceSyncDone(){
        DeviceSyncListener[] listeners = listenerList.getListeners( DeviceSyncListener.class );
        DeviceSyncListener l = null;
        for (int i = 0; i < listeners.length; i++) {
            l = listeners[i];
            l.syncDone();
        }
    }
}
