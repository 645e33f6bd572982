/*
 * A full-screen lock view for a protected app. It shows either a pattern grid (lockType 1) or a
 * PIN pad, and passes every attempt to a LockingViewCallback, which checks it and reacts to
 * success or failure. Pattern input arrives through patternListener. Dial pad digits are appended
 * to passwordEntry, and PasswordTextWatcher checks each entry of four or more characters. The
 * callback should be set before the view attaches, because onAttachedToWindow builds the popup
 * menu once and binds the icons, the background and the fake force-stop dialog through it.
 */
package app.applock.ui.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.boost.applock.ui.view.AdDragLayout;
import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;
import com.jalmetix.boost.applock.ui.view.LockingTitleBar;
import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.AppAnimations;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.StyleRes;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import core.suite.common.ui.view.dialpad.DialPadTheme;

import java.util.List;

public class LockingView extends FrameLayout {
    public static final Logger LOG = Logger.create(LockingView.class);
    /**
     * The ad presenter to destroy when an ad is replaced or the view detaches. showAd leaves it
     * null.
     */
    public NativeAdPresenter nativeAdPresenter;
    public LockingViewCallback callback;
    public ImageView appIconView;
    public TextView appNameView;
    public LockingTitleBar titleBar;
    /**
     * The lock area (pattern or PIN); faded out while the ad pages are dragged in.
     */
    public View contentView;
    /**
     * setLockType shows the pattern for 1 and the PIN area for any other value. The popup menu
     * treats 2 as PIN and logs any other value as unknown. Because the field starts at 1, an
     * initial setLockType(1) is a no-op and leaves the layout's own visibility.
     */
    public int lockType = 1;
    public boolean adShowing = false;
    /**
     * Still false when the constructor reads it, so the disguise layer always starts GONE until
     * setDisguiseLockModeEnabled runs.
     */
    public boolean disguiseLockModeEnabled = false;
    /**
     * Together with fingerprintEnabled, this picks which container shows the fingerprint hint in
     * updateFingerprintViews.
     */
    public boolean fingerprintTopShown = false;
    public boolean fingerprintEnabled = false;
    /**
     * Set on the first attach so that a detach followed by a re-attach does not add the popup rows
     * a second time.
     */
    public boolean menuBuilt = false;
    /**
     * Registered with the ad drag layout in the constructor.
     */
    public final AdDragLayout.DragListener adDragListener = new DragListenerImpl();
    /**
     * Posted 1000 ms after a wrong pattern to clear it from the grid, and cancelled in
     * onPatternCleared.
     */
    public Runnable hideErrorRunnable = new Runnable() {
        @Override
        public void run() {
            LockingView.this.patternLockView.clearPattern();
        }
    };
    public final PatternLockListener patternListener = new PatternLockListener() {
        @Override
        public void onPatternDetected(List<PatternLockViewFixed.Dot> pattern) {
            // Encodes the drawn dots as a string, which is the form checkPattern compares.
            String patternString = PatternLockViewFixed.patternToString(LockingView.this.patternLockView, pattern);
            // On a match, the grid switches to the correct mode and the callback unlocks.
            if (LockingView.this.callback != null && LockingView.this.callback.checkPattern(LockingView.this, patternString)) {
                LockingView.this.patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_CORRECT);
                LockingView.this.callback.onUnlocked(LockingView.this);
                return;
            }
            // Otherwise the attempt is reported, the grid turns to the wrong mode, and a clear is
            // scheduled one second later.
            LockingView.this.callback.onWrongPassword(LockingView.this, patternString);
            LockingView.this.patternLockView.setViewMode(PatternLockViewFixed.VIEW_MODE_WRONG);
            LockingView.this.postDelayed(LockingView.this.hideErrorRunnable, 1000);
        }

        @Override
        public void onPatternCleared() {
            // Cancels a pending delayed clear, so a clear scheduled for an earlier wrong pattern
            // cannot fire later.
            LockingView.this.removeCallbacks(LockingView.this.hideErrorRunnable);
        }

