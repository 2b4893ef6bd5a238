// Stand-in for the host platform: a list model query over the information store.
package net.taldeTra.information.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.CellObserver;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelQuery;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class InfoQuery extends ModelQuery {

    /** Orders rows by their text. */
    public static final Comparator DEFAULT_COMPARATOR = new Comparator() {
        public int compare(Object a, Object b) {
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    };

    private final CellAdapter adapter;
    private final CellFilter filter;
    private final List queries;
    private final String id;
    private final Comparator comparator;

    /**
     * @param queries the store queries ("type;conditions") whose items make up the list
     * @param comparator orders the rows (it compares ListCellDataItems), or null
     */
    public InfoQuery(CellAdapter adapter, CellFilter filter, List queries, String id, Comparator comparator) {
        this.adapter = adapter;
        this.filter = filter;
        this.queries = queries;
        this.id = id;
        this.comparator = comparator;
    }

    /** The observer is not told of paints by the stand-in's renderer. */
    public InfoQuery(CellAdapter adapter, CellFilter filter, CellObserver observer, Comparator comparator, List queries, String id) {
        this(adapter, filter, queries, id, comparator);
    }

    public InfoQuery(CellAdapter adapter, CellObserver observer, CellFilter filter, CellObserver focusObserver, List queries, String id, Comparator comparator) {
        this(adapter, filter, queries, id, comparator);
    }

    public InfoQuery(CellAdapter adapter, CellFilter filter, List queries, String id) {
        this(adapter, filter, queries, id, null);
    }

    public InfoQuery(CellAdapter adapter, List queries, String id, Comparator comparator) {
        this(adapter, null, queries, id, comparator);
    }

    public InfoQuery(CellAdapter adapter, String query, String id, Comparator comparator) {
        this(adapter, null, Collections.singletonList(query), id, comparator);
    }

    public InfoQuery(CellAdapter adapter, List queries, String id) {
        this(adapter, null, queries, id, null);
    }

    public String getId() {
        return id;
    }

    /** The text each item's row had when the model last followed the store. */
    private final Map shown = new HashMap();

    /**
     * Fills the model; whenever items of its types change it follows them (on the event thread of
     * the app that loaded it): rows of items gone are removed, rows of new items added and rows
     * whose items moved in the order put in their place, in the comparator's order; the other rows
     * keep their items, and those whose text changed are drawn again.
     */
    public void load(final ListCellDataModel model) {
        for (Iterator i = rows().iterator(); i.hasNext();) {
            ListCellDataItem row = (ListCellDataItem) i.next();
            shown.put(row.getData(), row.toString());
            model.addCellData(row);
        }
        final AppContext app = AppContext.getAppContext();
        for (Iterator q = queries.iterator(); q.hasNext();) {
            ((InformationService) TaldeTraPlatform.getService(InformationService.class)).addTypeListener(((String) q.next()).split(";")[0],
                type -> SunToolkit.invokeLaterOnAppContext(app, () -> {
                    List rows = rows();
                    List handles = new ArrayList();
                    for (Iterator i = rows.iterator(); i.hasNext();) {
                        handles.add(((ListCellDataItem) i.next()).getData());
                    }
                    for (int i = model.getSize() - 1; i >= 0; i--) {
                        if (!handles.contains(model.getElementAt(i))) {
                            model.removeElementAt(i);
                        }
                    }
                    for (int i = 0; i < rows.size(); i++) {
                        int at = i;
                        while (at < model.getSize() && !handles.get(i).equals(model.getElementAt(at))) {
                            at++;
                        }
                        if (at == model.getSize()) {
                            model.addCellData(i, (ListCellDataItem) rows.get(i));
                        } else if (at != i) {
                            ListCellDataItem row = model.getCellDataItemAt(at);
                            model.removeElementAt(at);
                            model.addCellData(i, row);
                        }
                        String text = model.getCellDataItemAt(i).toString();
                        if (!text.equals(shown.put(handles.get(i), text))) {
                            model.fireContentsChanged(handles.get(i));
                        }
                    }
                }));
        }
    }

    /** The rows of the query's items, in the comparator's order. */
    private List rows() {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        List rows = new ArrayList();
        for (Iterator q = queries.iterator(); q.hasNext();) {
            Collection found;
            try {
                found = store.getResultSet((String) q.next());
            } catch (InformationServiceException e) {
                continue;
            }
            for (Iterator i = found.iterator(); i.hasNext();) {
                Handle handle = ((Tuple) i.next()).getHandle();
                if (filter == null || filter.include(handle)) {
                    rows.add(new ListCellDataItem(handle, adapter));
                }
            }
        }
        if (comparator != null) {
            Collections.sort(rows, comparator);
        }
        return rows;
    }
}
