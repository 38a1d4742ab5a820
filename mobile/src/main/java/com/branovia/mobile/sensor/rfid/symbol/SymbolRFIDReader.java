package com.branovia.mobile.sensor.rfid.symbol;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.sensor.rfid.AbstractRFIDReader;
import com.branovia.mobile.sensor.rfid.MobileRFIDEvent;
import com.branovia.mobile.util.MobileLogger;
import com.branovia.mobile.util.MobileLoggerFactory;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import symbol.RFIDException;
import symbol.RFIDReader;
import symbol.RFIDTagList;
import symbol.RFIDTypeTag;

/**
 * Drives an RFIDReader through its trigger: pressing powers the reader and starts a read,
 * releasing collects the data and powers it down.
 */
public class SymbolRFIDReader extends AbstractRFIDReader {

    // get the SENSORLOGGER for reporting errors and information about sensors.
    private static MobileLogger SENSORLOGGER = MobileLoggerFactory.getLogger("maximo.mobile.sensor");

    private RFIDReader m_Reader = null;
    private TriggerListener triggerListener = null;
    /**
     * Static, so the trigger state is shared by every instance of this class.
     */
    private static boolean bTriggerState = false;

    private List rfidTagList;
    byte[] TagType = new byte[1];

    /**
     * Reports if logger for info messages is enabled or not. This variable is set via the
     * initialize() method. We save the isInfoEnabled() state to avoid calling isInfoEnabled() for
     * each tag that gets read.
     */
    private boolean infoEnabled = false;

    /**
     * default constructor
     */
    public SymbolRFIDReader() {}

    /*
     * [non-Javadoc]
     * 
     * @see com.branovia.mobile.sensor.rfid.MobileRFIDReader#initialize()
     */
    public void initialize() throws MobileApplicationException {
        // determine if info logging is enabled and store the value in infoEnabled
        infoEnabled = SENSORLOGGER.isInfoEnabled();
        // Initialize RFID module.
        try {
            System.out.println("Start Reader");

            // The reader is assigned first so release() can dispose of it if any later step
            // throws.
            m_Reader = new RFIDReader();
            triggerListener = new TriggerListener();

            // Enable and add trigger listener
            m_Reader.Actions.enable();
            // The trigger must be enabled and the listener added before trigger events reach
            // actionPerformed.
            m_Reader.Actions.enableTrigger(true);
            m_Reader.Actions.addTriggerActionListener(triggerListener);

            // Set tag type
            TagType[0] = (byte) 3;
            m_Reader.Parameters.setTagType(TagType);

            System.out.println("End Reader");
            if (infoEnabled)
                SENSORLOGGER.info("RFID reader initialized");

        } catch (Exception ex) {
            // Releasing before rethrowing leaves m_Reader null after a failed start.
            release();
            throw new MobileApplicationException("rfiderror", ex);
        }
    }

    /*
     * [non-Javadoc]
     * 
     * @see com.branovia.mobile.sensor.rfid.MobileRFIDReader#release()
     */
    public void release() throws MobileApplicationException {
        try {
            if (m_Reader != null) {
                // Only the Actions object is disposed; if it throws, m_Reader keeps its value.
                m_Reader.Actions.dispose();
            }
        } catch (Exception ex) {
            throw new MobileApplicationException("rfiderror", ex);
        }
        m_Reader = null;
    }

    // Only the first tag in the list is reported.
    public void processTags(RFIDTagList list, ActionEvent evt) {
        // An empty list, when no tag was in range, reports nothing.
        if (list.Tags.length > 0)
            processCurrentTag(list.Tags[0], evt);
    }

    public void processCurrentTag(RFIDTypeTag currentTag, ActionEvent evt) {
        if (infoEnabled)
            SENSORLOGGER.info(new StringBuffer("Tag Key: ").append(currentTag.tagID).toString());

        // A tag is reported if it has data or an ID, but the event carries only the ID, which may
        // be null when dataLength alone qualified.
        if ((currentTag.dataLength > 0) || (currentTag.tagID != null)) {
            if (infoEnabled)
                SENSORLOGGER.info(new StringBuffer("Tag Data: ").append(currentTag.toString()).toString());

            fireRFIDReadSuccessEvent(new MobileRFIDEvent(evt, currentTag.tagID));
        }
    }


    private void testWriteModule(RFIDTypeTag currentTag) {
        String tempArray = "Sample-Test001SampleTown";

        System.out.println("Data Written");
    }

    public class TriggerListener implements ActionListener {
        public void actionPerformed(ActionEvent action) {
            // Other action commands are ignored.
            if (action.getActionCommand().equals("RFIDTriggerEvent")) {
                // A source value of 0 ends the read cycle; any other value starts it.
                if (((Long) action.getSource()).longValue() == 0) {
                    try {
                        SymbolRFIDReader.bTriggerState = false;

                        // Power is switched off only after processing succeeds; an exception here
                        // skips setPowerState(false) and is passed to the listeners as a failure.
                        processTags(m_Reader.Actions.getNextReaderData(), action);

                        m_Reader.Parameters.setPowerState(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        fireRFIDReadFailureEvent(new MobileRFIDEvent(ex));
                    }
                    // The state is cleared again so it is false even when processing threw.
                    SymbolRFIDReader.bTriggerState = false;
                } else {
                    try {
                        m_Reader.Parameters.setPowerState(true);
                        // If either call throws, the state is still set to true below.
                        m_Reader.Actions.readTag(true);
                    } catch (RFIDException ex) {
                        ex.printStackTrace();
                    }
                    SymbolRFIDReader.bTriggerState = true;
                }
            }
        }
    }

}
