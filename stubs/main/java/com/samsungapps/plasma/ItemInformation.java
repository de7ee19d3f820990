package com.samsungapps.plasma;

// Stand-in for Samsung Apps' in-app purchase library (Plasma): an item on sale (none is listed here).
public class ItemInformation
{
	private String _itemId;

	public String getItemId()
	{
		return _itemId;
	}
}
