/*
 * Grid adapter that lists keyboard layouts, each with a preview image, a display name and an
 * install button. Count and items are read from the keyboard manager on every call rather than
 * cached. A row's button is disabled and labelled as in use when its layout matches the stored
 * current name. Clicking an enabled button stores that layout as current, sends its name to the
 * settings helper, refreshes input and closes the layout list screen.
 */
package com.oblaren.inputmethod.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.keyboard.KeyboardManager;
import com.oblaren.inputmethod.xueu.XueuSettings;

	public final class LayoutListAdapter extends BaseAdapter implements View.OnClickListener{
    private KeyboardManager layoutStore;
    private Context c;
	public LayoutListAdapter(Context context){
		layoutStore = KeyboardManager.getInstance(c);
		c = context;
	}
	
	@Override
	public final int getCount() {
		return KeyboardManager.getInstance(c).loadLayouts().size();
	}

	@Override
	public final Object getItem(int position) {
		return KeyboardManager.getInstance(c).getLayout(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows whose button is disabled are not reused. getView never re-enables a
		// button, so reusing such a row would show the in-use state on another layout; instead it
		// is inflated anew.
		if(convertView == null || !((ViewHolder) convertView.getTag()).action.isEnabled()){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.layout_list_item, null);
			holder.preview = (LGImageView) convertView.findViewById(R.id.preview);
			holder.name = (TextView) convertView.findViewById(R.id.itemName);
			holder.action = (TextView) convertView.findViewById(R.id.itemInstall);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		
		LayoutItem layoutItem = KeyboardManager.getInstance(c).getLayout(position);
		if(layoutItem != null){
			
			// Position 0 uses a built-in drawable, and every other position loads a bitmap from
			// the layout's resourceName.
			if (position == 0){
        		holder.preview.setImageResource(R.drawable.pre_lan_key_1);
        	}
			else{
				Bitmap bmp =  layoutStore.loadPreview( 
						layoutItem.layoutName, 
						layoutItem.resourceName);
	   			holder.preview.setImageBitmap(bmp);
	        }
	   		
	   		holder.name.setText(layoutItem.displayName);
	   		holder.layoutName = layoutItem.layoutName;
	   		
	   		String currentLan = layoutStore.loadCurrentLayoutName();
	   		boolean isCurrent = currentLan.equals(holder.layoutName);
	        if (isCurrent){
	        	
	        	holder.action.setEnabled(false);
	        	holder.action.setText(R.string.layout_detail_is_used);
	        	holder.action.setTextColor(c.getResources().getColor(R.color.layout_install));
	        }

            holder.action.setOnClickListener(this);
	   		// The tag carries the layout name to onClick, which installs that layout.
	   		holder.action.setTag(holder.layoutName);
		}
		
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.itemInstall:
			// Disabling the clicked button marks it in use at once, before the current layout is
			// stored and the list screen is closed.
			v.setEnabled(false);
			((TextView)v).setText(R.string.layout_manager_using);
			((TextView)v).setTextColor(c.getResources().getColor(R.color.layout_install));
            layoutStore.setCurrentLayoutName((String)v.getTag());
			XueuSettings.getInstance(c).sendText((String)v.getTag());
			XueuSettings.getInstance(c).refreshInput();
			LayoutManagerActivity.instance.finish();
			break;
		}
	}
}
