package com.calravex.hplayer;

/** 资源类 */
public final class R {
	public static final class attr {
		public static final int batteryColor = 0x7f010000;
		public static final int textColor = 0x7f010001;
	}

	public static final class color {
		public static final int amber = 0x7f070013;
		public static final int black = 0x7f070004;
		public static final int black_66 = 0x7f070005;
		public static final int blue = 0x7f07000b;
		public static final int blue_gray = 0x7f070018;
		public static final int brown = 0x7f070016;
		public static final int color_bdbdbd;
		public static final int color_e0e0e0 = 0x7f07001a;
		public static final int color_e84e40;
		public static final int color_f36c60 = 0x7f070019;
		public static final int cyan = 0x7f07000d;
		public static final int deep_orange = 0x7f070015;
		public static final int deep_purple = 0x7f070009;
		public static final int gray = 0x7f070017;
		public static final int green = 0x7f07000f;
		public static final int indigo = 0x7f07000a;
		public static final int light_blue = 0x7f07000c;
		public static final int light_green = 0x7f070010;
		public static final int lime = 0x7f070011;
		/** mediacontroller */
		public static final int mediacontroller_bg = 0x7f070002;
		public static final int mediacontroller_bg_pressed = 0x7f070001;
		public static final int orange = 0x7f070014;
		public static final int pink = 0x7f070007;
		public static final int purple = 0x7f070008;
		public static final int red = 0x7f070006;
		public static final int teal = 0x7f07000e;
		public static final int transparent = 0x7f070000;
		public static final int white = 0x7f070003;
		public static final int yellow = 0x7f070012;

        static {
            color_bdbdbd = 0x7f07001c;
            color_e84e40 = 0x7f07001b;
        }
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a0000;
		public static final int activity_vertical_margin = 0x7f0a0001;
	}

	public static final class drawable {
		public static final int arrow_up_icon = 0x7f020010;
		public static final int back_icon = 0x7f020011;
		public static final int close = 0x7f02001d;
		public static final int dlna_close_icon = 0x7f02001f;
		public static final int dlna_icon = 0x7f020020;
        public static final int dlna_using_bg = 0x7f020021;
		public static final int folder_icon;
		public static final int ic_launcher = 0x7f020052;
		public static final int image_default_bg;
		public static final int lightness_icon;
		public static final int loading_bg;
		public static final int loading_icon = 0x7f020092;
		public static final int loading_icon_animated_rotate = 0x7f020093;
		/** mediacontroller */
		public static final int mediacontroller_button = 0x7f02009b;
		public static final int mediacontroller_pause = 0x7f02009c;
		public static final int mediacontroller_play = 0x7f02009d;
		public static final int music_icon;
		public static final int play_big_icon = 0x7f0200a1;
		public static final int play_pause_icon;
		public static final int play_start_icon;
		public static final int remote_devices_icon = 0x7f0200a7;
		public static final int scrubber_control_disabled_holo = 0x7f0200a8;
		public static final int scrubber_control_focused_holo = 0x7f0200a9;
		public static final int scrubber_control_normal_holo = 0x7f0200aa;
		public static final int scrubber_control_pressed_holo = 0x7f0200ab;
		public static final int scrubber_control_selector_holo = 0x7f0200ac;
		public static final int scrubber_primary_holo = 0x7f0200ad;
		public static final int scrubber_progress_horizontal_holo_dark = 0x7f0200ae;
		public static final int scrubber_secondary_holo = 0x7f0200af;
		public static final int scrubber_track_holo_dark = 0x7f0200b0;
		public static final int seekbar_layer_list = 0x7f0200b4;
		/** shape */
		public static final int shape_file_path_bg = 0x7f0200bc;
		/** seekbar thumb */
		public static final int transparent_thumb = 0x7f0200c3;
		public static final int video_icon;
		public static final int video_shot_icon = 0x7f0200c6;
		public static final int volume_icon;
		public static final int web_refresh_icon = 0x7f0200c8;

