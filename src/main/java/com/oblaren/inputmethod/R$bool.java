/*
 * Holds the IDs of four boolean resources, 0x7f0c0000 through 0x7f0c0003; the true or false values
 * themselves live in the resources, not in these constants.
 */
package com.oblaren.inputmethod;

public final class R$bool {
    public static final int gbime_alphabetic_intelligen_mode_open = 0x7f0c0000;
    public static final int gbime_test_key = 0x7f0c0001;
    public static final int ime_settings_clear_theme_default_value = 0x7f0c0003;
    public static final int ime_settings_user_experience_program_default_value = 0x7f0c0002;
}
