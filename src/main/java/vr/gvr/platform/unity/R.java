package vr.gvr.platform.unity;

public final class R {

    public static final class string {
        public static final int back_button_content_description = 2131034132;
        public static final int cancel_button = 2131034133;
        public static final int dialog_message_no_cardboard = 2131034134;
        public static final int dialog_message_setup = 2131034135;
        public static final int dialog_title = 2131034136;
        public static final int go_to_playstore_button = 2131034137;
        public static final int got_it = 2131034138;
        public static final int no_browser_text = 2131034139;
        public static final int place_your_phone_into_cardboard = 2131034140;
        public static final int place_your_viewer_into_viewer_format = 2131034141;
        public static final int settings_button_content_description = 2131034142;
        public static final int setup_button = 2131034143;
        public static final int switch_viewer_action = 2131034144;
        public static final int switch_viewer_prompt = 2131034145;
        public static final int viewer_configured_dialog_title = 2131034146;
        public static final int viewer_configured_message_format = 2131034147;
    }

    public static final class layout {
        public static final int back_button = 2130903077;
        public static final int transition_view = 2130903101;
        public static final int ui_layer = 2130903102;
        public static final int ui_layer_with_portrait_support = 2130903103;
    }

    public static final class dimen {
        public static final int alignment_marker_margin = 2131165257;
        public static final int alignment_marker_thickness = 2131165258;
        public static final int transition_bottom_bar_height = 2131165204;
    }

    public static final class drawable {
        public static final int ic_settings_48dp = 2130837612;
        public static final int quantum_ic_arrow_back_white_24 = 2130837625;
        public static final int quantum_ic_arrow_downward_white_24 = 2130837626;
        public static final int quantum_ic_arrow_upward_white_24 = 2130837627;
        public static final int quantum_ic_settings_white_24 = 2130837628;
        public static final int rippleable = 2130837629;
        public static final int transition = 2130837633;
    }

    public static final class style {
        public static final int CardboardDialogTheme = 2131230842;
        public static final int UiButton = 2131230989;
    }

    public static final class color {
        public static final int alignment_marker_color = 2131361798;
        public static final int white_transparent = 2131361880;
    }

    public static final class id {
        public static final int back_button = 2131427508;
        public static final int divider = 2131427514;
        public static final int transition_bottom_frame = 2131427512;
        public static final int transition_frame = 2131427507;
        public static final int transition_icon = 2131427510;
        public static final int transition_question_text = 2131427513;
        public static final int transition_switch_action = 2131427515;
        public static final int transition_text = 2131427511;
        public static final int transition_top_frame = 2131427509;
        public static final int ui_alignment_marker = 2131427517;
        public static final int ui_back_button = 2131427516;
        public static final int ui_settings_icon = 2131427518;
    }
}
