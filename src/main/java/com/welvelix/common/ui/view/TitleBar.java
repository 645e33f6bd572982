/*
 * A toolbar view with three layouts inflated together (View, Edit and Search), of which only the
 * one matching titleMode is shown. Callers set state through the Configurer builder or through
 * public fields, then call apply or refreshModeViews. That redraws visibility, colors and title
 * texts, and rebuilds the right-hand buttons through refreshButtons, bindButton and
 * bindMoreButton. Buttons beyond a mode's maxButtonCount go behind an overflow button whose click
 * opens showPopupMenu. setTitleMode switches layouts, moves focus and the soft keyboard, and
 * reports the change to titleModeListener, while the search box's watchers report text and submits
 * to searchListener.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.util.CommonUtils;
import app.util4.AppUtils;
import app.util4.DensityUtils;

import app.store.AttrResources;
import app.store.ColorResources;
import app.store.DimenResources;
import app.store.DrawableResources;
import app.store.IdResources;
import app.store.LayoutResources;
import app.store.StringIds;
import app.store.StyleResources;
import app.store.StyleableResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views are found once in the constructor; later changes only toggle visibility and colors
 * and rebuild the button rows, so references found there stay valid for the life of the bar.
 */
public class TitleBar extends FrameLayout {

    /**
     * Builder bound to this bar; its setters write the bar's fields and its apply method redraws.
     */
    public Configurer configure;
    /**
     * Right-hand buttons for View mode. Entries with visible false are skipped, and the list is
     * only read on refresh, so changes to it show after refreshModeViews.
     */
    public List<TitleButtonInfo> buttons;
    /**
     * Null hides the View-mode left button; setBackButton fills it.
     */
    public LeftButtonInfo leftButtonInfo;
    public View rootView;

    public ModeViews viewModeViews;
    public ModeViews editModeViews;
    public SearchModeViews searchModeViews;

    public OnTitleModeChangeListener titleModeListener;

    public OnClickListener onRightClickListener;
    public OnSearchListener searchListener;
    public OnClickListener onLeftClickListener;
    public OnEditCloseListener editCloseListener;

    /**
     * The open overflow popup, or null. showPopupMenu sets it, its dismiss listener clears it, and
     * a menu item click dismisses it before calling the item's listener.
     */
    public PopupWindow menuPopup;
    public Context context;

    /**
     * Starts as View, so the constructor's final refresh shows the View layout.
     */
    public TitleMode titleMode = TitleMode.View;
    /**
     * Mode held before the last switch; null until the first change.
     */
    public TitleMode lastTitleMode = null;

    /**
     * Maps id to button for the buttons drawn in the row and is rebuilt on each refreshButtons.
     * Buttons with an id of 0 or less, and buttons moved to the overflow menu, are left out.
     */
    public SparseArray<TitleButtonInfo> buttonsById = new SparseArray<>();

    /**
     * Resolved color ints, not resource ids. The View and Search layouts use the title colors, and
     * the Edit layout uses the edit colors.
     */
    public int titleBgColor;
    public int titleButtonColor;
    public int titleTextColor;
    public int subTitleTextColor;
    public int editTitleButtonColor;
    public int editTitleBgColor;
    public int editTitleTextColor;
    /**
     * Pixel elevation applied to the bar on every refreshModeViews.
     */
    public float elevation;

    public enum TitleMode {
        View,
        Edit,
        Search
    }

    /**
     * Called by setTitleMode after the new layout is drawn and the keyboard is handled.
     */
    public interface OnTitleModeChangeListener {
        void onTitleModeChanged(TitleMode oldMode, TitleMode newMode);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.configure = new Configurer();

        // Each attribute falls back to a theme or resource color when the layout XML leaves it
        // unset. The typed array is recycled once all values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.TitleBar, 0, 0);
        // The background default goes through the theme attribute first, with the fixed color
        // resource used when the theme does not define it.
        titleBgColor = ta.getColor(StyleableResources.TitleBar_tb_titleBgColor, ContextCompat.getColor(getContext(),
                CommonUtils.getThemeResourceId(context, AttrResources.colorThTitleBarBgPrimary, ColorResources.th_title_bar_title_bg)));
        titleButtonColor = ta.getColor(StyleableResources.TitleBar_tb_titleButtonColor, ContextCompat.getColor(context, ColorResources.th_title_bar_title_button));
        titleTextColor = ta.getColor(StyleableResources.TitleBar_tb_titleTextColor, ContextCompat.getColor(context, ColorResources.th_title_bar_title_text));
        subTitleTextColor = ta.getColor(StyleableResources.TitleBar_tb_subTitleTextColor, ContextCompat.getColor(context, ColorResources.th_title_bar_subtitle_text));
        editTitleButtonColor = ta.getColor(StyleableResources.TitleBar_tb_editTitleButtonColor, ContextCompat.getColor(context, ColorResources.th_title_bar_edit_title_button));
        editTitleBgColor = ta.getColor(StyleableResources.TitleBar_tb_editTitleBgColor, ContextCompat.getColor(context, ColorResources.th_title_bar_edit_title_bg));
        editTitleTextColor = ta.getColor(StyleableResources.TitleBar_tb_editTitleTextColor, ContextCompat.getColor(context, ColorResources.th_title_bar_edit_title_button));

