/*
 * Screen that lists keyboard layouts in a grid, with a back button. onCreate publishes itself in a
 * static field, which the install paths in the adapter and the detail screen use to close it, and
 * keeps the layout list for item clicks. Tapping an item opens the detail screen and passes that
 * layout's name, display name and three preview paths as extras, with a default flag set only for
 * position 0.
 */
package com.oblaren.inputmethod.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.keyboard.KeyboardManager;

import java.util.ArrayList;
import java.util.List;

public class LayoutManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{   
	private ImageView backButton = null;
	private List layouts = new ArrayList();
	private KeyboardManager layoutStore;
	/**
	 * Holds the most recently created instance. LayoutListAdapter and LayoutDetailActivity read it
	 * to finish this screen after an install.
	 */
	public static LayoutManagerActivity instance = null;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        layoutStore = KeyboardManager.getInstance(this);
        setContentView(R.layout.layout_manager_layout);  
        instance = this;
        // Clicked positions index this list, while the adapter shows getLayout(position), so both
        // must keep the same order.
        layouts = layoutStore.loadLayouts();
        
        GridView gd = (GridView) this.findViewById(R.id.grid);
        gd.setAdapter(new LayoutListAdapter(this));  
        gd.setOnItemClickListener(this);
        backButton = (ImageView)findViewById(R.id.managerBack);
        backButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.managerBack:
			finish();
			break;
  		} 
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent startIntent = new Intent();
		startIntent.setClass(this, LayoutDetailActivity.class); 
		Bundle bundle = new Bundle();
		// Only the first grid item is treated as the default layout, which the detail screen shows
		// with built-in preview drawables.
		if (pos == 0)
			bundle.putBoolean("IsDefault", true);
		else
			bundle.putBoolean("IsDefault", false);
		bundle.putString("LayoutName", ((LayoutItem)layouts.get(pos)).layoutName);
		bundle.putString("DisplayName", ((LayoutItem)layouts.get(pos)).displayName);
		bundle.putString("Preview1", ((LayoutItem)layouts.get(pos)).preview1Path);
		bundle.putString("Preview2", ((LayoutItem)layouts.get(pos)).preview2Path);
		bundle.putString("Preview3", ((LayoutItem)layouts.get(pos)).preview3Path);
		startIntent.putExtras(bundle);
		startActivity(startIntent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
}
