/*
 * Shows a rounded-corner banner image, and opens a market page when the banner button is tapped,
 * choosing the link from JCustomFunction._marketFlag.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valdalin.nest.R;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class BannerViewAdapter extends SingleViewAdapter {
	private Context _context;
	/**
	 * Static, so the rounded bitmap is made once and shared by every banner adapter instance.
	 */
	static Bitmap _bitmap = null;
	
	public BannerViewAdapter(Context context) {
		super(context);
		_context = context;
	}
	
	@Override
	protected int GetViewID() {
		return R.layout.nest_banner;
	}
	
	@Override
	protected void SetContent(View v) {
		ImageButton ib = (ImageButton)v.findViewById(R.id.nest_banner_ib);
		ImageView iv = (ImageView)v.findViewById(R.id.nest_banner_iv);
		
		if(_bitmap == null) 
		{		
			Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.banner);
			// The corner radius argument is 5, and the decoded source is recycled right after,
			// leaving only the rounded copy in use.
			_bitmap = JCustomFunction.GetRoundedCornerBitmap(bitmap, 5);
			bitmap.recycle();
		}
		iv.setImageBitmap(_bitmap);

		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					// Only the two handled market flag values open a link, and any other value
					// makes the tap do nothing. Any exception from building or starting the intent
					// is ignored.
					if(JCustomFunction._marketFlag == JTypes.T_STORE)
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri u = Uri.parse("tstore://PRODUCT_VIEW/0000148040/0");
						
						i.setData(u);
						_context.startActivity(i);
					}
					else if(JCustomFunction._marketFlag == JTypes.GOOGLE_MARKET)
					{
						Intent i = new Intent(Intent.ACTION_VIEW); 
						Uri u = Uri.parse("market://details?id=com.jce.RuleTheSky"); 
						
						i.setData(u); 
						_context.startActivity(i);
					}
				} catch (Exception e ) {}
			}
		};
		ib.setOnClickListener(clickListener);
	}
	
	@Override
	protected void Destroy() {
		// Clears the image view's drawing cache before the superclass teardown, and only when a
		// view exists.
		if(_view != null)
		{
			ImageView iv = (ImageView)_view.findViewById(R.id.nest_banner_iv);
			iv.destroyDrawingCache();
		}
		super.Destroy();
	}
}
