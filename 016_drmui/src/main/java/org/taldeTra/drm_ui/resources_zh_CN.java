/*
 * Supplies Simplified Chinese values for the zh_CN locale, under the same keys as the base
 * resources bundle. The values are written as Unicode escapes, so the source stays ASCII. Every
 * key of the base bundle appears here, so for this locale no lookup falls through to the parent's
 * English text. The {0}, {1} and {2} placeholders sit in the same entries as in the base bundle.
 * Callers therefore pass the same MessageFormat arguments whichever locale is chosen.
 */
package org.taldeTra.drm_ui;

import java.util.ListResourceBundle;

/**Chinese localizations. */

public final class resources_zh_CN extends ListResourceBundle {
	/**
	 * Keys must match the base bundle exactly. A misspelled key would just add a new, unused
	 * entry, while lookups of the intended key quietly fell back to the English value. The two
	 * prompt texts, objectready_promptuser_text and midletready_promptuser_text, keep {0}, {1} and
	 * {2}, so a caller's three-element argument array fills each slot. If an argument is missing,
	 * MessageFormat prints its placeholder literally. Unlike the base array, this one has no
	 * trailing comma; Java array initializers accept either form.
	 */
	private static final Object[][] contents = {
			{"cancel", "\u53d6\u6d88"},
			{"continue", "\u7ee7\u7eed"},
			{"delete", "\u5220\u9664"},
			{"launch", "\u542f\u52a8"},
			{"gotosite", "\u8f6c\u81f3\u7ad9\u70b9"},
			{"issuer_url", "\u9881\u53d1\u8005 URL"},
			{"open", "\u6253\u5f00"},
			{"install", "\u5b89\u88c5"},
			{"tell_me", "\u901a\u77e5\u6211"},
			{"wait", "\u7a0d\u5019"},
			{"OK", "\u786e\u5b9a"},
			{"LastUsage", "\u8fd9\u662f\u53ef\u8bbf\u95ee\u6b64\u9879\u76ee\u7684\u6700\u540e\u4e00\u6b21\u673a\u4f1a\u3002\u8981\u7ee7\u7eed\u5417\uff1f"},
			{"LastUsageTitle", "\u6700\u540e\u4f7f\u7528"},

			{"title_longwait", "\u4ecd\u5728\u7b49\u5f85\u6743\u9650"},
			{"title_midletready", "\u5df2\u8fbe\u5230 Midlet \u6743\u9650"},
			{"title_norights", "\u65e0\u6743\u9650"},
			{"title_objectready", "\u6536\u5230\u6fc0\u6d3b\u5bc6\u94a5"},
			{"title_rightsdelayed", "\u6fc0\u6d3b\u5bc6\u94a5\u5df2\u5ef6\u671f"},
			{"title_waitforrights", "\u7b49\u5f85\u6743\u9650"},
			{"title_delete", "\u786e\u8ba4\u5220\u9664"},
			{"title_on_your_own", "\u5185\u5bb9\u4fdd\u6301\u539f\u6837"},

			{"objectready_menu_lsk", "\u6253\u5f00"},
			{"objectready_menu_rsk", "\u53d6\u6d88"},
			{"objectready_prompt_menu_lsk", "\u63a5\u53d7"},
			{"objectready_prompt_menu_rsk", "\u62d2\u7edd"},

			{"waitforrights_text", "\u6b63\u5728\u7b49\u5f85\u6fc0\u6d3b\u5bc6\u94a5..."},

			{"rightsdelayed_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u7ee7\u7eed\u7b49\u5f85\u8fd8\u662f\u5220\u9664\u5185\u5bb9\uff1f"},
			{"longwait_text", "\u6fc0\u6d3b\u5bc6\u94a5\u4ecd\u7136\u5ef6\u671f\u3002\n\n\u5230\u8fbe\u65f6\u901a\u77e5\u60a8\u8fd8\u662f\u5c06\u5176\u5220\u9664\uff1f"},
			{"objectready_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u7acb\u5373\u6253\u5f00\u6587\u4ef6\u5417\uff1f"},
			{"objectready_midlet_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u7acb\u5373\u5b89\u88c5 Midlet \u5417\uff1f"},
			{"objectready_promptuser_text", "\u8981\uff1a{0}\n\u4f9b\u8d27\u5546\uff1a{1}\n\u5bc6\u94a5\u7c7b\u578b\uff1a{2}\n\n\u63a5\u53d7\u6b64\u5bc6\u94a5\u5417\uff1f"},
			{"midletready_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u7acb\u5373\u542f\u52a8 Midlet \u5417\uff1f"},
			{"midletready_promptuser_text", "\u5bf9\u4e8e\uff1a{0}\n\u4f9b\u8d27\u5546\uff1a{1}\n\u5bc6\u94a5\u7c7b\u578b\uff1a{2}\n\n\u63a5\u53d7\u6b64\u5bc6\u94a5\u5417\uff1f"},
			{"norights_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u9700\u8981\u6fc0\u6d3b\u5bc6\u94a5\u624d\u80fd\u4f7f\u7528\u672c\u5185\u5bb9\u3002\u4ece\u4f9b\u8d27\u5546\u9875\u9762\u83b7\u5f97\u5bc6\u94a5\uff0c\u6216\u5220\u9664\u5185\u5bb9\u3002"},
			{"norights_nourl_text", "\u5bf9\u4e8e\uff1a{0}\n\n\u9700\u8981\u6fc0\u6d3b\u5bc6\u94a5\u624d\u80fd\u4f7f\u7528\u672c\u5185\u5bb9\u3002"},
			{"NoRightsIssuer", "\u65e0\u53ef\u7528\u53d1\u5e03\u4eba URL\u3002"},

			{"delete_msg", "\u8fd9\u5c06\u5220\u9664\u5df2\u4e0b\u8f7d\u7684\u5185\u5bb9\uff1a\n{0}\n\n\u786e\u5b9a\u5417\uff1f"},
			{"delete_midlet_msg", "Midlet \u5df2\u5c31\u7eea\u5176\u6743\u9650\u5bf9\u8c61\u4e5f\u5df2\u5230\u8fbe\u3002\u5982\u679c\u672a\u5b89\u88c5 Midlet\uff0c\u5b83\u5c06\u88ab\u7acb\u5373\u5220\u9664\u5e76\u4e22\u5931\u3002\n\n\u786e\u5b9e\u8981\u5220\u9664 {0} \u5417\uff1f"},
			{"on_your_own_msg", "\u5c06\u5185\u5bb9\u4fdd\u6301\u539f\u6837\u3002\u53ea\u6709\u6fc0\u6d3b\u5bc6\u94a5\u5230\u8fbe\u540e\u624d\u80fd\u6253\u5f00\u5b83\u3002\u53ef\u4ee5\u5728\u5185\u5bb9\u7ba1\u7406\u7a0b\u5e8f\u4e2d\u5220\u9664\u5b83\u3002"},

			{"unknownname", "\uff08\u672a\u77e5\u540d\u79f0\uff09"}
	};

	/**Implementation of getContents method. */
	public Object[][] getContents() {
		// Hands ListResourceBundle the shared static array. The bundle builds its own lookup table
		// from it on first use, so later lookups do not read the array again.
		return contents;
	}

}
