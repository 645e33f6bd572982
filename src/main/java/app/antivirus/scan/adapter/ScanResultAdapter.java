/*
 * Renders virus-scan results as a grouped list: each visible ScanSection becomes a group row with
 * its title and icon, followed by one child row per threat. setSections keeps the first three
 * sections that have rows and passes them to setGroups, after which the base class maps list
 * positions to group and child indexes. Child binding, item ids and clicks branch on the section
 * subclass, RiskThreatSection, SuggestionThreatSection or PlainSection, to choose row content and
 * buttons. Clicks subtract the header count from the adapter position, look up the row, check the
 * child index, and forward the threat to the activity's handler or presenter.
 */
package app.antivirus.scan.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalmetix.boost.antivirus.model.AppItem;
import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;

import app.boost.core.R;
import app.boost.core.antivirus.model.MalwareThreat;
import app.boost.core.antivirus.model.PlainItem;
import app.boost.core.antivirus.model.RiskThreat;
import app.boost.core.antivirus.model.SuggestionThreat;
import app.boost.core.antivirus.model.ThreatItem;
import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import app.common.base.CrashlyticsHelper;
import app.core.Logger;
import app.ui.grouplist.HeaderGroupedAdapter;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter extends HeaderGroupedAdapter {

    public static final Logger logger = Logger.createLogger(ScanResultAdapter.class);

    public Activity activity;
    /**
     * sections is the full list as passed in. visibleSections is the filtered subset given to the
     * base class as groups. The count getters read sections; binding, ids and clicks read groups.
     */
    public List<ScanSection> visibleSections, sections;
    /**
     * Set by the owner. The click code casts it to AntivirusMainActivity.ThreatClickHandler, and
     * while it is null, taps do nothing beyond logging.
     */
    public ThreatClickListener listener;

    public ScanResultAdapter(Activity activity) {
        // Starts with no groups; setSections supplies them. Stable ids make RecyclerView use
        // getItemId below to match rows across updates.
        super(null);
        this.activity = activity;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.view_header_virus_scan_result, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder baseHolder, int groupPosition) {
        HeaderViewHolder holder = (HeaderViewHolder) baseHolder;
        ScanSection section = (ScanSection) getGroup(groupPosition);
        holder.headerTitle.setText(section.title);
        holder.headerIcon.setImageResource(section.iconResId);
        holder.moreIcon.setVisibility(View.GONE);
        // The first group has nothing above it, so its divider is hidden. Later groups show one to
        // separate them from the previous group's last child row.
        if (groupPosition == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Layout for the base class's header rows, bound by onBindHeaderViewHolder.
        View view = inflater.inflate(R.layout.view_applock_items_header, parent, false);
        return new AppLockHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder baseHolder, Object header) {
        AppLockHeaderViewHolder holder = (AppLockHeaderViewHolder) baseHolder;
        AppLockHeaderViewHolder headerHolder = (AppLockHeaderViewHolder) header;
    }

    @Override
    public int getChildCount(Object group) {
        // A group's child count is exactly its section's getItemCount.
        return ((ScanSection) group).getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // One child layout serves all three section types; binding shows or hides its parts per
        // type.
        View view = inflater.inflate(R.layout.list_item_threat, parent, false);
        return new ThreatViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder baseHolder, int groupPosition, int childPosition) {
        ThreatViewHolder holder = (ThreatViewHolder) baseHolder;
        // Holders are recycled, so the title color saved at construction is restored first.
        // Otherwise a row that once showed malware would keep its red title.
        holder.title.setTextColor(holder.defaultTitleColors);
        ScanSection section = (ScanSection) getGroup(groupPosition);
        if (section instanceof RiskThreatSection) {
            RiskThreatSection riskThreatSection = (RiskThreatSection) section;
            RiskThreat threat = riskThreatSection.threats.get(childPosition);
            // Malware rows use the name AppUtils resolves from threat.name as the title and the
            // raw name as the subtitle. They also show the detail text and turn the title, detail
            // and button text red.
            if (threat instanceof MalwareThreat) {
                MalwareThreat malwareThreat = (MalwareThreat) threat;
                holder.subtitle.setText(malwareThreat.name);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.title.setText(AppUtils.getAppName(activity, malwareThreat.name));
                holder.subDetails.setText(malwareThreat.detail);
                holder.subDetails.setVisibility(View.VISIBLE);
                holder.title.setTextColor(ContextCompat.getColor(activity, R.color.index_color_red_start));
                holder.subDetails.setTextColor(ContextCompat.getColor(activity, R.color.index_color_red_start));
                holder.actionButton.setTextColor(ContextCompat.getColor(activity, R.color.index_color_red_start));
            } else {
                holder.title.setText(threat.name);
                holder.subDetails.setVisibility(View.GONE);
                holder.subtitle.setVisibility(View.GONE);
                holder.actionButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            }

            holder.details.setText(threat.description);
            holder.moreIcon.setVisibility(View.VISIBLE);
            // Uses the threat's own icon when present, otherwise its drawable resource id, which
            // is boxed to Integer so Glide loads it as a resource.
            Glide.with(activity)
                    .load(threat.icon == null ? Integer.valueOf(threat.iconResId) : threat.icon)
                    .into(holder.icon);
            // For risk rows, actionType picks the button label: 0 enable, 1 clean, 2 uninstall;
            // any other value hides the button. The cancel button is hidden in every case.
            if (threat.actionType == 0) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.enable);
                holder.cancelButton.setVisibility(View.GONE);
            } else if (threat.actionType == 1) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.clean);
                holder.cancelButton.setVisibility(View.GONE);
            } else if (threat.actionType == 2) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.uninstall);
                holder.cancelButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            }

            // The last row of a section makes its divider INVISIBLE rather than GONE, so the row
            // keeps its layout space. With 3 threats, only childPosition 2 hides it.
            if (riskThreatSection.threats.size() > 0 && riskThreatSection.threats.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (section instanceof SuggestionThreatSection) {
            // Suggestion rows reset everything a recycled risk row may have changed: sub-details,
            // subtitle, button color, and cancel visibility.
            SuggestionThreatSection suggestionThreatSection = (SuggestionThreatSection) section;
            ThreatItem threat = suggestionThreatSection.threats.get(childPosition);
            holder.subDetails.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
            holder.actionButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.title.setText(threat.name);
            holder.details.setText(threat.description);
            holder.moreIcon.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(threat.icon == null ? Integer.valueOf(threat.iconResId) : threat.icon)
                    .into(holder.icon);
            holder.cancelButton.setVisibility(View.GONE);
            // Only actionType 3 gets a label and a visible action button here. Any other value
            // hides the action button.
            if (threat.actionType == 3) {
                holder.actionButton.setText(R.string.enable);
                holder.actionButton.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
            }

            if (suggestionThreatSection.threats.size() > 0 && suggestionThreatSection.threats.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (section instanceof PlainSection) {
            // Plain rows only inform: the more icon and both buttons are hidden, and the click
            // handler has no branch for PlainSection.
            PlainSection noThreatSection = (PlainSection) section;
            ThreatItem threat = noThreatSection.threats.get(childPosition);
            holder.subDetails.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.GONE);
            holder.actionButton.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            holder.title.setText(threat.name);
            holder.details.setText(threat.description);
            holder.moreIcon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(threat.icon == null ? Integer.valueOf(threat.iconResId) : threat.icon)
                    .into(holder.icon);
            holder.actionButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            if (noThreatSection.threats.size() > 0 && noThreatSection.threats.size() - 1 == childPosition) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        long id;
        // Rows of item type 1 all share one fixed id. Every other position is shifted by the
        // header count into group space first.
        if (getItemType(position) == 1) {
            id = -2137403731;
        } else {
            int newPosition = position - getHeaderCount();
            ItemPosition itemPosition = getItemPosition(newPosition);

            ScanSection section = (ScanSection) getGroup(itemPosition.groupIndex);

            // A child index of -1 marks the group row itself, identified by the hash of the
            // section title.
            if (itemPosition.childIndex == -1) {
                // Group item Id
                id = section.title.hashCode();
            } else {
                // Child ids are the hash of the threat name, so an id follows its threat when rows
                // shift. Two threats with the same name get the same id.
                if (section instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) section;
                    RiskThreat riskThreat = riskThreatItemsSection.threats.get(itemPosition.childIndex);
                    id = riskThreat.name.hashCode();
                } else {
                    if (section instanceof SuggestionThreatSection) {
                        SuggestionThreatSection suggestionThreatItemsSection = (SuggestionThreatSection) section;
                        SuggestionThreat suggestionThreat = suggestionThreatItemsSection.threats.get(itemPosition.childIndex);
                        id = suggestionThreat.name.hashCode();
                    } else {
                        if (section instanceof PlainSection) {
                            PlainSection plainSection = (PlainSection) section;
                            PlainItem plainThreat = plainSection.threats.get(itemPosition.childIndex);
                            id = plainThreat.name.hashCode();
                        } else {
                            logger.debug("use super.getItemId");
                            // Section types without a branch here fall back to NO_ID.
                            id = RecyclerView.NO_ID;
                        }
                    }
                }
            }
        }
        return id;
    }

    /**
     * Reads the full sections list, not visibleSections. Index 0 is therefore the first section
     * passed in, even if it was hidden for having no rows.
     */
    public int getFirstSectionCount() {
        return (sections == null) ? 0 : sections.isEmpty() ? 0 : sections.get(0).getItemCount();
    }

    /**
     * Row count of the section at index 1 of the full list, whether or not it is visible.
     */
    public int getSecondSectionCount() {
        return (sections == null) ? 0 : sections.isEmpty() ? 0 : sections.get(1).getItemCount();
    }

    /**
     * Rebuilds visibleSections on every call and hands it to setGroups; a null argument leaves
     * zero groups. For example, row counts 2, 0, 5 give two groups: the first and third sections,
     * at group indexes 0 and 1.
     */
    public void setSections(List<ScanSection> sections) {
        this.sections = sections;
        visibleSections = new ArrayList<>();
        if (this.sections != null) {
            // only the first three sections are shown, and only when they have items
            for (int iGroup = 0; iGroup < 3; iGroup++) {
                if (this.sections.get(iGroup).getItemCount() != 0)
                    visibleSections.add(this.sections.get(iGroup));
            }
        }
        setGroups(visibleSections);
    }

    /**
     * All three positionFor helpers subtract the header count, turning an adapter position into
     * the group-space position getItemPosition expects. With one header, adapter position 4
     * becomes 3.
     */
    public static int positionForAction(ScanResultAdapter scanResultAdapter, int position) {
        return position - scanResultAdapter.getHeaderCount();
    }

    public static int positionForCancel(ScanResultAdapter scanResultAdapter, int position) {
        return position - scanResultAdapter.getHeaderCount();
    }

    public static int positionForMore(ScanResultAdapter scanResultAdapter, int position) {
        return position - scanResultAdapter.getHeaderCount();
    }

    /**
     * Declared type of listener. The view holder's clicks instead call onActionClicked and
     * onMoreClicked after casting it to AntivirusMainActivity.ThreatClickHandler.
     */
    public interface ThreatClickListener {
        void onItemClick(ScanResultAdapter adapter, int groupPosition, int childPosition, AppItem item);

        void onItemLongClick(ScanResultAdapter adapter, int groupPosition, int childPosition, View itemView, AppItem item);
    }

    /**
     * Holder for group rows, filled by onBindGroupViewHolder with title, icon and divider.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headerIcon;
        public TextView headerTitle;
        public ImageView moreIcon;
        public View divider;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            headerIcon = itemView.findViewById(R.id.iv_header);
            headerTitle = itemView.findViewById(R.id.tv_header);
            moreIcon = itemView.findViewById(R.id.iv_more);
            divider = itemView.findViewById(R.id.v_divider);
            moreIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public class ThreatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon, moreIcon;
        public TextView title, subtitle, subDetails, details;
        public Button actionButton, cancelButton;
        /**
         * Captured from the freshly inflated title before any bind recolors it; each child bind
         * restores it first.
         */
        private ColorStateList defaultTitleColors;
        public View divider;

        public ThreatViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            defaultTitleColors = title.getTextColors();
            subtitle = itemView.findViewById(R.id.tv_subtitle);
            subDetails = itemView.findViewById(R.id.tv_sub_details);
            details = itemView.findViewById(R.id.tv_details);
            actionButton = itemView.findViewById(R.id.btn_action);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            divider = itemView.findViewById(R.id.v_divider);
            moreIcon = itemView.findViewById(R.id.iv_more);

            actionButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
        }

        /**
         * One listener serves the action button, the cancel button and the more icon, and the
         * branch depends on which view was tapped. Taps on kinds of row a branch does not list
         * return without any callback.
         */
        @Override
        public void onClick(View v) {
            if (v == actionButton) {
                int position = positionForAction(ScanResultAdapter.this, getAdapterPosition());
                ItemPosition itemPosition = getItemPosition(position);
                ScanSection section = (ScanSection) getGroup(itemPosition.groupIndex);
                logger.debug("==> onItemClicked: " + section.title + " " + section.getItemCount());
                if (section instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) section;
                    // A child index outside the threats list is logged and reported to Crashlytics
                    // as an IllegalArgumentException, and the tap is dropped instead of crashing.
                    if (itemPosition.childIndex < 0 || riskThreatItemsSection.threats.size() <= itemPosition.childIndex) {
                        String error = "IllegalArgument, riskThreatItemsSection.threats size: "
                                + riskThreatItemsSection.threats.size()
                                + " ,position.child: "
                                + itemPosition.childIndex;
                        logger.error(error);
                        CrashlyticsHelper.getInstance().logException(new IllegalArgumentException(error));
                        return;
                    }
                    RiskThreat threat = riskThreatItemsSection.threats.get(itemPosition.childIndex);
                    if (listener != null)
                        ((AntivirusMainActivity.ThreatClickHandler) listener).onActionClicked(ScanResultAdapter.this, itemPosition.groupIndex, itemPosition.childIndex, threat);
                    return;
                }
                if (section instanceof SuggestionThreatSection) {
                    SuggestionThreatSection suggestionThreatItemsSection = (SuggestionThreatSection) section;
                    if (itemPosition.childIndex < 0 || suggestionThreatItemsSection.threats.size() <= itemPosition.childIndex) {
                        String error = "IllegalArgument, suggestionThreatItemsSection.threats size: "
                                + suggestionThreatItemsSection.threats.size()
                                + " ,position.child: "
                                + itemPosition.childIndex;
                        logger.error(error);
                        CrashlyticsHelper.getInstance().logException(new IllegalArgumentException(error));
                        return;
                    }
                    SuggestionThreat threat = suggestionThreatItemsSection.threats.get(itemPosition.childIndex);
                    if (listener != null)
                        ((AntivirusMainActivity.ThreatClickHandler) listener).onActionClicked(ScanResultAdapter.this, itemPosition.groupIndex, itemPosition.childIndex, threat);
                    return;
                }
            } else if (v == cancelButton) {
                // Cancel is handled only for risk rows; any other section type returns without
                // effect.
                int position = positionForCancel(ScanResultAdapter.this, getAdapterPosition());
                ItemPosition itemPosition = getItemPosition(position);
                ScanSection section = (ScanSection) getGroup(itemPosition.groupIndex);
                logger.debug("==> onItemClicked: " + section.title + " " + section.getItemCount());
                if (section instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) section;
                    if (itemPosition.childIndex < 0 || riskThreatItemsSection.threats.size() <= itemPosition.childIndex) {
                        String error = "IllegalArgument, riskThreatItemsSection.threats size: "
                                + riskThreatItemsSection.threats.size()
                                + " ,position.child: "
                                + itemPosition.childIndex;
                        logger.error(error);
                        CrashlyticsHelper.getInstance().logException(new IllegalArgumentException(error));
                        return;
                    }
                    RiskThreat threat = riskThreatItemsSection.threats.get(itemPosition.childIndex);
                    // hand the threat to the presenter of the activity that owns the listener
                    if (listener != null)
                        ((AntivirusMainPresenter) ((AntivirusMainActivity.ThreatClickHandler) listener).activity.getPresenter()).cancelThreat(threat);
                    return;
                }
            } else if (v == moreIcon) {
                // The more icon also passes the tapped view v to onMoreClicked, along with the
                // group and child indexes.
                int position = positionForMore(ScanResultAdapter.this, getAdapterPosition());
                ItemPosition itemPosition = getItemPosition(position);
                ScanSection section = (ScanSection) getGroup(itemPosition.groupIndex);
                logger.debug("==> onItemClicked: " + section.title + " " + section.getItemCount());
                if (section instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) section;
                    if (itemPosition.childIndex < 0 || riskThreatItemsSection.threats.size() <= itemPosition.childIndex) {
                        String error = "IllegalArgument, riskThreatItemsSection.threats size: "
                                + riskThreatItemsSection.threats.size()
                                + " ,position.child: "
                                + itemPosition.childIndex;
                        logger.error(error);
                        CrashlyticsHelper.getInstance().logException(new IllegalArgumentException(error));
                        return;
                    }
                    RiskThreat threat = riskThreatItemsSection.threats.get(itemPosition.childIndex);
                    if (listener != null)
                        ((AntivirusMainActivity.ThreatClickHandler) listener).onMoreClicked(ScanResultAdapter.this, itemPosition.groupIndex, itemPosition.childIndex, v, threat);
                    return;
                }
                if (section instanceof SuggestionThreatSection) {
                    SuggestionThreatSection suggestionThreatItemsSection = (SuggestionThreatSection) section;
                    if (itemPosition.childIndex < 0 || suggestionThreatItemsSection.threats.size() <= itemPosition.childIndex) {
                        String error = "IllegalArgument, suggestionThreatItemsSection.threats size: "
                                + suggestionThreatItemsSection.threats.size()
                                + " ,position.child: "
                                + itemPosition.childIndex;
                        logger.error(error);
                        CrashlyticsHelper.getInstance().logException(new IllegalArgumentException(error));
                        return;
                    }
                    SuggestionThreat threat = suggestionThreatItemsSection.threats.get(itemPosition.childIndex);
                    if (listener != null)
                        ((AntivirusMainActivity.ThreatClickHandler) listener).onMoreClicked(ScanResultAdapter.this, itemPosition.groupIndex, itemPosition.childIndex, v, threat);
                    return;
                }
            }
        }
    }

    /**
     * Holder for the base class's header rows; it wraps the inflated header layout and has no
     * fields.
     */
    public class AppLockHeaderViewHolder extends RecyclerView.ViewHolder {

        public AppLockHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
