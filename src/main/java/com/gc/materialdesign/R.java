package com.gc.materialdesign;

public final class R {
    public static final class anim {
        public static final int floating_action_button_hide=0x7f04000a;
        public static final int floating_action_button_show=0x7f04000b;
        public static final int progress_indeterminate_animation=0x7f04000c;
        public static final int snackbar_hide_animation=0x7f04000d;
        public static final int snackbar_show_animation=0x7f04000e;
    }
    public static final class attr {
        public static final int animate=0x7f0100fc;
        public static final int check=0x7f0100fa;
        public static final int iconFloat=0x7f0100fb;
        public static final int max=0x7f0100f6;
        public static final int min=0x7f0100f7;
        public static final int progress=0x7f0100f9;
        public static final int rippleColor=0x7f0100fe;
        public static final int rippleSpeed=0x7f0100fd;
        public static final int showNumberIndicator=0x7f0100f5;
        public static final int value=0x7f0100f8;
    }
    public static final class color {
        public static final int blue=0x7f08006c;
        public static final int cyan=0x7f08006d;
        public static final int green=0x7f08006b;
        public static final int mdtp_accent_color=0x7f080057;
        public static final int mdtp_accent_color_dark=0x7f08005a;
        public static final int mdtp_accent_color_focused=0x7f080058;
        public static final int mdtp_ampm_text_color=0x7f080052;
        public static final int mdtp_background_color=0x7f08004e;
        public static final int mdtp_button_color=0x7f080061;
        public static final int mdtp_button_selected=0x7f080062;
        public static final int mdtp_calendar_header=0x7f08005e;
        public static final int mdtp_calendar_selected_date_text=0x7f080060;
        public static final int mdtp_circle_background=0x7f08004f;
        public static final int mdtp_circle_color=0x7f080050;
        public static final int mdtp_dark_gray=0x7f080066;
        public static final int mdtp_date_picker_month_day=0x7f08005d;
        public static final int mdtp_date_picker_selector=0x7f08008b;
        public static final int mdtp_date_picker_text_disabled=0x7f08005c;
        public static final int mdtp_date_picker_text_normal=0x7f08005b;
        public static final int mdtp_date_picker_view_animator=0x7f08005f;
        public static final int mdtp_date_picker_year_selector=0x7f08008c;
        public static final int mdtp_done_disabled_dark=0x7f08006a;
        public static final int mdtp_done_text_color=0x7f08008d;
        public static final int mdtp_done_text_color_dark=0x7f08008e;
        public static final int mdtp_done_text_color_dark_disabled=0x7f080069;
        public static final int mdtp_done_text_color_dark_normal=0x7f080068;
        public static final int mdtp_done_text_color_disabled=0x7f080054;
        public static final int mdtp_done_text_color_normal=0x7f080053;
        public static final int mdtp_light_gray=0x7f080065;
        public static final int mdtp_line_background=0x7f080051;
        public static final int mdtp_line_dark=0x7f080067;
        public static final int mdtp_neutral_pressed=0x7f080059;
        public static final int mdtp_numbers_text_color=0x7f080055;
        public static final int mdtp_red=0x7f080063;
        public static final int mdtp_red_focused=0x7f080064;
        public static final int mdtp_transparent_black=0x7f080056;
        public static final int mdtp_white=0x7f08004d;
    }
    public static final class dimen {
        public static final int mdtp_ampm_label_size=0x7f090065;
        public static final int mdtp_ampm_left_padding=0x7f090067;
        public static final int mdtp_date_picker_component_width=0x7f09006f;
        public static final int mdtp_date_picker_header_height=0x7f090070;
        public static final int mdtp_date_picker_header_text_size=0x7f09007c;
        public static final int mdtp_date_picker_view_animator_height=0x7f090073;
        public static final int mdtp_day_number_select_circle_radius=0x7f090077;
        public static final int mdtp_day_number_size=0x7f09007e;
        public static final int mdtp_dialog_height=0x7f090085;
        public static final int mdtp_done_button_height=0x7f090074;
        public static final int mdtp_done_label_size=0x7f090066;
        public static final int mdtp_extra_time_label_margin=0x7f090064;
        public static final int mdtp_footer_height=0x7f09006a;
        public static final int mdtp_header_height=0x7f090069;
        public static final int mdtp_left_side_width=0x7f090086;
        public static final int mdtp_material_button_height=0x7f090081;
        public static final int mdtp_material_button_minwidth=0x7f090083;
        public static final int mdtp_material_button_textpadding_horizontal=0x7f090084;
        public static final int mdtp_material_button_textsize=0x7f090082;
        public static final int mdtp_minimum_margin_sides=0x7f09006b;
        public static final int mdtp_minimum_margin_top_bottom=0x7f09006c;
        public static final int mdtp_month_day_label_text_size=0x7f090076;
        public static final int mdtp_month_label_size=0x7f09007d;
        public static final int mdtp_month_list_item_header_height=0x7f090075;
        public static final int mdtp_month_select_circle_radius=0x7f090078;
        public static final int mdtp_picker_dimen=0x7f09006d;
        public static final int mdtp_selected_calendar_layout_height=0x7f090071;
        public static final int mdtp_selected_date_day_size=0x7f09007a;
        public static final int mdtp_selected_date_height=0x7f090072;
        public static final int mdtp_selected_date_month_size=0x7f09007b;
        public static final int mdtp_selected_date_year_size=0x7f090079;
        public static final int mdtp_separator_padding=0x7f090068;
        public static final int mdtp_time_label_size=0x7f090063;
        public static final int mdtp_time_picker_height=0x7f09006e;
        public static final int mdtp_year_label_height=0x7f09007f;
        public static final int mdtp_year_label_text_size=0x7f090080;
    }
    public static final class drawable {
        public static final int background_button=0x7f020049;
        public static final int background_button_float=0x7f02004a;
        public static final int background_button_rectangle=0x7f02004b;
        public static final int background_checkbox=0x7f02004c;
        public static final int background_checkbox_check=0x7f02004d;
        public static final int background_checkbox_uncheck=0x7f02004e;
        public static final int background_progress=0x7f02004f;
        public static final int background_switch_ball_uncheck=0x7f020050;
        public static final int background_transparent=0x7f020051;
        public static final int btn_group_pressed_holo_dark=0x7f020061;
        public static final int dialog_background=0x7f020072;
        public static final int float_button1_shadowp=0x7f020083;
        public static final int float_button_shadow1=0x7f020084;
        public static final int ic_launcher=0x7f0200b2;
        public static final int ic_reloj_max=0x7f0200b5;
        public static final int mdtp_done_background_color=0x7f0200be;
        public static final int mdtp_done_background_color_dark=0x7f0200bf;
        public static final int mdtp_material_button_background=0x7f0200c0;
        public static final int mdtp_material_button_selected=0x7f0200c1;
        public static final int shadow_down=0x7f0200da;
        public static final int shadow_right=0x7f0200db;
        public static final int sprite_check=0x7f0200e9;
    }
    public static final class id {
        public static final int ampm_hitspace=0x7f0b04fe;
        public static final int ampm_label=0x7f0b04ff;
        public static final int animator=0x7f0b04f6;
        public static final int blue=0x7f0b01a1;
        public static final int button_accept=0x7f0b01b2;
        public static final int button_cancel=0x7f0b01b1;
        public static final int buttonflat=0x7f0b0513;
        public static final int cancel=0x7f0b01b6;
        public static final int center_view=0x7f0b04f9;
        public static final int contentDialog=0x7f0b01af;
        public static final int date_picker_day=0x7f0b04f4;
        public static final int date_picker_header=0x7f0b04f0;
        public static final int date_picker_month=0x7f0b04f3;
        public static final int date_picker_month_and_day=0x7f0b04f2;
        public static final int date_picker_year=0x7f0b04f5;
        public static final int day_picker_selected_date_layout=0x7f0b04f1;
        public static final int green=0x7f0b01a0;
        public static final int hour_space=0x7f0b04fa;
        public static final int hours=0x7f0b04fb;
        public static final int message=0x7f0b01b0;
        public static final int minutes=0x7f0b04fd;
        public static final int minutes_space=0x7f0b04fc;
        public static final int month_text_view=0x7f0b0503;
        public static final int number_indicator_spinner_content=0x7f0b050e;
        public static final int ok=0x7f0b04f7;
        public static final int red=0x7f0b019f;
        public static final int separator=0x7f0b04db;
        public static final int shape_bacground=0x7f0b055c;
        public static final int snackbar=0x7f0b0512;
        public static final int text=0x7f0b0514;
        public static final int time_display=0x7f0b04f8;
        public static final int time_display_background=0x7f0b0501;
        public static final int time_picker=0x7f0b0502;
        public static final int time_picker_dialog=0x7f0b0500;
        public static final int title=0x7f0b002e;
        public static final int viewColor=0x7f0b019e;
    }
    public static final class layout {
        public static final int color_selector=0x7f030033;
        public static final int dialog=0x7f03003b;
        public static final int mdtp_date_picker_dialog=0x7f03009d;
        public static final int mdtp_date_picker_header_view=0x7f03009e;
        public static final int mdtp_date_picker_selected_date=0x7f03009f;
        public static final int mdtp_date_picker_view_animator=0x7f0300a0;
        public static final int mdtp_done_button=0x7f0300a1;
        public static final int mdtp_time_header_label=0x7f0300a2;
        public static final int mdtp_time_picker_dialog=0x7f0300a3;
        public static final int mdtp_year_label_text_view=0x7f0300a4;
        public static final int number_indicator_spinner=0x7f0300a6;
        public static final int snackbar=0x7f0300af;
        public static final int text=0x7f0300b2;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int mdtp_ampm_circle_radius_multiplier=0x7f05001b;
        public static final int mdtp_circle_radius_multiplier=0x7f050018;
        public static final int mdtp_circle_radius_multiplier_24HourMode=0x7f050019;
        public static final int mdtp_day_of_week_label_typeface=0x7f050031;
        public static final int mdtp_day_picker_description=0x7f050027;
        public static final int mdtp_deleted_key=0x7f05002c;
        public static final int mdtp_done_label=0x7f050022;
        public static final int mdtp_hour_picker_description=0x7f050023;
        public static final int mdtp_item_is_selected=0x7f05002b;
        public static final int mdtp_minute_picker_description=0x7f050024;
        public static final int mdtp_numbers_radius_multiplier_inner=0x7f05001d;
        public static final int mdtp_numbers_radius_multiplier_normal=0x7f05001c;
        public static final int mdtp_numbers_radius_multiplier_outer=0x7f05001e;
        public static final int mdtp_radial_numbers_typeface=0x7f05002f;
        public static final int mdtp_sans_serif=0x7f050030;
        public static final int mdtp_select_day=0x7f050029;
        public static final int mdtp_select_hours=0x7f050025;
        public static final int mdtp_select_minutes=0x7f050026;
        public static final int mdtp_select_year=0x7f05002a;
        public static final int mdtp_selection_radius_multiplier=0x7f05001a;
        public static final int mdtp_text_size_multiplier_inner=0x7f050020;
        public static final int mdtp_text_size_multiplier_normal=0x7f05001f;
        public static final int mdtp_text_size_multiplier_outer=0x7f050021;
        public static final int mdtp_time_placeholder=0x7f05002d;
        public static final int mdtp_time_separator=0x7f05002e;
        public static final int mdtp_year_picker_description=0x7f050028;
    }
    public static final class style {
        public static final int mdtp_ActionButton=0x7f06012c;
        public static final int mdtp_ActionButton_Text=0x7f06012d;
        public static final int mdtp_ampm_label=0x7f06012a;
        public static final int mdtp_day_of_week_label_condensed=0x7f06012b;
        public static final int mdtp_time_label=0x7f060129;
    }
    public static final class styleable {
        public static final int[] CustomAttributes={0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe};
        public static final int CustomAttributes_animate=7;
        public static final int CustomAttributes_check=5;
        public static final int CustomAttributes_iconFloat=6;
        public static final int CustomAttributes_max=1;
        public static final int CustomAttributes_min=2;
        public static final int CustomAttributes_progress=4;
        public static final int CustomAttributes_rippleColor=9;
        public static final int CustomAttributes_rippleSpeed=8;
        public static final int CustomAttributes_showNumberIndicator=0;
        public static final int CustomAttributes_value=3;
    }
}
