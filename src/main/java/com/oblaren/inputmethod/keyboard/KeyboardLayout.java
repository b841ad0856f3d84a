/*
 * Turns a keyboard XML description into rows and keys, and gives each key a position and size. The
 * constructor sets defaults from the display size and gap dimensions, parses the Keyboard, Row and
 * Key tags, then calls layout. layout derives key and row sizes, places rows top to bottom,
 * stretches keys, and builds a 10 by 5 grid of nearby keys for touch lookup. translateKeys clears
 * that grid, and getNearbyKeys rebuilds it on demand. updateTheme re-themes the keys, resets gaps
 * for some modes and lays out again.
 */
package com.oblaren.inputmethod.keyboard;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class KeyboardLayout implements ThemeListener {
	/**
	 * Scales key width into the neighbor radius. A key width of 100 gives 180, stored squared as
	 * 32400.
	 */
	private static float proximityFactor = 1.8F;

	private List<Key> keys;
	List<Row> rows;

	/**
	 * Keys whose first code is -1 or -6, kept even when invisible.
	 */
	private List<Key> specialKeys;

	/**
	 * 50 cells in 10 columns and 5 rows. Each cell holds indices into keys for the keys near that
	 * cell.
	 */
	private int[][] gridIndex;

	private int rowCount = 0;

	/**
	 * Raw keyWidth and keyHeight attribute strings from the Keyboard tag; null when absent.
	 */
	private String keyWidth;
	private String keyHeight;

	private int cellWidth;
	private int cellHeight;

	/**
	 * Display size in pixels, passed to EngineUtils as the base when resolving Keyboard
	 * attributes.
	 */
	int layoutHeight;
	int layoutWidth;
	int height;
	int width;

	KeyboardParams params;

	/**
	 * Compared with squared distances, so no square root is needed.
	 */
	private int proximityThreshold;

	Context context;

	/**
	 * Static, so all layouts share it and each new constructor replaces it.
	 */
	static ThemeDrawables theme;

	public KeyboardLayout(Context ctx, XmlPullParser xml) {
		this(ctx, xml, 0);
	}

	private KeyboardLayout(Context ctx, XmlPullParser xml, int modeId) {
		this.context = ctx;
		theme = ThemeDrawables.getInstance(ctx);
		int theme_other1 = theme.getInt("gbime_config_other_1", 1);

		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

		this.layoutWidth = metrics.widthPixels;
		this.layoutHeight = metrics.heightPixels;

		this.width = layoutWidth;
		// Stays 0 unless the Keyboard tag gives keyboardHeight or layout derives it from
		// keyHeight.
		this.height = 0;

		int horizontalGap = (int) ctx.getResources().getDimension(R.dimen.gb_key_horizontal_gap);
		int verticalGap = (int) ctx.getResources().getDimension(R.dimen.gb_key_vertical_gap);
		int padding = (int) ctx.getResources().getDimension(R.dimen.gb_key_padding);

		String mode = XueuSettings.getInstance(context).getMode();
		this.keys = new ArrayList<Key>();
		this.rows = new ArrayList<Row>();
		this.specialKeys = new ArrayList<Key>();
		this.params = new KeyboardParams(this);

		// With height still 0, row and key heights start at 0. Key width starts at a tenth of the
		// screen, such as 108 for 1080 px, and feeds updateProximity during parsing.
		this.params.rowHeight = this.height / 5;
		this.params.keyWidth = this.width / 10;
		this.params.keyHeight = this.height / 5;

		// When the theme's gbime_config_other_1 value is 0, all gaps and padding are dropped for
		// modes starting with bihua or symbol and for the listed numeric modes.
		if ((theme_other1 == 0) &&
				(mode.startsWith("bihua") || mode.equalsIgnoreCase("pinyin_NUMBERIC") ||
						mode.equalsIgnoreCase("bpmf_NUMBERIC") || mode.equalsIgnoreCase("number") ||
				mode.startsWith("symbol"))) {
			padding = 0;
			verticalGap = 0;
			horizontalGap = 0;
		}

		this.params.horizontalGap = horizontalGap;
		this.params.verticalGap = verticalGap;
		this.params.padding = padding;

		this.params.maxKeyCount = 0;

		this.params.isLabelBold = false;
		this.params.labelTextSize = 0.0F;
		this.params.labelY = 0;
		this.params.previewEnabled = true;
		this.params.keyboardIndex = 0;

		this.rowCount = 0;
		// Parsing must come first, since layout needs the row count, maxKeyCount and any
		// keyboardHeight.
		parseLayout(ctx, xml);
		layout(0, 0, this.width, this.height);
	}

	/**
	 * Cell size rounds up so 10 by 5 cells cover the whole keyboard; width 1075 gives 108 px
	 * cells. A key joins a cell when any of the cell's four corners is within the proximity
	 * threshold of it.
	 */
	private void buildKeyGrid() {
		this.cellWidth = ((this.width + 10 - 1) / 10);
		this.cellHeight = ((this.height + 5 - 1) / 5);

		this.gridIndex = new int[50][];
		int arrayLength = this.keys.size();
		// Sized to the key count, which limits how many keys one cell can list.
		int[] tmp = new int[arrayLength];

		int widthlength = this.cellWidth * 10;
		int heightlength = this.cellHeight * 5;

		for (int x = 0; x < widthlength; x += this.cellWidth) {
			for (int y = 0; y < heightlength; y += this.cellHeight) {
				int count = 0;
				for (int i = 0; i < this.keys.size(); i++) {
					Key key = this.keys.get(i);
					// A key belongs to the cell when any cell corner is near it
					boolean conditionA = (key.squaredDistanceTo(x, y) < this.proximityThreshold) ||
								 (key.squaredDistanceTo(x + this.cellWidth - 1, y) <
										 this.proximityThreshold) ||
								 (key.squaredDistanceTo(x + this.cellWidth - 1,
										 y + this.cellHeight - 1) <
										 this.proximityThreshold) ||
								 (key.squaredDistanceTo(x, y + this.cellHeight - 1) <
										 this.proximityThreshold);
					if (conditionA) {
						tmp[(count++)] = i;
					}
				}
				int[] cell = new int[count];
				System.arraycopy(tmp, 0, cell, 0, count);
				// Row-major cell index, so the cell at column 3 and row 2 is 23.
				this.gridIndex[((y / this.cellHeight) * 10 +
						x / this.cellWidth)] = cell;
			}
		}
	}

	/**
	 * Reads events until END_DOCUMENT (1). Any exception is printed and stops parsing, leaving the
	 * rows and keys read so far.
	 */
	private void parseLayout(Context ctx, XmlPullParser xml) {
		Key key = null;
		Row row = null;
		try {
			int event;

			boolean inKey = false;
			boolean inRow = false;
			while ((event = xml.next()) != 1) {
				if (event == XmlPullParser.START_TAG) {
					String tag = xml.getName();
					if ("Row".equals(tag)) {
						inRow = true;
						
						row = new Row(ctx, this, xml);
						row.baseKeyWidth = 0;
						this.rows.add(row);
						this.rowCount += 1;
					}
					else if ("Key".equals(tag)) {
						inKey = true;
						key = createKey(ctx, row, xml);

						// Invisible keys stay out of keys, so the grid and getKeyByCode ignore
						// them. They still remain in their row and are counted in noFill.
						if (!key.invisible) {
							this.keys.add(key);
						}
						if (key.codes[0] == -1) {
							this.keys.size();
							this.specialKeys.add(key);
						} else if (key.codes[0] == -6) {
							this.specialKeys.add(key);
						}
						row.keys.add(key);
						if (key.invisible) {
							row.noFill += 1;
						}
					} else {
						// Tags other than Row, Key and Keyboard are skipped.
						if (!"Keyboard".equals(tag)) {
							continue;
						}
						AttributeSet atts = Xml.asAttributeSet(xml);
						for (int j = 0; j < atts.getAttributeCount(); j++) {
							String attr = atts.getAttributeName(j);
							String val = atts.getAttributeValue(j);
							int pixelSize = this.layoutWidth;

							if (attr.equals("horizontalGap")) {
								this.params.horizontalGap = EngineUtils.getIntegerValue(ctx, val, pixelSize);
							}
							else if (attr.equals("verticalGap")) {
								this.params.verticalGap = EngineUtils.getIntegerValue(ctx, val, this.layoutHeight);
							}
							else if (attr.equals("isLableFontBold")) {
								this.params.isLabelBold = EngineUtils.getBoolRes(ctx, val, this.params.isLabelBold);
							}
							else if (attr.equals("labelTextSize")) {
								this.params.labelTextSize = EngineUtils.getDimenValue(ctx, val, this.params.labelTextSize);
							}
							else if (attr.equals("labelPosY")) {
								this.params.labelY = EngineUtils.getIntegerValue(ctx, val, this.params.labelY);
							}
							else if (attr.equals("keyboardHeight")) {
								this.height = EngineUtils.getIntegerValue(ctx, val, this.layoutHeight);
							}
							else if (attr.equals("padding")) {
								this.params.padding = EngineUtils.getIntegerValue(ctx, val, this.layoutWidth);
							}
							else if (attr.equals("keyHeight")) {
								this.keyHeight = val;
							}
							else if (attr.equals("keyWidth")) {
								this.keyWidth = val;
							}
						}
						// Recomputed with the provisional key width, a tenth of the screen.
						updateProximity();
					}

				} else if (event == XmlPullParser.END_TAG) {
					// A closing tag ends the open key first, otherwise the open row. This way a
					// Row end is handled only once all its keys are closed.
					if (inKey) {
						inKey = false;
					} else if (inRow) {
						inRow = false;
						// maxKeyCount tracks the most visible keys in any row and later divides
						// the width.
						this.params.maxKeyCount = Math.max(this.params.maxKeyCount, row.keys.size() - row.noFill);
						// For example, a row of 10 keys with one invisible gets a stretchCount of
						// 9.
						if (this.keyWidth == null) {
							// Uses the visible key count of this row.
							row.stretchCount = row.keys.size() - row.noFill;
						} else {
							// With a keyWidth set, this counts the keys whose width differs from
							// the keyboard's. A key's width is its own spec if present, otherwise
							// the row's, otherwise the keyboard's. Each spec is read with 100 as
							// its default.
							float defaultWidth = EngineUtils.getIntegerOrDefault(ctx, this.keyWidth, 100.0F);
							float width;
							if (null != row.keyWidthSpec) {
								width = EngineUtils.getIntegerOrDefault(ctx, row.keyWidthSpec, 100.0F);
							} else {
								width = defaultWidth;
							}

							for (Key temp : row.keys) {
								float keyWidth;
								if (null != temp.keyWidthSpec) {
									keyWidth = EngineUtils.getIntegerOrDefault(ctx, temp.keyWidthSpec, 100.0F);
								} else {
									keyWidth = width;
								}

								if (defaultWidth != keyWidth) {
									row.stretchCount += 1;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateProximity() {
		// Squared once so buildKeyGrid can compare squared distances.
		this.proximityThreshold = ((int) (this.params.keyWidth * proximityFactor));
		this.proximityThreshold *= this.proximityThreshold;
	}

	/**
	 * Returns the width of the first key in the fourth row. Returns 0 when there are at most three
	 * rows or that row is empty.
	 */
	public final float getKeyOffset(int theme, int sc, int w) {
		if (3 >= this.rows.size()) {
			return 0.0F;
		}
		List<Key> keys = ((Row) this.rows.get(3)).keys;
		if (keys.size() <= 0) {
			return 0.0F;
		}
		float firstX = keys.get(0).x;
		Key first = keys.get(0);
		float x = first.x;
		return first.width + x - firstX + this.params.effectiveHorizontalGap * 0;
	}

	/**
	 * Hook that ThemedKeyboard overrides to create its own key type. It runs during this class's
	 * constructor.
	 */
	protected Key createKey(Context ctx, Row r, XmlPullParser xml) {
		return new Key(ctx, r, xml);
	}

	/**
	 * Each key grows by offsetY and moves down by index times offsetY; offset 4 and index 2 move
	 * it 8 px. Clearing the grid makes getNearbyKeys rebuild it from the new positions.
	 */
	public final void translateKeys(int offsetY) {
		for (Key key : this.keys) {
			int height = key.height + offsetY;
			key.height = height;
			key.y = (key.y + key.index * offsetY);
		}
		this.gridIndex = null;
	}

	/**
	 * In landscape, the gaps shrink by the mode's width ratio when that ratio is below 1.
	 * Portrait, and ratios of 1 or more, keep the configured gaps.
	 */
	public final void layout(int x, int y, int width, int height) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			XueuSettings settings = XueuSettings.getInstance(context);
			String mode = settings.getMode();
			float factor = settings.getLayoutMetrics().getWidthRatio(mode, false);

			if (factor >= 1.0f) {
				this.params.effectiveHorizontalGap = this.params.horizontalGap;
				this.params.effectiveVerticalGap = this.params.verticalGap;
			} else {
				// Squares the ratio and divides by 1.25, so 0.9 becomes 0.648 and a 10 px gap
				// becomes 6.
				factor *= factor / 1.25f;
				this.params.effectiveHorizontalGap = (int) (this.params.horizontalGap * factor);
				this.params.effectiveVerticalGap = (int) (this.params.verticalGap * factor);
			}
		} else {
			this.params.effectiveHorizontalGap = this.params.horizontalGap;
			this.params.effectiveVerticalGap = this.params.verticalGap;
		}

		// With no height and a keyHeight that is not a percentage, height is rows times key height
		// plus padding between rows. 4 rows of 100 with padding 8 give 424.
		if ((height == 0) && null != keyHeight && !keyHeight.contains("%")) {
			this.params.keyHeight = EngineUtils.getIntegerOrDefault(context, keyHeight);
			height = this.rowCount * this.params.keyHeight + (this.rowCount - 1) * this.params.padding;
		}

		this.width = width;
		this.height = height;

		int rowX = this.params.padding;
		int rowY = this.params.padding;
		// Padding comes off both sides, so 1080 wide with padding 8 leaves 1064.
		width -= this.params.padding << 1;
		height -= this.params.padding << 1;

		// The gaps between the widest row's keys are removed and the rest is shared. 1064 minus 9
		// gaps of 6, over 10 keys, gives 101.
		float keyWidth = width - (this.params.maxKeyCount - 1) * this.params.effectiveHorizontalGap;
		this.params.keyWidth = (keyWidth / this.params.maxKeyCount);

		// An explicit keyWidth overrides this, resolved against the width left after gaps.
		if (null != this.keyWidth) {
			this.params.keyWidth = EngineUtils.getIntegerOrDefault(context, this.keyWidth,
					(float) (width - (this.params.maxKeyCount - 1) * this.params.effectiveHorizontalGap));
		}
		if (null != this.keyHeight) {
			this.params.keyHeight = EngineUtils.getIntegerValue(context, this.keyHeight,
					height - (this.rowCount - 1) * this.params.effectiveVerticalGap);
		}
		// Rows share the inner height equally after gaps: 408 px, 4 rows and 8 px gaps give 96.
		if (this.rowCount != 0) {
			this.params.rowHeight = ((height - (this.rowCount - 1) * this.params.effectiveVerticalGap) / this.rowCount);
		} else {
			this.params.rowHeight = 0;
		}
		// Rows are placed top to bottom, each one advancing by its own height plus the gap.
		for (Row row : this.rows) {
			row.layoutRow(context, rowX, rowY, width, height, this.params, this);
			rowY += row.rowHeight + this.params.effectiveVerticalGap;
		}
		// Stretching runs only once all rows are placed.
		for (Row row : this.rows) {
			Row.stretchKeys(row, context, this);
		}
		// The threshold and grid are refreshed with the final key width.
		updateProximity();

		buildKeyGrid();
	}

	/**
	 * Returns indices into getKeyList for keys near the point; points outside the keyboard give an
	 * empty array. The returned array is the grid's own cell array.
	 */
	public final int[] getNearbyKeys(int x, int y) {
		if (this.gridIndex == null) {
			buildKeyGrid();
		}
		if ((x >= 0) && (x < this.width) && (y >= 0) && (y < this.height)) {
			int index = (y / this.cellHeight) * 10 + x / this.cellWidth;
			if (index < 50) {
				return this.gridIndex[index];
			}
		}
		return new int[0];
	}

	/**
	 * Height of three rows and the two gaps between them, such as 3×96 + 2×8 = 304. Returns 0 with
	 * two rows or fewer.
	 */
	public final int getVerticalSpan(int rowheightspan, int height) {
		if (2 >= this.rowCount) {
			return 0;
		} else {
			return 3 * this.params.rowHeight +
						2 * this.params.effectiveVerticalGap;
		}
	}

	/**
	 * Returns the first visible key whose first code matches, or null.
	 */
	public final Key getKeyByCode(int code) {
		if (this.keys != null) {
			for (Key aKey : this.keys) {
				if (aKey.codes[0] == code) {
					return aKey;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final List<Key> getKeyList() {
		return this.keys;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getTotalWidth() {
		return this.width;
	}

	public final int getPadding() {
		return this.params.padding;
	}

	@Override
	public void updateTheme() {
		if (null == keys) {
			return;
		}
		for (Key key : this.keys) {
			key.updateTheme();
		}

		int theme_other1 = theme.getInt("gbime_config_other_1", 1);
		int horizontalGap = (int) context.getResources().getDimension(R.dimen.gb_key_horizontal_gap);
		int verticalGap = (int) context.getResources().getDimension(R.dimen.gb_key_vertical_gap);
		int padding = (int) context.getResources().getDimension(R.dimen.gb_key_padding);
		String mode = XueuSettings.getInstance(context).getMode();

		if ((theme_other1 == 0))  {
			horizontalGap = verticalGap = padding = 0;
		}

		if (mode.startsWith("bihua") || mode.equalsIgnoreCase("pinyin_NUMBERIC") ||
				mode.equalsIgnoreCase("bpmf_NUMBERIC") || mode.equalsIgnoreCase("number") ||
				mode.startsWith("symbol")) {
			this.params.horizontalGap = horizontalGap;
			this.params.verticalGap = verticalGap;
			this.params.padding = padding;
		}

		layout(0, 0, this.width, this.height);
	}
}