        static {
            folder_icon = 0x7f020023;
            image_default_bg = 0x7f02008c;
            lightness_icon = 0x7f020090;
            loading_bg = 0x7f020091;
            music_icon = 0x7f02009e;
            play_pause_icon = 0x7f0200a2;
            play_start_icon = 0x7f0200a3;
            video_icon = 0x7f0200c4;
            volume_icon = 0x7f0200c7;
        }
	}

	public static final class id {
        public static final int address = 2131558404;
        public static final int address_confirm = 2131558520;
        public static final int back_to_previous_folder = 2131558512;
        public static final int battery_view = 2131558459;
        public static final int bottom_bar = 2131558406;
        public static final int bottom_bar_divider = 2131558410;
        public static final int browser = 2131558408;
        public static final int child_file_count = 2131558504;
        public static final int clock = 2131558460;
        public static final int close_source = 2131558532;
        public static final int content_child_count = 2131558491;
        public static final int content_icon = 2131558489;
        public static final int content_list = 2131558402;
        public static final int content_title = 2131558490;
        public static final int current_time = 2131558509;
        public static final int device_name = 2131558492;
        public static final int devices_list = 2131558497;
        public static final int devices_spinner = 2131558401;
        public static final int divider = 2131558522;
        public static final int divider2 = 2131558527;
        public static final int dlna_close = 2131558507;
        public static final int dlna_devices = 2131558461;
        public static final int dlna_remote_devices = 2131558405;
        public static final int edit_address = 2131558521;
        public static final int edit_layout = 2131558519;
        public static final int file_browser = 2131558409;
        public static final int file_icon = 2131558502;
        public static final int file_length = 2131558506;
        public static final int file_list = 2131558514;
        public static final int file_name = 2131558503;
        public static final int folder_path = 2131558513;
        public static final int fragment_layout = 2131558411;
        public static final int front_layout = 2131558462;
        public static final int go_back = 2131558523;
        public static final int go_forward = 2131558524;
        public static final int go_home = 2131558525;
        public static final int html_source = 2131558531;
        public static final int html_source_layout = 2131558530;
        public static final int image_layout = 2131558595;
        public static final int info_layout = 2131558598;
        public static final int last_modified_time = 2131558505;
        public static final int loading_progress = 2131558446;
        public static final int loading_text = 2131558447;
        public static final int local_video = 2131558407;
        public static final int media_duration = 2131558597;
        public static final int media_image = 2131558596;
        public static final int media_name = 2131558599;
        public static final int media_path = 2131558601;
        public static final int media_size = 2131558600;
        public static final int mediacontroller_file_name = 2131558557;
        public static final int mediacontroller_play_pause = 2131558553;
        public static final int mediacontroller_seekbar = 2131558556;
        public static final int mediacontroller_time_current = 2131558554;
        public static final int mediacontroller_time_total = 2131558555;
        public static final int orientation_change = 2131558452;
        public static final int play_or_pause = 2131558508;
        public static final int player_back = 2131558457;
        public static final int player_bottom_layout = 2131558449;
        public static final int player_center_iv = 2131558448;
        public static final int player_current_time = 2131558451;
        public static final int player_loading_layout = 2131558445;
        public static final int player_name = 2131558458;
        public static final int player_play_iv = 2131558450;
        public static final int player_root = 2131558442;
        public static final int player_seekbar = 2131558455;
        public static final int player_top_bar = 2131558456;
        public static final int player_total_time = 2131558454;
        public static final int refresh = 2131558517;
        public static final int seekbar = 2131558511;
        public static final int show_address = 2131558518;
        public static final int show_layout = 2131558516;
        public static final int show_source = 2131558526;
        public static final int title = 2131558403;
        public static final int title_bar = 2131558400;
        public static final int toast_msg = 2131558588;
        public static final int total_time = 2131558510;
        public static final int video_list = 2131558515;
        public static final int video_shot = 2131558453;
        public static final int vitamio_centerLayout = 2131558443;
        public static final int vitamio_videoview = 2131558444;
        public static final int web_progressbar = 2131558529;
        public static final int webview = 2131558528;
	}

