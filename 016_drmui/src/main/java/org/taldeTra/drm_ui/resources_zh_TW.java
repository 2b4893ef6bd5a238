/*
 * Holds the zh_TW user-interface text as a table of key and string pairs. ResourceBundle.getBundle
 * loads it when the base name org.taldeTra.drm_ui.resources is asked for with that locale. On
 * first lookup ListResourceBundle reads the pairs from getContents into its own map and answers
 * later getString calls from that map. Keys not listed here fall through to a parent bundle. The
 * entries cover button words, dialog titles, soft-key labels and longer prompt texts, several of
 * which carry numbered placeholders.
 */
package org.taldeTra.drm_ui;

import java.util.ListResourceBundle;

/**
 * The class must stay public with its implicit no-argument constructor, because
 * ResourceBundle.getBundle creates it reflectively by name, and the _zh_TW suffix of that name is
 * what ties it to the locale.
 */
public final class resources_zh_TW extends ListResourceBundle
{
    /**
     * Returns the shared static table itself, not a copy. Keys must match those of the other
     * locale bundles exactly, including case, or a lookup falls back to a parent bundle or ends in
     * MissingResourceException.
     */
    public Object[][] getContents()
    {
    // ListResourceBundle calls this once per bundle instance when it first builds its lookup map,
    // so later changes to the array are not seen by that instance.
    return contents;
    }

