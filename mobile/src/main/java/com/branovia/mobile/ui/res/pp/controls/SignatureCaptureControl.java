package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.util.CDCMobileConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.zaval.lw.LwFlowLayout;

/**
 * A pad the user signs on with the mouse (width and height, 300 by 120 when not given), with a
 * button that saves the signature and one that clears it. Saving stores the drawing as a PNG file
 * in the folder of the setting maximo.mobile.docextractfolder (else the default attachment
 * folder), raises the definition's event with the file's path (capturesignature adds the record
 * the signature goes to) and writes the path to the dataattribute of the current record.
 */
public class SignatureCaptureControl extends InputControl {

    private SignaturePad pad = null;

    public AbstractMobileControl createControl(ControlData data) throws MobileApplicationException {
        return new SignatureCaptureControl();
    }

    public UIComponent[] composeComponents() throws MobileApplicationException {
        MPanel panel = composeLabelledPanel(new LwFlowLayout(1, 1, 2, 2));
        // Width and height come from the definition, 300 by 120 pixels when not given; a saved
        // image takes this size until the pad is laid out.
        pad = new SignaturePad(getIntValue(ATTRIBUTE_WIDTH, 300), getIntValue(ATTRIBUTE_HEIGHT, 120));
        pad.setController(this);
        pad.setName(getId());
        panel.add(pad);
        MPanel buttons = new MPanel();
        buttons.setController(this);
        buttons.setLwLayout(new LwFlowLayout(1, 1, 1, 4));
        buttons.add(createButton("Save", "savesignature"));
        buttons.add(createButton("Clear", "clearsignature"));
        panel.add(buttons);
        return new UIComponent[] {panel};
    }

    private MLabel createButton(String text, String event) {
        MLabel button = new MLabel(text);
        button.setButton(true);
        button.setController(this);
        button.setEvent(event);
        return button;
    }

    public SignaturePad getPad() {
        return pad;
    }

    /**
     * The event adds the record the signature goes to, so a bean without a record yet does not
     * make the control read-only then.
     */
    public boolean isReadonly() {
        if (getStringValue(ATTRIBUTE_EVENT) != null)
            return getInputMode().equalsIgnoreCase(INPUTMODE_READONLY);
        return super.isReadonly();
    }

    protected boolean performEvent(UIEvent event) throws MobileApplicationException {
        if (event.getEventName().equals("clearsignature")) {
            pad.clear();
            return true;
        }
        if (event.getEventName().equals("savesignature")) {
            // A read-only control or an empty pad saves nothing, yet the event still counts as
            // handled; only a refused save marks it errored.
            if (!isReadonly() && !pad.isEmpty() && !saveSignature())
                event.setEventErrored();
            return true;
        }
        return super.performEvent(event);
    }

    /**
     * Stores the drawing, raises the definition's event with the file's path and writes the path;
     * the pad is cleared after. False when the event or the validate event refused it.
     */
    public boolean saveSignature() throws MobileApplicationException {
        // Without an application object the default folder is used, and no screen is refreshed
        // after the save.
        String folderName = UIUtil.getApplication() == null ? null : UIUtil.getApplication().getProperty("maximo.mobile.docextractfolder");
        if (folderName == null || folderName.trim().length() == 0)
            folderName = CDCMobileConstants.ATTACHDOCDEFAULTFOLDER;
        File folder = new File(folderName.trim());
        // The result is ignored: an existing folder also returns false, and a folder that cannot
        // be made fails at the write below instead.
        folder.mkdirs();
        // The current time in milliseconds gives each save a new name.
        File file = new File(folder, "signature" + System.currentTimeMillis() + ".png");
        try {
            ImageIO.write(pad.getImage(), "png", file);
        } catch (IOException e) {
            throw new MobileApplicationException("signaturesavefailed", new Object[] {file.getPath()}, e);
        }
        String path = file.getAbsolutePath();
        // The event runs before writeValue, so its handler can add the record the path is then
        // written to. If either refuses, the file is deleted, so no image is left for a path that
        // was never stored.
        if (!sendEvent(ATTRIBUTE_EVENT, path) || !writeValue(path)) {
            file.delete();
            return false;
        }
        // The pad is cleared only after a save that went through, so a refused save keeps the
        // drawing for another try.
        pad.clear();
        if (UIUtil.getApplication() != null)
            UIUtil.refreshCurrentScreen();
        return true;
    }

    /**
     * The drawing area: each stroke is the points the mouse went through with its button down.
     */
    public static class SignaturePad extends MPanel {

        /**
         * Each element is a Vector of Point in drawing order; empty means nothing has been drawn.
         */
        private Vector strokes = new Vector();

        public SignaturePad(int width, int height) {
            setOpaque(true);
            setBackground(Color.white);
            setBorder(javax.swing.BorderFactory.createLineBorder(Color.gray));
            setPreferredSize(new Dimension(width, height));
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    startStroke(e.getX(), e.getY());
                }
            });
            addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent e) {
                    addPoint(e.getX(), e.getY());
                }
            });
        }

        public void startStroke(int x, int y) {
            Vector stroke = new Vector();
            stroke.addElement(new Point(x, y));
            strokes.addElement(stroke);
            repaint();
        }

        public void addPoint(int x, int y) {
            // A drag with no stroke yet starts one, since lastElement on an empty Vector throws.
            if (strokes.isEmpty())
                startStroke(x, y);
            else
                ((Vector) strokes.lastElement()).addElement(new Point(x, y));
            repaint();
        }

        public boolean isEmpty() {
            return strokes.isEmpty();
        }

        public void clear() {
            strokes.removeAllElements();
            repaint();
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            drawStrokes((Graphics2D) g);
        }

        private void drawStrokes(Graphics2D g) {
            g.setColor(Color.black);
            g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (int i = 0; i < strokes.size(); i++) {
                Vector stroke = (Vector) strokes.elementAt(i);
                for (int j = 0; j < stroke.size(); j++) {
                    // The first point of a stroke is drawn from itself to itself, so a stroke of a
                    // single click still shows; each later point joins the one before.
                    Point from = (Point) stroke.elementAt(j == 0 ? 0 : j - 1);
                    Point to = (Point) stroke.elementAt(j);
                    g.drawLine(from.x, from.y, to.x, to.y);
                }
            }
        }

        /**
         * The signature in black on white, the size of the pad.
         */
        public BufferedImage getImage() {
            // Before layout the width is 0, so the preferred size is used, for example 300 by 120
            // when the definition gives none.
            Dimension size = getWidth() > 0 ? getSize() : getPreferredSize();
            // TYPE_INT_RGB has no alpha, so the white fill below becomes the PNG's background.
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);
            drawStrokes(g);
            g.dispose();
            return image;
        }
    }
}
