package app.store;

import app.R;

/**
 * Holds one id resource id per name that callers use, taken from R.
 */
public final class IdResources {
  public static final int btn_cancel = R.id.btn_cancel;
  public static final int btn_done = R.id.btn_done;
  public static final int btn_primary = R.id.btn_primary;
  public static final int btn_second_button = R.id.btn_second_button;
  public static final int cb_select = R.id.cb_select;
  public static final int checkbox = R.id.checkbox;
  public static final int cpb_line = R.id.cpb_line;
  public static final int et_value = R.id.et_value;
  public static final int ib_right_button = R.id.ib_right_button;
  public static final int iv_expression = R.id.iv_expression;
  public static final int iv_highlight_dot = R.id.iv_highlight_dot;
  public static final int iv_icon = R.id.iv_icon;
  public static final int iv_image_title = R.id.iv_image_title;
  public static final int iv_menu_item_icon = R.id.iv_menu_item_icon;
  public static final int iv_result = R.id.iv_result;
  public static final int iv_title_icon = R.id.iv_title_icon;
  public static final int iv_title_icon_2 = R.id.iv_title_icon_2;
  public static final int ll_content = R.id.ll_content;
  public static final int ll_right_button_container = R.id.ll_right_button_container;
  public static final int lv_list = R.id.lv_list;
  public static final int mode_edit = R.id.mode_edit;
  public static final int mode_search = R.id.mode_search;
  public static final int mode_view = R.id.mode_view;
  public static final int popup_view_cont = R.id.popup_view_cont;
  public static final int ratingBar = R.id.ratingBar;
  public static final int rb_select = R.id.rb_select;
  public static final int th_btn_clear_search = R.id.th_btn_clear_search;
  public static final int th_btn_exit = R.id.th_btn_exit;
  public static final int th_btn_title_left_button = R.id.th_btn_title_left_button;
  public static final int th_et_search = R.id.th_et_search;
  public static final int th_iv_left_button_highlight_dot = R.id.th_iv_left_button_highlight_dot;
  public static final int th_iv_title_end_icon = R.id.th_iv_title_end_icon;
  public static final int th_progress_bar = R.id.th_progress_bar;
  public static final int th_tv_subtitle = R.id.th_tv_subtitle;
  public static final int th_tv_title = R.id.th_tv_title;
  public static final int th_v_title = R.id.th_v_title;
  public static final int tv_comment = R.id.tv_comment;
  public static final int tv_content = R.id.tv_content;
  public static final int tv_desc = R.id.tv_desc;
  public static final int tv_highlight_text = R.id.tv_highlight_text;
  public static final int tv_link_button = R.id.tv_link_button;
  public static final int tv_menu_item_name = R.id.tv_menu_item_name;
  public static final int tv_message = R.id.tv_message;
  public static final int tv_message_2 = R.id.tv_message_2;
  public static final int tv_name = R.id.tv_name;
  public static final int tv_percentage = R.id.tv_percentage;
  public static final int tv_progress_value = R.id.tv_progress_value;
  public static final int tv_sub_message = R.id.tv_sub_message;
  public static final int tv_title = R.id.tv_title;
  public static final int tv_title_2 = R.id.tv_title_2;
  public static final int v_extend_area_bottom = R.id.v_extend_area_bottom;
  public static final int v_extend_area_top = R.id.v_extend_area_top;
  public static final int v_title_and_icon_1 = R.id.v_title_and_icon_1;
  public static final int v_title_and_icon_2 = R.id.v_title_and_icon_2;
  public static final int v_title_area = R.id.v_title_area;
}
