/*
 * Passes requests between the view, the shared model loader and the screen: launches and model
 * updates go to the loader. exitMenuApp does nothing until setMenuScreen has supplied a screen.
 * LAUNCH and CANCEL are the key-bound action commands.
 */
package org.taldeTra.menu;

import net.taldeTra.svc.appmgr.AppQuery;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

final class MenuController {

    private MenuModelLoader modelLoader;
    public static final String LAUNCH = "launch";
    public static final String CANCEL = "cancel";
    private MenuScreen screen;

    public MenuController(MenuModelLoader loader) {
	modelLoader = loader;
    }

    public void launchApp(TaldeTraAppDescriptor desc) {
	modelLoader.launchApp(desc);
    }

    public void exitMenuApp() {
	if (screen != null) {
	    screen.exitMenuApp();
	}
    }

    public void setMenuScreen(MenuScreen screen) {
	this.screen = screen;
    }

    public MenuModelLoader getMenuModelLoader() {
	return modelLoader;
    }

    public Object updateModel(AppQuery query) {
	return modelLoader.updateModel(query);
    }
}
