/*
 * Gallery adapter for the detail screen's previews. It builds a new centred, full-size ImageView
 * on every call, one for each entry of the activity's previewBitmaps. For a default layout it
 * shows the built-in drawable at the same index instead of the bitmap.
 */
package com.oblaren.inputmethod.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class PreviewGalleryAdapter extends BaseAdapter {
	
	private LayoutDetailActivity activity;
	
	PreviewGalleryAdapter(LayoutDetailActivity parent){
		this.activity = parent;
	}

	@Override
	public final int getCount() {
		return this.activity.previewBitmaps.length;
	}

	@Override
	public final Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		
	     ImageView imageView= new ImageView(this.activity);

         if (this.activity.isDefault){
        	 
        	 // previewResIds has three entries, the same as previewBitmaps, so every gallery index
        	 // stays in range.
        	 imageView.setImageResource(this.activity.previewResIds[arg0]);
        }else{
        	 
        	 imageView.setImageBitmap(this.activity.previewBitmaps[arg0]);
         }
         imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         // Padding is in raw pixels, 60 on each side.
         imageView.setPadding(60, 0, 60, 0);
         imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

         return imageView;
	}
}
