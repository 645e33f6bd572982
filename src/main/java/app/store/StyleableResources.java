package app.store;

import app.R;

/**
 * Holds one styleable resource id per name that callers use, taken from R.
 */
public final class StyleableResources {
  public static final int[] AspectRatioFrameLayout = R.styleable.AspectRatioFrameLayout;
  public static final int AspectRatioFrameLayout_arfl_ratioHeight = R.styleable.AspectRatioFrameLayout_arfl_ratioHeight;
  public static final int AspectRatioFrameLayout_arfl_ratioWidth = R.styleable.AspectRatioFrameLayout_arfl_ratioWidth;
  public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
  public static final int AspectRatioImageView_ariv_ratioHeight = R.styleable.AspectRatioImageView_ariv_ratioHeight;
  public static final int AspectRatioImageView_ariv_ratioWidth = R.styleable.AspectRatioImageView_ariv_ratioWidth;
  public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
  public static final int CircularProgressBar_cpb_colorBackground = R.styleable.CircularProgressBar_cpb_colorBackground;
  public static final int CircularProgressBar_cpb_colorProgress = R.styleable.CircularProgressBar_cpb_colorProgress;
  public static final int CircularProgressBar_cpb_stokeThickness = R.styleable.CircularProgressBar_cpb_stokeThickness;
  public static final int[] HorizontalProgressBar = R.styleable.HorizontalProgressBar;
  public static final int HorizontalProgressBar_hpb_colorBackground = R.styleable.HorizontalProgressBar_hpb_colorBackground;
  public static final int HorizontalProgressBar_hpb_colorProgress = R.styleable.HorizontalProgressBar_hpb_colorProgress;
  public static final int HorizontalProgressBar_hpb_progress = R.styleable.HorizontalProgressBar_hpb_progress;
  public static final int HorizontalProgressBar_hpb_useRoundRect = R.styleable.HorizontalProgressBar_hpb_useRoundRect;
  public static final int[] PartialCheckBox = R.styleable.PartialCheckBox;
  public static final int PartialCheckBox_disableColor = R.styleable.PartialCheckBox_disableColor;
  public static final int PartialCheckBox_mainColor = R.styleable.PartialCheckBox_mainColor;
  public static final int[] ThCheckBox = R.styleable.ThCheckBox;
  public static final int[] ThinkToggleButton = R.styleable.ThinkToggleButton;
  public static final int ThinkToggleButton_colorBackgroundOff = R.styleable.ThinkToggleButton_colorBackgroundOff;
  public static final int ThinkToggleButton_colorBackgroundOn = R.styleable.ThinkToggleButton_colorBackgroundOn;
  public static final int ThinkToggleButton_colorHolderOff = R.styleable.ThinkToggleButton_colorHolderOff;
  public static final int ThinkToggleButton_colorHolderOn = R.styleable.ThinkToggleButton_colorHolderOn;
  public static final int[] TitleBar = R.styleable.TitleBar;
  public static final int TitleBar_tb_editTitleBgColor = R.styleable.TitleBar_tb_editTitleBgColor;
  public static final int TitleBar_tb_editTitleButtonColor = R.styleable.TitleBar_tb_editTitleButtonColor;
  public static final int TitleBar_tb_editTitleTextColor = R.styleable.TitleBar_tb_editTitleTextColor;
  public static final int TitleBar_tb_elevation = R.styleable.TitleBar_tb_elevation;
  public static final int TitleBar_tb_subTitleTextColor = R.styleable.TitleBar_tb_subTitleTextColor;
  public static final int TitleBar_tb_titleBgColor = R.styleable.TitleBar_tb_titleBgColor;
  public static final int TitleBar_tb_titleButtonColor = R.styleable.TitleBar_tb_titleButtonColor;
  public static final int TitleBar_tb_titleTextColor = R.styleable.TitleBar_tb_titleTextColor;
  public static final int[] WaveButton = R.styleable.WaveButton;
  public static final int WaveButton_wb_wave_color = R.styleable.WaveButton_wb_wave_color;
  public static final int WaveButton_wb_wave_duration = R.styleable.WaveButton_wb_wave_duration;
  public static final int WaveButton_wb_wave_enabled = R.styleable.WaveButton_wb_wave_enabled;
  public static final int WaveButton_wb_wave_spread_duration = R.styleable.WaveButton_wb_wave_spread_duration;
  public static final int[] WaveTextView = R.styleable.WaveTextView;
  public static final int WaveTextView_wtv_wave_color = R.styleable.WaveTextView_wtv_wave_color;
  public static final int WaveTextView_wtv_wave_duration = R.styleable.WaveTextView_wtv_wave_duration;
  public static final int WaveTextView_wtv_wave_enabled = R.styleable.WaveTextView_wtv_wave_enabled;
  public static final int WaveTextView_wtv_wave_spread_duration = R.styleable.WaveTextView_wtv_wave_spread_duration;
}
