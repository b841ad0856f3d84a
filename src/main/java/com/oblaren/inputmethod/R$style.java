/*
 * Integer ids for the app's style resources, covering app themes, dialog styles, theme-manager
 * styles, and styles for third-party feedback and sharing screens.
 */
package com.oblaren.inputmethod;

public final class R$style {
    /**
     * The 22 values cover 0x7f0d0000 through 0x7f0d0015 with none repeated, although they are not
     * listed in numeric order.
     */
    public static final int AppBaseTheme=0x7f0d0000;
    public static final int AppTheme=0x7f0d0001;
    public static final int NobackDialog=0x7f0d0002;
    /**
     * Theme_UMDialog, at 0x7f0d0011, is one below Theme_UMDefault although it is listed after it,
     * so nothing should rely on the order of these lines.
     */
    public static final int Theme_UMDefault=0x7f0d0012;
    public static final int Theme_UMDialog=0x7f0d0011;
    public static final int UmengFBSpeechStyle=0x7f0d0008;
    public static final int VoiceDialog=0x7f0d0003;
    public static final int VoiceLanguageDialog=0x7f0d0004;
    public static final int thememgr_downanimation=0x7f0d0006;
    public static final int thememgr_thememgr_activity=0x7f0d0007;
    public static final int thememgr_thememgr_transparent=0x7f0d0005;
    public static final int umeng_socialize_action_bar_item_im=0x7f0d000a;
    public static final int umeng_socialize_action_bar_item_tv=0x7f0d000b;
    public static final int umeng_socialize_action_bar_itemlayout=0x7f0d0009;
    public static final int umeng_socialize_dialog_anim_fade=0x7f0d000f;
    public static final int umeng_socialize_dialog_animations=0x7f0d000e;
    public static final int umeng_socialize_divider=0x7f0d0013;
    public static final int umeng_socialize_edit_padding=0x7f0d0015;
    public static final int umeng_socialize_list_item=0x7f0d0014;
    public static final int umeng_socialize_popup_dialog=0x7f0d000d;
    public static final int umeng_socialize_popup_dialog_anim=0x7f0d000c;
    public static final int umeng_socialize_shareboard_animation=0x7f0d0010;
}
