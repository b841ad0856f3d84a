/*
 * Shows a single-choice list of Candidate entries, each row a quarter of the column's height.
 * showCoinciding rebuilds items, the list the adapter reads directly: it takes the provider's
 * entries when enabled and non-empty, else the parsed default symbols, and setDefaultData calls it
 * itself. Size and theme updates only bind the rows again. Taps, real or made by
 * setListViewSelection, reach onItemClick, which passes the entry at that position to the
 * listener.
 */
package com.oblaren.inputmethod.coinciding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.theme.ThemeDrawables;

import java.util.ArrayList;

/**
 * The column beside the keys: the engine's alternatives for what is typed (the data provider's
 * list), or, when there are none, the default symbols (type 255, start = their place). A tap
 * hands the entry to the listener.
 */
public class CoincidingContainer extends ListView implements AdapterView.OnItemClickListener {
	private static final int VISIBLE_ROWS = 4;

	private final ArrayList<Candidate> items = new ArrayList<Candidate>();
	private final ArrayList<Candidate> defaults = new ArrayList<Candidate>();
	private final ArrayAdapter<Candidate> adapter;
	private CandidateSource dataProvider;
	private CoincideActionListener listener;
	private String preferencesKey;
	private boolean showProvider = true;
	/**
	 * Stays WRAP_CONTENT until updateKeyboard(width, height) sets a fixed row height.
	 */
	private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public CoincidingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The resource id is 0 because getView builds its own TextView and never inflates one.
		adapter = new ArrayAdapter<Candidate>(context, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) convertView;
				if (view == null) {
					view = new TextView(getContext());
					view.setGravity(Gravity.CENTER);
					view.setSingleLine(true);
				}
				// Layout params are set on every bind, so reused rows pick up a new rowHeight
				// after a resize.
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
				// The colour is read on every bind, which is why updateTheme only needs to notify
				// the adapter.
				view.setTextColor(ThemeDrawables.getInstance(getContext()).getColor(R.color.gbime_coinciding_text_color));
				view.setText(getItem(position).getText());
				return view;
			}
		};
		setChoiceMode(CHOICE_MODE_SINGLE);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	/** The preference under which the user's own symbols for this keyboard are kept. */
	public void setSharedPreferencesKey(String key) {
		preferencesKey = key;
	}

	/** Default symbols, one a line. */
	public void setDefaultData(String data) {
		setDefaultData(data, "\n");
	}

	public void setDefaultData(String data, String separator) {
		defaults.clear();
		if (data != null) {
			// Empty pieces are skipped and positions come from defaults.size(), so "a\n\nb" gives
			// two candidates at positions 0 and 1.
			for (String symbol : data.split(separator)) {
				if (symbol.length() > 0) {
					Candidate candidate = new Candidate();
					candidate.setAllWithPinyin(255, defaults.size(), symbol, symbol);
					defaults.add(candidate);
				}
			}
		}
		showCoinciding();
	}

	public void setDataProvider(CandidateSource provider) {
		dataProvider = provider;
	}

	public CandidateSource getDataProvider() {
		return dataProvider;
	}

	public void setShowCoindiding(boolean show) {
		showProvider = show;
	}

	public void setCoincideActionListener(CoincideActionListener l) {
		listener = l;
	}

	/** Fills the column again; true when it shows the provider's entries. */
	public boolean showCoinciding() {
		items.clear();
		if (showProvider && dataProvider != null) {
			// This is the same flush and clear pair that CoincidingProvider.loadCandidates runs,
			// done here before getList is read.
			dataProvider.flush();
			dataProvider.clear();
			items.addAll(dataProvider.getList());
		}
		boolean fromProvider = !items.isEmpty();
		if (!fromProvider) {
			items.addAll(defaults);
		}
		adapter.notifyDataSetChanged();
		return fromProvider;
	}

	public void setListViewSelection(int position) {
		setItemChecked(position, true);
		setSelection(position);
		// No view is passed and the id is the position; onItemClick uses only the position.
		onItemClick(this, null, position, position);
	}

	public void updateKeyboard() {
		adapter.notifyDataSetChanged();
	}

	/** The column's size; a row is a quarter of its height. */
	public void updateKeyboard(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		// Integer division drops the remainder: a height of 203 gives rows of 50.
		rowHeight = height / VISIBLE_ROWS;
		adapter.notifyDataSetChanged();
	}

	public void updateTheme() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bound check covers a position from before items was refilled with a shorter list.
		if (listener != null && position < items.size()) {
			listener.onChooseCoincidingInfo(items.get(position));
		}
	}
}
