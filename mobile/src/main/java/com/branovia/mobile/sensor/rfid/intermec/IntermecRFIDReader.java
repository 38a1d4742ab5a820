package com.branovia.mobile.sensor.rfid.intermec;

import com.intermec.datacollection.rfid.BRIParserException;
import com.intermec.datacollection.rfid.BRIReader;
import com.intermec.datacollection.rfid.BasicReaderException;
import com.intermec.datacollection.rfid.RFIDButtonAdapter;
import com.intermec.datacollection.rfid.RFIDButtonEvent;
import com.intermec.datacollection.rfid.Tag;
import com.intermec.datacollection.rfid.TagField;
import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.sensor.rfid.AbstractRFIDReader;
import com.branovia.mobile.sensor.rfid.MobileRFIDEvent;
import com.branovia.mobile.util.MobileLogger;
import com.branovia.mobile.util.MobileLoggerFactory;

/**
 * Wraps a BRIReader reached over a local TCP port and reports tag reads to the listeners when the
 * trigger button is pressed.
 */
public class IntermecRFIDReader extends AbstractRFIDReader {
    // get the SENSORLOGGER for reporting errors and information about sensors.
    static MobileLogger SENSORLOGGER = MobileLoggerFactory.getLogger("maximo.mobile.sensor");

    BRIReader m_Reader = null;

    /* RFID Trigger button event. */
    private RFIDButtonAdapter m_RFIDCenterBtnAdapter = null;

    /**
     * Reports if logger for info messages is enabled or not. This variable is set via the
     * initialize() method. We save the isInfoEnabled() state to avoid calling isInfoEnabled() for
     * each tag that gets read.
     */
    boolean infoEnabled = false;

    /*
     * [non-Javadoc]
     * 
     * @see
     * com.branovia.mobile.sensor.rfid.MobileRFIDReader#initialize()
     */
    public void initialize() throws MobileApplicationException {
        // determine if info logging is enabled and store the value in infoEnabled
        infoEnabled = SENSORLOGGER.isInfoEnabled();

        // Initialize RFID module.
        try {
            System.out.println("Start Reader");
            if (infoEnabled)
                SENSORLOGGER.info("Start Reader");
            // The reader is assigned before the button setup, so a failure below still lets
            // release() dispose of it.
            m_Reader = new BRIReader("tcp://127.0.0.1:2189");
            //
            // Determine whether the RFID reader button is enabled.
            //
            if (m_Reader.isRFIDButtonEnabled(1)) {
                m_Reader.addRFIDButtonListener(getCenterBtnAdapter());
            } else {
                // The RFID reader button is disabled, so enable it.
                m_Reader.setRFIDButtonEnabled(1, true);
                m_Reader.addRFIDButtonListener(getCenterBtnAdapter());
            }
            // tags attributes
            m_Reader.attributes.setTagTypes(16);

            if (infoEnabled)
                SENSORLOGGER.info("RFID reader initialized");

        } catch (Exception ex) {
            // Releasing before rethrowing leaves m_Reader null so a later initialize() starts
            // fresh.
            release();
            throw new MobileApplicationException("rfiderror", ex);
        }
    }

    /*
     * [non-Javadoc]
     * 
     * @see
     * com.branovia.mobile.sensor.rfid.MobileRFIDReader#release()
     */
    public void release() throws MobileApplicationException {
        // If dispose() throws, m_Reader keeps its value and a later release() tries again.
        try {
            if (m_Reader != null) {
                m_Reader.dispose();
            }
        } catch (Exception ex) {
            throw new MobileApplicationException("rfiderror", ex);
        }
        m_Reader = null;
    }

    /*
     * The method that returns the RFIDButtonAdapter() for the center RFID reader button.
     * 
     * @return The RFIDButtonAdapter() for the center RFID reader button.
     */
    private RFIDButtonAdapter getCenterBtnAdapter() throws MobileApplicationException {
        // The adapter is created once and reused, so repeated initialize() calls register the same
        // instance.
        if (null == m_RFIDCenterBtnAdapter) {
            try {
                m_RFIDCenterBtnAdapter = new RFIDButtonAdapter() {
                    public void buttonPressed(RFIDButtonEvent evt) {
                        // If it was the RFID Trigger button that was pressed...
                        //
                        if (evt.getButtonID() == 1) {
                            try {
                                if (infoEnabled)
                                    SENSORLOGGER.info("Start RFID reading");

                                // Tags are processed only when read() reports true; an exception is
                                // printed and passed to the listeners as a failure event.
                                if (true == m_Reader.read()) {
                                    processTags(evt);
                                }
                                if (infoEnabled)
                                    SENSORLOGGER.info("End RFID reading");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                fireRFIDReadFailureEvent(new MobileRFIDEvent(ex));
                            }
                        }
                    }
                };
            } catch (Exception ex) {
                throw new MobileApplicationException("rfidreaderror", ex);
            }

        }
        return m_RFIDCenterBtnAdapter;
    }

    // Only the first tag read is reported.
    public void processTags(RFIDButtonEvent evt) {
        int count = m_Reader.getTagCount();
        int i = 0;
        // With no tags read the count is 0 and nothing is reported; extra tags beyond index 0 are
        // ignored.
        if (i < count) {
            processCurrentTag(m_Reader.tags[i], evt);
        }
    }

    // Report the data of the tag's first field to the read listeners.
    public void processCurrentTag(Tag currentTag, RFIDButtonEvent evt) {
        if (infoEnabled)
            SENSORLOGGER.info(new StringBuffer("Tag Key: ").append(currentTag.toString()).toString());

        // A tag with no fields produces no event at all.
        if (currentTag.tagFields.getItemCount() > 0) {
            TagField tf = currentTag.tagFields.getField(0);
            if (infoEnabled)
                SENSORLOGGER.info(new StringBuffer("Tag Data: ").append(tf.getDataString())
                        .toString());
            // The button event, not the tag, is passed as the native event.
            fireRFIDReadSuccessEvent(new MobileRFIDEvent(evt, tf.getDataString()));
        }
    }

    private void testWriteModule(Tag currentTag) {
        // Create a new data set for a specific tag field.
        byte[] tempArray = "Sample-Test001SampleTown".getBytes();
        TagField[] dataFields = {new TagField(tempArray)};
        currentTag.tagFields.setFields(dataFields);

        Tag[] tagList = m_Reader.tags;
        tagList[0] = currentTag;
        m_Reader.addTags(tagList);
        try {
            m_Reader.update();
        } catch (BasicReaderException ex) {
            ex.printStackTrace();
        } catch (BRIParserException ex) {
            ex.printStackTrace();
        }

        System.out.println("Data Written");
    }
}
