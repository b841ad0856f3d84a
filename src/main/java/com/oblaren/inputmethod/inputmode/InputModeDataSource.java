/*
 * Supplies the input-mode list to category panels. It groups the installed keyboard modes by
 * category, adds an add-button entry to each group, answers per-index queries on the last selected
 * category and applies user choices. The constructor takes modes from the shared InputModeManager,
 * builds category names and then the category map, and sets the page size. getItemByName has to
 * run before the index getters because they read currentItems. Selecting switches the input
 * method, a toggle enables or disables a mode while keeping one enabled per category, and the add
 * button opens Category_Manager_Activity.
 */
package com.oblaren.inputmethod.inputmode;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class InputModeDataSource implements CandidateDataSource
{ 
    private Context context;

    private XueuSettings settings;

    private InputModeManager inputModeStore;

    private ToolbarView toolbar;

    private String currentMode;

    /**
     * The category list last picked by getItemByName, which every index getter reads.
     */
    private List currentItems;

    /**
     * Maps each category name to its modes plus a trailing add-button entry, filled by
     * buildItemMap.
     */
    private HashMap itemsByCategory;

    /**
     * Distinct category names in first-seen order from inputModes.
     */
    private ArrayList categoryNames;

    private List inputModes;

    /**
     * Page recorded by scrollToPage and returned by getCurrentPage.
     */
    private int selectedIndex;

    /**
     * Starts at 8, but getTotalCount replaces it in the constructor with the layout's row count,
     * or with 4 when that count is 0.
     */
    private int pageSize;

    /**
     * Shared by paginate and getRowSize; paginate clears and refills it on each call.
     */
    private List pages = new ArrayList();

    public InputModeDataSource(Context context, ToolbarView toolbar)
    {
        this.pageSize = 8;

        this.context = context;
        this.toolbar = toolbar;
        this.settings = XueuSettings.getInstance(this.context);
        this.currentMode = this.settings.getMode();

        this.inputModes = new LinkedList();

        this.inputModeStore = InputModeManager.getInstance(this.context);

        // Reloads only when the shared manager holds no modes yet. The manager's list is then
        // referenced, not copied, so in-place changes to it show here.
        if (this.inputModeStore.plugins.isEmpty()) {
            this.inputModeStore.reload(this.context);
        }
        this.inputModes = this.inputModeStore.plugins;
        this.itemsByCategory = new HashMap();

        // buildCategories has to run first because buildItemMap appends an add entry for each name
        // in categoryNames. getTotalCount is called for its side effect of setting pageSize.
        buildCategories();
        buildItemMap();
        getTotalCount();

        // With a toolbar, an empty or null fallback mode is set to the first category, which needs
        // at least one mode to exist.
        if (this.toolbar != null)
        {
            String fallbackMode = this.settings.getFallbackMode();
            if ((fallbackMode == null) || (fallbackMode.length() == 0)) {
                this.settings
                        .setFallbackMode((String) this.categoryNames.get(0));
            }
        }
    }

    /**
     * Null modes are skipped, and a category is added once however many modes share it; for
     * example, modes in A, B, A give [A, B].
     */
    private void buildCategories() {
        this.categoryNames = new ArrayList();
        for (int i = 0; i < this.inputModes.size(); i++) {
            KeyboardProperties im = (KeyboardProperties) this.inputModes.get(i);
            if (im != null) {
                String category = im.category;
                if (!this.categoryNames.contains(category)) {
                    this.categoryNames.add(im.category);
                }
            }
        }
    }

    /**
     * An out-of-range index gives null instead of throwing; currentItems has to be set already.
     */
    private KeyboardProperties getItem(int index) {
        return (index >= 0) && (index < this.currentItems.size()) ? (KeyboardProperties) this.currentItems
                .get(index) : null;
    }
    
    @Override
    public final int getRowSize(int index) {
		// Gives the item count of that page, or 0 past the last page.
		if (pages != null && index < pages.size()) {
			return ((List) pages.get(index)).size();
		} else
			return 0;
	}

    @Override
    public final Object getItemByName(String name)
    {
        // A null name keeps the previous selection, while an unknown name sets currentItems to
        // null.
        if ((this.itemsByCategory != null) && (name != null)) {
            this.currentItems = ((List) this.itemsByCategory.get(name));
        }
        return this.currentItems != null ? this.currentItems : null;
    }

    @Override
    public final ArrayList getItems()
    {
        return this.categoryNames;
    }

	/**
	 * Removes every item with isUsing false from the given list itself, then splits the rest into
	 * new lists of pageSize items. pageCount is the ceiling of count / pageSize; for example, 10
	 * items with pageSize 4 give pages of 4, 4 and 2. An empty list gives no pages.
	 */
	public final List paginate(List items) {
		this.pages.clear();
		List emptyItems = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			KeyboardProperties tmp = (KeyboardProperties) items.get(i);
			if (tmp.isUsing == false) {
				emptyItems.add(tmp);
			}
		}
		items.removeAll(emptyItems);
		int count = items.size();
		int pageCount = 0;
		if (count % this.pageSize == 0) {
			pageCount = count / this.pageSize;
		} else {
			pageCount = count / this.pageSize + 1;
		}
		for (int i = 0; i < pageCount; i++) {
			List pg = this.pages;
			int fromIndex = this.pageSize * i;
			int toIndex = fromIndex + this.pageSize;

			// Clamps the last page's end so subList stays in range.
			if (toIndex > items.size()) {
				toIndex = items.size();
			}
			List pageItems = new ArrayList();
			pageItems.addAll(items.subList(fromIndex, toIndex));
			pg.add(pageItems);
		}
		return this.pages;
	}


    @Override
    public final int getTotalCount()
    {
        // Returns the page size, taken from the layout's row count, not a count of items.
        this.pageSize = this.settings.getLayoutMetrics().computeRows(true);

        this.pageSize = (this.pageSize == 0 ? 4 : this.pageSize);

        return this.pageSize;
    }

    @Override
    public final int getCurrentPage()
    {
        return this.selectedIndex;
    }

    @Override
    public final boolean isClickable(int index)
    {
        getItem(index);

        // Every index counts as clickable, in range or not.
        return true;
    }

    @Override
    public final boolean isHighlighted(int index)
    {
        KeyboardProperties item = getItem(index);
        // Re-reads the mode on every call so the highlight follows mode changes made elsewhere.
        // The mode is matched against the item's key, ignoring case.
        this.currentMode = this.settings.getMode();

        return (item != null) && (this.currentMode.equalsIgnoreCase(item.key));
    }
    
    @Override
    public final boolean isVisible(int index)
    {
        KeyboardProperties item = getItem(index);

        // Out-of-range indexes count as visible; in range, visibility is the item's isUsing.
        return item != null ? item.isUsing : true;
    }

    @Override
    public final String getItemText(int index)
    {
        KeyboardProperties item = getItem(index);

        return item != null ? item.label : null;
    }

    @Override
    public final String getItemKey(int index) {
        KeyboardProperties item = getItem(index);

        // The value reported as the key is the item's icon string; for the add entry it is the
        // resolved add-button string.
        return item != null ? item.icon : null;
    }

    @Override
    public final boolean isIconItem(int index) {
        getItem(index);

        // No item is ever reported as an icon item.
        return false;
    }

    @Override
    public final Object getItemTag(int index)
    {
        return getItem(index);
    }

    /**
     * Rebuilds the category map from inputModes, then appends one add entry per category name.
     * That entry gets an icon, the add label and isUsing true, and it always sits last in each
     * list, which onCheckedChange relies on.
     */
    public final void buildItemMap()
    {
        this.itemsByCategory.clear();

        String addText = this.context.getResources().getString(R.string.add);

        for (int i = 0; i < this.inputModes.size(); i++) {
            KeyboardProperties item = (KeyboardProperties) this.inputModes
                    .get(i);

            String category = item.category;

            ArrayList items = null;

            if (this.itemsByCategory.containsKey(category)) {
                items = (ArrayList) this.itemsByCategory.get(category);
            } else {
                items = new ArrayList();
                this.itemsByCategory.put(category, items);
            }

            items.add(item);
        }

        // Each name in categoryNames has a list in the map, because both are built from the same
        // inputModes.
        for (int i = 0; i < this.categoryNames.size(); i++) {
            KeyboardProperties item = new KeyboardProperties(this.context);
            item.icon = EngineUtils.resolveString(this.context,
                    "gbime_inputmode_add_btn");
            item.label = addText;
            item.isUsing = true;

            ArrayList items = (ArrayList) this.itemsByCategory
                    .get(this.categoryNames.get(i));
            items.add(item);
        }
    }

    /**
     * Applies a switch toggle for the item tagged on the button, within the named category, and
     * also makes that category the current list. The new state is stored in InputModeManager and
     * undone with a toast if no mode in the category would stay enabled. When the toggled mode is
     * in use, the category's first enabled mode replaces it.
     */
    @Override
    public final void onCheckedChange(CompoundButton button, boolean isChecked, String category)
    {        
        Object tag = button.getTag();
        if ((tag != null) && (tag instanceof KeyboardProperties))
        {
            KeyboardProperties item = (KeyboardProperties) tag;

            List items = (List) getItemByName(category);

            // locate the toggled mode in its category list
            int index = items.indexOf(item);

            // indexOf matches with equals, so a tag not found in this category's list is ignored.
            if (index >= 0) {
                KeyboardProperties keyboardProperties = (KeyboardProperties) items.get(index);

                // An event that repeats the current state changes nothing.
                if (keyboardProperties.isUsing != isChecked) {
                    keyboardProperties.isUsing = isChecked;
                    this.inputModeStore.setModeUsing(keyboardProperties.key, isChecked);

                    // count the modes still in use; the last entry is the add button
                    int enabledCount = items.size() - 1;

                    for (int i = 0; i < items.size() - 1; i++) {
                        KeyboardProperties myItem = (KeyboardProperties) items.get(i);

                        if (!myItem.isUsing) {
                            enabledCount--;
                        }
                    }

                    // At 0 the toggle is forced back on in the button, the item and the store; for
                    // example, unchecking the only enabled mode re-checks it.
                    if (enabledCount <= 0) {
                        Toast.makeText(this.context, "至少要保留一个键盘", Toast.LENGTH_SHORT).show();

                        button.setChecked(true);
                        button.setEnabled(true);

                        keyboardProperties.isUsing = true;
                        this.inputModeStore.setModeUsing(keyboardProperties.key, true);
                    }

                    String mode = keyboardProperties.key;

                    SettingsManager sm = SettingsManager.getInstance(this.context);
                    String zhMode = this.settings.getZhMode();

                    // Exits unless the toggled mode is in use: either it is the current mode, or
                    // the current mode is abc and it is the stored Chinese mode.
                    if ((!this.currentMode.equalsIgnoreCase(mode))
                            && (!("abc".equalsIgnoreCase(this.currentMode)) || (!zhMode.equalsIgnoreCase(mode)))) {
                        return;
                    }

                    String hintText = "中文键盘已切换至";
                    String newZhMode = this.currentMode;

                    // Takes the first enabled mode in list order and skips the add entry; the
                    // guard above keeps one enabled, so a match is found.
                    for (int i = 0; i < items.size() - 1; i++) {
                        KeyboardProperties myItem = (KeyboardProperties) items.get(i);

                        if (myItem.isUsing) {
                            newZhMode = ((KeyboardProperties) items.get(i)).key;
                            hintText = hintText
                                    + ((KeyboardProperties) items.get(i)).label;
                            break;
                        }
                    }

                    Toast.makeText(this.context, hintText, Toast.LENGTH_SHORT).show();

                    // Under abc only the stored Chinese mode changes and the active keyboard
                    // stays; otherwise the input method switches now.
                    if ("abc".equalsIgnoreCase(this.currentMode)) {
                        this.settings.setZhMode(newZhMode);
                    } else {
                        sm.setInputMethod(newZhMode);
                        this.currentMode = newZhMode;
                    }
                }
            }

        }
    }

    /**
     * Switches to the tapped mode. When it differs from the stored Chinese mode, a statistics
     * event and a counter are logged. The mode is set through SettingsManager, the current mode is
     * read back from settings, the item's category is stored as the fallback, and the toolbar
     * popup is closed.
     */
    @Override
    public final void selectItem(Object tag)
    {
        if ((tag != null) && ((tag instanceof KeyboardProperties)))
        {
            KeyboardProperties item = (KeyboardProperties) tag;

            String mode = item.key;

            SettingsManager sm = SettingsManager.getInstance(this.context);
            XueuSettings settings = XueuSettings.getInstance(this.context);
            String oldMode = settings.getZhMode();
            if ((oldMode != null) && (!oldMode.equals(mode))) {
                Context context = this.context;

                StatisticsAgent.onEvent(context, "InputMode",
                        "SwMode_" + oldMode + "_TO_" + mode);

                new StringBuilder("#").append(oldMode).append("#").append(mode)
                        .append("#");

                EngineUtils2.logCount(context, "Change_Mode");
            }

            sm.setInputMethod(mode);

            this.currentMode = settings.getMode();

            settings.setFallbackMode(item.category);

            if (this.toolbar != null)
                this.toolbar.dismissPopupWindow();
        }
    }

    /**
     * Handles the add button for a category index. It clears the new-feature flag, closes the
     * popup and flushes settings, then opens Category_Manager_Activity on the input-mode source at
     * that category. Needs a non-null toolbar and an index inside categoryNames.
     */
    @Override
    public final void setCurrentPage(int index)
    {
        SettingsStore.putBoolean(this.context, "new_func_add_inputmode", false);

        this.toolbar.dismissPopupWindow();

        SettingsManager.getInstance(this.context).flush(0);

        Intent intent = new Intent(this.context,
                Category_Manager_Activity.class);
        intent.putExtra("dataSourceType", 1);
        intent.putExtra("categoryIndex", index);
        intent.setFlags(335544320);

        this.context.startActivity(intent);

        // Reports the add click together with the category name.
        EngineUtils.sendEvent(this.context, "inputmode_addbtn_click",
                (String) this.categoryNames.get(index));
    }

    @Override
    public final void scrollToPage(int page)
    {
        this.selectedIndex = page;
    }

}
