package com.pubmatic.sdk.appopenad;

public final class R {
    public static final class animator {
        public static int pob_progress_animator = 2130837538;

        private animator() {
        }
    }

    public static final class color {
        public static int pob_app_name_text_color = 2131100609;
        public static int pob_app_open_header_bg = 2131100610;
        public static int pob_background_white = 2131100611;
        public static int pob_button_background = 2131100612;
        public static int pob_button_pressed = 2131100613;
        public static int pob_content_background = 2131100614;
        public static int pob_custom_page_background_color = 2131100618;
        public static int pob_forward_arrow_blue = 2131100619;
        public static int pob_forward_arrow_color = 2131100620;
        public static int pob_forward_text_color = 2131100621;
        public static int pob_forward_text_gray = 2131100622;
        public static int pob_semi_transparent_color = 2131100629;
        public static int pob_spinner_background = 2131100631;

        private color() {
        }
    }

    public static final class dimen {
        public static int pob_app_icon_margin_end = 2131166304;
        public static int pob_app_icon_size = 2131166305;
        public static int pob_app_name_max_width = 2131166306;
        public static int pob_app_name_text_size = 2131166307;
        public static int pob_content_padding = 2131166312;
        public static int pob_continue_text_margin_end = 2131166313;
        public static int pob_continue_text_size = 2131166314;
        public static int pob_forward_arrow_margin_end = 2131166384;
        public static int pob_forward_arrow_size = 2131166385;
        public static int pob_forward_btn_margin_start = 2131166386;
        public static int pob_forward_btn_padding_end = 2131166387;
        public static int pob_forward_btn_padding_start = 2131166388;
        public static int pob_forward_btn_size = 2131166389;
        public static int pob_header_bottom_margin = 2131166390;
        public static int pob_header_height = 2131166391;
        public static int pob_header_item_spacing = 2131166392;
        public static int pob_header_left_corner_radius = 2131166393;
        public static int pob_header_padding = 2131166394;
        public static int pob_header_padding_start = 2131166395;
        public static int pob_header_right_corner_radius = 2131166396;
        public static int pob_header_width = 2131166397;
        public static int pob_loading_indicator_margin_end = 2131166411;
        public static int pob_vector_icon_height = 2131166429;
        public static int pob_vector_icon_width = 2131166430;
        public static int pob_webview_corner_radius = 2131166431;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int pob_circular_progress_drawable = 2131231533;
        public static int pob_header_rounded_background = 2131231538;
        public static int pob_ic_forward_arrow_blue = 2131231546;
        public static int pob_webview_rounded_background = 2131231560;

        private drawable() {
        }
    }

    public static final class id {
        public static int pob_app_icon = 2131362756;
        public static int pob_app_name = 2131362757;
        public static int pob_app_open_forward_btn = 2131362758;
        public static int pob_app_open_forward_icon = 2131362759;
        public static int pob_content_container = 2131362761;
        public static int pob_continue_to_app = 2131362762;
        public static int pob_header_action_container = 2131362774;
        public static int pob_header_container = 2131362775;
        public static int pob_loading_indicator = 2131362782;

        private id() {
        }
    }

    public static final class layout {
        public static int pob_app_open_ad_container = 2131558744;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951800;
        public static int pob_app_icon_description = 2131952242;
        public static int pob_continue_to_app = 2131952243;
        public static int pob_forward_button_description = 2131952244;
        public static int pob_loading_progress_description = 2131952245;

        private string() {
        }
    }

    private R() {
    }
}
