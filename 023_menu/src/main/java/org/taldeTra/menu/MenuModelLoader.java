package org.taldeTra.menu;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.AppQuery;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

/**
 * One shared instance, created on the first getInstance call, which also looks up the AppMgr
 * service.
 */
final class MenuModelLoader {

    private static MenuModelLoader instance;
    private AppMgr appMgr;
    private MenuModelListener modelListener;

    private MenuModelLoader() {}

    public void addMenuModelListener(MenuModelListener ml) {
	// Replaces any listener registered before.
	modelListener = ml;
    }

    public static MenuModelLoader getInstance() {
	if (instance == null) {
	    instance = new MenuModelLoader();
	    instance.appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
	}
	return instance;
    }

    public void launchApp(TaldeTraAppDescriptor desc) {
	appMgr.launch(desc);
    }

    public ListCellDataModel updateModel(AppQuery query) {
	ListCellDataModel model =
		(ListCellDataModel) ModelLoader.loadModel(query);
	// wait until the model has been loaded
	synchronized (model) {
	    try {
		// Blocks the caller until the loader has filled the model. After an interrupt the
		// trace is printed and the model is returned anyway.
		while (!model.isLoaded()) model.wait();
	    } catch (InterruptedException ex) {
		ex.printStackTrace();
	    }
	}
	return model;
    }
}
