// Stand-in for the host platform: a list model query over the members of a collection item.
package net.taldeTra.information.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InfoCollection;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.CellObserver;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelQuery;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class CollectionQuery extends ModelQuery {

    private final Handle collection;
    private final CellAdapter adapter;
    private final CellFilter filter;
    private final Comparator comparator;

    /** The observer is not told of paints by the stand-in's renderer. */
    public CollectionQuery(Handle collection, CellAdapter adapter, CellFilter filter, CellObserver observer, Comparator comparator) {
        this.collection = collection;
        this.adapter = adapter;
        this.filter = filter;
        this.comparator = comparator;
    }

    public CollectionQuery(Handle collection, CellAdapter adapter, CellFilter filter, CellObserver observer) {
        this(collection, adapter, filter, observer, null);
    }

    /** The members keep the collection's order (sortOrder: 1, or -1 for a recent or frequent collection, which the host keeps newest or most used first). */
    public CollectionQuery(Handle collection, CellAdapter adapter, CellFilter filter, CellObserver observer, int sortOrder) {
        this(collection, adapter, filter, observer, (Comparator) null);
    }

    public void load(ListCellDataModel model) {
        List rows = new ArrayList();
        try {
            for (Iterator i = ((InfoCollection) collection.getTypedObject(InfoCollection.class)).getHandles().iterator(); i.hasNext();) {
                Handle member = (Handle) i.next();
                if (filter == null || filter.include(member)) {
                    rows.add(new ListCellDataItem(member, adapter));
                }
            }
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        if (comparator != null) {
            Collections.sort(rows, comparator);
        }
        for (Iterator i = rows.iterator(); i.hasNext();) {
            model.addCellData((ListCellDataItem) i.next());
        }
        watch(model, rows);
    }

    private boolean watching;

    /** The model follows the collection: it is loaded again when an item of the collection's or a member's type changes. */
    private synchronized void watch(final ListCellDataModel model, List rows) {
        if (watching) {
            return;
        }
        watching = true;
        AppContext app = AppContext.getAppContext(); // the model is the app's, on its event thread
        InformationTypeListener reload = type -> SunToolkit.invokeLaterOnAppContext(app, () -> {
            ListCellDataModel loaded = new ListCellDataModel();
            load(loaded);
            model.setCellData(loaded);
        });
        Set types = new HashSet();
        types.add(collection.getType());
        for (Iterator i = rows.iterator(); i.hasNext();) {
            types.add(((Handle) ((ListCellDataItem) i.next()).getData()).getType());
        }
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        for (Iterator i = types.iterator(); i.hasNext();) {
            store.addTypeListener((String) i.next(), reload);
        }
    }
}
