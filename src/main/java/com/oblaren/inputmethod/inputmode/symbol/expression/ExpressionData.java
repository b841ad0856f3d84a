/*
 * Loads the expression catalog once at construction: text items come from a string-array resource
 * and emoji items from an asset of code-point lines. getEmojiPages and getTextPages cut these
 * lists into fixed-size pages for the grid. Both set the shared itemsPerPage before slicing, and
 * each call clears and refills the same page list it returned before. Short last pages are padded
 * with empty items, so every page has the same number of cells.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import com.oblaren.inputmethod.R;
import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.inputmode.symbol.data.SymbolTable;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ExpressionData
{
	
	private SymbolTable symbolStore;

	private List emojiItems = new ArrayList();
	private List textItems = new ArrayList();

	private List textPages = new ArrayList();
	private List emojiPages = new ArrayList();
	
	private int itemsPerPage;
	private int columnCount;
	private Context context;
	

	public ExpressionData(Context context)
	{
		this.context = context;

		this.symbolStore = SymbolTable.getInstance(this.context);

		loadTextItems();
		loadEmojiMap();
	}

	/**
	 * Copies one page's slice and pads it with blank items; with 20 items at 8 per page, page 2
	 * takes indexes 16 to 19 and adds 4 blanks. A page that starts past the end makes subList
	 * throw.
	 */
	private List getPageItems(int pageNumber, List items)
	{
		int firstItemIndex = pageNumber * this.itemsPerPage;
		int lastItemIndex = firstItemIndex + this.itemsPerPage;
		if (lastItemIndex > items.size()) {
			lastItemIndex = items.size();
		}
		List localList = new ArrayList();
		localList.addAll(items.subList(firstItemIndex, lastItemIndex));
		if (localList.size() < this.itemsPerPage){
			int i = localList.size();
			for(; i < this.itemsPerPage; i++){
				localList.add(new ExpressionItem("", "", ""));
			}
		} 
		return localList;
	}
	
	/**
	 * Splits the code point into four bytes, most significant first, which is the order UTF-32
	 * decoding without a byte order mark expects; 0x1F600 becomes 00 01 F6 00.
	 */
	private static byte[] codePointToBytes(int codePoint) {

		byte[] bytesUnicode3 = new byte[4]; 
		for (int i = 0; i < 4; i++) { 
			bytesUnicode3[i] = (byte) (codePoint >> (32 - ((i+1) << 3))); 
		}

		return bytesUnicode3; 
	}

	/**
	 * A line starting with 0x holds one hex code point or a comma-separated sequence of them, and
	 * each part carries its own 0x prefix. Any other line is returned unchanged. A bad hex value
	 * throws NumberFormatException, which is not caught here.
	 */
	private static String parseCodePoints(String line) {

		if(line.startsWith("0x")){

			try {
				if(line.contains(",")){
					String[] temp = line.split(",");
					line = "";
					for(String code: temp){
						byte[] bytes = codePointToBytes(Integer.parseInt(code.substring(2), 16));
						line += new String(bytes, "utf32");
					}
				}else{
					byte[] bytes = codePointToBytes(Integer.parseInt(line.substring(2), 16));
					line = new String(bytes, "utf32");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return line;
	}

	private void loadEmojiMap(){

		String emojiMap = "emojiMap";

		byte[] bytes = EngineUtils2.readAssetBytes(this.context, emojiMap);
		// Decodes with the platform default charset and expects CRLF line ends.
		String str1 = new String(bytes);
		String[] maps = str1.split("\r\n");

		String key = "";
		ExpressionItem item = null;
		for(int i = 0; i < maps.length; i++){
			key = maps[i];
			String str2 = "";
			key = parseCodePoints(key);
			// A symbol the store cannot show is kept only if it has a phrase; the first phrase
			// becomes the item's label.
			if(!this.symbolStore.isSupported(key)){
				String[] phrases = this.symbolStore.getPhrases(key);
				if(phrases == null || "".equals(phrases[0])){
					continue;
				}
				str2 = phrases[0];
			}
			// Icon numbers follow the line position with skipped lines counted, so line n, counted
			// from 1, always uses n.png.
			String iconName = (i + 1) + ".png";
			item = new ExpressionItem(key, iconName, str2);
			this.emojiItems.add(item);
		}
	}

	private void loadTextItems()
	{
		String[] texts = this.context.getResources().getStringArray(R.array.expression_symbols);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < texts.length; i++) {
			// Each array entry holds several symbols separated by single spaces, and every token
			// becomes its own text item.
			String[] textArray = texts[i].split(" ");
			for (int j = 0; j < textArray.length; j++) {
				list.add(textArray[j]);
			}
		}

		String[] localObject = (String[]) list.toArray(new String[0]);
		int m = 0;
		for(; m < localObject.length; m++) {
			ExpressionItem ExpressionItem = new ExpressionItem(localObject[m], "", "");
			this.textItems.add(ExpressionItem);
		}
	}

	public final int getColumnCount()
	{
		XueuSettings settings = XueuSettings.getInstance(this.context);
		this.columnCount = settings.getLayoutMetrics().computeRowCount();
		return this.columnCount;
	}

	public final List getEmojiPages(int itemsPerPage){
		
		this.emojiPages.clear();

		this.itemsPerPage = itemsPerPage;

		int itemCount = this.emojiItems.size();
		// Rounds up; with no emoji items there are no pages at all, unlike the text list.
		int pageCount = (itemCount % this.itemsPerPage == 0) ? itemCount / this.itemsPerPage : 
			itemCount / this.itemsPerPage + 1;

		for (int i = 0; i < pageCount; i++) {
			List items = getPageItems(i, this.emojiItems);
			this.emojiPages.add(items);
		}
		return this.emojiPages;
	}

	public final List getTextPages(int itemsPerPage)
	{
		this.textPages.clear();
		this.itemsPerPage = itemsPerPage;
		// Rounds up: 20 items at 8 per page gives 3, 16 items gives 2, and 0 items gives 1 page
		// of padding.
		int pageCount = Math.max(1, (this.textItems.size() + this.itemsPerPage - 1) / this.itemsPerPage);
		for (int i = 0; i < pageCount; i++) {
			List items = getPageItems(i, this.textItems);
			this.textPages.add(items);
		}
		return this.textPages;
	}
}
