// Stand-in for the host platform: what a list model holds; ModelLoader runs it.
package net.taldeTra.models;

public abstract class ModelQuery {

    /** Fills the model; called once by ModelLoader, off the event thread for loadModel. */
    public abstract void load(ListCellDataModel model);
}
