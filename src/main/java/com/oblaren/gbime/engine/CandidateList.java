/*
 * Exposes a fixed array of strings as Candidate items. clear() turns each string into one
 * candidate whose start is its array index. Callers then read the candidates by index through get,
 * or in order through poll and hasPrevious, which share the cursor. flush() empties the list and
 * resets the cursor and the recorded selection.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

import java.util.LinkedList;

public class CandidateList implements CandidateSource {
    protected int cursor;
    /**
     * Candidates built by clear(); count mirrors how many texts produced them and bounds the
     * cursor.
     */
    protected LinkedList items;
    private String[] texts;
    protected int count;
    /**
     * Start index of the candidate last passed to add, or -1 after construction or flush.
     */
    private int selectedIndex;

    public CandidateList() {
        this.cursor = 0;
        this.items = new LinkedList();
        this.selectedIndex = -1;
        this.texts = null;
        this.count = 0;
    }

    public CandidateList(Context context, String[] texts) {
        this();
        this.texts = texts;
    }

    @Override
    public final Candidate get(int index) {
        // Out-of-range indexes give null instead of throwing, so callers may probe past the end.
        return (index < 0 || index >= this.items.size()) ? null : (Candidate) this.items.get(index);
    }

    @Override
    public void clear() {
        // Items are appended without removing earlier ones, so the list is meant to be empty
        // first; getList calls this only in that case.
        this.cursor = 0;
        if (this.texts != null) {
            this.count = this.texts.length;
            for (int i = 0; i < this.count; i++) {
                Candidate can = new Candidate();
                // Each candidate uses its array position as start and the same string as both of
                // its text fields, so index 2 of {"a","b","c"} becomes a candidate with start 2
                // and text "c".
                can.setAllWithPinyin(0, i, this.texts[i], this.texts[i]);
                this.items.add(can);
            }
        }
    }

    public final void setTexts(String[] texts) {
        this.texts = texts;
    }

    @Override
    public final boolean add(Candidate can) {
        // Only the selected start is recorded and false is returned; the list itself is not
        // changed.
        this.selectedIndex = can.getStart();
        return false;
    }

    @Override
    public final boolean hasPrevious() {
        // True while the cursor has not yet passed the last counted item, for example cursor 2
        // with count 3.
        return this.cursor <= this.count + -1;
    }

    @Override
    public final Candidate poll() {
        if (this.cursor >= this.count || this.items == null) {
            return null;
        }
        Candidate ret = (Candidate) this.items.get(this.cursor);
        // Advancing after the read makes repeated poll calls walk the list once, from the position
        // left by clear or flush.
        this.cursor++;
        return ret;
    }

    @Override
    public final boolean isEmpty() {
        return this.count > 0;
    }

    @Override
    public final void flush() {
        this.cursor = 0;
        this.selectedIndex = -1;
        this.items.clear();
        this.count = 0;
    }

    @Override
    public final int size() {
        return this.selectedIndex;
    }

    @Override
    public final LinkedList getList() {
        if (this.items.size() == 0) {
            // Fills the list lazily on first access, so candidates exist only after texts have
            // been set.
            clear();
        }
        return this.items;
    }
}