        @Override
        public void onPatternChanged(List<PatternLockViewFixed.Dot> pattern) {
        }

        @Override
        public void onPatternStarted() {
        }
    };
    public final DialPadView.OnDialPadListener dialPadListener = new DialPadView.OnDialPadListener() {
        @Override
        public void onDialKey(int keyCode) {
            // 256 is the code given to the checkmark key in populateKeys. Any other code is
            // treated as a digit.
            if (keyCode == 256) {
                Animation shake = AnimationUtils.loadAnimation(LockingView.this.getContext(), AppAnimations.shake);
                LockingView.this.passwordArea.startAnimation(shake);
                // The checkmark counts as a failed submit: the entry shakes, a non-blank trimmed
                // entry is reported as wrong, and the entry is cleared.
                if (!(LockingView.this.callback == null || TextUtils.isEmpty(LockingView.this.passwordEntry.getText().toString().trim()))) {
                    LockingView.this.callback.onWrongPassword(LockingView.this, LockingView.this.passwordEntry.getText().toString().trim());
                }
                LockingView.this.passwordEntry.setText("");
                return;
            }
            String entered = LockingView.this.passwordEntry.getText().toString();
            // The key code is appended as decimal text; for example, entry "12" plus code 3 gives
            // "123". The text change triggers PasswordTextWatcher.
            LockingView.this.passwordEntry.setText(String.format("%s%s", new Object[]{entered, Integer.valueOf(keyCode)}));
        }
    };
    /**
     * Posted by the watcher 2000 ms after the latest change to an entry of four or more
     * characters, so an unmatched entry is wiped.
     */
    public Runnable clearPasswordRunnable = new Runnable() {
        @Override
        public void run() {
            LockingView.this.passwordEntry.setText("");
        }
    };
    /**
     * These views are looked up once in the constructor from the inflated layout.
     */
    public ImageView backgroundView;
    public ViewGroup bottomFingerprintContainer;
    public ViewGroup topFingerprintContainer;
    public FrameLayout topCardContainer;
    public FrameLayout bottomCardContainer;
    public AdDragLayout adDragLayout;
    public ImageView appBigIcon;
    public View disguiseContainer;
    public FakeForceStopDialogView forceStopDialog;
    public PatternLockViewFixed patternLockView;
    public View pinArea;
    public View passwordArea;
    public EditText passwordEntry;
    public DialPadView dialPad;
    /**
     * Created in code rather than taken from the layout. Only one of the two is added to the
     * popup, chosen by lockType on the first attach.
     */
    public CheckMenuItemView patternMenuItem;
    public CheckMenuItemView keyboardMenuItem;

    public LockingView(Context context) {
        super(context);
        // Inflates through a clone of the inflater themed with Theme_NoBackground. Passing this as
        // root attaches the views as children here.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, StyleRes.Theme_NoBackground);
        View root = LayoutInflater.from(context).cloneInContext(contextThemeWrapper).inflate(LayoutRes.view_locking, this);
        this.backgroundView = root.findViewById(IdRes.iv_background);
        this.bottomFingerprintContainer = root.findViewById(IdRes.rl_fingerprint_container_bottom);
        this.topFingerprintContainer = root.findViewById(IdRes.rl_fingerprint_container_top);
        this.topCardContainer = root.findViewById(IdRes.fl_top_card_container);
        this.bottomCardContainer = root.findViewById(IdRes.fl_bottom_card_container);
        this.contentView = root.findViewById(IdRes.ll_content);
        this.adDragLayout = root.findViewById(IdRes.v_ad_drag);
        this.adDragLayout.setAdDragLayoutListener(this.adDragListener);
        this.appBigIcon = root.findViewById(IdRes.iv_app_big_icon);
        this.disguiseContainer = root.findViewById(IdRes.rl_disguise_lock_container);
        // disguiseLockModeEnabled is always false at this point, so this hides the layer.
        this.disguiseContainer.setVisibility(this.disguiseLockModeEnabled ? View.VISIBLE : View.GONE);
        this.forceStopDialog = this.disguiseContainer.findViewById(IdRes.dialog_force_stop);
        // The click and long-click handlers on the dialog reach this view and context through this
        // listener.
        this.forceStopDialog.setFakeForceStopListener(new ForceStopListener(this, context));
        this.patternLockView = root.findViewById(IdRes.pattern_lock_view);
        this.patternLockView.patternListeners.add(this.patternListener);
        this.pinArea = root.findViewById(IdRes.v_pin_area);
        this.passwordArea = root.findViewById(IdRes.rl_input_password_area);
        this.passwordEntry = root.findViewById(IdRes.passwordEntry);
        this.dialPad = root.findViewById(IdRes.dialpad);
        // The pad gets a spacer key and a checkmark icon key that sends code 256. The final flag
        // is the same one setRandomPasswordKeyboard later passes.
        this.dialPad.populateKeys(new DialPadTheme(getContext()), DialPadView.KeyItem.createSpacer(), DialPadView.KeyItem.createIcon(DrawableRes.ic_dialpad_checkmark, true, 256), false);
        this.dialPad.setOnDialPadListener(this.dialPadListener);
        // The watcher's constructor ignores its argument.
        this.passwordEntry.addTextChangedListener(new PasswordTextWatcher(null));
        View deleteButton = root.findViewById(IdRes.btn_remove);
        deleteButton.setOnClickListener(new DeleteKeyListener(this));
        // A tap deletes one character; a long press clears the whole entry.
        deleteButton.setOnLongClickListener(new ClearPasswordListener(this));
        this.patternMenuItem = new CheckMenuItemView(context);
        this.keyboardMenuItem = new CheckMenuItemView(context);
        AdManager.getInstance().isPresenterEnabled("NB_AppLockBottom");
    }

    /**
     * Clears adShowing, destroys any current presenter, requests a native banner for the
     * placement, and leaves nativeAdPresenter null. AdsContainerRunnable calls it with the top
     * card container.
     */
    public static void showAd(LockingView lockingView, ViewGroup viewGroup, String placement) {
        lockingView.adShowing = false;
        if (lockingView.nativeAdPresenter != null) {
            lockingView.nativeAdPresenter.destroy(lockingView.getContext());
        }
        AdManager.getInstance().createNativeBannerAd(lockingView.getContext(), placement);
        lockingView.nativeAdPresenter = null;
    }

    /**
     * When enabled, the hint shows in exactly one container, chosen by fingerprintTopShown; when
     * disabled, in neither. INVISIBLE keeps the layout space.
     */
    public final void updateFingerprintViews() {
        if (!this.fingerprintEnabled) {
            this.bottomFingerprintContainer.setVisibility(View.INVISIBLE);
            this.topFingerprintContainer.setVisibility(View.INVISIBLE);
        } else if (this.fingerprintTopShown) {
            this.topFingerprintContainer.setVisibility(View.VISIBLE);
            this.bottomFingerprintContainer.setVisibility(View.INVISIBLE);
        } else {
            this.topFingerprintContainer.setVisibility(View.INVISIBLE);
            this.bottomFingerprintContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one shake animation and runs it on each fingerprint container that is VISIBLE.
     * Containers that are not VISIBLE are skipped.
     */
    public void shakeFingerprintViews() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), AppAnimations.shake);
        if (this.bottomFingerprintContainer.getVisibility() == View.VISIBLE) {
            this.bottomFingerprintContainer.startAnimation(shake);
        }
        if (this.topFingerprintContainer.getVisibility() == View.VISIBLE) {
            this.topFingerprintContainer.startAnimation(shake);
        }
    }

    /**
     * Popup rows are added the first time the view attaches.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // The title bar is looked up on every attach, and it must exist, because its popup
        // container and icon views are used below.
        this.titleBar = findViewById(IdRes.title_bar);
        if (!this.menuBuilt) {
            this.menuBuilt = true;
            // The forget-password row appears only when a callback exists and asks for it. Its
            // listener reports item 1 to onLockTypeSelected.
            if (this.callback != null && this.callback.shouldShowForgetPassword(this)) {
                MenuItemView menuItemView = new MenuItemView(context);
                menuItemView.setTitle(StringResources.item_title_forget_password, new PatternLockTypeListener(this));
                ((LinearLayout) this.titleBar.popupContainer.findViewById(IdRes.popup_view_cont)).addView(menuItemView);
            }
            // The settings and do-not-lock rows are always added, in that order, after the
            // optional forget-password row.
            MenuItemView settingsItem = new MenuItemView(context);
            settingsItem.setTitle(StringResources.settings, new StepTwoClickListener(this));
            ((LinearLayout) this.titleBar.popupContainer.findViewById(IdRes.popup_view_cont)).addView(settingsItem);
            MenuItemView doNotLockItem = new MenuItemView(context);
            doNotLockItem.setTitle(StringResources.item_title_do_not_lock_app, new StepThreeClickListener(this));
            ((LinearLayout) this.titleBar.popupContainer.findViewById(IdRes.popup_view_cont)).addView(doNotLockItem);
            // The extra check row depends on lockType at the first attach: 1 adds the hidden-path
            // toggle and 2 adds the random-keyboard toggle. A later setLockType does not rebuild
            // the menu.
            if (this.lockType == 1) {
                CheckMenuItemView checkMenuItemView = this.patternMenuItem;
                int titleRes = StringResources.item_title_hidden_lock_pattern_path;
                PatternPathToggleListener patternPathToggleListener = new PatternPathToggleListener(this);
                checkMenuItemView.titleView.setText(titleRes);
                checkMenuItemView.setOnClickListener(patternPathToggleListener);
                this.titleBar.addPopupView(this.patternMenuItem);
            } else if (this.lockType == 2) {
                CheckMenuItemView checkMenuItemView = this.keyboardMenuItem;
                int titleRes = StringResources.item_title_random_password_keyboard;
                KeyboardToggleListener keyboardToggleListener = new KeyboardToggleListener(this);
                checkMenuItemView.titleView.setText(titleRes);
                checkMenuItemView.setOnClickListener(keyboardToggleListener);
                this.titleBar.addPopupView(this.keyboardMenuItem);
            } else {
                Logger logger = LOG;
                logger.error("Unknown lock type: " + this.lockType);
            }
        }
        this.appIconView = this.titleBar.getIconImageView();
        this.appNameView = this.titleBar.getNameTextView();
        // Binding happens on each attach with a callback. The big icon gets no name view, while
        // the title-bar icon is bound together with its name view.
        if (this.callback != null) {
            this.callback.bindForceStopDialog(this.forceStopDialog);
            this.callback.bindBackground(this, this.backgroundView);
            this.callback.bindAppIcon(this, this.appBigIcon, null);
            this.callback.bindAppIcon(this, this.appIconView, this.appNameView);
            // Leaves the title bar's icon and name fully transparent.
            this.titleBar.getAppIconNameView().setAlpha(0.0f);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases any ad still held before the view leaves the window. The field itself is not
        // cleared.
        if (this.nativeAdPresenter != null) {
            this.nativeAdPresenter.destroy(getContext());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stores the flag and shows (VISIBLE) or removes (GONE) the disguise layer.
     */
    public void setDisguiseLockModeEnabled(boolean enabled) {
        this.disguiseLockModeEnabled = enabled;
        if (this.disguiseContainer != null) {
            this.disguiseContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the flag and reapplies the container visibility. fingerprintTopShown is left
     * unchanged.
     */
    public void setFingerprintVisibility(boolean visible) {
        this.fingerprintEnabled = visible;
        updateFingerprintViews();
    }

    /**
     * Keeps the pattern view's stealth mode and the popup checkbox in step. Unlike the popup
     * toggle, this does not report to the callback.
     */
    public void setHidePatternPath(boolean hide) {
        this.patternLockView.setInStealthMode(hide);
        this.patternMenuItem.setMenuChecked(hide);
    }

    /**
     * Does nothing when the type is unchanged. Otherwise 1 shows the pattern and hides the PIN
     * area, and any other value does the reverse.
     */
    public void setLockType(int lockType) {
        if (this.lockType != lockType) {
            this.lockType = lockType;
            if (lockType == 1) {
                this.patternLockView.setVisibility(View.VISIBLE);
                this.pinArea.setVisibility(View.GONE);
                return;
            }
            this.patternLockView.setVisibility(View.GONE);
            this.pinArea.setVisibility(View.VISIBLE);
        }
    }

    public void setLockingViewCallback(LockingViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the dial pad with the same keys as the constructor, passing enabled as the final
     * flag.
     */
    public void setRandomPasswordKeyboard(boolean enabled) {
        this.dialPad.populateKeys(new DialPadTheme(getContext()), DialPadView.KeyItem.createSpacer(), DialPadView.KeyItem.createIcon(DrawableRes.ic_dialpad_checkmark, true, 256), enabled);
    }

    /**
     * Applies the same setting to both the dial pad and the pattern grid.
     */
    public void setVibrationFeedbackEnabled(boolean enabled) {
        this.dialPad.setTactileFeedbackEnabled(enabled);
        this.patternLockView.setTactileFeedbackEnabled(enabled);
    }

    /**
     * Holds only the owning view. AdsContainerRunnable reaches the top card and showAd through it.
     */
    public class DragListenerImpl implements AdDragLayout.DragListener {
        // Owning view, read by AdsContainerRunnable
        public final LockingView lockingView = LockingView.this;
    }

    /**
     * Leaves all decisions outside the view: checks, unlocking, reporting wrong attempts, menu
     * actions and image binding. Item ids used here are 1 for forget password, 4 for the hidden
     * pattern path and 5 for the random keyboard.
     */
    public interface LockingViewCallback {
        void bindAppIcon(LockingView lockingView, ImageView imageView, TextView textView);

        void bindBackground(LockingView lockingView, ImageView imageView);

        void bindForceStopDialog(FakeForceStopDialogView fakeForceStopDialogView);

        boolean checkPassword(LockingView lockingView, String password);

        boolean checkPattern(LockingView lockingView, String pattern);

        void onDialogLongPress();

        void onLockTypeSelected(LockingView lockingView, int itemId);

        void onMenuChecked(LockingView lockingView, int itemId, boolean checked);

        boolean shouldShowForgetPassword(LockingView lockingView);

        void onUnlocked(LockingView lockingView);

        void onWrongPassword(LockingView lockingView, String entered);
    }

    /**
     * Checks the PIN entry after each change once it has at least four characters, and manages the
     * auto-clear timer.
     */
    public class PasswordTextWatcher implements TextWatcher {
        /**
         * The entry length at the previous check. A shrinking entry is not checked again.
         */
        public int lastLength;

        public PasswordTextWatcher(LockingBase base) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change cancels the pending auto-clear, so the 2000 ms window restarts from the
            // latest keystroke.
            LockingView.this.removeCallbacks(LockingView.this.clearPasswordRunnable);
            String password = LockingView.this.passwordEntry.getText().toString();
            // Below four characters, nothing is checked or scheduled, and lastLength resets to 0,
            // so the next growth to four is checked. The auto-clear's empty text also lands here.
            if (password.length() < 4) {
                this.lastLength = 0;
                return;
            }
            // Scheduled before the check, so a wrong entry of four or more is wiped two seconds
            // later.
            LockingView.this.postDelayed(LockingView.this.clearPasswordRunnable, 2000);
            // For example, deleting from 5 to 4 characters only updates lastLength and skips the
            // check, though the auto-clear is still armed.
            if (password.length() < this.lastLength) {
                this.lastLength = password.length();
                return;
            }
            this.lastLength = password.length();
            // On a match, the pending clear is cancelled so the entry is not wiped while
            // unlocking.
            if (LockingView.this.callback != null && LockingView.this.callback.checkPassword(LockingView.this, password)) {
                LockingView.this.removeCallbacks(LockingView.this.clearPasswordRunnable);
                LockingView.this.callback.onUnlocked(LockingView.this);
            }
        }
    }
}
