/*
 * Holds the IDs of the app's array resources as compile-time int constants that referencing
 * classes embed directly. The 31 values cover 0x7f0b0000 through 0x7f0b001e with no gaps or
 * repeats, and the fields are sorted by name, not by value.
 */
package com.oblaren.inputmethod;

public final class R$array {
    /**
     * Entries and values arrays sit on adjacent IDs, here 0x7f0b0004 and 0x7f0b0005; nothing here
     * ties their lengths together, so code reading them side by side relies on the resource files
     * matching.
     */
    public static final int HandwriteFrameTypeEntries = 0x7f0b0004;
    public static final int HandwriteFrameTypeEntryValues = 0x7f0b0005;
    public static final int HandwriteModelEntries = 0x7f0b0008;
    public static final int HandwriteModelEntryValues = 0x7f0b0009;
    public static final int HandwriteStrokeMaskTypeEntries = 0x7f0b0006;
    public static final int HandwriteStrokeMaskTypeValues = 0x7f0b0007;
    public static final int SpaceSelecteAssociationEntries = 0x7f0b0001;
    public static final int SpaceSelecteAssociationValues = 0x7f0b0002;
    public static final int en_symbols = 0x7f0b0011;
    public static final int expression_symbols = 0x7f0b0012;
    public static final int greece_symbols = 0x7f0b001b;
    public static final int hiragana_symbols = 0x7f0b0018;
    public static final int katakana_symbols = 0x7f0b0019;
    public static final int language_entries = 0x7f0b000c;
    public static final int language_values = 0x7f0b000d;
    public static final int latin_symbols = 0x7f0b001a;
    public static final int math_symbols = 0x7f0b0014;
    public static final int mdb_manage_setting_ = 0x7f0b000b;
    public static final int net_symbols = 0x7f0b0013;
    public static final int numerical_symbols = 0x7f0b0015;
    public static final int punc_entries = 0x7f0b000e;
    public static final int punc_values = 0x7f0b000f;
    public static final int russian_symbols = 0x7f0b001c;
    public static final int special_symbols = 0x7f0b0016;
    public static final int symbol_table_options = 0x7f0b000a;
    public static final int table_symbols = 0x7f0b0017;
    public static final int umeng_fb_contact_key_array = 0x7f0b001e;
    public static final int umeng_fb_contact_type_array = 0x7f0b001d;
    /**
     * This update_frequency is an array ID, distinct from R$integer.update_frequency (0x7f0a000a),
     * so the class qualifier decides which resource is read; its partner update_frequency_value
     * sits at 0x7f0b0000, not next to it.
     */
    public static final int update_frequency = 0x7f0b0003;
    public static final int update_frequency_value = 0x7f0b0000;
    public static final int zh_symbols = 0x7f0b0010;
}
