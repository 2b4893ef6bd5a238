/*
 * Supplies icons and display text for settings tree cells, covering SettingNode objects and
 * WrappedSettingListItem entries. Icons come from the theme service, and primary text is the
 * node's translated label. Secondary text depends on the node kind: an "Active" marker for the
 * chosen entry, an element's stored value (masked, translated or resolved to a name by the
 * information service), or the name of a menu's active setting. The theme service and bundle are
 * looked up once when the adapter is built. Settings models are cast to SelectedSettingTreeModel.
 */
package org.taldeTra.settings;

import java.net.URISyntaxException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ListModel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.svc.theme.ThemeService;

public class NodeAdapter extends CellAdapter
{
	public NodeAdapter()
	{
		themeService	= (ThemeService) TaldeTraPlatform.getService( ThemeService.class );
		resourceBundle	= ResourceBundle.getBundle( "org/taldeTra/settings/resources" );
	}

	/**
	 * Large requests fill slots 0 and 1, and small ones fill slots 2 and 3; the other pair is left
	 * untouched, and isSelected does not change the icon.
	 */
	public void getIcons( final Object object, final Icon [] icons, final boolean isSelected, final boolean isLarge )
	{
		if( isLarge )
			icons [0] = icons[1] = getLargeIcon( object );
		else
			icons [2] = icons[3] = getSmallIcon( object );
	}

	/**
	 * Uses the same slot layout as getIcons. Multiline joins primary and secondary text with a
	 * newline only when the secondary text is non-empty, for example "Ringtone\nActive".
	 */
	public void getText( final Object object, final String [] text, final boolean isSelected, final boolean multiline )
	{
		if( multiline )
		{	
			String txtToDisplay = getPrimaryText( object );
			
			// Then the 2nd line
			String tmpTxt = getSecondaryText( object );

			if( tmpTxt != null && !"".equals( tmpTxt ) )
				txtToDisplay += "\n"+tmpTxt;

			// Large size displays 2 lines
			text [0] = text [1] = txtToDisplay;
		}
		else	// Small size displays the primary text only
			text [2] = text [3] = getPrimaryText( object );
	}

	/**
	 * Anything that is not a wrapped list item is cast to SettingNode, so other objects throw
	 * ClassCastException.
	 */
	public Icon getLargeIcon( final Object object )
	{
		Icon icon = null;
		if( object instanceof WrappedSettingListItem )
			// Settings list items share one icon:
			icon = (Icon) themeService.getThemeObject( "preferences.titlebar", Icon.class );
		else
		{
			final SettingNode item = (SettingNode) object;
			
			icon = (Icon) themeService.getThemeObject( item.getBigIconName(), Icon.class );
		}

		return icon;
	}

	private Icon getSmallIcon( final Object object )
	{
		Icon icon = null;
		if( object instanceof WrappedSettingListItem )
			// Settings list items share one icon:
			icon = (Icon) themeService.getThemeObject( "preferences.titlebar", Icon.class );
		else
		{
			final SettingNode item = (SettingNode) object;
			
			icon = (Icon) themeService.getThemeObject( item.getSmallIconName(), Icon.class );
		}

		return icon;
	}

	/**
	 * A label missing from the translation shows as "_" plus the key, for example "_volume".
	 */
	private String getPrimaryText( final Object object )
	{
		String txtToDisplay;
		
		if( object instanceof WrappedSettingListItem )
			txtToDisplay = getWrappedSettingListItemPrimaryText( object );
		else
		{
			final SettingNode item = (SettingNode) object;

			txtToDisplay = item.getString( item.getLabel() );
			if( null == txtToDisplay )
				txtToDisplay = "_" + item.getLabel();
		}

		return txtToDisplay == null ? "" : txtToDisplay;
	}

	private String getSecondaryText( final Object object )
	{
		String str = null;
		if( object instanceof SettingMenuNode )
			str = getMenuNodeSecondaryText( object );
		else if( object instanceof SettingElementNode )
			str = getElementNodeSecondaryText( object );
		else if( object instanceof WrappedSettingListItem )
			str = getWrappedSettingListItemSecondaryText( object );

		return str == null ? "" : str;
	}

	private String getWrappedSettingListItemPrimaryText( final Object object )
	{
		return ((WrappedSettingListItem) object).getPrimaryText();
	}

	private String getWrappedSettingListItemSecondaryText( final Object object )
	{
		String str = null;
		final WrappedSettingListItem item = (WrappedSettingListItem) object;
		if( item.getActiveSetting() != null && item.getPrimaryText().equals( item.getActiveSetting() ) )
			str = resourceBundle.getString( "Active" );

		return str;
	}

