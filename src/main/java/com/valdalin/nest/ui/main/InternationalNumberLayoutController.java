/*
 * Lists the phone countries, grouped under headers by the first letter of each country's display
 * name. Create fills the list at once. Tapping a row passes the country name and its dial number
 * to the PhonePopup given at construction, then pops this controller off the layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class InternationalNumberLayoutController extends MainLayoutController {
	PhonePopup _phonePopup;
	
	ListView _listView;
	SeparatedListAdapter _separatedListAdapter;
	
	ArrayList<TwoLineGroupViewAdapter.Data> _numberArray;
	TwoLineGroupViewAdapter _numberGroupViewAdapter;
	
	public InternationalNumberLayoutController(
		Activity activity, 
		LayoutStackController layoutStackController,
		int prevNavLayoutId, 
		int prevNavTvId, 
		PhonePopup phonePopup) {
		// The title is empty; only the back button and the list are shown.
		super(activity, layoutStackController, "", prevNavLayoutId, prevNavTvId);
		_phonePopup = phonePopup;
	}

	@Override
	public void Clear() {
	}

	@Override
	public void Create() {
		super.Create();
		
		SetLayoutInfo(R.layout.nest_main_internumber);
		
		AddBackButton();
		SetListViewInfo();
		UpdateData();
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}
	
	@Override
	public void InitData() {
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		if (!_isLoaded)
			return; 
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.InterNumber;
	}
	
	void SetListViewInfo() {
		_listView = (ListView)_layout.findViewById(R.id.nest_main_internumber_lv);
		_listView.setDivider(null);
		
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), R.layout.nest_seperatedlist_header);
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (!IsFreezing()) {
            		// _text holds the country name and _detailText holds the number looked up for
            		// its code, as UpdateData fills them.
            		TwoLineGroupViewAdapter.Data countryInfo = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
        			_phonePopup.SetCountryCode(countryInfo._text, countryInfo._detailText);
					_layoutStackController.PopLayoutController();
            	}
            }
		});
	}
	
	private void UpdateData() {
		_separatedListAdapter.clear();
		
		// The source is a space-separated list of two-letter region codes; an empty string yields
		// no sections at all.
		String phoneCountry = JCustomFunction.JGetPhoneCountry();
		String[] phoneList = new String[0];
		if (phoneCountry.length() != 0) {
			phoneList = phoneCountry.split(" ");
		}

		// each entry becomes the country's display name followed by its two-letter code
		int i;
		for (i = 0; i < phoneList.length; ++i) {
			String countryCode = phoneList[i];
			// A Locale with an empty language and only a region gives that country's name in the
			// device's default locale.
			Locale locale = new Locale("", phoneList[i]);
			phoneList[i] = locale.getDisplayCountry() + countryCode;  
		}
		
		// Sorting the combined strings orders them by display name, which brings names with the
		// same first letter together; the grouping loop below needs that.
		Arrays.sort(phoneList);

		for (i = 0; i < phoneList.length; ++i) {
			char startChar = phoneList[i].charAt(0);
			
			ArrayList<TwoLineGroupViewAdapter.Data> numberArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
			TwoLineGroupViewAdapter.Data data;
			TwoLineGroupViewAdapter numberGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, numberArray);
			int j;
			// Collects the run of entries that share startChar into one section, stopping at the
			// first different letter.
			for (j = i; j < phoneList.length; ++j) {
				if (phoneList[j].charAt(0) == startChar) {
					data = new TwoLineGroupViewAdapter.Data(
							null,
							 phoneList[j].substring(0, phoneList[j].length()-2),
							 JCustomFunction.JGetPhoneCountryNumber(
									 phoneList[j].substring(
											 phoneList[j].length()-2, 
											 phoneList[j].length())));
					numberArray.add(data);
				}			
				else {
					break;
				}
			}
			
			// The header title is the group's first letter.
			_separatedListAdapter.addSection(String.format("%c", startChar), numberGroupViewAdapter);
			// continue with the first entry of the next letter group
			i = j - 1;
		}
		
		_separatedListAdapter.notifyDataSetChanged();
	}
}