        elevation = ta.getDimension(StyleableResources.TitleBar_tb_elevation, getResources().getDimension(DimenResources.th_title_elevation));

        ta.recycle();

        // Inflating with this bar as parent attaches the layout and returns the bar itself, so
        // rootView is this bar and the three mode roots are looked up inside it.
        rootView = LayoutInflater.from(this.context).inflate(LayoutResources.th_title_bar, this);
        viewModeViews = new ModeViews();
        View modeViewsRoot = rootView.findViewById(IdResources.mode_view);
        initModeViews(viewModeViews, modeViewsRoot);

        editModeViews = new ModeViews();
        View modeEditRoot = rootView.findViewById(IdResources.mode_edit);
        initModeViews(editModeViews, modeEditRoot);

        searchModeViews = new SearchModeViews();
        View modeSearchRoot = rootView.findViewById(IdResources.mode_search);
        searchModeViews.view = modeSearchRoot;
        // Search mode fills its own fields instead of using initModeViews, because its layout
        // holds an edit box and a clear button rather than a title and a button row.
        searchModeViews.exitButton = (ImageView) modeSearchRoot.findViewById(IdResources.th_btn_exit);
        searchModeViews.searchEditText = (EditText) modeSearchRoot.findViewById(IdResources.th_et_search);
        searchModeViews.clearButton = (ImageView) modeSearchRoot.findViewById(IdResources.th_btn_clear_search);

        // Writes titleMode directly, records Search as the last mode and refreshes, so unlike
        // setTitleMode it fires no titleModeListener callback and does not move focus or hide the
        // keyboard. onClose is still called afterwards.
        searchModeViews.exitButton.setOnClickListener(v -> {
            TitleMode newTitleMode = TitleMode.View;
            titleMode = newTitleMode;
            lastTitleMode = newTitleMode.Search;
            refreshModeViews();

            if (editCloseListener != null) {
                editCloseListener.onClose();
            }
        });

        // Clearing the box sends the now empty keyword to the listener straight away.
        searchModeViews.clearButton.setOnClickListener(v -> {
            searchModeViews.searchEditText.getText().clear();
            if (searchListener != null) {
                searchListener.onSearchTextChanged(searchModeViews.searchEditText.getText().toString().trim());
            }
        });

