package symbol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Stand-in for the Symbol scanner SDK (the device cannot be had). The static scan plays the
 * device: each enabled scanner reads the data and tells its listeners; getData then gives it, or
 * fails when the read failed (data null).
 */
public class Scanner {

    private static Vector open = new Vector();

    private Vector listeners = new Vector();
    private boolean enabled = false;
    private String data = null;

    public Scanner() {
        open.addElement(this);
    }

    public static void scan(String data) {
        Vector scanners = (Vector) open.clone();
        for (int i = 0; i < scanners.size(); i++) {
            Scanner scanner = (Scanner) scanners.elementAt(i);
            if (scanner.enabled) {
                scanner.data = data;
                for (int j = 0; j < scanner.listeners.size(); j++)
                    ((ActionListener) scanner.listeners.elementAt(j)).actionPerformed(
                            new ActionEvent(scanner, ActionEvent.ACTION_PERFORMED, "ScanEvent"));
            }
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public String getData() throws ScannerException {
        if (data == null)
            throw new ScannerException("No barcode read");
        return data;
    }

    public void dispose() {
        enabled = false;
        open.removeElement(this);
    }
}
