/*
 * Shows the fields of one certificate as read-only styled text inside an internal frame, and
 * reports leaving back to its owner. The constructor builds the frame, then init starts a thread
 * that runs setTextPaneDoc. That method appends headings in bold italic and values in plain text
 * to the text pane's document. Along the way, parseDN splits distinguished names into one
 * attribute per line, and getFingerprint formats SHA-1 and MD5 digests of the encoded certificate.
 * Back and Escape both end in the same CANCEL_CMD request to the ScreenOwner.
 */
package org.taldeTra.setup.security;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.microedition.xlet.XletContext;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class ViewCertDetailsScreen extends JInternalFrame implements ActionListener {
    public static final String CANCEL_CMD = "viewcertdetails_cancel";
    private static final String BACK_CMD = "viewcertdetails_back";
    
    private ScreenOwner screenowner;
    
    private ResourceBundle resources;
    private Certificate cert;
    private JTextPane textPane;
    
    public ViewCertDetailsScreen(ScreenOwner screenowner, XletContext context, Certificate cert) {
        super();
        this.screenowner = screenowner;
        this.cert = cert;
        
        initComponents();
    }
    
    private void initComponents() {
        // Loaded first because every label, title and message below is read from this bundle.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
        // Text pane that wraps its lines to the width of the viewport
        textPane = new JTextPane() {
            public boolean getScrollableTracksViewportWidth() {
                return true;
            }
        };
        textPane.setEditable(false);
        textPane.setFocusable(false); // ignore up/down keys
        JScrollPane scrollPane = new JScrollPane(textPane);
        
        // Escape fires while focus is anywhere inside this frame and gives the same result as the
        // Back menu item, through actionPerformed.
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        

        // Back sends BACK_CMD, which actionPerformed maps to CANCEL_CMD for the owner; the menu
        // bar's second slot holds an empty menu.
        JMenu backMenu = ScreenMenus.createSingleMenu(resources.getString("Back"), BACK_CMD, this);
        JMenuBar menu = ScreenMenus.createMenuBar(new JMenu[] { backMenu, new JMenu() });
        setJMenuBar(menu);
        
        setTitle(resources.getString("CertificateDetails"));
        
        // The owner passed to the constructor must be a SecurityXlet, or this cast throws
        // ClassCastException.
        setFrameIcon(((SecurityXlet)screenowner).getImage("security.titlebar"));
        
        // init runs last so that resources, cert and textPane are all set before the loading
        // thread reads them.
        init();
    }

    /**
     * Each call appends a full copy of the details, since setTextPaneDoc inserts at the document's
     * end and never clears it; calling init twice shows everything twice.
     */
    public void init() {
        new Thread() {
            public void run() {
                loadCertDetails();
            }
        }.start();

    }
    
    private void loadCertDetails() {
        setTextPaneDoc(cert);
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();
        if (BACK_CMD.equals(command) || CANCEL_CMD.equals(command)) {
            // The owner receives CANCEL_CMD with a null payload, whichever of the two commands
            // arrived.
            screenowner.commandRequest(CANCEL_CMD, null);        
        }
    }
    
    /**
     * Builds the text in order: subject, serial number, issuer, validity dates, then fingerprints.
     * A null cert goes through the X.509 branch so that it shows the CertificateNull message; any
     * other certificate type gets a popup plus its raw toString text.
     */
    private void setTextPaneDoc(Certificate cert) {
        Document doc = textPane.getDocument();
        if (cert == null || cert instanceof X509Certificate) {
            // Casting null is allowed, so jcert is null exactly when cert is.
            X509Certificate jcert = (X509Certificate)cert;
            SimpleAttributeSet styles = new SimpleAttributeSet();
            StyleConstants.setBold(styles, true);
            StyleConstants.setItalic(styles, true);
            try {
                if (jcert == null) {
                    // Headings use the bold italic styles; values are inserted with null
                    // attributes and keep the document's default look.
                    doc.insertString(doc.getLength(), resources.getString("CertificateNull") + "\n", styles);
                } else {                
                    String notAvailable = resources.getString("IDNotPresent");
                    doc.insertString(doc.getLength(), resources.getString("IssuedTo") + "\n", styles);
                    Principal subjectDN = jcert.getSubjectDN();                
                    String subjectStr = (subjectDN == null ? notAvailable : subjectDN.toString());
                    // parseDN already ends its output with a newline, so the subject needs none;
                    // the issuer below adds one more, leaving a blank line before Validity.
                    doc.insertString(doc.getLength(), parseDN(subjectStr), null);
                    // The serial number is a BigInteger, printed in decimal by the string
                    // concatenation.
                    doc.insertString(doc.getLength(), resources.getString("SerialNumber") + jcert.getSerialNumber() + "\n", null);
                    
                    doc.insertString(doc.getLength(), resources.getString("IssuedBy") + "\n", styles);
                    Principal issuerDN = jcert.getIssuerDN();                
                    String issuerStr = (issuerDN == null ? notAvailable : issuerDN.toString());
                    doc.insertString(doc.getLength(), parseDN(issuerStr) + "\n", null);

                    doc.insertString(doc.getLength(), resources.getString("Validity") + "\n", styles);
                    // Both dates print through Date.toString, in the default time zone.
                    doc.insertString(doc.getLength(), resources.getString("IssuedOn") + jcert.getNotBefore() + "\n", null);
                    doc.insertString(doc.getLength(), resources.getString("ExpiresOn") + jcert.getNotAfter() + "\n", null);
                    
                    doc.insertString(doc.getLength(), resources.getString("Fingerprints") + "\n", styles);
                    byte[] certEncoded;
                    String fingerPrint = "";
                    try {
                        // Encoded once and reused for both digests; if encoding fails, neither
                        // fingerprint line is written and a single EncodingError line appears
                        // instead.
                        certEncoded = jcert.getEncoded();
                        fingerPrint = getFingerprint(certEncoded, "SHA-1");
                        doc.insertString(doc.getLength(), fingerPrint + "\n", null);
                        fingerPrint = getFingerprint(certEncoded, "MD5");
                        doc.insertString(doc.getLength(), fingerPrint + "\n", null);
                     } catch (CertificateEncodingException cee) {
                        doc.insertString(doc.getLength(), resources.getString("EncodingError") + "\n", null);
                    }
                }
            } catch (BadLocationException ble) {
                // setText replaces everything inserted so far with the single error message.
                textPane.setText(resources.getString("ParsingError"));
            }
        } else {
            new PopupWindow(resources.getString("UnknownCertificateFormat"));
            try {
                doc.insertString(doc.getLength(), cert.toString(), null);
            } catch (BadLocationException ble) {
                ble.printStackTrace();
            }
        }
    }
    
    /**
     * Hashes the bytes and returns the algorithm name, a colon and a space, then each digest byte
     * as two uppercase hex digits joined by colons. Example: bytes 0x0A and 0xFF give "SHA-1:
     * 0A:FF". A SHA-1 digest yields 20 pairs and MD5 yields 16. An unavailable algorithm yields
     * the name followed by the UnknownAlgorithm text.
     */
    private String getFingerprint(byte[] cert, String algorithm) {
        StringBuffer fingerPrint = new StringBuffer();
        fingerPrint.append(algorithm).append(": ");
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
            md.update(cert);
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                if (i != 0) {
                    fingerPrint.append(":");
                }                            
                // Masking maps a negative byte into 0 to 255; without it, byte 0xFF (-1) would
                // print as FFFFFFFF.
                int value = digest[i] & 0xFF;
                String bufStr = Integer.toHexString(value).toUpperCase();
                // Pads single-digit values: 10 becomes "a", then "A", then "0A", so every byte
                // takes two characters.
                if (bufStr.length() == 1) {
                    fingerPrint.append("0");
                }
                fingerPrint.append(bufStr);
            }                                                        
        } catch (NoSuchAlgorithmException nsae) {
            fingerPrint.append(resources.getString("UnknownAlgorithm"));
        }
        return fingerPrint.toString();
    }
    
    /**
     * Each comma becomes a line break and the whitespace after it is skipped. Quoted text is
     * copied without its quotes, so commas inside it stay. Example: CN=Foo, O="A, B" gives
     * "CN=Foo\nO=A, B\n". A lone apostrophe (O=Joe's) is kept. Null gives "", and an empty string
     * gives "\n". An unclosed double quote, or a comma followed only by whitespace, reads past the
     * end and throws StringIndexOutOfBoundsException.
     */
    private String parseDN(String dn) {
        StringBuffer result = new StringBuffer();
        if (dn != null) {
            int size = dn.length();
            for (int i = 0; i < size; i++) {
                char c = dn.charAt(i);
                // An apostrophe counts as an opening quote only when another one follows somewhere
                // later in the string.
                if ((c == ',') || (c == '"') || (c == '\'' && dn.indexOf('\'', i + 1) >= 0)) {
                    if (c == '\'') {
                        // Copies up to the closing quote, which is not appended; the for loop's
                        // increment then steps past it.
                        while ((c = dn.charAt(++i)) != '\'') {
                            result.append(c);
                        }
                    } else if (c == '"') {
                        while ((c = dn.charAt(++i)) != '"') {
                            result.append(c);
                        }
                    } else if (c == ',') {
                        result.append("\n");
                        // Skips the whitespace after the comma, then steps back one because the
                        // for loop's increment moves i forward again. Example: in "A, B" the comma
                        // is at 1, i stops at 3 on B, drops to 2, and the next iteration reads B.
                        do {
                            ++i;
                        } while(Character.isWhitespace(dn.charAt(i)));
                        --i;
                    }
                } else {
                    result.append(c);
                }
            }
            // Ends the last attribute, so every non-null result finishes with a newline.
            result.append("\n");
        }
        return result.toString();
    }       
 }
