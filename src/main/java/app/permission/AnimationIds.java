/*
 * Int constants holding animation resource ids, referenced by name. Most are integer literals,
 * which makes them compile-time constants. The two miui_ fields are blank finals, filled from the
 * generated R.anim class when this class initializes.
 */
package app.permission;

public final class AnimationIds {
  /**
   * Literal constants are inlined by the compiler into every class that reads them, so a changed
   * value reaches callers only when those callers are recompiled.
   */
  public static final int abc_fade_in = 2130771968;

  public static final int abc_fade_out = 2130771969;

  public static final int abc_grow_fade_in_from_bottom = 2130771970;

  public static final int abc_popup_enter = 2130771971;

  public static final int abc_popup_exit = 2130771972;

  public static final int abc_shrink_fade_out_from_bottom = 2130771973;

  public static final int abc_slide_in_bottom = 2130771974;

  public static final int abc_slide_in_top = 2130771975;

  public static final int abc_slide_out_bottom = 2130771976;

  public static final int abc_slide_out_top = 2130771977;

  public static final int abc_tooltip_enter = 2130771978;

  public static final int abc_tooltip_exit = 2130771979;

  public static final int breath = 2130771983;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771987;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;

  public static final int design_bottom_sheet_slide_in = 2130771998;

  public static final int design_bottom_sheet_slide_out = 2130771999;

  public static final int design_snackbar_in = 2130772000;

  public static final int design_snackbar_out = 2130772001;

  public static final int fade_in = 2130772002;

  public static final int fade_out = 2130772003;

  /**
   * Declared without a value, so this is not a constant expression. It is read at run time, never
   * inlined, and cannot serve as a switch case label or an annotation value.
   */
  public static final int miui_anti_killed_slide_down;

  public static final int miui_anti_killed_slide_up;

  public static final int mtrl_bottom_sheet_slide_in = 2130772016;

  public static final int mtrl_bottom_sheet_slide_out = 2130772017;

  public static final int mtrl_card_lowers_interpolator = 2130772018;

  public static final int th_cycle_7 = 2130772026;

  public static final int th_menu_enter = 2130772027;

  public static final int th_menu_enter_single = 2130772028;

  public static final int th_menu_exit = 2130772029;

  public static final int th_shake = 2130772030;

  static {
    // Runs once, when AnimationIds is first initialized. Both blank finals must be assigned here
    // or the class does not compile.
    miui_anti_killed_slide_down = com.jalmetix.boost.R.anim.miui_anti_killed_slide_down;
    miui_anti_killed_slide_up = com.jalmetix.boost.R.anim.miui_anti_killed_slide_up;
  }
}
