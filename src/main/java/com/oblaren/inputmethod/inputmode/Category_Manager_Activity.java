/*
 * Hosts a category management panel whose contents come from a data source chosen by the launching
 * intent. onCreate inflates the panel and wires the back image to finish. It then picks a feature
 * source for type 0 or an input-mode source for type 1 and hands it to the panel. Next it builds
 * the category layout and opens the requested page before showing the panel. The other lifecycle
 * overrides only call through to the superclass.
 */
package com.oblaren.inputmethod.inputmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.common.CategoryManageLayout;
import com.oblaren.inputmethod.extfeature.FeatureDataSource;

public class Category_Manager_Activity extends Activity implements View.OnClickListener
{
    private LayoutInflater inflater;

    private ImageView backButton;

    private FeatureDataSource categorySource;

    private InputModeDataSource inputModeSource;

    private CandidateDataSource dataSource;

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        CategoryManageLayout panel = (CategoryManageLayout) this.inflater.inflate(R.layout.category_activity_layout,
                null);

        this.backButton = (ImageView) panel.findViewById(R.id.back_img);
        this.backButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Both extras default to 0, so an intent without them opens the feature source at its
        // first category. Only types 0 and 1 create a source.
        int dataSourceType = intent.getIntExtra("dataSourceType", 0);
        int categoryIndex = intent.getIntExtra("categoryIndex", 0);

        if (dataSourceType == 0)
        {
            // With a null toolbar, InputModeDataSource skips filling in the fallback mode, and the
            // sources run without a popup to dismiss.
            this.categorySource = new FeatureDataSource(this, null);
            this.dataSource = this.categorySource;
        }
        else if (dataSourceType == 1)
        {
            this.inputModeSource = new InputModeDataSource(this, null);
            this.dataSource = this.inputModeSource;
        }
        // The panel receives its source first, then builds its category layout, then moves its
        // pager to the requested index, in that order.
        panel.setDataSource(this.dataSource);
        panel.setCategoryLayout();
        panel.setCurrentViewPager(categoryIndex);
        setContentView(panel);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