    /**
     * Built as String[][], so every value is a String and getString works on each key; storing any
     * other object type here would throw ArrayStoreException. Each row is a key followed by its
     * text. A null in either slot makes the first lookup throw NullPointerException, and if a key
     * appears twice the later row wins. Prompt texts use positional placeholders that the caller
     * must supply in order; objectready_promptuser_text, for example, takes three arguments for
     * {0}, {1} and {2}.
     */
    private static final Object[][] contents = new String[][]
    {
        /* local strings */

        { "cancel", "\u53d6\u6d88" },
        { "continue", "\u7e7c\u7e8c" },
        { "delete", "\u522a\u9664" },
        { "launch", "\u555f\u52d5" },
        { "gotosite", "\u8f49\u5230\u7db2\u7ad9" },
        { "issuer_url", "\u767c\u884c\u8005 URL" },
        { "open", "\u6253\u958b" },
        { "install", "\u5b89\u88dd" },
        { "tell_me", "\u544a\u8a34\u6211" },
        { "wait", "\u7b49\u5019" },
        { "OK", "\u78ba\u5b9a" },

        { "LastUsage", "\u9019\u662f\u60a8\u6700\u5f8c\u4e00\u6b21\u53ef\u4ee5\u5b58\u53d6\u6b64\u9805\u76ee\u3002\u60a8\u8981\u7e7c\u7e8c\u55ce\uff1f" },
        { "LastUsageTitle", "\u6700\u5f8c\u4f7f\u7528" },

        /* title tags */

        { "title_longwait", "\u4ecd\u5728\u7b49\u5019\u6b0a\u9650" },     /* still waiting for rights */
        { "title_midletready", "\u5df2\u6536\u5230 Midlet \u6b0a\u9650" }, /* Midlet rights received */
        { "title_norights", "\u7121\u6b0a\u9650" },           /* no rights */
        { "title_objectready", "\u5df2\u6536\u5230\u555f\u52d5\u91d1\u9470" },         /* launch key received */
        { "title_rightsdelayed", "\u5df2\u5ef6\u9072\u555f\u52d5\u91d1\u9470" },  /* delayed launch key */
        { "title_waitforrights", "\u7b49\u5019\u6b0a\u9650" },  /* wait for rights */
        { "title_delete", "\u78ba\u8a8d\u522a\u9664\uff1f" },    /* confirm delete? */
        { "title_on_your_own", "\u5167\u5bb9\u4fdd\u6301\u5b8c\u6574" },   /* item left intact */

        /* key labels */

        { "objectready_menu_lsk", "\u6253\u958b" },
        { "objectready_menu_rsk", "\u53d6\u6d88" },
        { "objectready_prompt_menu_lsk", "\u63a5\u53d7" },
        { "objectready_prompt_menu_rsk", "\u62d2\u7d55" },

        /* controller messages */
        { "waitforrights_text", "\u6b63\u5728\u7b49\u5019\u555f\u52d5\u91d1\u9470..." },     /* waiting for rights */
        { "rightsdelayed_text", "\u5c0d\u65bc\uff1a{0}\n\n\u7e7c\u7e8c\u7b49\u5f8c\u6216\u522a\u9664\u5167\u5bb9\uff1f" } /* delayed launch key */,
        { "longwait_text", "\u555f\u52d5\u91d1\u9470\u4ecd\u5728\u5ef6\u9072\u72c0\u614b\u3002\n\n\u6536\u5230\u6642\u901a\u77e5\u60a8\uff0c\u6216\u4e88\u4ee5\u522a\u9664\uff1f" }  /* delayed launch key */,
        { "objectready_text", "\u5c0d\u65bc\uff1a{0}\n\n\u7acb\u5373\u958b\u555f\u6a94\u6848\uff1f" } /* display object? */,
        { "objectready_midlet_text", "\u5c0d\u65bc\uff1a{0}\n\n\u7acb\u5373\u5b89\u88dd Midlet\uff1f" } /* install midlet? */,
        { "objectready_promptuser_text", "\u5c0d\u65bc\uff1a{0}\n\u4f9b\u61c9\u5546\uff1a{1}\n\u91d1\u9470\u985e\u578b\uff1a{2}\n\n\u63a5\u53d7\u6b64\u91d1\u9470\uff1f" }      /* accept key? */,
        { "midletready_text", "\u5c0d\u65bc\uff1a{0}\n\n\u7acb\u5373\u555f\u52d5 Midlet\uff1f" } /* run Midlet? */,
        { "midletready_promptuser_text", "\u5c0d\u65bc\uff1a{0}\n\u4f9b\u61c9\u5546\uff1a{1}\n\u91d1\u9470\u985e\u578b\uff1a{2}\n\n\u63a5\u53d7\u6b64\u91d1\u9470\uff1f" } /* accept key? */,
        { "norights_text", "\u5c0d\u65bc\uff1a{0}\n\n\u60a8\u5fc5\u9808\u6709\u555f\u52d5\u91d1\u9470\u624d\u80fd\u4f7f\u7528\u6b64\u5167\u5bb9\u3002\u5728\u4f9b\u61c9\u5546\u7684\u7db2\u9801\u53d6\u5f97\u91d1\u9470\uff0c\u6216\u522a\u9664\u5167\u5bb9\u3002"} /* no rights */,
        { "norights_nourl_text", "\u5c0d\u65bc\uff1a{0}\n\n\u60a8\u5fc5\u9808\u6709\u555f\u52d5\u91d1\u9470\u624d\u80fd\u4f7f\u7528\u6b64\u5167\u5bb9\u3002"} /* no rights no url */,
        { "NoRightsIssuer", "\u7121\u53ef\u7528\u7684\u767c\u884c\u8005 URL\u3002" } /* no rights Issuer URL */,
        { "delete_msg", "\u9019\u5c07\u6703\u522a\u9664\u6240\u4e0b\u8f09\u7684\u5167\u5bb9\uff1a\n{0}\n\n\u60a8\u78ba\u5b9a\u8981\u9019\u6a23\u505a\uff1f" } /* delete item */,
        { "delete_midlet_msg", "Midlet \u5df2\u5099\u59a5\u4e14\u5176\u6b0a\u9650\u5df2\u7d93\u6536\u5230\u3002\u5982\u679c\u60a8\u4e0d\u8981\u5b89\u88dd Midlet\uff0c\u5247\u5fc5\u9808\u7acb\u5373\u522a\u9664\u4e26\u6368\u68c4\u3002\n\n\u60a8\u78ba\u5b9a\u8981\u522a\u9664 {0}\uff1f" } /* delete midlet */,
        { "on_your_own_msg", "\u5c07\u5167\u5bb9\u4fdd\u6301\u5b8c\u6574\u3002\u9664\u975e\u6536\u5230\u8d77\u52d5\u91d1\u9470\uff0c\u5426\u5247\u60a8\u5c07\u7121\u6cd5\u958b\u555f\u3002\u60a8\u53ef\u4ee5\u5728\u300c\u5167\u5bb9\u7ba1\u7406\u300d\u7a0b\u5f0f\u4e2d\u5c07\u5176\u522a\u9664\u3002" } /* item left intact */,

        /* Names of constants */
        { "unknownname",          "(\u672a\u77e5\u540d\u7a31)" }
    };
}
