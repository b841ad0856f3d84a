/*
 * Builds the list of candidates offered beside the current input, either from the GBEngineApi
 * engine state or from a local punctuation table. clear() chooses the source and records a
 * selection type. add() later uses that type to decide which GBEngineApi call a chosen candidate
 * triggers. size() reads the selected position back from the engine unless the type is 1. Readers
 * walk the list through get, or through poll and hasPrevious, which share a cursor.
 */
package com.oblaren.gbime.engine;

import java.util.LinkedList;

public final class CoincidingCandidates implements CandidateSource {
    private int cursor;
    private Engine engine;
    private LinkedList coincidingInfos;
    private int coincidingCount;
    private int selectedIndex;
    /**
     * 0 for engine-supplied lists, 1 for the per-character list built from aca(), 255 for the
     * local punctuation table; add branches on it.
     */
    private int selectedType;
    /**
     * Fallback table used when no engine is attached; slot 0 is kept empty, so supplied entries
     * begin at index 1.
     */
    private String[] strDef;

    public CoincidingCandidates(Engine source, String[] punctuations) {
        this.cursor = 0;
        this.coincidingInfos = new LinkedList();
        this.coincidingCount = 0;
        this.selectedIndex = -1;
        this.selectedType = 0;
        this.strDef = new String[]{"", "，", "  。", "？", "！", "…", "~", "：", "；"};
        this.engine = source;
        if (punctuations != null) {
            // One extra slot is reserved for the empty leading entry, so three punctuations give a
            // four-element table with them at positions 1 to 3.
            this.strDef = new String[(punctuations.length + 1)];
            this.strDef[0] = "";
            System.arraycopy(punctuations, 0, this.strDef, 1, punctuations.length);
        }
    }

    @Override
    public final Candidate get(int index) {
        return (index < 0 || index >= this.coincidingInfos.size()) ? null : (Candidate) this.coincidingInfos.get(index);
    }

    @Override
    public final void clear() {
        String[] coincidings = null;
        this.cursor = 0;
        int startIndex = 0;
        this.selectedType = 0;
        this.coincidingInfos.clear();
        this.coincidingCount = 0;
        // Nothing is rebuilt unless bcd() returns 0, so the list stays empty after the earlier
        // reset.
        if (GBEngineApi.bcd() == 0) {
            if (this.engine != null) {
                this.selectedType = 0;
                if (this.engine.getType() == 2) {
                    String fuzzyWord = GBEngineApi.aca();
                    String pinyin = GBEngineApi.aad();
                    int i;
                    // The string from aca() is used only when it and a non-empty aad() result
                    // exist; it is split into one-character strings, so "ab" yields "a" and "b"
                    // with type 1.
                    if (fuzzyWord != null && pinyin != null && pinyin.length() > 0) {
                        i = fuzzyWord.length();
                        if (i != 0) {
                            this.selectedType = 1;
                            coincidings = new String[i];
                            for (i = 0; i < coincidings.length; i++) {
                                coincidings[i] = String.valueOf(fuzzyWord.charAt(i));
                            }
                        }
                    }
                } else {
                    // The first entry of this array is skipped by starting at 1, while the
                    // remaining candidates are still numbered from 0.
                    coincidings = GBEngineApi.abd();
                    startIndex = 1;
                }
            } else {
                coincidings = this.strDef;
                this.selectedType = 255;
                startIndex = 0;
            }
            if (coincidings != null) {
                // coincidingCount is the full array length, even when startIndex skips the first
                // element.
                this.coincidingCount = coincidings.length;
                int i = 0;
                while (startIndex < this.coincidingCount) {
                    Candidate candidate = new Candidate();
                    // Candidate starts run 0,1,2… separately from the source index, so abd()
                    // entries 1..3 become candidates 0..2.
                    candidate.setAllWithPinyin(this.selectedType, i, coincidings[startIndex], coincidings[startIndex]);
                    this.coincidingInfos.add(candidate);
                    startIndex++;
                    i++;
                }
            }
        }
    }

    @Override
    public final boolean add(Candidate can) {
        EngineUtils.logDebug("Coinciding", getClass().getName() + "#selectCoincidingInfo text = " + can.getText());
        int i;
        this.selectedIndex = can.getStart();
        int ret = -1;
        // Type 255 matches no case, so ret stays -1 and the method returns false.
        switch (this.selectedType) {
            case 0:
                // The next position wraps to 0 after the last one: with bba() returning 3, start 2
                // gives 0 and start 1 gives 2.
                if (this.selectedIndex + 1 == GBEngineApi.bba()) {
                    i = 0;
                } else {
                    i = this.selectedIndex + 1;
                }
                ret = GBEngineApi.acb(i);
                break;
            case 1:
                this.selectedIndex = can.getStart();
                ret = GBEngineApi.cc(148, can.getText().charAt(0), 0);
                // Flush then clear rebuilds the list from the engine after the character has been
                // sent.
                flush();
                clear();
                break;
        }
        // Only a result of 0 from the engine counts as success.
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean hasPrevious() {
        // True while the cursor is below the last counted item index.
        return this.cursor <= this.coincidingCount + -1;
    }

    @Override
    public final Candidate poll() {
        EngineUtils.logDebug("Coinciding", "getNextCoincidingInfo()");
        if (this.cursor >= this.coincidingCount || this.coincidingInfos == null) {
            return null;
        }
        Candidate ret = (Candidate) this.coincidingInfos.get(this.cursor);
        this.cursor++;
        return ret;
    }

    @Override
    public final boolean isEmpty() {
        return this.coincidingCount > 0;
    }

    @Override
    public final void flush() {
        this.cursor = 0;
        this.selectedIndex = -1;
        this.coincidingInfos.clear();
        this.coincidingCount = 0;
    }

    @Override
    public final int size() {
        if (this.selectedType != 1) {
            // For every type but 1, the value comes from bba() minus one, overwriting what add
            // stored.
            this.selectedIndex = GBEngineApi.bba();
            this.selectedIndex--;
        }
        return this.selectedIndex;
    }

    @Override
    public final LinkedList getList() {
        if (this.coincidingInfos.size() == 0) {
            // Rebuilt on demand only when empty, so a populated list is returned as is until flush
            // clears it.
            clear();
        }
        return this.coincidingInfos;
    }
}