	/**
	 * Handles two cases. When the parent names an active setting key, this menu is one of the
	 * choices and is marked Active if the stored value equals its setting key (profiled menus) or
	 * its label. Otherwise, with its own active setting key, the stored value is shown as Active,
	 * as its translation, or as the resolved handle name.
	 */
	private String getMenuNodeSecondaryText( final Object object )
	{
		String text = null;

		final MenuNodeImpl item = (MenuNodeImpl) object;
		final ListModel model = item.getSettingsModel();

		// Without a model or its properties, no secondary text is shown.
		if( model != null && ((SelectedSettingTreeModel) model).getProperties() != null )
		{
			// We need to look at the parent for the qualifying settings at this menu level:
			final SettingMenuNode parentNode = (SettingMenuNode) item.getParent();

			if( parentNode != null && parentNode.getActiveSettingKey() != null )
			{
				// Look for the active setting belonging to the parent:
				final String parentActiveSettingKey = parentNode.getActiveSettingKey();

				final String activeSetting = ((SelectedSettingTreeModel) model).getProperties().getProperty( parentActiveSettingKey );

				if( activeSetting != null )
				{
					// Profiled items match by setting key, others by label:
					if( item.isProfiled() && item.getSettingKey().equals( activeSetting ) )
						text = ResourceBundle.getBundle("org/taldeTra/settings/resources").getString("Active");
					else if( !item.isProfiled() && item.getLabel().equals( activeSetting ) )
						text = ResourceBundle.getBundle("org/taldeTra/settings/resources").getString("Active");
				}
			}
			else if( item.getActiveSettingKey() != null )
			{
				final String activeSettingKey = item.getActiveSettingKey();

				final String activeSetting = ((SelectedSettingTreeModel) model).getProperties().getProperty( activeSettingKey );

				if( activeSetting != null )
				{
					if( item.getLabel().equals( activeSetting ) )
						text = ResourceBundle.getBundle("org/taldeTra/settings/resources").getString("Active");
					else if( item.isValueEnumerated() )
						text = item.getString( activeSetting );
					else
					{
						// Resolve the setting as a URI through the information service
						try 
						{
							final InformationService infoTmp = (InformationService) TaldeTraPlatform.getService( InformationService.class );
							// The stored value is treated as a URI, and three fixed file names are
							// hidden. URI or lookup failures, or a null service or name, fall back
							// to showing the raw value.
							text = infoTmp.getHandle( activeSetting ).getAttribute( "name" );
							
							if( text.equals("SRing2.mp3") || text.equals("SMS.mp3") || text.equals("Alarm.mp3") )
								text = null;
						}
						catch (URISyntaxException urisExc)
						{
							System.err.println("NodeAdapter 2ndText: urisExc");
							text = activeSetting;
						}
						catch (InformationServiceException isExc)
						{
							System.err.println("NodeAdapter 2ndText: isExc");
							text = activeSetting;
						}
						catch (java.lang.NullPointerException npExc)
						{
							System.err.println("NodeAdapter 2ndText: npExc");
							text = activeSetting;
						}
					}
				}
			}
		}

		return text;
	}
		
	private String getElementNodeSecondaryText( final Object object )
	{
		String text = null;

		final ElementNodeImpl item = (ElementNodeImpl) object;
		final ListModel model = item.getSettingsModel();

		if( model != null )
		{
			// This is the stored value for this element; when it is null, nothing is shown.
			final String settingKey = ((SelectedSettingTreeModel) model).getSettings( item );
			if( settingKey != null )
			{
				// Mask the value of a password field
				if( item.getFieldType() == 2 )
				{
					final StringBuffer starPaddedPassword = new StringBuffer("");
					
					for( int iStar=0; iStar < settingKey.length(); iStar++ )
						starPaddedPassword.append("*");

					text = starPaddedPassword.toString();
				}
				else if( item.getFieldType() == 7 ) // infoBrowser
				{
					try 
					{
						final InformationService infoTmp = (InformationService) TaldeTraPlatform.getService( InformationService.class );
						// Failures are printed and leave text null, so no secondary text shows.
						text = infoTmp.getHandle( settingKey ).getAttribute( "name" );
					}
					catch (URISyntaxException urisExc)
					{
						urisExc.printStackTrace();
					}
					catch (InformationServiceException isExc)
					{
						isExc.printStackTrace();
					}
				}
				else if( item.getFieldType() == 3 || item.getFieldType() == 4 )
				{
					String translatedBoolean = null;
					if( settingKey.length() > 0 && item.getString( settingKey ) != null )
						translatedBoolean = item.getString( settingKey );
					else
						translatedBoolean = "_" + settingKey;

					text = translatedBoolean;
				}
				else
					// Get the setting value 
					text = settingKey;
			}
		}

		return text;
	}

	private final ThemeService	themeService;
	private ResourceBundle resourceBundle;
}
