/*
 * Shows an empty Bluetooth frame: the constructor only stores its arguments and creates the panel,
 * so init must then be called to set the localised title, the theme's titlebar icon and the panel
 * as the content.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;

public class BluetoothBlankScreen
    extends JInternalFrame
{
    private final Container xletContainer;
    private final ScreenOwner commander;
    private final JPanel view;


    public BluetoothBlankScreen(final ScreenOwner commander,
                                final Container xletContainer)
    {
        this.commander= commander;
        this.xletContainer= xletContainer;
        this.view= new JPanel();
    }


    public void init()
    {
        initComponents();
    }


    private void initComponents()
    {
        final ResourceBundle resources= ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

        setTitle(resources.getString("BluetoothTitle"));
        setFrameIcon(getImage("bluetoothMgr.titlebar"));
        // The empty panel is kept out of focus traversal.
        view.setFocusable(false);

        getContentPane().add(view,BorderLayout.CENTER);
    }


    /**
     * Fetches the ThemeService on every call and casts the theme object for the id to Icon.
     */
    private final Icon getImage(final String image_id)
    {
        final ThemeService theme= (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)theme.getThemeObject(image_id,Icon.class);
    }
}
