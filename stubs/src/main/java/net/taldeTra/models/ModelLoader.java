// Stand-in for the host platform: builds list models from queries.
package net.taldeTra.models;

import java.awt.EventQueue;

import javax.swing.JList;
import javax.swing.ListModel;

public class ModelLoader {

    /** Loads the query at once and shows its model in the list, rendered by the items' adapters. */
    public static ListModel installModel(ModelQuery query, final JList list) {
        final ListCellDataModel model = new ListCellDataModel();
        query.load(model);
        Runnable show = () -> {
            list.setModel(model);
            list.setCellRenderer(new CellRenderer());
        };
        if (EventQueue.isDispatchThread()) {
            show.run();
        } else {
            EventQueue.invokeLater(show); // the list is the event thread's; called elsewhere, the model is returned first
        }
        return model;
    }

    /** Returns the model at once and loads it on a thread of its own; the model is notified when loaded. */
    public static ListModel loadModel(final ModelQuery query) {
        final ListCellDataModel model = new ListCellDataModel();
        model.setLoaded(false);
        new Thread("model loader") {
            public void run() {
                try {
                    query.load(model);
                } finally {
                    model.setLoaded(true);
                }
            }
        }.start();
        return model;
    }
}
