/*
 * Shows six pictures in a two-row, three-column grid and swaps one at random every seven seconds,
 * as a mini app inside a panel supplied by the host. initMiniApp asks the media manager for its
 * supported content types by reflection and keeps those starting with "image". It registers for
 * changes on each of those types, collects picture handles into pictureList through
 * PictureCollection, and decodes six of them into slideShowList. A Swing timer calls
 * updatePicture, which decodes one new picture into one slot. The parallel arrays slideShowList
 * and sshowIndices are shared with SlideshowPanel through refreshPanel, which always hands them
 * over on the event thread. Arrow and select keys move a focus cell and toggle an enlarged view of
 * it.
 */
package org.taldeTra.slideshow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.information.ResultCollection;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.miniapp.MiniAppException;

public class Slideshow implements MiniApp, InformationTypeListener {

    private JPanel parentPanel;
    private static final int NUM_IMAGES = 6;
    private static final int SWAP_DELAY = 7 * 1000;
    private javax.swing.Timer swapTimer;
    private SlideshowPanel picturePanel;
    /**
     * Content type strings accepted as pictures; they are used both to register type listeners and
     * to query result sets, and stay null when the reflective lookup fails.
     */
    private ArrayList pictureTypes;
    /**
     * Picture handles; initPictures may append duplicates to pad the list to six entries.
     */
    private List pictureList;
    /**
     * Index into pictureList of the picture most recently swapped in, or -1 after a reload, so
     * that the next swap picks a different one.
     */
    private int lastIndex = -1;
    /**
     * Grid slot of the last swap, so two consecutive swaps never hit the same slot.
     */
    private int lastGridIndex = -1;
    /**
     * Focus cell: row 0..1 and column 0..2, both -1 when no cell has focus.
     */
    private int currentRow = -1;
    private int currentColumn = -1;
    /**
     * Decoded image per grid slot, where slot = row * 3 + column; a null slot is drawn empty by
     * the panel.
     */
    private BufferedImage slideShowList[];
    /**
     * pictureList index shown in each slot, -1 for an empty slot; kept in step with slideShowList.
     */
    private int[] sshowIndices;
    private boolean imageEnlarged = false;
    private Random random;
    private ActionListener appListener;

    public Slideshow(JPanel parentPanel) {
        this.parentPanel = parentPanel;
        slideShowList = new BufferedImage[NUM_IMAGES];
        sshowIndices = new int[NUM_IMAGES];
        for (int i = 0; i < NUM_IMAGES; i++) {
            sshowIndices[i] = -1;
        }
        random = new Random();
    }

