package org.taldeTra.basickit.info;

import java.net.FileNameMap;

/**
 * Maps names to the content types supported on this device.
 */
public class SupportedContentType
implements FileNameMap
{
	/**
	 * getInstance builds a new stateless instance on every call. All instances delegate to the one
	 * shared table.
	 */
	private SupportedContentType()
	{
	}

	public static FileNameMap getInstance()
	{
		return new SupportedContentType();
	}
	
	/**
	 * A null name returns null without creating the table.
	 */
	public String getContentTypeFor(String fileName)
	{
		if (null != fileName)
		{
			return SupportedMimeTable.getMimeTypeTable().getContentTypeFor(fileName);
		}
		return null;
	}
	
	/**
	 * False for null. Otherwise it is true only if the name equals a type string in the table.
	 */
	public static boolean canBeSaved(String handleName) 
	{
		boolean canSave = false;
		if (null != handleName)
		{
			canSave = SupportedMimeTable.getMimeTypeTable().canBeSaved(handleName);
		}
		return canSave;
	}
	
	/**
	 * Suitable for registering with {@link java.net.URLConnection}.
	 *
	 * @return <code>FileNameMap</code> instance delegating to the
	 * supported MIME table
	 */
	public static FileNameMap getDefaultTable()
	{
		return new FileNameMap() 
		{
			// The table is fetched once, when this map is created.
			private FileNameMap map = SupportedMimeTable.getMimeTypeTable();
			
			public String  getContentTypeFor(String fileName) 
			{
				return map.getContentTypeFor(fileName);
			}
		};
	}
}
