/*
 * Shows one keyboard layout's details: its display name, a gallery of three previews and an
 * install button. onCreate reads the layout name, display name, three preview paths and a default
 * flag from the intent extras, loads the three preview bitmaps and wires up the views. The button
 * starts disabled when the layout is already current. Selecting a gallery item records its index
 * and, after a 200 ms wait through PreviewHandler, swaps the indicator image. Installing stores
 * the layout as current, sends its name to the settings helper, refreshes input and closes both
 * this screen and the layout list.
 */
package com.oblaren.inputmethod.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.keyboard.KeyboardManager;
import com.oblaren.inputmethod.theme.GBGallery;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class LayoutDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	private ImageView backButton = null;
	private TextView titleView = null;
	private GBGallery gallery = null;
	private TextView actionButton = null;
	
	/**
	 * Package-visible so that PreviewHandler can set the indicator image.
	 */
	ImageView previewImage = null;
	/**
	 * Built-in preview drawables that the gallery shows in place of the loaded bitmaps when
	 * isDefault is set.
	 */
	Integer[] previewResIds;
	/**
	 * Indicator images, one for each preview position. PreviewHandler picks one with selectedIndex
	 * % 3.
	 */
	Integer[] previewStateResIds = {R.drawable.pre_select_1, R.drawable.pre_select_2, R.drawable.pre_select_3};
	int selectedIndex = 0;
	
	/**
	 * Bitmaps loaded from the layout's three preview paths. Their count is the gallery's item
	 * count.
	 */
	Bitmap previewBitmaps[] = null;
	/**
	 * Set from the IsDefault extra, which the list screen sets true only for its first item.
	 */
	boolean isDefault = false;
	
	private String layoutName = null;
	private String displayName = null;
	private String preview1Path = null;
	private String preview2Path = null;
	private String preview3Path = null;
	
	private KeyboardManager layoutStore;
	private Handler previewHandler = new PreviewHandler(this);
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layoutBack:
			finish();
			break;
		case R.id.layoutInstall:
			actionButton.setEnabled(false);
			actionButton.setText(R.string.layout_detail_is_used);
			actionButton.setTextColor(getResources().getColor(R.color.layout_install));
			layoutStore.setCurrentLayoutName(layoutName);
			XueuSettings.getInstance(this).sendText(layoutName); 
			XueuSettings.getInstance(this).refreshInput();
			finish();
			// Also finishes the layout list screen through its static instance, so neither screen
			// stays open after an install.
			LayoutManagerActivity.instance.finish();
			break;
		}
		
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        layoutStore = KeyboardManager.getInstance(this);
        setContentView(R.layout.layout_detail_layout);  
        
        Intent i = getIntent();
		Bundle bundle = i.getExtras();			
		
		isDefault = bundle.getBoolean("IsDefault");
		
		layoutName = bundle.getString("LayoutName");
		displayName = bundle.getString("DisplayName");
		preview1Path = bundle.getString("Preview1");
		preview2Path = bundle.getString("Preview2");
		preview3Path = bundle.getString("Preview3");

		Integer[] previewResIds = {
				R.drawable.pre_lan_key_1, 
				R.drawable.pre_lan_key_2, 
				R.drawable.pre_lan_key_3};
		
		this.previewResIds = previewResIds;
		
		// All three previews are loaded even for the default layout, whose gallery shows
		// previewResIds instead. The array length of three is what the gallery counts.
		Bitmap[] bitmaps = { 
    			layoutStore.loadPreview(layoutName, preview1Path), 
    			layoutStore.loadPreview(layoutName, preview2Path), 
    			layoutStore.loadPreview(layoutName, preview3Path),
    	}; 
		this.previewBitmaps = bitmaps;
		
        backButton = (ImageView)findViewById(R.id.layoutBack);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.layoutName);
        titleView.setText(displayName);
        gallery = (GBGallery)findViewById(R.id.previewGallery);
        gallery.setOnItemSelectedListener(this);
        actionButton = (TextView)findViewById(R.id.layoutInstall);
        actionButton.setText(R.string.layout_detail_install);
        actionButton.setOnClickListener(this);
        previewImage = (ImageView)findViewById(R.id.previewImage);

        gallery.setAdapter(new PreviewGalleryAdapter(this));
        
        String currentName = layoutStore.loadCurrentLayoutName();
        
        boolean isCurrent = layoutName.equals(currentName);
        if (isCurrent){
        	actionButton.setEnabled(false);
        	actionButton.setText(R.string.layout_detail_is_used);
        }else{
        	actionButton.setEnabled(true);
        }
    }

	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		selectedIndex = arg2;
		// Removing any pending message first means fast scrolling updates the indicator only once,
		// 200 ms after the last selection.
		previewHandler.removeMessages(PreviewHandler.MSG_CHANGE_IMAGE);
		previewHandler.sendEmptyMessageDelayed(PreviewHandler.MSG_CHANGE_IMAGE, 200);
		
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}
}
