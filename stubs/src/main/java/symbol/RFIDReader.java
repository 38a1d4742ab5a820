package symbol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stand-in for the Symbol RFID reader SDK (the device cannot be had). The static members play the
 * device: setPresent says whether a reader answers, setField puts tags in its field,
 * pressTrigger and releaseTrigger work its trigger.
 */
public class RFIDReader {

    private static boolean present = true;
    private static RFIDTypeTag[] field = new RFIDTypeTag[0];
    private static Vector open = new Vector();

    public ReaderActions Actions = new ReaderActions();
    public ReaderParameters Parameters = new ReaderParameters();

    public RFIDReader() throws RFIDException {
        if (!present)
            throw new RFIDException("No reader");
        open.addElement(this);
    }

    public static void setPresent(boolean isPresent) {
        present = isPresent;
    }

    public static void setField(RFIDTypeTag[] tagsInField) {
        field = tagsInField;
    }

    /**
     * Whether an open reader is powered.
     */
    public static boolean isPowered() {
        for (int i = 0; i < open.size(); i++)
            if (((RFIDReader) open.elementAt(i)).Parameters.powered)
                return true;
        return false;
    }

    public static void pressTrigger() {
        fireTrigger(1);
    }

    public static void releaseTrigger() {
        fireTrigger(0);
    }

    // The trigger event's source is the trigger state: 1 pressed, 0 released.
    private static void fireTrigger(long state) {
        Vector readers = (Vector) open.clone();
        for (int i = 0; i < readers.size(); i++) {
            ReaderActions actions = ((RFIDReader) readers.elementAt(i)).Actions;
            if (actions.enabled && actions.triggerEnabled) {
                Vector listeners = (Vector) actions.triggerListeners.clone();
                for (int j = 0; j < listeners.size(); j++)
                    ((ActionListener) listeners.elementAt(j)).actionPerformed(
                            new ActionEvent(new Long(state), ActionEvent.ACTION_PERFORMED, "RFIDTriggerEvent"));
            }
        }
    }

    public class ReaderActions {
        private boolean enabled = false;
        private boolean triggerEnabled = false;
        private Vector triggerListeners = new Vector();
        private Vector readData = new Vector();

        public void enable() {
            enabled = true;
        }

        public void enableTrigger(boolean enable) {
            triggerEnabled = enable;
        }

        public void addTriggerActionListener(ActionListener listener) {
            triggerListeners.addElement(listener);
        }

        /**
         * Reads the tags in the field; the reader must be powered.
         */
        public void readTag(boolean start) throws RFIDException {
            if (!Parameters.powered)
                throw new RFIDException("Reader is not powered");
            if (start)
                readData.addElement(new RFIDTagList(field.clone()));
        }

        /**
         * The oldest read not yet taken; an empty list when there is none.
         */
        public RFIDTagList getNextReaderData() {
            if (readData.isEmpty())
                return new RFIDTagList(new RFIDTypeTag[0]);
            RFIDTagList list = (RFIDTagList) readData.elementAt(0);
            readData.removeElementAt(0);
            return list;
        }

        public void dispose() {
            enabled = false;
            triggerListeners.removeAllElements();
            open.removeElement(RFIDReader.this);
        }
    }

    public class ReaderParameters {
        private boolean powered = false;
        private byte[] tagType = null;

        public void setPowerState(boolean on) throws RFIDException {
            if (!open.contains(RFIDReader.this))
                throw new RFIDException("Reader disposed");
            powered = on;
        }

        public void setTagType(byte[] type) {
            tagType = type;
        }
    }
}
