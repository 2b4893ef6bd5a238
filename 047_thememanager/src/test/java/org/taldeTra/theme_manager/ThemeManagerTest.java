package org.taldeTra.theme_manager;

import static net.taldeTra.launcher.TestHost.*;
import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.theme.ThemeService;

import org.junit.Test;

public class ThemeManagerTest {

    /** Select on an installed theme makes it the active one. */
    @Test
    public void activates() throws Exception {
        boot();
        AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
        appMgr.launch(appMgr.lookupDesc("sb:///org_taldeTra_theme_manager/bundle.jnlp"));
        JFrame window = waitFor("theme window", () -> window("Themes"));
        JList list = waitFor("the themes", () -> find(window, JList.class).stream().filter(l -> l.getModel().getSize() > 1).findFirst().orElse(null));
        int bubble = waitFor("Bubble", () -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                Object o = list.getModel().getElementAt(i);
                if (o instanceof Handle && "Bubble".equals(((Handle) o).getAttribute("name"))) {
                    return i;
                }
            }
            return null;
        });
        onEdt(() -> { list.setSelectedIndex(bubble); return null; });
        press(window, "Select");
        ThemeService themes = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        waitFor("Bubble active", () -> "Bubble".equals(themes.getActiveTheme().getAttribute("name")));
    }
}