    public void initMiniApp() throws MiniAppException {
        parentPanel.setLayout(new BorderLayout());

        parentPanel.setBorder(new EmptyBorder(0, 2, 0, 2));
        picturePanel = new SlideshowPanel();
        picturePanel.setOpaque(false);

        // 174 by 96 is exactly three boxes of 58 by two boxes of 48, the grid drawn by
        // SlideshowPanel.
        picturePanel.setPreferredSize(new Dimension(174, 96));
        parentPanel.add(picturePanel, BorderLayout.CENTER);

        String[] tempTypes = null;
        Object o;
        try {
            // Static call through reflection, passing a single null argument. If the class is
            // absent, the exception is printed and pictureTypes and pictureList stay null, so
            // getFirstComponent returns null and updatePicture does nothing.
            o = (Class.forName("javax.microedition.media.Manager").getMethod("getSupportedContentTypes",
                    String.class)).invoke(null,
                    (new Object[]{null}));

            if (o instanceof String[]) {
                pictureTypes = new ArrayList();
                tempTypes = (String[]) o;
                InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
                for (int i = 0; i < tempTypes.length; i++) {
                    if (tempTypes[i].startsWith("image")) {
                        pictureTypes.add(tempTypes[i]);
                        // The same set of types is unregistered in destroyMiniApp.
                        is.addTypeListener(tempTypes[i], this);
                    }
                }
                // loadPictures must run first, because initPictures reads pictureList.size().
                loadPictures();
                initPictures();
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    public void setListener(ActionListener al) {
        this.appListener = al;
    }

    /**
     * Resetting lastIndex drops a constraint that refers to the old list's indices.
     */
    private void loadAndInitPictures() {
        lastIndex = -1;
        loadPictures();
        initPictures();
    }

    /**
     * Rebuilds all six slots from pictureList. An empty list stops the timer, shows a popup and
     * clears the panel. A short list is padded with copies, and then a random picture is decoded
     * into each slot.
     */
    private void initPictures() {
        int pictureListSize = pictureList.size();

        //clear all entries and force update
        for (int i = 0; i < NUM_IMAGES; i++) {
            sshowIndices[i] = -1;
        }
        if (pictureListSize == 0) {
            //no point timing pics if none to display
            synchronized (this) {
                if (swapTimer != null) {
                    if (swapTimer.isRunning()) {
                        swapTimer.stop();
                        swapTimer = null;
                    }
                }
            }
            ResourceBundle rb = ResourceBundle.getBundle("org/taldeTra/slideshow/resources");

            new PopupWindow(rb.getString("NoPictures"), 3);

            currentRow = -1;
            currentColumn = -1;
            picturePanel.setFocusInGrid(currentRow, currentColumn);
            // Clearing and notifying the listener run on the event thread; the "Update" command
            // tells the host that the panel changed.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    picturePanel.clear();
                    if (appListener != null) {
                        appListener.actionPerformed(new ActionEvent(picturePanel, ActionEvent.ACTION_PERFORMED, "Update"));
                    }
                }
            });

            return;
        } else if (pictureListSize < NUM_IMAGES) {
            //fill out the parts we dont have with random pics
            int tempIdx = -1;
            int pictureIndex;
            // Padding loop: with 4 pictures, positions 4 and 5 receive copies of randomly chosen
            // entries, and the same index is never drawn twice in a row.
            for (int i = pictureListSize; i < NUM_IMAGES; i++) {
                pictureIndex = random.nextInt(pictureList.size());
                while (pictureIndex == tempIdx) {
                    pictureIndex = random.nextInt(pictureList.size());
                }
                tempIdx = pictureIndex;
                pictureList.add(i, pictureList.get(pictureIndex));
            }
        }
        //pick a distinct random picture for each grid slot
        InputStream is;
        int aSize = pictureList.size();
        int count = 0;
        int slideIndex;
        // Repeats until six slots are filled or no pictures remain, rejecting indices already in
        // sshowIndices while at least six pictures exist.
        while (count < NUM_IMAGES && aSize > 0) {
            // Slots may repeat a picture only when fewer than six remain after failed decodes;
            // otherwise any index already shown is rejected and drawn again.
            slideIndex = random.nextInt(aSize);
            int a = 0;
            for (; a < NUM_IMAGES;
                    a++) {
                if (sshowIndices[a] == slideIndex) {
                    break;
                }
            }
            if (a != NUM_IMAGES && aSize >= NUM_IMAGES) {
                //found image index already present
                continue;
            }
            try {
                is = (InputStream) ((Handle) pictureList.get(slideIndex)).getTypedObject(InputStream.class);
                // A handle without a stream is skipped, and count stays unchanged so the slot is
                // retried.
                if (is == null) {
                    continue;
                } else {

                    try {
                        // Decoded to the full 174 by 96 panel size, so the same image serves both
                        // the grid cell and the enlarged view.
                        slideShowList[count] = ScaledImage.read(is,
                                new Dimension(SlideshowPanel.boxWidth*3, SlideshowPanel.boxHeight*2), true);
                    } finally {
                        // Closed in finally, so the stream is released even when decoding throws.
                        is.close();
                    }
                    
                    if (slideShowList[count] != null) {
                        sshowIndices[count] = slideIndex;
                        count++;
                    } else {
                        //if we failed to load an image we dont want to try it anymore
                        pictureList.remove(slideIndex);
                        aSize--;
                    }
                }
            } catch (InformationServiceException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                System.err.println("Failed to load image " + ex.getLocalizedMessage());

            } catch (IndexOutOfBoundsException ex) {
            }
        }

        refreshPanel();
    }

