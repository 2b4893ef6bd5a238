// Stand-in for the host platform: draws ListCellDataModel rows with their adapters' texts and icons,
// two lines high where the list's client property net.taldeTra.swing.listcell.CellHeightPolicy is "double",
// the texts' tags drawn where its net.taldeTra.swing.listcell.CellAttributeTags is true.
package net.taldeTra.models;

import java.awt.Color;
import java.awt.Component;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

class CellRenderer extends DefaultListCellRenderer implements UIResource {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        ListModel model = list.getModel();
        if (model instanceof ListCellDataModel && index >= 0 && index < model.getSize()) {
            ListCellDataModel cells = (ListCellDataModel) model;
            ListCellDataItem item = cells.getCellDataItemAt(index);
            String text = cells.getText(index, false, false);
            text = text != null ? text : item.getText(selected, list.hasFocus(), item.getAdapter());
            text = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
            setText("<html>" + (Boolean.TRUE.equals(list.getClientProperty("net.taldeTra.swing.listcell.CellAttributeTags")) ? markup(text) : text));
            Icon icon = cells.getIcon(index, false, false);
            setIcon(icon != null ? icon : item.getIcon(selected, list.hasFocus(), item.getAdapter()));
        }
        setPreferredSize(null);
        if ("double".equals(list.getClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy"))) {
            Dimension size = getPreferredSize();
            setPreferredSize(new Dimension(size.width, Math.max(size.height, 2 * getFontMetrics(getFont()).getHeight())));
        }
        return this;
    }

    /** "<b>", "<s>" and "<color=x>" runs are drawn bold, struck through and in the theme's colour "markup.x". */
    private static String markup(String html) {
        Matcher run = Pattern.compile("&lt;color\\s*=\\s*(\\w+)\\s*>").matcher(html.replaceAll("&lt;(/?[bs])>", "<$1>").replace("&lt;/color>", "</font>"));
        StringBuffer out = new StringBuffer();
        while (run.find()) {
            Color color = (Color) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject("markup." + run.group(1), Color.class);
            run.appendReplacement(out, String.format("<font color=\"#%06x\">", color.getRGB() & 0xffffff));
        }
        return run.appendTail(out).toString();
    }
}
