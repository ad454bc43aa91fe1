/*
 * Stand-in for the support library's R, which can't be had here. The minigame's activities find
 * their views through these style names, so each one is the app's own id of the view it stands for.
 */
package android.support.v7.appcompat;

import com.dorlabex.madscientist.droid.R.id;

public final class R {

    public static final class style {
        // AdvertiseActivity
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = id.start_panel;
        public static final int Base_Widget_AppCompat_EditText = id.result_panel;
        public static final int Platform_V14_AppCompat = id.score;
        public static final int Platform_V14_AppCompat_Light = id.rank1;
        public static final int TextAppearance_StatusBar_EventContent = id.rank2;
        public static final int TextAppearance_StatusBar_EventContent_Info = id.rank3;
        public static final int TextAppearance_StatusBar_EventContent_Line2 = id.rank4;
        public static final int TextAppearance_StatusBar_EventContent_Time = id.rank5;
        public static final int Base_TextAppearance_AppCompat_Button = id.result_message;
        public static final int Base_V12_Widget_AppCompat_EditText = id.result_player;
        public static final int TextAppearance_StatusBar_EventContent_Title = id.btn_fin;
        public static final int Base_TextAppearance_AppCompat = id.progress_bar;
        public static final int Base_TextAppearance_AppCompat_Body1 = id.long_wait_message;
        // GameActivity
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = id.surface_view;
        public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = id.btn_chg_dir;
    }
}