    /**
     * Timer callback that replaces the picture in one random slot with a picture from the library.
     */
    private void updatePicture() {
        //this is general order of play
        //get a random spot on the grid where the pic isnt
        //get a random pic in the library where its not in the grid already
        //load the image
        if (swapTimer != null && !swapTimer.isRunning()) {
            return;
        }
        // A null list means initMiniApp never loaded anything, and it is treated as empty.
        int pictureListSize = pictureList == null ? 0 : pictureList.size();
        if (pictureListSize == 0) {

            currentRow = -1;
            currentColumn = -1;
            picturePanel.setFocusInGrid(currentRow, currentColumn);
            return;

        }

        //Get the next image:
        int imageIndexPick = -1;
        int numUsed = 0;
        // After initPictures pads the list, a non-empty list usually has at least six entries;
        // failed decodes can leave fewer.
        if (pictureListSize >= NUM_IMAGES) {
            // The loop repeats until a pick differs from lastIndex. With more than six pictures,
            // the pick must also appear in no slot: with 8 pictures and slots showing 0..5, only 6
            // or 7 can be chosen. With exactly six, only lastIndex is excluded.
            while (true) {
                imageIndexPick = random.nextInt(pictureListSize);
                if (imageIndexPick != lastIndex) {
                    if (pictureListSize <= NUM_IMAGES) {
                        lastIndex = imageIndexPick;
                        break;
                    }
                    int a = 0;
                    for (; a < NUM_IMAGES;
                            a++) {
                        if (sshowIndices[a] == imageIndexPick) {
                            //found on in slideshow
                            break;
                        }
                    }
                    if (a == NUM_IMAGES) {
                        //didnt find active index in current map
                        //OK to use
                        lastIndex = imageIndexPick;
                        break;
                    }
                }
            }
        } else {
            // With fewer than six pictures, any index is accepted, including one already shown.
            lastIndex = random.nextInt(pictureListSize);
        }

        // Starting from lastGridIndex forces at least one draw; the first call has -1, so any slot
        // 0..5 is accepted.
        int imgGridPick = lastGridIndex;
        while (imgGridPick == lastGridIndex) {
            imgGridPick = random.nextInt(NUM_IMAGES);
        }

        lastGridIndex = imgGridPick;
        InputStream is;
        try {
            is = (InputStream) ((Handle) pictureList.get(lastIndex)).getTypedObject(InputStream.class);
            if (is != null) {
                //Image is no longer used
                slideShowList[lastGridIndex] = null;
                //Set Image
                try {
                    slideShowList[lastGridIndex] = ScaledImage.read(is,
                            new Dimension(SlideshowPanel.boxWidth*3, SlideshowPanel.boxHeight*2), true);
                } finally {
                    is.close();
                }

                // The index is recorded only when a stream was obtained, keeping sshowIndices in
                // step with slideShowList.
                sshowIndices[lastGridIndex] = lastIndex;
            }
        } catch (InformationServiceException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            System.out.println("Failed to load image");
        }
        //refresh the image
        refreshPanel();

    }

