// Stand-in for the host platform: builds list models from queries.
package net.taldeTra.models;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class ModelLoader {

    /** Every list shows the rows of a ListCellDataModel through their adapters, as the host's lists do. */
    public static void installRenderer() {
        UIManager.put("List.cellRenderer", (UIDefaults.ActiveValue) defaults -> new CellRenderer());
    }

    /** Loads the query at once and shows its model in the list, rendered by the items' adapters. */
    public static ListModel installModel(ModelQuery query, JList list) {
        ListCellDataModel model = new ListCellDataModel();
        query.load(model);
        model.setLoaded();
        list.setModel(model);
        list.setCellRenderer(new CellRenderer());
        return model;
    }

    /** Returns the model at once and loads it on a thread of its own; the model is notified when loaded. */
    public static ListModel loadModel(final ModelQuery query) {
        final ListCellDataModel model = new ListCellDataModel();
        new Thread("model loader") {
            public void run() {
                try {
                    query.load(model);
                } finally {
                    model.setLoaded();
                }
            }
        }.start();
        return model;
    }
}
