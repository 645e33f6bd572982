/*
 * Builds and hosts a themed alert dialog inside a DialogFragment. Builder collects title, image,
 * message, list and button settings in public fields. create() inflates one fixed layout and
 * installs it into an AndroidX AlertDialog. It picks between two sets of title and message views,
 * depending on whether a title area (a custom layout or a title image) is shown. ItemAdapter draws
 * list content from ListItem objects, and taps go to ChoiceItemClickListener or
 * SingleItemClickListener, which read the builder's adapter and listeners. The fragment picks a
 * frameless theme in onCreate, routes showing and dismissing through BaseActivity when that is the
 * host so the work can wait for a resume, and reports visibility through onDialogShown and
 * onDialogHidden.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.activity.BaseActivity;
import app.ui.AttrResources;
import app.store.ColorResources;
import app.ui.DimenResources;
import app.store.IdResources;
import app.store.LayoutResources;
import app.ui.StyleResources;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持以下特性：
 *
 * 1. 默认Theme
 * 2. 标题中支持大标题模式
 */
public class AlertDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {

    /**
     * 结束宿主Activity
     */
    public void finishActivity() {
        // Does nothing when the fragment is detached, since getActivity() then returns null.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 根据宿主Activity的类型关闭对话框：
     * 宿主是BaseActivity时只在不以对话框显示的情况下关闭，否则直接关闭
     */
    public void onHostChanged(FragmentActivity activity) {
        // BaseActivity hosts call dismissAllowingStateLoss only while the fragment is not being
        // removed already. Any other host always gets dismiss().
        if (activity == null) {
            return;
        }

        boolean isDialogNow = isRemoving();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity)activity;
            if (!isDialogNow) {
                // The state-loss variant lets the dismissal commit even after the host has saved
                // its instance state.
                dismissAllowingStateLoss();
            }
        } else {
            // dismiss() commits normally, so it throws IllegalStateException if the host has
            // already saved its instance state.
            dismiss();
        }
    }

    /**
     * Builds a default Builder dialog and schedules onHostChanged for a later turn of the message
     * loop, so the dismissal logic runs after this method has returned. The Handler binds to the
     * calling thread's Looper, so that thread must have one. The runnable does nothing if the
     * fragment has been detached by then.
     */
    public Dialog createDialog() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                onHostChanged(getActivity());
            }
        });
        return new Builder(getActivity()).create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is read from the host activity; with no host yet, setStyle is skipped and the
        // fragment keeps DialogFragment's default style.
        Context context = getActivity();
        if (context != null) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(AttrResources.thNoFrameDialogTheme, outValue, true);
            // A fresh TypedValue has resourceId 0, and it stays 0 when the attribute is absent
            // from the theme, which triggers the fallback below.
            int noFrameDialogTheme = outValue.resourceId;
            if (noFrameDialogTheme == 0) {
                // 如果没有定义，则使用内置的Theme作为替代
                noFrameDialogTheme = StyleResources.ThDialogFragment;
            }

            // setStyle has to run before the dialog is created in onCreateDialog, which is why it
            // sits in onCreate; STYLE_NO_FRAME drops the platform frame so the inflated layout
            // draws its own.
            setStyle(STYLE_NO_FRAME, noFrameDialogTheme);
        }
    }

    /**
     * Because of type erasure the cast is unchecked here; a host of another type surfaces as a
     * ClassCastException where the caller uses the result.
     */
    public HOST_ACTIVITY getHostActivity() {
        return (HOST_ACTIVITY)getActivity();
    }

    public void showHost(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }

        // A BaseActivity host receives the fragment and tag and decides when to show it; any other
        // host shows it at once, which throws if its state is already saved.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).showDialogWhenResumed(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so onDialogShown fires
        // only for a real dialog, and it fires again on every later onStart.
        if (getDialog() != null) {
            onDialogShown();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs before super.onDismiss starts removing the fragment, so subclasses still see it in
        // place.
        onDialogHidden();
        super.onDismiss(dialog);
    }

    /**
     * The dialog became visible (again, after the host was in the background).
     */
    public void onDialogShown() {
    }

    /**
     * The dialog was dismissed.
     */
    public void onDialogHidden() {
    }

    /**
     * Dismisses the dialog; while a BaseActivity host is paused, the dismissal waits for its next
     * resume.
     */
    public void dismissSafely() {
        dismissSafely(getActivity());
    }

    public void dismissSafely(FragmentActivity activity) {
        // A null activity is not an instance of BaseActivity, so it falls through to
        // dismissAllowingStateLoss.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isPaused()) {
                // Only the tag is queued and nothing is dismissed now; the dismissal is left to
                // the host. A fragment shown without a tag queues null.
                baseActivity.pendingDismissals.add(getTag());
                return;
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * Selects the control each row shows: none, a radio button or a check box. SingleChoice also
     * makes selectItem clear the other rows first.
     */
    public enum ListMode {
        OnlyList,
        SingleChoice,
        MultipleChoice
    }

    /**
     * Adapts a list of ListItem to th_alert_dialog_list_item rows. The list is kept by reference,
     * so changes to items or to their selected flags show up after notifyDataSetChanged.
     */
    public static class ItemAdapter extends BaseAdapter {
        public List<ListItem> items;
        public ListMode choiceMode;
        public IconLoader iconLoader;

        public ItemAdapter(List<ListItem> items, ListMode choiceMode) {
            this.items = items;
            this.choiceMode = choiceMode;
        }

        public ItemAdapter(List<ListItem> items, ListMode choiceMode, IconLoader iconLoader) {
            this.items = items;
            this.choiceMode = choiceMode;
            this.iconLoader = iconLoader;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            if (items == null) {
                return 0;
            }

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the clicked position, not the id, identifies the item.
            return 0;
        }

        /**
         * Only sets a selected flag and never clears it by itself, so in MultipleChoice a second
         * tap keeps the item selected. Example in SingleChoice with A selected and B not:
         * selectItem(1) clears A, then sets B, leaving only B. A position outside the list throws
         * IndexOutOfBoundsException. Callers must still call notifyDataSetChanged to redraw.
         */
        public void selectItem(int position) {
            if (items == null) {
                return;
            }

            if (choiceMode == ListMode.SingleChoice) { // 如果是单选模式，先全部置为false
                for (int i = 0; i < getCount(); i++) {
                    items.get(i).selected = false;
                }
            }

            items.get(position).selected = true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the lookups by id
            // happen only once per inflated row.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder)view.getTag();
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                // With attachToRoot false the row gets layout params from parent without being
                // added to it; the ListView adds the row itself.
                view = (ViewGroup)layoutInflater.inflate(LayoutResources.th_alert_dialog_list_item, parent, false);
                holder.nameView = view.findViewById(IdResources.tv_name);
                holder.descView = view.findViewById(IdResources.tv_desc);
                holder.radioView = view.findViewById(IdResources.rb_select);
                holder.checkView = view.findViewById(IdResources.cb_select);
                holder.iconView = view.findViewById(IdResources.iv_icon);

                // 将viewHolder存储在view中
                view.setTag(holder);
            }

            ListItem item = items.get(position);
            // Every branch sets visibility explicitly because a recycled row may still carry the
            // previous item's icon state; an item's own icon takes precedence over the loader.
            if (item.icon != null) {
                holder.iconView.setImageDrawable(item.icon);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                // With a loader the view is made visible and filling it is left to the loader on
                // every bind.
                if (iconLoader != null) {
                    iconLoader.load(holder.iconView, item, position);
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
            }
            holder.nameView.setText(item.title);
            // A null or empty description hides the second line.
            if (!TextUtils.isEmpty(item.description)) {
                holder.descView.setText(item.description);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            // If choiceMode is none of these three, the controls keep whatever visibility the
            // inflated or recycled row already had.
            if (choiceMode == ListMode.OnlyList) {
                holder.radioView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            } else if (choiceMode == ListMode.SingleChoice) {
                holder.radioView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.GONE);
                holder.radioView.setChecked(item.selected);
            } else if (choiceMode == ListMode.MultipleChoice) {
                holder.radioView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setChecked(item.selected);
            }

            return view;
        }

    }

    /**
     * Fills a row's icon for an item that has no icon of its own. It gets the row's ImageView,
     * which may be a recycled one, along with the item and its position.
     */
    public interface IconLoader {
        void load(ImageView iconView, ListItem listItem, int itemPosition);
    }

    /**
     * Holds every dialog setting in public fields, set directly or through the setters. create()
     * reads them when called, so later changes affect only dialogs built afterwards. The exception
     * is adapter, which each create() that shows a list replaces.
     */
    public static class Builder {
        public Context context;
        public CharSequence title = null; // 标题
        public boolean titleHidden = false; // 标题是否不显示
        public CharSequence comment = null; // 补注
        /**
         * Holds a resource id, not a color value: create() passes it to setBackgroundResource.
         */
        public int titleBgColor;
        // 标题区域中的大图(如果是AnimationDrawable则会启动动画),只在显示标题区域时有效
        public Drawable titleImage;
        public int fadeInDuration = -1; // 标题大图动画的淡入时间(可选)
        public int fadeOutDuration = -1; // 标题大图动画的淡出时间(可选)
        public TitleStyle titleStyle = TitleStyle.NORMAL; // 标题样式,决定标题区域的高度
        public int customLayoutId; // 放置在标题区域的自定义布局资源(可选)
        public CustomViewCallback contentCallback; // 自定义布局加载后的回调(可选)
        public int messageResId = 0; // 消息的资源ID,大于0时优先于message使用
        public CharSequence message = null; // 消息文字
        public View customView; // 在消息区域可以自己塞入一个View
        public Drawable icon; // 本对话框当前的图标(会直接嵌入到标题前面,可选)
        public CharSequence positiveText = null; // 确定按钮文字
        public CharSequence neutralText = null; // 中立的按钮的文字
        public CharSequence negativeText = null; // 取消按钮或其他文字
        public int titleMode = 0; // 0:显示标题区域; 其它值:隐藏标题区域
        public boolean showCheckBox = false;
        public CharSequence checkBoxText = null; // CheckBox的显示文字
        public boolean checkBoxChecked = true; // CheckBox的初始显示状态
        public List<ListItem> singleChoiceItems;
        public DialogInterface.OnClickListener singleChoiceListener; // 单选列表的监听者
        public boolean titleSingleLine;

        public List<ListItem> listItems;
        public DialogInterface.OnClickListener listListener;

        public IconLoader iconLoader; // 列表项图标的加载器

        public ItemAdapter adapter; // 主要是为了支援更新列表

        public DialogInterface.OnClickListener positiveListener; // 积极按钮的监听者
        public DialogInterface.OnClickListener negativeListener; // 消极按钮的监听者

        public Builder(Context context) {
            this.context = context;
            this.titleBgColor = CommonUtils.getThemeResourceId(context, AttrResources.colorThDialogTitleBgPrimary, ColorResources.th_primary); // 默认是primary
        }

        public AlertDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A button exists only for non-null text; AlertDialog dismisses after any button
            // click, even when its listener is null.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (neutralText != null) {
                // 中立按钮没有监听者
                builder.setNeutralButton(neutralText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            // Any titleMode other than 0 hides the whole title area and skips all title, image and
            // icon setup below.
            boolean showTitle = (titleMode == 0);
            // The dialog object exists before the content is built so the list click listeners can
            // receive it.
            final AlertDialog dialog = builder.create();
            View content = View.inflate(context, LayoutResources.th_alert_dialog, null);
            FrameLayout titleAreaLayout = content.findViewById(IdResources.v_title_area);
            TextView titleView;
            ImageView titleIconView;
            // Becomes true only when a custom layout or a title image is placed in the title area;
            // it then switches both title and message to their second view set.
            boolean showTitleArea = false;
            if (!showTitle) {
                titleAreaLayout.setVisibility(View.GONE);
            } else {
                if (customLayoutId != 0) { // 使用自定义布局
                    // inflate with a root attaches the layout to titleAreaLayout and returns that
                    // root, so the callback receives the FrameLayout rather than the custom
                    // layout's own root view.
                    View v = LayoutInflater.from(context).inflate(customLayoutId, titleAreaLayout);
                    showTitleArea = true;
                    if (contentCallback != null) {
                        contentCallback.onCustomViewInflated(v);
                    }
                }
                if (titleImage != null) {
                    ImageView titleImageView = content.findViewById(IdResources.iv_image_title);
                    titleImageView.setVisibility(View.VISIBLE);
                    titleImageView.setImageDrawable(titleImage);
                    // Fade durations apply only when positive, so the default -1 keeps the
                    // drawable's own; the animation starts at build time, before the dialog is
                    // shown.
                    if (titleImage instanceof AnimationDrawable) {
                        AnimationDrawable imageAnimationDrawable = (AnimationDrawable)titleImage;
                        // 设置淡入淡出效果
                        if (fadeInDuration > 0) {
                            imageAnimationDrawable.setEnterFadeDuration(fadeInDuration);
                        }
                        if (fadeOutDuration > 0) {
                            imageAnimationDrawable.setExitFadeDuration(fadeOutDuration);
                        }

                        imageAnimationDrawable.start();
                    }
                    showTitleArea = true;
                }

                // The height is written into the existing layout params; with a null titleStyle
                // neither branch runs and the layout's own height is kept.
                if (showTitleArea) {
                    if (titleStyle == TitleStyle.BIG) { // 大标题模式,使用大的标题区域高度
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = context.getResources().getDimensionPixelSize(DimenResources.th_image_title_area_big_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    } else if (titleStyle == TitleStyle.NORMAL) { // 普通模式,使用普通的标题区域高度
                        ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                        layoutParams.height = context.getResources().getDimensionPixelSize(DimenResources.th_image_title_area_normal_height);
                        titleAreaLayout.setLayoutParams(layoutParams);
                    }
                    titleAreaLayout.setBackgroundResource(titleBgColor);
                }
                if (showTitleArea) { // 显示标题区域时,使用v_title_and_icon_2代替v_title_and_icon_1
                    titleView = content.findViewById(IdResources.tv_title_2);
                    titleIconView = content.findViewById(IdResources.iv_title_icon_2);

                    content.findViewById(IdResources.v_title_and_icon_1).setVisibility(View.GONE);
                } else {
                    titleView = content.findViewById(IdResources.tv_title);
                    titleIconView = content.findViewById(IdResources.iv_title_icon);

                    content.findViewById(IdResources.v_title_and_icon_2).setVisibility(View.GONE);
                }

                // titleHidden wins over a non-null title; a null title also hides the view.
                if (titleHidden) {
                    titleView.setVisibility(View.GONE);
                } else {
                    if (title != null) {
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }

                if (icon != null) {
                    titleIconView.setImageDrawable(icon);
                    titleIconView.setVisibility(View.VISIBLE);
                } else {
                    titleIconView.setVisibility(View.GONE);
                }

                // Long titles are cut in the middle with an ellipsis instead of wrapping.
                if (titleSingleLine) {
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            }

            // Follows the same choice as the title: tv_message_2 when there is a title area,
            // tv_message otherwise, with the other one hidden. This also holds when titleMode
            // hides the title, since showTitleArea then stays false.
            TextView messageView;
            if (showTitleArea) {
                messageView = content.findViewById(IdResources.tv_message_2);
                content.findViewById(IdResources.tv_message).setVisibility(View.GONE);
            } else {
                messageView = content.findViewById(IdResources.tv_message);
                content.findViewById(IdResources.tv_message_2).setVisibility(View.GONE);
            }

            ListView listView = null;
            messageView.setVisibility(View.VISIBLE);
            // Only one kind of content is shown, in this order: messageResId above 0, message,
            // customView, singleChoiceItems, listItems. Example: with message and listItems both
            // set, the text appears and no list is attached.
            if (messageResId > 0) {
                messageView.setText(messageResId);
            } else {
                if (message != null) {
                    messageView.setText(message);
                } else if (customView != null) {
                    messageView.setVisibility(View.GONE);
                    LinearLayout ll_content = content.findViewById(IdResources.ll_content);
                    // customView is added as a child, so it must not have a parent yet; using it
                    // again in a second create() makes addView throw IllegalStateException.
                    ll_content.removeAllViews(); // 先清除原有的内容
                    ll_content.addView(customView);
                } else if (singleChoiceItems != null) {
                    messageView.setVisibility(View.GONE);
                    listView = content.findViewById(IdResources.lv_list);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter is stored on the builder because ChoiceItemClickListener reaches
                    // the selection through builder.adapter; single-choice rows get no iconLoader.
                    adapter = new ItemAdapter(singleChoiceItems, ListMode.SingleChoice);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new ChoiceItemClickListener(this, dialog));
                } else if (listItems != null) {
                    messageView.setVisibility(View.GONE);
                    listView = content.findViewById(IdResources.lv_list);
                    listView.setVisibility(View.VISIBLE);
                    // Plain list rows can take icons through iconLoader; taps go to
                    // SingleItemClickListener, which calls listListener and closes the dialog.
                    adapter = new ItemAdapter(listItems, ListMode.OnlyList, iconLoader);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new SingleItemClickListener(this, dialog));
                } else {
                    // 没有内容则隐藏消息
                    messageView.setVisibility(View.GONE);
                }
            }

            if (comment != null) {
                TextView commentView = content.findViewById(IdResources.tv_comment);
                // Written only if the layout contains tv_comment.
                if (commentView != null) {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText(comment);
                }
            }

            // override视图
            dialog.setView(content, 0, 0, 0, 0);

            // The list is shown without dividers between rows.
            if (listView != null) {
                listView.setDividerHeight(0);
            }

            // create() only sets the check box text and initial state; nothing here reads the
            // state back or listens to it.
            if (showCheckBox) {
                CheckBox checkBox = content.findViewById(IdResources.checkbox);
                checkBox.setText(checkBoxText);
                checkBox.setChecked(checkBoxChecked);
                checkBox.setVisibility(View.VISIBLE);
            }

            return dialog;
        }

        /**
         * Wraps each text in a ListItem that has only a title; a null array throws
         * NullPointerException in the loop. These items are shown only when no messageResId,
         * message, customView or singleChoiceItems is set.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            List<ListItem> ll = new ArrayList<ListItem>();
            for (CharSequence item : items) {
                ListItem li = new ListItem();
                li.title = item;
                ll.add(li);
            }
            this.listItems = ll;
            this.listListener = listener;

            return this;
        }

        /**
         * The string is resolved from context right away, so the builder keeps the text, not the
         * id.
         */
        public Builder setNegativeButton(int negativeButtonTextId, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = context.getString(negativeButtonTextId);
            this.negativeListener = negativeListener;

            return this;
        }

        public Builder setPositiveButton(int positiveButtonTextId, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = context.getString(positiveButtonTextId);
            this.positiveListener = positiveListener;

            return this;
        }

        /**
         * A null array leaves the builder unchanged. Example: with items A, B, C and checkedItem
         * 1, only B is selected; with -1 or any index outside 0..2, none is.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            if (items != null) {
                List<ListItem> ll = new ArrayList<ListItem>();
                for (int i = 0; i < items.length; i++) {
                    ListItem li = new ListItem();
                    li.title = items[i];

                    if (i == checkedItem) {
                        li.selected = true;
                    }

                    ll.add(li);
                }
                this.singleChoiceItems = ll;
                this.singleChoiceListener = listener;
            }

            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = context.getString(titleResId);

            return this;
        }

        /**
         * Called from create() with the result of inflating customLayoutId into the title area,
         * before the dialog is shown.
         */
        public interface CustomViewCallback {
            void onCustomViewInflated(View view);
        }
    }

    /**
     * Data for one row: getView reads selected to set the radio button or check box, and
     * selectItem and setSingleChoiceItems write it.
     */
    public static class ListItem {
        public CharSequence title;
        public CharSequence description;
        public Drawable icon;
        public boolean selected;

        public ListItem(int id, CharSequence title) {
            this.title = title;
        }

        public ListItem() {

        }
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView descView;
        public ImageView iconView;
        public RadioButton radioView;
        public CheckBox checkView;
    }

    /**
     * Chooses the title area height; it is used only when a custom layout or a title image makes
     * that area visible.
     */
    public enum TitleStyle {

        NORMAL,
        BIG
    }
}
