package com.samsungapps.plasma;

// Stand-in for Samsung Apps' in-app purchase library (Plasma): a bought item.
public class PurchasedItemInformation
{
	private final String _itemId;

	PurchasedItemInformation(String itemId)
	{
		_itemId = itemId;
	}

	public String getItemId()
	{
		return _itemId;
	}
}