    /**
     * Passes the array itself, so the panel always paints the current contents of slideShowList;
     * the work is posted to the event thread.
     */
    private void refreshPanel() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                picturePanel.setImages(slideShowList);
                picturePanel.repaint();
            }
        });
    }

    /**
     * Empties pictureList and all slots, then lets the information service feed each picture type
     * into PictureCollection, which appends to pictureList. An error on one type stops the loop
     * and leaves the handles gathered so far.
     */
    private void loadPictures() {
        if (pictureList != null) {
            pictureList.clear();
        } else {
            pictureList = new ArrayList();
        }
        //makes sure the old pictures arent in the cache
        for (int i = 0; i < NUM_IMAGES; i++) {
            slideShowList[i] = null;
        }
        if (pictureTypes == null || pictureTypes.isEmpty()) {
            return;
        }
        InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        PictureCollection PicColl = new PictureCollection();
        for (String type : (ArrayList<String>) pictureTypes) {
            try {
                is.getResultSet(type, PicColl);
            } catch (InformationServiceException ex) {
                System.err.println("ERROR TRYING TO LOAD INFO: " + ex.getMessage());
                return;
            }
        }
    }

    /**
     * Returns null when there is nothing to show, so the host gets no component to focus.
     */
    public Component getFirstComponent() {
        if (pictureList == null || pictureList.size() == 0) {
            return null;
        }
        return parentPanel;
    }

    /**
     * Creates the swap timer on first start or restarts it. It then leaves any enlarged view and
     * restores the focus cell saved before pausing.
     */
    public void startMiniApp() throws MiniAppException {

        synchronized (this) {
            if (swapTimer == null) {
                swapTimer = new javax.swing.Timer(SWAP_DELAY, new RandomSwapper());
                swapTimer.start();
            } else {
                swapTimer.restart();
            }
        }

        // restore to to the state of the app when it was last paused
        if (imageEnlarged) {

            imageEnlarged = false;
            picturePanel.setEnlargedImage(false);

            parentPanel.setOpaque(false);
        } else {
            picturePanel.setFocusInGrid(currentRow, currentColumn);
        }
    }

    /**
     * Discards the timer, so startMiniApp builds a new one. An enlarged view is closed and grid
     * focus is cleared.
     */
    public void pauseMiniApp() throws MiniAppException {
        synchronized (this) {
            if (swapTimer != null) {
                swapTimer.stop();
                swapTimer = null;
            }
        }

        if (imageEnlarged) {

            imageEnlarged = false;
            picturePanel.setEnlargedImage(false);
            picturePanel.setEnlargedImageFocus(false);
            currentRow = -1;
            currentColumn = -1;
            picturePanel.setFocusInGrid(currentRow, currentColumn);
        }
    }

    /**
     * Runs under the same lock as the other timer changes; listeners are removed for every type
     * registered in initMiniApp.
     */
    public void destroyMiniApp() throws MiniAppException {
        synchronized (this) {
            if (swapTimer != null) {
                swapTimer.stop();
                swapTimer = null;
            }
            if (pictureTypes == null || pictureTypes.isEmpty()) {
                return;
            }
            InformationService is = (InformationService) TaldeTraPlatform.getService(InformationService.class);
            for (String type : (ArrayList<String>) pictureTypes) {
                is.removeTypeListener(type, this);
            }
        }
    }

    /**
     * Returns whether the key was consumed. In the enlarged view, up and down toggle the image
     * focus and no arrow key is consumed. In the grid, UP from no focus enters at row 1, column 0;
     * UP again moves to row 0; a third UP clears focus and returns false so the host can move
     * focus elsewhere. LEFT and RIGHT wrap between columns 0 and 2.
     */
    public boolean handleArrowKey(int keyCode) {

        if (imageEnlarged && (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT)) {
            if ((keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)) {
                // Toggle the focus of the enlarged image
                picturePanel.setEnlargedImageFocus(!picturePanel.getEnlargedImageFocus());
                // Schedule a repaint
                picturePanel.repaint();
            }

            // Do not allow change the focus if the image is full screen
            return false;
        }

        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.VK_UP:
                if (currentRow == -1) {
                    currentRow = 1;
                    currentColumn = 0;
                } else if (currentRow == 1) {
                    currentRow = 0;
                } else if (currentRow == 0) {
                    currentRow = -1;
                    currentColumn = -1;
                    consumed = false;
                }
                break;
            case KeyEvent.VK_DOWN:
                if (currentRow == -1) {
                    currentRow = 0;
                    currentColumn = 0;
                } else if (currentRow == 0) {
                    currentRow = 1;
                } else if (currentRow == 1) {
                    currentRow = -1;
                    currentColumn = -1;
                    consumed = false;
                }
                break;
            case KeyEvent.VK_LEFT:
                // With no focus cell, horizontal keys are not consumed and no repaint happens.
                if (currentColumn == -1) {
                    return false;
                } else if (currentColumn == 0) {
                    currentColumn = 2;
                } else {
                    currentColumn--;
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (currentColumn == -1) {
                    return false;
                } else if (currentColumn == 2) {
                    currentColumn = 0;
                } else {
                    currentColumn++;
                }
                break;
            // Escape counts as consumed even when nothing is enlarged.
            case KeyEvent.VK_ESCAPE:
                if (imageEnlarged) {
                    switchToImagesPanel();
                }
                break;
            case 114: //select key
                handleSelectKey();
                return true;
        }
        picturePanel.setFocusInGrid(currentRow, currentColumn);
        picturePanel.repaint();

        return consumed;
    }

    /**
     * Stops the timer but keeps it, so updatePicture's isRunning check skips ticks while the image
     * is enlarged. A second select returns to the grid.
     */
    private void handleSelectKey() {

        synchronized (this) {
            if (swapTimer != null) {
                swapTimer.stop();
            }
        }
        if (!imageEnlarged) {
            imageEnlarged = true;
            picturePanel.setEnlargedImage(imageEnlarged);
            picturePanel.setEnlargedImageFocus(true);
            parentPanel.repaint();
        } else {
            switchToImagesPanel();
        }
    }

    /**
     * Leaves the enlarged view. A missing focus coordinate is set to 0, so grid focus always lands
     * on a cell, and the timer is restarted or recreated.
     */
    private void switchToImagesPanel() {

        imageEnlarged = false;
        picturePanel.setEnlargedImage(imageEnlarged);
        picturePanel.setEnlargedImageFocus(false);
        parentPanel.setOpaque(false);

        if (currentRow == -1) {
            currentRow = 0;
        }
        if (currentColumn == -1) {
            currentColumn = 0;
        }
        picturePanel.setFocusInGrid(currentRow, currentColumn);
        picturePanel.repaint();

        synchronized (this) {
            if (swapTimer != null) {
                swapTimer.restart();
            } else {
                swapTimer = new javax.swing.Timer(SWAP_DELAY, new RandomSwapper());
                swapTimer.start();
            }
        }
    }

    /**
     * Reloads everything when a registered picture type changes. The timer is restarted only if it
     * was running beforehand, so a paused or enlarged state keeps its timer stopped.
     */
    public void typeChanged(String type) {
        synchronized (this) {
            boolean timerStopped = false;
            if (swapTimer != null) {
                if (swapTimer.isRunning()) {
                    timerStopped = true;
                    swapTimer.stop();
                }
            }
            loadAndInitPictures();
            if (swapTimer != null) {
                if (timerStopped) {
                    swapTimer.restart();
                }
            }
        }
    }

    /**
     * Swing timer events arrive on the event thread, so updatePicture runs there.
     */
    public class RandomSwapper implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            synchronized (this) {
                updatePicture();
            }
        }
    }

    /**
     * Result sink for InformationService.getResultSet; it appends each accepted handle to
     * pictureList.
     */
    private class PictureCollection implements ResultCollection {

        public synchronized void add(Handle h, String[] sgitTypePath) {
            try {
                //skip folders
                if ((h.getStorageAttributes() & 0x10) == 16) {
                    return;
                }
                //dont load empty pictures
                String fSize;
                fSize = h.getAttribute("size");
                // A size attribute that parses to zero or less drops the handle, and so does a
                // missing one.
                if (fSize == null || Integer.parseInt(fSize) <= 0) {
                    return;
                }

                pictureList.add(h);
            } catch (InformationServiceException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each call returns -1 or 1 from a fresh random draw, and 0 only when the draw is exactly 0.5,
     * so it gives no consistent ordering.
     */
    public static class RandomComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            double d = Math.random();
            if (d < 0.5d) {
                return -1;
            } else if (d > 0.5d) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