        searchModeViews.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, setSearchText included, and sends the keyword trimmed of
            // outer spaces, so "  cat " arrives as "cat".
            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(s.toString().trim());
                }
            }
        });

        // Only the keyboard's search action is handled: it hides the keyboard, sends the untrimmed
        // text to onSearchSubmitted and returns true to consume the event. Other actions return
        // false so default handling runs.
        searchModeViews.searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean res = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchModeViews.searchEditText.getWindowToken(), 0);
                }

                if (searchListener != null) {
                    searchListener.onSearchSubmitted(searchModeViews.searchEditText.getText().toString());
                }
                res = true;
            }
            return res;
        });

        // Must come last, after all three mode layouts are found, since it reads every one of
        // them.
        refreshModeViews();
    }

    private int getNavigationBarLandscapeWidth() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Static so it can fill any ModeViews from a layout root. The progress bar and the title view
     * may be missing from a layout; those two are null checked before use.
     */
    public static void initModeViews(ModeViews modeViews, View rootView) {
        modeViews.rootView = rootView;
        modeViews.leftButton = (ImageView) rootView.findViewById(IdResources.th_btn_title_left_button);

        modeViews.leftDotView = (ImageView) rootView.findViewById(IdResources.th_iv_left_button_highlight_dot);
        modeViews.progressBar = (ProgressBar) rootView.findViewById(IdResources.th_progress_bar);
        if (modeViews.progressBar != null) {
            Drawable drawable = modeViews.progressBar.getIndeterminateDrawable();
            // SRC_IN keeps the spinner's shape but paints every visible pixel in the one fixed
            // color.
            drawable.setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
        }

        modeViews.titleContainer = rootView.findViewById(IdResources.th_v_title);
        modeViews.titleView = (TextView) rootView.findViewById(IdResources.th_tv_title);
        if (modeViews.titleView != null) {
            // Takes the ellipsize from the ModeViews default, END unless changed before this call.
            modeViews.titleView.setEllipsize(modeViews.titleEllipsize);
        }

        modeViews.subtitleView = (TextView) rootView.findViewById(IdResources.th_tv_subtitle);
        modeViews.endIconView = (ImageView) rootView.findViewById(IdResources.th_iv_title_end_icon);
        modeViews.buttonContainer = (LinearLayout) rootView.findViewById(IdResources.ll_right_button_container);
    }

    /**
     * Returns a new list that is empty in Edit mode or when buttons is null, so callers can index
     * it without null checks. For three buttons with the second hidden, it returns the first and
     * third in their order.
     */
    private List<TitleButtonInfo> getButtonItems() {
        // 编辑模式下不显示菜单，否则显示 buttons 里指定的菜单。
        List<TitleBar.TitleButtonInfo> newList = TitleMode.Edit == titleMode ? null : buttons;

        // 过滤掉 visible 为 false 的菜单
        List<TitleButtonInfo> filteredButtons = new ArrayList<>();
        if (newList != null) {
            for (TitleButtonInfo buttonItem : newList) {
                if (buttonItem.visible) {
                    filteredButtons.add(buttonItem);
                }
            }
        }
        return filteredButtons;
    }

    /**
     * Call this method after you change properties of [ModeViews], so title bar can update its views.
     */
    public void refreshModeViews() {
        // 刷新各 Mode View 的可见性和颜色
        if (titleMode == TitleMode.View) {
            // Shows exactly one of the three roots and applies that mode's background and text
            // color.
            viewModeViews.rootView.setVisibility(VISIBLE);
            editModeViews.rootView.setVisibility(GONE);
            searchModeViews.view.setVisibility(GONE);

            viewModeViews.rootView.setBackgroundColor(titleBgColor);
            viewModeViews.titleView.setTextColor(titleTextColor);
        } else if (titleMode == TitleMode.Edit) {
            viewModeViews.rootView.setVisibility(GONE);
            editModeViews.rootView.setVisibility(VISIBLE);
            searchModeViews.view.setVisibility(GONE);

            editModeViews.rootView.setBackgroundColor(editTitleBgColor);
            editModeViews.titleView.setTextColor(editTitleTextColor);
        } else {
            viewModeViews.rootView.setVisibility(GONE);
            editModeViews.rootView.setVisibility(GONE);
            searchModeViews.view.setVisibility(VISIBLE);

            searchModeViews.view.setBackgroundColor(titleBgColor);
            searchModeViews.searchEditText.setTextColor(titleTextColor);
        }

        // 刷新标题和副标题
        if (titleMode == TitleMode.View) {
            // An empty or null title hides both lines, even when subtitle text is set.
            if (TextUtils.isEmpty(viewModeViews.title)) {
                viewModeViews.titleView.setVisibility(GONE);
                viewModeViews.subtitleView.setVisibility(GONE);
            } else {
                viewModeViews.titleView.setVisibility(VISIBLE);
                viewModeViews.titleView.setText(viewModeViews.title);
                viewModeViews.titleView.setTextColor(titleTextColor);
                viewModeViews.endIconView.setColorFilter(titleTextColor);

                if (TextUtils.isEmpty(viewModeViews.subtitle)) {
                    viewModeViews.subtitleView.setVisibility(GONE);
                    // Without a subtitle the title takes the larger size. With one, it switches to
                    // the smaller with-subtitle size so both lines fit in the bar.
                    viewModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenResources.title_bar_title_text_size));
                } else {
                    viewModeViews.subtitleView.setVisibility(VISIBLE);
                    viewModeViews.subtitleView.setText(viewModeViews.subtitle);
                    viewModeViews.subtitleView.setTextColor(subTitleTextColor);

                    viewModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenResources.title_bar_title_text_size_with_subtitle));
                }

                // With no left button the title would touch the bar's edge, so 15dp of padding
                // goes on the start side: right in RTL layouts, left otherwise. With a left button
                // the padding is removed.
                if (leftButtonInfo == null) {
                    if (AppUtils.isRtlLayout(getContext())) {
                        viewModeViews.titleView.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15.0F), 0);
                        viewModeViews.subtitleView.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15.0F), 0);
                    } else {
                        viewModeViews.titleView.setPadding(DensityUtils.dpToPx(getContext(), 15.0F), 0, 0, 0);
                        viewModeViews.subtitleView.setPadding(DensityUtils.dpToPx(getContext(), 15.0F), 0, 0, 0);
                    }
                } else {
                    viewModeViews.titleView.setPadding(0, 0, 0, 0);
                    viewModeViews.subtitleView.setPadding(0, 0, 0, 0);
                }

                // A null endIconDrawable hides the icon view and drops any earlier image.
                if (viewModeViews.endIconDrawable == null) {
                    viewModeViews.endIconView.setImageDrawable(null);
                    viewModeViews.endIconView.setVisibility(GONE);
                } else {
                    viewModeViews.endIconView.setImageDrawable(viewModeViews.endIconDrawable);
                    viewModeViews.endIconView.setVisibility(VISIBLE);
                }

                // Each refresh resets the title area to a plain, non-clickable view, removing any
                // background or click listener set on it earlier.
                viewModeViews.titleContainer.setBackground(null);

                viewModeViews.titleContainer.setClickable(false);
                viewModeViews.titleContainer.setOnClickListener(null);
            }
        } else if (titleMode == TitleMode.Edit) {
            // In Edit mode the title text is set even when empty. Its size is only set when the
            // view is being brought back from GONE.
            editModeViews.titleView.setText(editModeViews.title);
            if (editModeViews.titleView.getVisibility() == GONE) {
                editModeViews.titleView.setVisibility(VISIBLE);
                editModeViews.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenResources.title_bar_title_text_size_with_subtitle));
            }
            if (TextUtils.isEmpty(editModeViews.subtitle)) {
                editModeViews.subtitleView.setVisibility(GONE);
            } else {
                editModeViews.subtitleView.setVisibility(VISIBLE);
                editModeViews.subtitleView.setText(editModeViews.subtitle);
            }

        }

        // 刷新左上角按钮和右上角按钮
        refreshButtons();

        // 设置阴影
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        // The bounds outline makes the shadow follow the bar's rectangle. The elevation comes from
        // tb_elevation or the default dimension.
        androidx.core.view.ViewCompat.setElevation(this, elevation);
    }

    /**
     * Maps each mode to the root view drawn for it; the default case returns null.
     */
    public final View getModeView(TitleMode titleMode) {
        View res;
        switch (titleMode) {
            case View:
                res = viewModeViews.rootView;
                break;
            case Edit:
                res = editModeViews.rootView;
                break;
            case Search:
                res = searchModeViews.view;
                break;
            default:
                res = null;
                break;
        }
        return res;
    }

    /**
     * Draws the left button for the current mode, then rebuilds the right-hand row, then tints the
     * search buttons. Search mode gets no left or right buttons here.
     */
    public void refreshButtons() {
        if (titleMode == TitleMode.View) {
            // LeftButtonInfo.visible controls only the highlight dot, not the button. A set
            // leftButtonInfo shows the button unless setBackVisible hid it.
            if (leftButtonInfo != null) {
                // The icon is loaded again on every refresh and tinted with the View-mode button
                // color.
                viewModeViews.leftButton.setImageDrawable(leftButtonInfo.icon.getDrawable(getContext()));
                viewModeViews.leftButton.setColorFilter(titleButtonColor);
                viewModeViews.leftButton.setOnClickListener(leftButtonInfo.clickListener);
                viewModeViews.leftButton.setVisibility(viewModeViews.backVisible ? VISIBLE : GONE);
                viewModeViews.leftDotView.setVisibility(leftButtonInfo.visible ? VISIBLE : GONE);
            } else {
                viewModeViews.leftButton.setVisibility(GONE);
            }
        } else if (titleMode == TitleMode.Edit) {
            // Edit mode always uses the close icon and ignores leftButtonInfo. Its click returns
            // to View through setTitleMode, so the mode listener fires before onClose.
            editModeViews.leftButton.setImageResource(DrawableResources.th_ic_vector_title_close);
            editModeViews.leftButton.setColorFilter(editTitleButtonColor);
            editModeViews.leftButton.setOnClickListener((View v) -> {
                TitleBar.this.setTitleMode(TitleMode.View);
                if (editCloseListener != null) {
                    editCloseListener.onClose();
                }
            });
            // Visibility is only set from backVisible while the button is GONE; once visible, only
            // setBackVisible hides it.
            if (editModeViews.leftButton.getVisibility() == GONE)
                editModeViews.leftButton.setVisibility(editModeViews.backVisible ? VISIBLE : GONE);
        }

        // Cleared before either branch so stale ids from the previous row never remain; in Search
        // mode the map stays empty.
        buttonsById.clear();
        if (titleMode == TitleMode.View) {
            // 刷新 View 模式下的按钮
            final ModeViews mode = viewModeViews;

            // 在 View 模式下，至少要显示 1 个按钮，否则没有意义
            if (mode.maxButtonCount <= 0) {
                // A maxButtonCount of zero or less is rejected even when there are no buttons to
                // show.
                throw new IllegalArgumentException("");
            }

            // 清除所有 buttons
            mode.buttonContainer.removeAllViews();

            // 获取过滤掉 visible 为 false 的菜单列表
            List<TitleButtonInfo> buttons = getButtonItems();

            // 添加 buttons, 根据设置决定是否添加最后一个“更多”按钮
            if (buttons != null && buttons.size() > 0) {
                // The shown count is the button count capped at maxButtonCount, minus one slot for
                // the overflow button when the buttons do not fit or keepAllButtons is set. Four
                // buttons with a max of two: the cap gives 2, and 2 < 4, so one is shown and three
                // go to the menu. Two buttons with a max of two: both are shown and there is no
                // menu. With keepAllButtons, the same two give one shown and one in the menu.
                int alwaysShowCount = buttons.size() <= mode.maxButtonCount ? buttons.size() : mode.maxButtonCount;
                if (mode.keepAllButtons || alwaysShowCount < buttons.size()) {
                    alwaysShowCount -= 1;
                }

                for (int i = 0; i < alwaysShowCount; i++) {
                    // Fresh button views are inflated each time, since the container was emptied
                    // above.
                    View buttonView = inflate(getContext(), LayoutResources.th_title_button, null);
                    // 按钮信息
                    TitleButtonInfo buttonInfo = buttons.get(i);
                    // 绑定信息
                    bindButton(buttonView, buttonInfo, i, titleButtonColor);
                    mode.buttonContainer.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    AnimationInfo animationInfo = buttonInfo.animation;
                    if (animationInfo != null) {
                        // Each button loads its own animation. A positive delay posts the start on
                        // a Handler for the current thread's looper; otherwise the animation
                        // starts at once.
                        Animation animation = AnimationUtils.loadAnimation(context, animationInfo.animationResId);
                        if (animationInfo.delayMillis > 0) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                buttonView.startAnimation(animation);
                            }, animationInfo.delayMillis);
                        } else {
                            buttonView.startAnimation(animation);
                        }
                    }
                    // Only buttons drawn in the row are registered; overflowed ones are not.
                    if (buttonInfo.id > 0) {
                        buttonsById.append(buttonInfo.id, buttonInfo);
                    }
                }

                // True whenever a slot was given up above, so the overflow button opens the menu
                // from index alwaysShowCount to the end.
                if (buttons.size() > alwaysShowCount) {
                    View buttonView = inflate(getContext(), LayoutResources.th_title_button, null);
                    bindMoreButton(buttonView, buttons, alwaysShowCount);
                    mode.buttonContainer.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        } else if (titleMode == TitleMode.Edit) {
            // 刷新 Edit 模式下的按钮

            // 在 Edit 模式下，至少要显示 1 个按钮，否则没有意义
            final ModeViews mode = editModeViews;
            if (mode.maxButtonCount <= 0) {
                throw new IllegalArgumentException("");
            }

            // 清除所有 buttons
            mode.buttonContainer.removeAllViews();

            // 获取过滤掉 visible 为 false 的菜单列表
            List<TitleButtonInfo> buttons = getButtonItems();

            // 添加 buttons, 根据设置决定是否添加最后一个“更多”按钮
            if (buttons != null && buttons.size() > 0) {
                // Same count rule as View mode, but the buttons are tinted with the edit button
                // color and get no animations.
                int alwaysShowCount = buttons.size() <= mode.maxButtonCount ? buttons.size() : mode.maxButtonCount;
                if (mode.keepAllButtons || alwaysShowCount < buttons.size()) {
                    alwaysShowCount -= 1;
                }

                for (int i = 0; i < alwaysShowCount; i++) {
                    View buttonView = inflate(getContext(), LayoutResources.th_title_button, null);
                    // 按钮信息
                    TitleButtonInfo buttonInfo = buttons.get(i);
                    // 绑定信息
                    bindButton(buttonView, buttonInfo, i, editTitleButtonColor);
                    mode.buttonContainer.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    if (buttonInfo.id > 0) {
                        buttonsById.append(buttonInfo.id, buttonInfo);
                    }
                }

                if (buttons.size() > alwaysShowCount) {
                    View buttonView = inflate(getContext(), LayoutResources.th_title_button, null);
                    bindMoreButton(buttonView, buttons, alwaysShowCount);
                    mode.buttonContainer.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // The search buttons are tinted on every refresh, whatever the mode, with the View-mode
        // button color.
        searchModeViews.exitButton.setColorFilter(titleButtonColor);
        searchModeViews.clearButton.setColorFilter(titleButtonColor);
    }

    /**
     * Receives the clicked view, its button info and its index in the filtered list. Overflow
     * items get their index in that same list.
     */
    public interface OnMenuItemClickListener {
        void onClick(View view, TitleButtonInfo buttonInfo, int index);
    }

    /**
     * Fills one inflated button cell; i is passed back to the click listener unchanged.
     */
    public final void bindButton(View cellView, TitleButtonInfo buttonInfo, int i, int tintColor) {
        ImageView rightButton = cellView.findViewById(IdResources.ib_right_button);
        final ImageView redDot = cellView.findViewById(IdResources.iv_highlight_dot);
        final TextView highlightText = cellView.findViewById(IdResources.tv_highlight_text);

        // A missing icon, or one that yields no drawable, leaves the cell's image unchanged.
        // Animated drawables are started so they play in the bar.
        if (buttonInfo.iconInfo != null) {
            Drawable drawable = buttonInfo.iconInfo.getDrawable(getContext());
            if (drawable != null) {
                rightButton.setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable)
                    ((AnimationDrawable) drawable).start();
            }
        }
        // Buttons with enabled false keep the drawable's own colors.
        if (buttonInfo.enabled) {
            rightButton.setColorFilter(tintColor);
        }

        // textInfo must be set before binding, because its string resource is read here for the
        // long-press toast.
        final String buttonTitle = getContext().getString(buttonInfo.textInfo.textResId);
        rightButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TitleBar.showToast(TitleBar.this, v, buttonTitle);
                return true;
            }
        });

        final OnMenuItemClickListener listener = buttonInfo.clickListener;
        // Without a listener the button gets no click handler.
        if (listener != null) {
            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(v, buttonInfo, i);
                }

            });
        }

        if (!TextUtils.isEmpty(null)) {
            highlightText.setText(null);
            highlightText.setVisibility(VISIBLE);
            redDot.setVisibility(GONE);
        } else {
            redDot.setVisibility(buttonInfo.highlighted ? VISIBLE : GONE);
            highlightText.setVisibility(GONE);
        }
    }

    /**
     * Binds the overflow button. startIndex is the first filtered button that goes in the menu; it
     * may equal the list size but not exceed it.
     */
    public final void bindMoreButton(View cellView, final List<TitleButtonInfo> buttons, final int startIndex) {
        if (startIndex > buttons.size()) {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }

        ImageView rightButton = cellView.findViewById(IdResources.ib_right_button);
        final ImageView redDot = cellView.findViewById(IdResources.iv_highlight_dot);

        rightButton.setImageResource(DrawableResources.th_ic_vector_more);
        // Tinted with the View-mode button color even when called from Edit mode.
        rightButton.setColorFilter(titleButtonColor);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBar.showPopupMenu(TitleBar.this, v, buttons, startIndex);
            }
        });

        final String buttonTitle = getContext().getString(StringIds.more);
        rightButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(TitleBar.this, v, buttonTitle);
                return true;
            }
        });

        // The overflow dot lights if any button from startIndex on is highlighted, so a highlight
        // hidden in the menu still shows on the bar.
        boolean highlighted = false;
        for (int i = startIndex; i < buttons.size(); i++) {
            if (buttons.get(i).highlighted) {
                highlighted = true;
                break;
            }
        }
        redDot.setVisibility(highlighted ? VISIBLE : GONE);
    }

    /**
     * Places a short toast just below the anchor. x is the anchor's left edge minus
     * th_menu_toast_offset_x, clamped at 0; y is the anchor's top plus its height plus
     * th_menu_toast_offset_y. An anchor at x 40, y 100 and height 48, with offsets 20 and 8, puts
     * the toast at 20, 156.
     */
    public static void showToast(TitleBar titleBar, View anchorView, CharSequence toastMessage) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int buttonX = location[0];
        int buttonY = location[1];
        int toastX = buttonX - titleBar.getResources().getDimensionPixelOffset(DimenResources.th_menu_toast_offset_x);
        if (toastX < 0) {
            toastX = 0;
        }
        int statusBarHeight = anchorView.getHeight();
        int toastY = statusBarHeight + titleBar.getResources().getDimensionPixelOffset(DimenResources.th_menu_toast_offset_y) + buttonY;
        Toast toast = Toast.makeText(titleBar.getContext(), toastMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, toastX, toastY);
        toast.show();
    }

    /**
     * Builds a new popup on each call, listing buttons from startIndex to the end, and stores it
     * in menuPopup. Each item keeps its index in the full list for the click callback.
     */
    public static void showPopupMenu(final TitleBar titleBar, final View anchorView, final List<TitleButtonInfo> buttons, final int startIndex) {
        FrameLayout popupView = (FrameLayout) View.inflate(titleBar.getContext(), LayoutResources.th_popup_actionbar, null);
        final LinearLayout menuItemsContainer = popupView.findViewById(IdResources.popup_view_cont);

        menuItemsContainer.removeAllViewsInLayout();
        int buttonCount = buttons.size();
        for (int i = startIndex; i < buttonCount; i++) {
            final TitleButtonInfo buttonData = buttons.get(i);
            final int index = i;

            LinearLayout menuItemView = (LinearLayout) View.inflate(titleBar.getContext(), LayoutResources.th_popup_action_menu_item, null);
            ImageView menuItemIcon = menuItemView.findViewById(IdResources.iv_menu_item_icon);
            // Items with no icon, or with an icon that yields no drawable, hide the icon view.
            if (buttonData.iconInfo != null) {
                Drawable drawable = buttonData.iconInfo.getDrawable(titleBar.getContext());
                if (drawable != null) {
                    menuItemIcon.setImageDrawable(drawable);
                } else {
                    menuItemIcon.setVisibility(GONE);
                }
            } else {
                menuItemIcon.setVisibility(GONE);
            }
            // The icon is tinted with the menu front color even when the view is hidden.
            menuItemIcon.setColorFilter(titleBar.getResources().getColor(ColorResources.th_menu_front_color));

            TextView menuItemText = menuItemView.findViewById(IdResources.tv_menu_item_name);
            TitleTextInfo buttonTitle = buttonData.textInfo;
            menuItemText.setText(titleBar.getContext().getString(buttonTitle.textResId));
            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBar.menuPopup != null) {
                        titleBar.menuPopup.dismiss();
                    }
                    // The item's clickListener must be non-null. The popup is dismissed first, so
                    // the handler runs with the menu closed.
                    buttonData.clickListener.onClick(v, buttonData, index);
                }
            });

            TextView textHighlight = menuItemView.findViewById(IdResources.tv_highlight_text);
            if (!TextUtils.isEmpty(null)) {
                textHighlight.setVisibility(VISIBLE);
                textHighlight.setText(null);
            } else if (buttonData.highlighted) {
                // A highlighted item shows the dot next to its name.
                ImageView ivHighlightDot = menuItemView.findViewById(IdResources.iv_highlight_dot);
                ivHighlightDot.setVisibility(VISIBLE);
            }

            menuItemsContainer.addView(menuItemView);
        }

        // Measuring with UNSPECIFIED gives the content's natural width, which becomes the popup's
        // fixed width; the height wraps.
        popupView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        final int popupWidth = popupView.getMeasuredWidth();

        titleBar.menuPopup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup close on outside touches and back presses.
        titleBar.menuPopup.setBackgroundDrawable(new BitmapDrawable());
        // A single-item menu gets its own animation style. With four buttons and startIndex 1
        // there are three items, so the normal style is used.
        if (buttonCount - startIndex <= 1)
            titleBar.menuPopup.setAnimationStyle(StyleResources.th_title_bar_menu_popup_animation_single);
        else
            titleBar.menuPopup.setAnimationStyle(StyleResources.th_title_bar_menu_popup_animation);

        int yOffset;
        // Shifting up by the anchor's height opens the popup over the anchor rather than below it.
        // Gravity END aligns it to the anchor's end edge.
        yOffset = -anchorView.getHeight();

        titleBar.menuPopup.showAsDropDown(anchorView, 0, yOffset, Gravity.BOTTOM | Gravity.END);

        // These flags are set after the popup is showing, so update() is needed to apply them to
        // the live window.
        titleBar.menuPopup.setFocusable(true);
        titleBar.menuPopup.setTouchable(true);
        titleBar.menuPopup.setOutsideTouchable(true);
        titleBar.menuPopup.update();

        // Clearing the field on dismiss lets a later item click skip dismissing a popup that is
        // already gone.
        titleBar.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBar.menuPopup = null;
            }
        });
    }

    public Configurer getConfigure() {
        return configure;
    }

    public LeftButtonInfo getLeftButtonInfo() {
        return leftButtonInfo;
    }

    public TitleMode getTitleMode() {
        return titleMode;
    }

    /**
     * Setting the current mode again does nothing and fires no callback. Otherwise it records the
     * old mode, redraws, moves focus and the keyboard, then notifies the listener.
     */
    public void setTitleMode(TitleMode newTitleMode) {
        if (titleMode == newTitleMode) {
            return;
        }
        TitleMode oldTitleMode = titleMode;
        titleMode = newTitleMode;
        lastTitleMode = oldTitleMode;

        refreshModeViews();

        View oldModeView = getModeView(oldTitleMode);
        View newModeView = getModeView(titleMode);

        // Entering Search focuses the box and asks for the keyboard. Any other mode clears focus
        // and hides the keyboard using the bar's window token.
        if (titleMode == TitleMode.Search) {
            searchModeViews.searchEditText.requestFocus();

            // 唤起输入法
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchModeViews.searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            searchModeViews.searchEditText.clearFocus();

            // 关闭输入法
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }

        if (titleModeListener != null) {
            titleModeListener.onTitleModeChanged(oldTitleMode, titleMode);
        }
    }

    /**
     * Overrides View.isInEditMode and reports whether the bar is in the Edit title mode.
     */
    @Override
    public boolean isInEditMode() {
        return titleMode == TitleMode.Edit;
    }

    /**
     * 设置右上角显示多少个按钮
     */
    public void setRightButtonCount(int count) {
        // Changes only View mode's limit and takes effect on the next refresh. A value of zero or
        // less makes that refresh throw.
        viewModeViews.maxButtonCount = count;
    }

    public void setSearchText(String keyword) {
        // Setting the text also fires the TextWatcher, so the search listener receives the new
        // keyword trimmed.
        searchModeViews.searchEditText.setText(keyword);
    }

    /**
     * Takes a color int, not a resource id, and applies it at once to the View or Search root.
     * Edit mode uses editTitleBgColor and is left as it is.
     */
    public void setTitleBackgroundColor(int color) {
        titleBgColor = color;
        if (titleMode == TitleMode.View) {
            viewModeViews.rootView.setBackgroundColor(titleBgColor);
        } else if (titleMode == TitleMode.Search) {
            searchModeViews.view.setBackgroundColor(titleBgColor);
        }
    }

    public void setTitleTextEllipsize(TextUtils.TruncateAt ellipsize) {
        // Applied straight to the title view; the ModeViews titleEllipsize field is not updated.
        viewModeViews.titleView.setEllipsize(ellipsize);
    }

    /**
     * Fluent setters that store state without redrawing, except setTitleStyle and setBackVisible,
     * which change the views at once. Call apply to redraw.
     */
    public class Configurer {

        public Configurer setBackButton(OnClickListener listener) {
            // The new info starts with visible false, so the left highlight dot stays hidden until
            // that flag is set.
            LeftButtonInfo info = new LeftButtonInfo(new IconInfo(DrawableResources.th_ic_vector_arrow_back), listener);
            leftButtonInfo = info;
            return this;
        }

        public Configurer setTitle(final TitleMode titleMode, String title) {
            // Titles are only stored; Search mode is ignored.
            if (titleMode == TitleMode.View) {
                viewModeViews.title = title;
            } else if (titleMode == TitleMode.Edit) {
                editModeViews.title = title;
            }
            return this;
        }

        /**
         * Lines the title of the mode may take (1 keeps it on one line). Search mode is ignored.
         */
        public Configurer setTitleStyle(final TitleMode titleMode, int maxLines) {
            // Picks the mode's views, or null for Search, and sets max lines on the title view
            // straight away.
            ModeViews views = titleMode == TitleMode.View ? viewModeViews : titleMode == TitleMode.Edit ? editModeViews : null;
            if (views != null && views.titleView != null) {
                views.titleView.setMaxLines(maxLines);
            }
            return this;
        }

        /**
         * Shows or hides the back (left) button of the mode. Search mode is ignored.
         */
        public Configurer setBackVisible(final TitleMode titleMode, boolean visible) {
            ModeViews views = titleMode == TitleMode.View ? viewModeViews : titleMode == TitleMode.Edit ? editModeViews : null;
            if (views != null && views.leftButton != null) {
                // backVisible is stored so refreshButtons keeps this choice on later redraws.
                views.backVisible = visible;
                views.leftButton.setVisibility(visible ? VISIBLE : GONE);
            }
            return this;
        }

        /**
         * Stored for refreshButtons; true always leaves a slot for the overflow button.
         */
        public Configurer setKeepAllButtons(final TitleMode titleMode,final boolean keepAllButtons){
            if(titleMode == TitleMode.View){
                viewModeViews.keepAllButtons = keepAllButtons;
            }else if(titleMode == TitleMode.Edit){
                editModeViews.keepAllButtons = keepAllButtons;
            }
            return this;
        }

        /**
         * 设置右边显示按钮数，超过这个数目则收缩
         */
        public Configurer setMaxButtonCount(final TitleMode titleMode, final int maxButtonCount) {
            // Read by refreshButtons, which throws when the current mode's value is zero or less.
            if (titleMode == TitleMode.View) {
                viewModeViews.maxButtonCount = maxButtonCount;
            } else if (titleMode == TitleMode.Edit) {
                editModeViews.maxButtonCount = maxButtonCount;
            }
            return this;
        }

        public Configurer setTitleTextColor(int color) {
            // These take a color resource id and resolve it here. The change shows after apply.
            titleTextColor = ContextCompat.getColor(getContext(), color);
            return this;
        }

        public Configurer setTitleBgColor(int color) {
            titleBgColor = ContextCompat.getColor(getContext(), color);
            return this;
        }

        public Configurer setTitleButtonColor(int color) {
            titleButtonColor = ContextCompat.getColor(getContext(), color);
            return this;
        }

        /**
         * Redraws everything and returns the bar for chaining.
         */
        public TitleBar apply() {
            refreshModeViews();
            return TitleBar.this;
        }

    }

    /**
     * Holds one mode layout's views plus the values refreshModeViews reads. It is an inner class,
     * so each instance belongs to one bar.
     */
    public class ModeViews {

        /**
         * (读/写)
         */
        public String title;
        /**
         * 副标题(读/写)
         */
        public String subtitle;

        /**
         * 最多能够显示的按钮数
         */
        public int maxButtonCount = 2;
        /**
         * Only read by initModeViews during construction; later changes go through
         * setTitleTextEllipsize.
         */
        public TextUtils.TruncateAt titleEllipsize = TextUtils.TruncateAt.END;

        /**
         * (读)
         */
        public View rootView;
        /**
         * Found by initModeViews. refreshModeViews uses these without null checks.
         */
        public ImageView leftButton;
        public ImageView leftDotView;
        public ProgressBar progressBar;
        public View titleContainer;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView endIconView;
        /**
         * refreshModeViews shows it when non-null and hides the icon otherwise.
         */
        public Drawable endIconDrawable;
        public LinearLayout buttonContainer;

        /**
         * （读/写），默认为 false
         */
        public boolean keepAllButtons;

        /**
         * 左侧按钮是否可见，默认为 true
         */
        public boolean backVisible = true;
    }

    /**
     * Search layout views, filled once in the constructor.
     */
    public class SearchModeViews {
        public View view;
        public ImageView exitButton;
        public EditText searchEditText;
        public ImageView clearButton;
    }

    /**
     * Icon and click handler for the View-mode left button; visible starts false.
     */
    public static class LeftButtonInfo {
        public IconInfo icon;
        public OnClickListener clickListener;
        public boolean visible;

        public LeftButtonInfo(IconInfo icon, OnClickListener clickListener) {
            this.icon = icon;
            this.clickListener = clickListener;
            this.visible = false;
        }
    }

    /**
     * Wraps a string resource id used as the button's label in toasts and menu items.
     */
    public static class TitleTextInfo {
        public int textResId;

        public TitleTextInfo(int titleResId) {
            this.textResId = titleResId;
        }
    }

    public static class IconInfo {
        public int iconResId = 0;
        public Drawable drawable = null;

        public IconInfo(int iconResId) {
            this.iconResId = iconResId;
        }

        public IconInfo(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * A set drawable wins over the resource id. An id of 0 means no icon and returns null.
         * AppCompatResources also loads vector drawables on older platforms.
         */
        public Drawable getDrawable(Context context) {
            if (drawable != null) {
                return drawable;
            } else {
                if (iconResId != 0) {
                    return AppCompatResources.getDrawable(context, iconResId);
                }
                return null;
            }
        }
    }

    public static class TitleButtonInfo {
        /**
         * Positive ids are registered in buttonsById while the button is drawn in the row.
         */
        public int id = 0;
        public TitleTextInfo textInfo;
        public IconInfo iconInfo;
        public OnMenuItemClickListener clickListener;
        public AnimationInfo animation = null;
        // 为 true 时对图标着色
        public boolean enabled = true;
        public boolean highlighted = false;
        // 控制可见性
        public boolean visible = true;

        /**
         * textInfo must be non-null for the button to be bound or listed in the menu.
         */
        public TitleButtonInfo(IconInfo iconInfo, TitleTextInfo titleTextInfo, OnMenuItemClickListener onMenuItemClickListener) {
            textInfo = titleTextInfo;
            this.iconInfo = iconInfo;
            clickListener = onMenuItemClickListener;
        }

        /**
         * Leaves textInfo, iconInfo and clickListener null. At least textInfo must be set before
         * the next refresh draws the button.
         */
        public TitleButtonInfo() {
        }
    }

    /**
     * A delay of zero or less starts the animation as soon as the button is bound.
     */
    public static class AnimationInfo {
        public int animationResId;
        public long delayMillis;

        public AnimationInfo(int animationResId, long delayMillis) {
            this.animationResId = animationResId;
            this.delayMillis = delayMillis;
        }
    }

    /**
     * Text changes arrive trimmed; submitted text arrives as typed.
     */
    public interface OnSearchListener {
        void onSearchTextChanged(String keyword);
        void onSearchSubmitted(String keyword);
    }

    /**
     * Called when Edit mode is closed by its close button, or Search mode by its exit button,
     * after the switch back to View.
     */
    public interface OnEditCloseListener {
        void onClose();
    }
}
