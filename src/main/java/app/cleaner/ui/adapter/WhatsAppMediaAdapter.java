/*
 * Shows one summary card per MediaGroup in items, using the group's type as the view type so that
 * onCreateViewHolder builds a matching holder and onBindViewHolder can cast to it. Image and video
 * cards preview up to four thumbnails, voice, audio and document cards show a count line, and the
 * junk-file card offers a clean button. Card clicks and the clean button both go through
 * itemClickListener, which is cast to the main activity's MediaAdapterListener. items is set from
 * outside, and a null list reads as empty.
 */
package app.cleaner.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerJunkMessageActivity;
import com.jalmetix.boost.whatsappcleaner.ui.activity.WhatsAppCleanerMainActivity;
import com.jalmetix.boost.whatsappcleaner.ui.view.ImageFrameLayout;

import app.cleaner.core.R;
import app.util.CommonUtils;
import app.whatsapp.model.MediaFile;
import app.whatsapp.model.MediaGroup;
import app.cleaner.data.JunkScanner;
import app.core.Logger;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppMediaAdapter extends RecyclerView.Adapter {
    static {
        Logger.forTag(WhatsAppMediaAdapter.class.getSimpleName());
    }

    public List<MediaGroup> items;
    public Activity activity;
    public ItemClickListener itemClickListener;

    public WhatsAppMediaAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The group type doubles as the view type, tying each position to the holder class that
     * onCreateViewHolder builds for it.
     */
    @Override
    public int getItemViewType(int i) {
        return items.get(i).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MediaItemHolder itemHolder = (MediaItemHolder) holder;

        int type = items.get(i).type;
        MediaGroup mediaGroup = items.get(i);
        List<MediaFile> files = mediaGroup.files;
        long totalSize = mediaGroup.totalSize;

        int colorId;
        // A card holding any bytes gets orange size text and an empty one gets gray. The same
        // color tints the arrow.
        if (totalSize > 0) {
            colorId = ContextCompat.getColor(activity, R.color.whatsapp_size_orange);
            itemHolder.sizeText.setTextColor(colorId);
        } else {
            colorId = ContextCompat.getColor(activity, R.color.whatsapp_size_gray);
            itemHolder.sizeText.setTextColor(colorId);
        }
        // The junk-file card's arrow is hidden by CleanButtonHolder, so it is not tinted.
        if (type != 6) {
            itemHolder.arrow.setColorFilter(colorId);
        }

        itemHolder.sizeText.setText(TextFormats.formatFileSize(totalSize));

        // JunkScanner supplies the title resource for the group type.
        itemHolder.titleText.setText(JunkScanner.getJunkTitleRes(mediaGroup.type));

        // View types: 1 video, 2 image, 3 voice, 4 audio, 5 documents, 6 junk files
        switch (type) {
            case 1: {
                ImageGridHolder imageGridHolder = (ImageGridHolder) itemHolder;
                imageGridHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_video);
                // With no files, the thumbnail container is hidden and an empty-state message is
                // shown instead.
                if (files.size() > 0) {
                    bindImageGrid(1, files, imageGridHolder);
                    imageGridHolder.container.setVisibility(View.VISIBLE);
                    imageGridHolder.detailsText.setVisibility(View.GONE);
                } else {
                    imageGridHolder.container.setVisibility(View.GONE);
                    imageGridHolder.detailsText.setVisibility(View.VISIBLE);
                    imageGridHolder.detailsText.setText(R.string.desc_no_video_messages_found);
                }
                break;
            }
            case 2: {
                ImageGridHolder imageGridHolder = (ImageGridHolder) itemHolder;
                imageGridHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_image);
                if (files.size() > 0) {
                    bindImageGrid(2, files, imageGridHolder);
                    imageGridHolder.container.setVisibility(View.VISIBLE);
                    imageGridHolder.detailsText.setVisibility(View.GONE);
                } else {
                    imageGridHolder.container.setVisibility(View.GONE);
                    imageGridHolder.detailsText.setVisibility(View.VISIBLE);
                    imageGridHolder.detailsText.setText(R.string.desc_no_image_messages_found);
                }
                break;
            }
            case 3: {
                DetailHolder detailHolder = (DetailHolder) itemHolder;
                detailHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_voice);
                // The found string is filled with the file count and parsed as HTML; the empty
                // case uses plain text.
                detailHolder.detailsText.setText(files.size() == 0 ?
                        activity.getString(R.string.desc_no_voice_messages_found) :
                        Html.fromHtml(activity.getString(R.string.desc_voice_messages_found, files.size())));
                detailHolder.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                DetailHolder detailHolder = (DetailHolder) itemHolder;
                detailHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_audio);
                detailHolder.detailsText.setText(files.size() == 0 ?
                        activity.getString(R.string.desc_no_audio_messages_found) :
                        Html.fromHtml(activity.getString(R.string.desc_audio_messages_found, files.size())));
                detailHolder.divider.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                DetailHolder detailHolder = (DetailHolder) itemHolder;
                detailHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_documents);
                detailHolder.detailsText.setText(files.size() == 0 ?
                        activity.getString(R.string.desc_no_documents_found) :
                        Html.fromHtml(activity.getString(R.string.desc_documents_found, files.size())));
                // Documents hide the divider, while voice and audio show it.
                detailHolder.divider.setVisibility(View.GONE);
                break;
            }
            case 6:
                CleanButtonHolder cleanButtonHolder = (CleanButtonHolder) itemHolder;
                cleanButtonHolder.icon.setImageResource(R.drawable.ic_vector_whatsapp_junk_files);
                // The clean button appears only when the junk total is above zero.
                if (totalSize > 0) {
                    cleanButtonHolder.cleanButton.setVisibility(View.VISIBLE);
                    cleanButtonHolder.detailsText.setText(R.string.desc_whatsapp_junk_files_result);
                } else {
                    cleanButtonHolder.cleanButton.setVisibility(View.GONE);
                    cleanButtonHolder.detailsText.setText(R.string.desc_no_whatsapp_junk_files_found);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // Maps view types to layouts: 6 to the clean-button card, 1 and 2 to the thumbnail grid,
        // and everything else to the plain detail card. An unknown type gets a DetailHolder, and
        // onBindViewHolder then fills only the shared icon-less title, size and arrow.
        switch (i) {
            case 6: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_junk_files_msg, viewGroup, false);
                holder = new CleanButtonHolder(view);
                break;
            }
            case 1:
            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_image_video_msg, viewGroup, false);
                holder = new ImageGridHolder(view);
                break;
            }
            case 3:
            case 4:
            case 5: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_other_msg, viewGroup, false);
                holder = new DetailHolder(view);
                break;
            }
            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_other_msg, viewGroup, false);
                holder = new DetailHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Fills up to four thumbnail frames in order and hides any frame without a file. With six
     * files, frames 1 to 4 show files 0 to 3 and frame 4 displays size_plus with 2. With two
     * files, frames 3 and 4 are hidden. The play overlay appears only for type 1.
     */
    public final void bindImageGrid(final int type, List<MediaFile> files, ImageGridHolder imageGridHolder) {
        int size = files.size();
        if (size >= 1) {
            // Each thumbnail is center-cropped through the request chain that
            // CommonUtils.getActivityRequests returns for the activity.
            CommonUtils.getActivityRequests(activity).load(files.get(0).file).centerCrop().into(imageGridHolder.image1.getImageView());
            imageGridHolder.image1.setVisibility(View.VISIBLE);
            imageGridHolder.image1.setPlayVisible(type == 1);
        } else {
            imageGridHolder.image1.setVisibility(View.GONE);
        }
        if (size >= 2) {
            CommonUtils.getActivityRequests(activity).load(files.get(1).file).centerCrop().into(imageGridHolder.image2.getImageView());
            imageGridHolder.image2.setVisibility(View.VISIBLE);
            imageGridHolder.image2.setPlayVisible(type == 1);
        } else {
            imageGridHolder.image2.setVisibility(View.GONE);
        }
        if (size >= 3) {
            CommonUtils.getActivityRequests(activity).load(files.get(2).file).centerCrop().into(imageGridHolder.image3.getImageView());
            imageGridHolder.image3.setVisibility(View.VISIBLE);
            imageGridHolder.image3.setPlayVisible(type == 1);
        } else {
            imageGridHolder.image3.setVisibility(View.GONE);
        }
        if (size >= 4) {
            CommonUtils.getActivityRequests(activity).load(files.get(3).file).centerCrop().into(imageGridHolder.image4.getImageView());
            imageGridHolder.image4.setPlayVisible(type == 1);
            imageGridHolder.image4.setVisibility(View.VISIBLE);
            // Only the fourth frame carries the overflow count, and only when more than four files
            // exist.
            if (size > 4) {
                imageGridHolder.image4.setInfoVisible(true);
                imageGridHolder.image4.sizeText.setText(activity.getString(R.string.size_plus, size - 4));
            } else {
                imageGridHolder.image4.setInfoVisible(false);
            }
        } else {
            imageGridHolder.image4.setVisibility(View.GONE);
        }
    }

    /**
     * Thumbnail card. It extends DetailHolder so the empty-state text is available when there are
     * no files.
     */
    public class ImageGridHolder extends DetailHolder {
        public View container;
        public ImageFrameLayout image1;
        public ImageFrameLayout image2;
        public ImageFrameLayout image3;
        public ImageFrameLayout image4;

        public List<ImageFrameLayout> images;

        public ImageGridHolder(View view) {
            super(view);

            container = view.findViewById(R.id.v_container);
            image1 = view.findViewById(R.id.fl_image1);
            image2 = view.findViewById(R.id.fl_image2);
            image3 = view.findViewById(R.id.fl_image3);
            image4 = view.findViewById(R.id.fl_image4);

            // Keeps the four frames in display order, alongside the separate fields.
            images = new ArrayList<>(4);

            images.add(image1);
            images.add(image2);
            images.add(image3);
            images.add(image4);
        }
    }

    public class DetailHolder extends MediaItemHolder {
        public TextView detailsText;
        public View divider;

        public DetailHolder(View view) {
            super(view);

            detailsText = view.findViewById(R.id.tv_details);
            divider = view.findViewById(R.id.v_divider);
        }
    }

    public class CleanButtonHolder extends DetailHolder {
        public Button cleanButton;

        public CleanButtonHolder(View view) {
            super(view);
            // The junk-file card never shows an arrow, so onBindViewHolder skips tinting it.
            arrow.setVisibility(View.GONE);

            cleanButton = view.findViewById(R.id.btn_clean);

            // Reads the position at click time and skips NO_POSITION, which a row being removed or
            // not yet laid out returns.
            cleanButton.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    MediaGroup group = items.get(position);
                    ((WhatsAppCleanerMainActivity.MediaAdapterListener) itemClickListener).onCleanButtonClicked(WhatsAppMediaAdapter.this, group);
                }
            });
        }
    }

    public interface ItemClickListener {
        void onCleanButtonClicked(WhatsAppMediaAdapter adapter, MediaGroup group);
    }

    public class MediaItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView titleText;
        public TextView sizeText;
        public ImageView arrow;

        /**
         * Base holder for every card; the whole card view is the click target.
         */
        public MediaItemHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_icon);
            titleText = view.findViewById(R.id.tv_title);
            sizeText = view.findViewById(R.id.tv_size);
            arrow = view.findViewById(R.id.iv_arrow);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Same position guard as the clean button, so a click on a row in transition is
            // dropped.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                MediaGroup group = items.get(position);
                WhatsAppCleanerMainActivity.MediaAdapterListener callback = (WhatsAppCleanerMainActivity.MediaAdapterListener) itemClickListener;
                WhatsAppCleanerMainActivity.LOG.log("==> onItemClicked " + position);
                // The junk files entry opens nothing; the others only when they hold data
                if (group.totalSize > 0 && group.type != 6) {
                    // Passes the clicked group to the junk message activity, started from the
                    // listener's activity.
                    WhatsAppCleanerJunkMessageActivity.start(callback.activity, group, 0);
                }
            }
        }
    }

}
