/*
 * RecyclerView adapter for a cleaner screen whose rows are built from CleanItem objects of several
 * kinds: image and video groups with up to four thumbnails, voice and document groups with a
 * found-count line, a junk category row with a collapsible sub-list of selectable groups and a
 * clean button, and native ad rows. getItemViewType returns each item's getType value,
 * onCreateViewHolder picks the layout and holder class from that value and wires click handlers,
 * and onBindViewHolder casts holder and item by the same values. Clicks are passed to static
 * methods of WeChatCleanerMainActivity, using the activity of the listener, which must be a
 * CleanerMainListener. State shared between calls: the context captured on the first
 * onCreateViewHolder, the sub-list entries cached on each JunkCategoryItem, and the running
 * selected size kept in the junk row's total-size view tag.
 */
package app.wechat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.wechat.ui.activity.WeChatCleanerMainActivity;
import com.jalmetix.boost.whatsappcleaner.ui.view.ImageFrameLayout;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.CommonUtils;
import app.share.files.MediaFileScanner;
import app.wechat.presenter.CleanerMainListener;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanerAdapter extends RecyclerView.Adapter<CleanerAdapter.CleanerViewHolder> {

    /**
     * The caller's list is stored by reference, so changes to it must be followed by notify calls;
     * null is treated as an empty list.
     */
    public List<CleanItem> items;
    public ActionListener listener;
    /**
     * Null until the first onCreateViewHolder call sets it from the parent; binding paths and
     * getEmptyDesc check for null and skip work or return an empty string.
     */
    public Context context;

    public CleanerAdapter(List<CleanItem> data, ActionListener listener) {
        items = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never binds or asks for view types in that
        // state.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The 6 fallback is the junk category type; with a null list the count is zero, so normal
        // layout passes do not reach it.
        return items == null ? 6 : items.get(position).getType();
    }

    @NonNull
    @Override
    public CleanerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured once; every later inflation, string lookup and image load reuses this first
        // parent's context.
        if (context == null) {
            context = parent.getContext();
        }

        final CleanerViewHolder vh;

        // Image and video messages
        if (viewType == 7
            || viewType == 1
            || viewType == 2) {

            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(context).inflate(LayoutRes.list_item_image_video_msg, parent, false);
            vh = new ImageVideoViewHolder(v);
            // The handler reads the holder's adapter position at click time, so a recycled holder
            // reports its current row, not the one it was created for.
            vh.itemView.setOnClickListener(v1 -> onItemClick(v1, vh));

        // Voice messages and documents
        } else if (viewType == 4
            || viewType == 5) {

            View v = LayoutInflater.from(context).inflate(LayoutRes.list_item_other_msg, parent, false);
            vh = new OtherMsgViewHolder(v);
            vh.itemView.setOnClickListener(v1 -> onItemClick(v1, vh));

        // Native ad
        } else if (viewType == -1) {

            View v = LayoutInflater.from(context).inflate(LayoutRes.item_wechat_native_ad, parent, false);
            // Ad rows get no click handlers.
            vh = new NativeAdViewHolder(v);

        } else {

            // Every type not matched above, including 6, gets the junk category layout with
            // handlers on its expand arrow, select toggle and clean button.
            View v = LayoutInflater.from(context).inflate(LayoutRes.item_wechat_one_key_cleaner, parent, false);
            vh = new JunkCategoryViewHolder(v);
            vh.itemView.findViewById(IdRes.iv_wechat_one_key_cleaner_item_spread).setOnClickListener(v1 -> onSpreadClick(v1, vh));
            vh.itemView.findViewById(IdRes.iv_wechat_one_key_cleaner_item_selected).setOnClickListener(v1 -> onSelectClick(v1, vh));
            vh.itemView.findViewById(IdRes.btn_wechat_one_key_cleaner_item_clean).setOnClickListener(v1 -> onCleanClick(vh));
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull CleanerViewHolder holder, int position) {
        if (items == null) {
            return;
        }

        // A null entry leaves the holder showing whatever it was last bound to.
        CleanItem item = items.get(position);
        if (item == null) {
            return;
        }

        //
        // 根据类型显示信息
        //
        int type = item.getType();
        // Image and video messages
        if (type == 1
            || type == 2
            || type == 7) {

            // These casts depend on onCreateViewHolder having built an ImageVideoViewHolder for
            // exactly the same type values.
            ImageVideoViewHolder _holder = (ImageVideoViewHolder) holder;
            ImageVideoItem _item = (ImageVideoItem) item;

            _holder.iconView.setImageResource(_item.iconRes);
            _holder.titleView.setText(_item.title);
            MediaFileScanner scanner = MediaFileScanner.getInstance();
            _holder.sizeView.setText(scanner.formatSize(_item.fileGroup.totalSize));

            List<MediaFile> files = _item.fileGroup.files;
            // A group with files shows thumbnails; an empty or null file list shows the
            // empty-state text instead.
            if (files != null && files.size() > 0) {
                int _type = _item.type;
                Context _context = context;
                // Without a context no thumbnail is loaded, but the container is still made
                // visible below.
                if (_context != null) {
                    // Example: with 6 files, frames 1 to 4 load the first four paths and frame 4
                    // shows an overlay with size - 4 = 2 formatted through size_plus; with 2
                    // files, frames 3 and 4 are set to GONE. loadImage sets a frame VISIBLE again,
                    // which undoes GONE left by an earlier bind of a reused holder.
                    int size = files.size();
                    // 显示图标
                    if (size >= 1) {
                        loadImage(_context, _holder.imageFrame1, _type, files.get(0).path);
                    } else {
                        _holder.imageFrame1.setVisibility(View.GONE);
                    }

                    if (size >= 2) {
                        loadImage(_context, _holder.imageFrame2, _type, files.get(1).path);
                    } else {
                        _holder.imageFrame2.setVisibility(View.GONE);
                    }

                    if (size >= 3) {
                        loadImage(_context, _holder.imageFrame3, _type, files.get(2).path);
                    } else {
                        _holder.imageFrame3.setVisibility(View.GONE);
                    }

                    if (size >= 4) {
                        loadImage(_context, _holder.imageFrame4, _type, files.get(3).path);
                        // Reset on every bind so a reused holder does not keep an overlay from a
                        // larger group.
                        _holder.imageFrame4.setInfoVisible(size > 4);
                        if (size > 4) {
                            String plus = _context.getString(StringResources.size_plus, size - 4);
                            _holder.imageFrame4.sizeText.setText(plus);
                        }
                    } else {
                        _holder.imageFrame4.setVisibility(View.GONE);
                    }
                }

                // Thumbnails and the details text are exclusive: exactly one of the two is
                // visible.
                _holder.container.setVisibility(View.VISIBLE);
                _holder.detailsView.setVisibility(View.GONE);

            } else {
                _holder.container.setVisibility(View.GONE);
                _holder.detailsView.setVisibility(View.VISIBLE);
                _holder.detailsView.setText(getEmptyDesc(type));
            }

        // Voice messages and documents
        } else if (type == 4
            || type == 5) {

            OtherMsgViewHolder _holder = (OtherMsgViewHolder) holder;
            OtherMsgItem _item = (OtherMsgItem) item;

            // The same value as type; it selects the voice or the document wording below.
            int _type = item.getType();

            Context _context = context;
            // With no context nothing is filled in, including icon and title.
            if (_context == null) {
                // context == null.
                return;
            }

            _holder.iconView.setImageResource(_item.iconRes);
            _holder.titleView.setText(_item.title);
            MediaFileScanner scanner = MediaFileScanner.getInstance();
            _holder.sizeView.setText(scanner.formatSize(_item.fileGroup.totalSize));

            List<MediaFile> files = _item.fileGroup.files;
            if (files != null && files.size() != 0) {
                Spanned desc;
                if (_type == 4) {
                    // Html.fromHtml lets the string resource carry markup, and the file count is
                    // passed as its format argument.
                    desc = Html.fromHtml(_context.getString(StringResources.desc_voice_messages_found, files.size()));
                } else {
                    desc = Html.fromHtml(_context.getString(StringResources.desc_documents_found, files.size()));
                }
                _holder.detailsView.setText(desc);

            } else {
                String desc = getEmptyDesc(_type);
                _holder.detailsView.setText(desc);
            }
            // The details line is always shown for these rows, whether it holds a count or the
            // empty text.
            _holder.detailsView.setVisibility(View.VISIBLE);

        // Junk category
        } else if (type == 6) {

            JunkCategoryViewHolder _holder = (JunkCategoryViewHolder) holder;
            JunkCategoryItem _item = (JunkCategoryItem) item;

            Context _context = context;
            if (_context == null) {
                // context == null.
                return;
            }

            // The arrow's selected flag records the expanded state it last showed, so the
            // animation runs only on a change. Example: the holder starts selected at rotation 180
            // and items start collapsed, so the first bind rotates by -180 to 0 and clears the
            // flag.
            if (_holder.spreadButton.isSelected() != _item.expanded) {
                _holder.spreadButton
                    .animate()
                    .rotationBy(_item.expanded ? 180f : -180f)
                    .setDuration(400)
                    .start();

                _holder.spreadButton.setSelected(_item.expanded);
            }

            _holder.selectedButton.setSelected(_item.selected);
            _holder.categoryList.setVisibility(_item.expanded ? View.VISIBLE : View.GONE);
            // Cleaning is possible only when the category is selected and has bytes to clean.
            _holder.cleanButton.setEnabled(_item.selected && _item.totalSize > 0);

            // The tag holds the running total as a Long; updateTotalSize reads and rewrites it
            // when sub-list entries toggle, so it has to be set on every bind before any entry
            // callback.
            long selectedTotal = selectedTotal(_item);
            _holder.totalSizeView.setText(MediaFileScanner.getInstance().formatSize(selectedTotal));
            _holder.totalSizeView.setTag(selectedTotal);

            // An empty category hides its title, hint, controls and sub-list, even when expanded
            // is true.
            int controls = _item.totalSize <= 0 ? View.GONE : View.VISIBLE;
            _holder.itemView.findViewById(IdRes.tv_wechat_one_key_cleaner_item_title).setVisibility(controls);
            _holder.itemView.findViewById(IdRes.tv_wechat_one_key_cleaner_item_hint).setVisibility(controls);
            _holder.selectedButton.setVisibility(controls);
            _holder.totalSizeView.setVisibility(controls);
            _holder.spreadButton.setVisibility(controls);
            _holder.cleanButton.setVisibility(controls);
            if (_item.totalSize <= 0) {
                _holder.categoryList.setVisibility(View.GONE);
            }

            // The layout manager and divider are set only on a holder's first bind, which stops
            // another divider decoration being added each time. The entries are kept on the item
            // so their selection survives rebinds, and the adapter is replaced when it shows other
            // entries.
            if (_holder.categoryList.getAdapter() == null) {
                // 初始化列表
                _holder.categoryList.setLayoutManager(new LinearLayoutManager(_context));
                // Divider colour and a 2 dp height converted to pixels for this screen's density.
                _holder.categoryList.addItemDecoration(new TopDividerDecoration(Color.parseColor("#F4F4F4"), DensityUtils.dpToPx(_context, 2.0F)));
            }

            // Entries are rebuilt when none exist or when files now points to another list object;
            // the check compares references, so changing the contents of the same list does not
            // trigger a rebuild.
            if (_item.categories == null || _item.categoryFiles != _item.files) {
                List<CleanCategoryAdapter.CategoryItem> categoryItems = new ArrayList<>();
                List<MediaGroup> files = _item.files;
                if (files != null) {
                    for (MediaGroup group : files) {
                        // Only group types 6, 2 and 8 appear in the sub-list, and other groups are
                        // skipped. Each entry starts with the category's selected state.
                        switch (group.type) {
                            case 6:
                                // Each entry starts with the category's selected flag, so a new
                                // sub-list begins all selected or all cleared.
                                categoryItems.add(new CleanCategoryAdapter.CategoryItem(
                                    DrawableRes.ic_vector_whatsapp_junk_files,
                                    _context.getString(StringResources.text_title_cache),
                                    group,
                                    _item.selected
                                ));
                                break;

                            case 2:
                                categoryItems.add(new CleanCategoryAdapter.CategoryItem(
                                    DrawableRes.ic_vector_whatsapp_image,
                                    _context.getString(StringResources.text_title_image_message),
                                    group,
                                    _item.selected
                                ));
                                break;

                            case 8:
                                categoryItems.add(new CleanCategoryAdapter.CategoryItem(
                                    DrawableRes.ic_vector_whatsapp_documents,
                                    _context.getString(StringResources.text_title_log),
                                    group,
                                    _item.selected
                                ));
                                break;
                        }
                    }
                }
                // Storing the entries together with the list they came from lets later binds reuse
                // them and keep per-entry selection.
                _item.categories = categoryItems;
                _item.categoryFiles = files;
            }

            // The sub-adapter is replaced only when the holder shows a different entry list, for
            // example after being recycled onto another junk row or after a rebuild.
            RecyclerView.Adapter current = _holder.categoryList.getAdapter();
            if (!(current instanceof CleanCategoryAdapter)
                || ((CleanCategoryAdapter) current).categories != _item.categories) {
                // The callback captures this holder, so entry toggles adjust the total shown in
                // this row's tag and text.
                CleanCategoryAdapter adapter = new CleanCategoryAdapter(_item.categories, (v, c, p) -> updateTotalSize(_holder, v, c, p));
                _holder.categoryList.setAdapter(adapter);
            }

        // Native ad
        } else if (type == -1) {

            NativeAdViewHolder _holder = (NativeAdViewHolder) holder;
            ActionListener listener = this.listener;
            if (listener != null) {
                // The ad container is handed to the activity; with no listener the row stays as
                // inflated.
                WeChatCleanerMainActivity.hideNativeAd(((CleanerMainListener) listener).activity, _holder.container);
            }
        }
    }

    /**
     * @param holder JunkCategoryViewHolder.
     */
    public static void updateTotalSize(
        @NonNull JunkCategoryViewHolder holder,
        View view,
        CleanCategoryAdapter.CategoryItem item,
        int position
    ) {
        // Starts from the tag written during bind. Example: a tag of 300 and a selected entry of
        // 120 give 420; a tag of 100 and a cleared entry of 120 give -20, clamped to 0.
        long old = (long) holder.totalSizeView.getTag();
        long newTotal = 0;

        if (item.selected) {
            // The entry's size is added when it reads as selected and subtracted otherwise; an
            // entry without info counts as 0.
            newTotal = old + (item.info == null ? 0 : item.info.totalSize);

        } else {
            newTotal = old - (item.info == null ? 0 : item.info.totalSize);
            if (newTotal < 0) {
                newTotal = 0;
            }
        }

        MediaFileScanner scanner = MediaFileScanner.getInstance();
        String formatTotal = scanner.formatSize(newTotal);

        holder.totalSizeView.setText(formatTotal);
        // The tag is rewritten so the next toggle builds on this value.
        holder.totalSizeView.setTag(newTotal);
    }

    /**
     * Recomputes the shown total from item state at bind time. It starts from the full size if the
     * category is selected and from 0 otherwise, then applies only entries whose flag differs from
     * the category's. Example: a selected category of 500 with one cleared entry of 200 gives 300;
     * a cleared category with one selected entry of 200 gives 200.
     */
    private static long selectedTotal(JunkCategoryItem item) {
        long total = item.selected ? item.totalSize : 0L;
        // Entries built from an older files list are ignored, so the total is then the category
        // flag alone.
        if (item.categories != null && item.categoryFiles == item.files) {
            for (CleanCategoryAdapter.CategoryItem c : item.categories) {
                if (c != null && c.selected != item.selected) {
                    long size = c.info == null ? 0 : c.info.totalSize;
                    // Subtraction is clamped at 0, matching updateTotalSize.
                    total = c.selected ? total + size : Math.max(0L, total - size);
                }
            }
        }
        return total;
    }

    /**
     * Returns an empty string until a context has been captured; type 6 and any unlisted type fall
     * to the default junk-files text.
     */
    public final String getEmptyDesc(int type) {
        Context _context = context;
        if (_context == null) {
            // empty
            return "";
        }

        switch (type) {
            default:
                return _context.getString(StringResources.desc_no_whatsapp_junk_files_found);

            case 4:
                return _context.getString(StringResources.desc_no_audio_messages_found);

            case 5:
                return _context.getString(StringResources.desc_no_documents_found);

            // Types 2 and 7 share the image-message text.
            case 2:
            case 7:
                return context.getString(StringResources.desc_no_image_messages_found);

            case 1:
                return _context.getString(StringResources.desc_no_video_messages_found);

            case 3:
                return _context.getString(StringResources.desc_no_voice_messages_found);
        }
    }

    /**
     * 点击清理 JunkCategory 的条目
     *
     * @param holder JunkCategoryViewHolder.
     */
    public final void onCleanClick(@NonNull CleanerViewHolder holder) {
        // A holder that is being removed or not yet laid out has no position, and the click is
        // ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        CleanItem item = items.get(position);
        if (!(item instanceof JunkCategoryItem)) {
            // Bad item.
            return;
        }

        // The entries are read from the sub-list's current adapter, which onBindViewHolder keeps
        // pointing at the item's cached entries.
        RecyclerView categoryList = holder.itemView.findViewById(IdRes.rv_wechat_one_key_cleaner_item_category);
        if (categoryList == null) {
            // categoryList == null.
            return;
        }

        RecyclerView.Adapter adapter = categoryList.getAdapter();
        if (!(adapter instanceof CleanCategoryAdapter)) {
            // bad adapter.
            return;
        }

        ActionListener listener = this.listener;
        if (listener != null) {
            CleanCategoryAdapter categoryAdapter = (CleanCategoryAdapter) adapter;
            // The whole entry list is passed, each entry carrying its own selected flag; a missing
            // list becomes an empty one.
            List<CleanCategoryAdapter.CategoryItem> infos = categoryAdapter.categories;
            if (infos == null) {
                infos = new ArrayList<>();
            }

            WeChatCleanerMainActivity.startCleanJunk(((CleanerMainListener) listener).activity, infos);
        }
    }

    /**
     * 点击某类文件
     *
     * @param holder 对应 ViewHolder.
     */
    public final void onItemClick(View v, CleanerViewHolder holder) {
        // Forwards the tapped item and its current adapter position to the activity; this handler
        // is set only on image/video and voice/document rows.
        ActionListener listener = this.listener;
        if (listener == null) {
            // listener == null.
            return;
        }

        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            // No position.
            return;
        }

        List<CleanItem> items = this.items;
        if (items == null) {
            // items == null.
            return;
        }

        CleanItem item = items.get(position);
        WeChatCleanerMainActivity.onJunkItemClicked(((CleanerMainListener) listener).activity, item, position);
    }

    /**
     * Flips the category flag, then copies the new value into every entry of the shown sub-list.
     * notifyItemChanged only schedules a rebind, so that rebind sees the updated entries and
     * selectedTotal then gives the full size or 0.
     */
    public final void onSelectClick(View v, CleanerViewHolder holder) {
        if (v == null) {
            return;
        }

        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CleanItem item = items.get(position);
        if (!(item instanceof JunkCategoryItem)) {
            return;
        }

        JunkCategoryItem categoryItem = (JunkCategoryItem) item;
        categoryItem.selected = !categoryItem.selected;
        notifyItemChanged(position);

        RecyclerView categoryList = holder.itemView.findViewById(IdRes.rv_wechat_one_key_cleaner_item_category);
        // Unlike onCleanClick, there is no null check on the found view.
        if (!(categoryList.getAdapter() instanceof CleanCategoryAdapter)) {
            // bad adapter.
            return;
        }

        // 设置子分类全选或取消全选
        CleanCategoryAdapter keys = (CleanCategoryAdapter) categoryList.getAdapter();
        boolean selected = categoryItem.selected;

        List<CleanCategoryAdapter.CategoryItem> _infos = keys.categories;
        if (_infos != null) {
            for (CleanCategoryAdapter.CategoryItem info : _infos) {
                if (info != null) {
                    info.selected = selected;
                }
            }
            // Redraws the sub-list so every entry's checkbox shows the new state.
            keys.notifyDataSetChanged();
        }
    }

    /**
     * Only the expanded flag changes here; the rebind rotates the arrow and shows or hides the
     * sub-list.
     */
    public final void onSpreadClick(View v, CleanerViewHolder holder) {
        if (v == null) {
            return;
        }

        List<CleanItem> items = this.items;
        if (items == null) {
            return;
        }

        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        CleanItem item = items.get(position);
        if (!(item instanceof JunkCategoryItem)) {
            return;
        }

        JunkCategoryItem categoryItem = (JunkCategoryItem) item;
        categoryItem.expanded = !categoryItem.expanded;

        notifyItemChanged(holder.getAdapterPosition());
    }

    /**
     * Loads one thumbnail with Glide from the file path, center-cropped into the frame's image
     * view. Type 7 also gets a placeholder and error drawable and the content background colour.
     * The frame is then made visible, and the play icon is shown only for type 1.
     */
    public final void loadImage(
        @NonNull Context context,
        ImageFrameLayout imageFrame,
        int fileType,
        String imagePath
    ) {
        RequestBuilder<Drawable> glideRequestBuilder = CommonUtils.getContextRequests(context).asDrawable().load(imagePath);

        if (fileType == 7) {
            glideRequestBuilder = glideRequestBuilder.apply(new RequestOptions()
                    .placeholder(DrawableRes.ic_vector_placeholder)
                    .error(DrawableRes.ic_vector_placeholder)
            );
            // Uses the adapter's captured context for the colour, not the context parameter.
            if (this.context != null) {
                imageFrame.getImageView().setBackgroundColor(ContextCompat.getColor(this.context, ColorRes.th_content_bg));
            }
        }

        glideRequestBuilder
            .centerCrop()
            .into(imageFrame.getImageView());

        imageFrame.setVisibility(View.VISIBLE);
        // Video items show the play icon
        imageFrame.setPlayVisible(fileType == 1);
    }

    //
    // Interfaces.
    //

    public interface ActionListener {
    }

    /**
     * getType drives both the view type and the binding branch: 1, 2 and 7 are image or video
     * groups, 4 and 5 voice messages or documents, 6 the junk category, and -1 a native ad.
     */
    public interface CleanItem {

        int getType();

        MediaGroup getFileGroup();
    }

    //
    // Item and ViewHolder classes.
    //

    public static class JunkCategoryItem implements CleanItem {

        /**
         * Groups offered in the sub-list; only types 6, 2 and 8 become entries.
         */
        public List<MediaGroup> files;
        public long totalSize;
        public boolean expanded = false;
        /**
         * Starts selected, so a new category and all its first-built entries begin checked.
         */
        public boolean selected = true;
        /**
         * Sub-list entries and the groups they were built from, kept so their selection survives
         * rebinds.
         */
        List<CleanCategoryAdapter.CategoryItem> categories;
        /**
         * Reference of files at the time categories were built; compared by identity to detect a
         * replaced list.
         */
        List<MediaGroup> categoryFiles;

        public JunkCategoryItem(List<MediaGroup> files, long totalSize) {
            this.files = files;
            this.totalSize = totalSize;
        }

        @Override
        public int getType() {
            return 6;
        }

        @Override
        public MediaGroup getFileGroup() {
            // A junk category spans several groups held in files, so it has no single group.
            return null;
        }
    }

    /**
     * The type passed in must be 1, 2 or 7 so that the row gets the matching holder and the cast
     * in onBindViewHolder succeeds.
     */
    public static class ImageVideoItem implements CleanItem {

        public int type;
        public int iconRes;
        public String title;
        public MediaGroup fileGroup;

        public ImageVideoItem(int type, int iconRes, String title, MediaGroup fileGroup) {
            this.type = type;
            this.iconRes = iconRes;
            this.title = title;
            this.fileGroup = fileGroup;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public MediaGroup getFileGroup() {
            return fileGroup;
        }
    }

    /**
     * The type passed in must be 4 or 5 to get the matching holder and voice or document wording.
     */
    public static class OtherMsgItem implements CleanItem {

        public int type;
        public int iconRes;
        public String title;
        public MediaGroup fileGroup;

        public OtherMsgItem(int type, int iconRes, String title, MediaGroup fileGroup) {
            this.type = type;
            this.iconRes = iconRes;
            this.title = title;
            this.fileGroup = fileGroup;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public MediaGroup getFileGroup() {
            return fileGroup;
        }
    }

    /**
     * Common base type so one adapter can return and bind all row holders.
     */
    public static class CleanerViewHolder extends RecyclerView.ViewHolder {

        public CleanerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the junk row's controls, looked up once when the holder is created.
     */
    public static class JunkCategoryViewHolder extends CleanerViewHolder {

        public AppCompatImageView spreadButton;
        public AppCompatTextView totalSizeView;
        public AppCompatImageView selectedButton;
        public RecyclerView categoryList;
        public Button cleanButton;

        public JunkCategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            spreadButton = itemView.findViewById(IdRes.iv_wechat_one_key_cleaner_item_spread);
            totalSizeView = itemView.findViewById(IdRes.tv_wechat_one_key_cleaner_item_total_size);
            selectedButton = itemView.findViewById(IdRes.iv_wechat_one_key_cleaner_item_selected);
            categoryList = itemView.findViewById(IdRes.rv_wechat_one_key_cleaner_item_category);
            cleanButton = itemView.findViewById(IdRes.btn_wechat_one_key_cleaner_item_clean);

            // Starts marked expanded and rotated 180 degrees; the first bind compares this against
            // the item's expanded flag and animates the arrow to match.
            spreadButton.setSelected(true);
            spreadButton.setRotation(180);
        }
    }

    /**
     * Caches the views of an image/video row, including the four thumbnail frames that
     * onBindViewHolder fills or hides.
     */
    public static class ImageVideoViewHolder extends CleanerViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView detailsView;
        public View container;
        public ImageFrameLayout imageFrame1;
        public ImageFrameLayout imageFrame2;
        public ImageFrameLayout imageFrame3;
        public ImageFrameLayout imageFrame4;

        public ImageVideoViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(IdRes.iv_icon);
            titleView = itemView.findViewById(IdRes.tv_title);
            sizeView = itemView.findViewById(IdRes.tv_size);
            ImageView arrowView = itemView.findViewById(IdRes.iv_arrow);
            detailsView = itemView.findViewById(IdRes.tv_details);
            container = itemView.findViewById(IdRes.v_container);
            imageFrame1 = itemView.findViewById(IdRes.fl_image1);
            imageFrame2 = itemView.findViewById(IdRes.fl_image2);
            imageFrame3 = itemView.findViewById(IdRes.fl_image3);
            imageFrame4 = itemView.findViewById(IdRes.fl_image4);
        }
    }

    /**
     * Caches the icon, title, size and details views of a voice or document row.
     */
    public static class OtherMsgViewHolder extends CleanerViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView detailsView;

        public OtherMsgViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(IdRes.iv_icon);
            titleView = itemView.findViewById(IdRes.tv_title);
            sizeView = itemView.findViewById(IdRes.tv_size);
            ImageView arrowView = itemView.findViewById(IdRes.iv_arrow);
            detailsView = itemView.findViewById(IdRes.tv_details);
        }
    }

    public static class NativeAdViewHolder extends CleanerViewHolder {

        public LinearLayout container;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            // The layout that is passed to the activity when the ad row is bound.
            container = itemView.findViewById(IdRes.ll_wechat_native_ad_item_container);
        }
    }
}