	public static final class layout {
		public static final int activity_devices;
		public static final int activity_dms;
		public static final int activity_home_page;
		public static final int activity_main;
		public static final int activity_player;
		public static final int content_list_item;
		public static final int dailog_loading = 0x7f040012;
		public static final int devices_list_item;
		public static final int devices_spinner_item;
		public static final int dialog_devices_list;
		public static final int file_list_item;
		public static final int fragment_dlna;
		public static final int fragment_file_list;
		public static final int fragment_video_list;
		public static final int fragment_webview;
		/** mediacontroller */
		public static final int mediacontroller = 0x7f040029;
		public static final int toast_layout;
		public static final int video_list_item;

        static {
            activity_devices = 0x7f040000;
            activity_dms = 0x7f040001;
            activity_home_page = 0x7f040002;
            activity_main = 0x7f040003;
            activity_player = 0x7f040008;
            content_list_item = 0x7f040011;
            devices_list_item = 0x7f040013;
            devices_spinner_item = 0x7f040014;
            dialog_devices_list = 0x7f040016;
            file_list_item = 0x7f04001c;
            fragment_dlna = 0x7f04001d;
            fragment_file_list = 0x7f04001e;
            fragment_video_list = 0x7f04001f;
            fragment_webview = 0x7f040020;
            toast_layout = 0x7f040030;
            video_list_item = 0x7f040034;
        }
	}

	public static final class menu {
		public static final int menu_main = 0x7f0c0000;
	}

	public static final class mipmap {
		public static final int ic_launcher;

        static {
            ic_launcher = 0x7f030000;
        }
	}

	public static final class string {
		public static final int action_settings = 0x7f08000e;
		public static final int app_name = 0x7f08000d;
		public static final int child_file_count;
		public static final int delete;
		public static final int enter;
		public static final int loading_html_source;
		/** mediacontroller */
		public static final int mediacontroller_play_pause = 0x7f08000c;
		public static final int open;
		public static final int permission_group_tools_description = 0x7f080003;
		public static final int permission_group_tools_label = 0x7f080002;
		public static final int permission_receive_messages_description = 0x7f080005;
		public static final int permission_receive_messages_label = 0x7f080004;
		public static final int permission_write_providers_description = 0x7f080007;
		public static final int permission_write_providers_label = 0x7f080006;
		public static final int play_error;
		public static final int play_url_error;
		public static final int press_to_exit;
		public static final int save_video_shot_error;
		public static final int save_video_shot_tips;
		public static final int search;
		public static final int vitamio_init_decoders = 0x7f080001;
		public static final int vitamio_library_app_name = 0x7f080000;
		/** vitamio */
		public static final int VideoView_error_text_invalid_progressive_playback = 0x7f080009;
		public static final int VideoView_error_text_unknown = 0x7f08000a;
		public static final int VideoView_error_title = 0x7f080008;
		public static final int VideoView_error_button = 0x7f08000b;

        static {
            child_file_count = 0x7f080018;
            delete = 0x7f080010;
            enter = 0x7f080014;
            loading_html_source = 0x7f080013;
            open = 0x7f08000f;
            play_error = 0x7f080017;
            play_url_error = 0x7f080016;
            press_to_exit = 0x7f080019;
            save_video_shot_error = 0x7f080012;
            save_video_shot_tips = 0x7f080011;
            search = 0x7f080015;
        }
	}

	public static final class style {
		public static final int AppTheme = 0x7f090002;
		public static final int MediaController_SeekBar = 0x7f090000;
		public static final int MediaController_Text = 0x7f090001;
	}

	public static final class styleable {
		public static final int BatteryViewAttrs_batteryColor = 0;
		public static final int BatteryViewAttrs_textColor = 1;
		public static final int[] BatteryViewAttrs = { 0x7f010000, 0x7f010001 };
	}
}
