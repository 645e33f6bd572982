/*
 * Title bar menu handler that shows a details overlay for the image viewer's current photo. It
 * gathers label and value pairs (name, path, size, pixel size when known, taken time) and inflates
 * a detail layer. It fills that layer's list through the activity's key-value adapter and adds the
 * layer on top of the content view. Touching the layer or its list runs
 * AlvaVelImageViewTouchListener, which asks the activity to remove the overlay.
 */
package app.alvavel.ui.listener;

import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.alvavel.model.PhotoItem;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;

public class AlvaVelImageViewInfoListener implements TitleBar.OnMenuItemClickListener  {

    public final AlvaVelImageViewActivity activity;


    public AlvaVelImageViewInfoListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int myOrdinal) {

        // Launch the `photoDetailLayer`
        PhotoItem photoItem = activity.currentPhoto;
        List<Pair<String, String>> infos = new ArrayList<>();
        infos.add(new Pair<>(activity.getString(StringResources.detail_name), photoItem.file.getName()));
        infos.add(new Pair<>(activity.getString(StringResources.detail_path), photoItem.file.getPath()));
        infos.add(new Pair<>(activity.getString(StringResources.detail_file_size), TextFormats.formatFileSize(photoItem.size)));
        // Width and height stay 0 when unknown, so this row appears only when both are positive;
        // for example, 4000 and 3000 are both passed to the image_size format string.
        if (photoItem.width > 0 && photoItem.height > 0) {
            infos.add(new Pair<>(activity.getString(StringResources.detail_image_dimension),
                    activity.getString(StringResources.image_size, photoItem.width, photoItem.height)));
        }
        // formatDateTime takes epoch milliseconds; a dateTime of 0 is still formatted here rather
        // than skipped.
        String takenTime = DateUtils.formatDateTime(activity, photoItem.dateTime,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
        infos.add(new Pair<>(activity.getString(StringResources.detail_taken_time), takenTime));

        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // One touch listener serves both the layer and the list, so a touch anywhere on the
        // overlay dismisses it.
        AlvaVelImageViewTouchListener onTouchListener = new AlvaVelImageViewTouchListener(activity);

        ViewGroup photoDetailLayerTemp = (ViewGroup) View.inflate(activity, LayoutRes.view_layer_photo_detail_info, null);
        photoDetailLayerTemp.setOnTouchListener(onTouchListener);
        ListView lvInfos = photoDetailLayerTemp.findViewById(IdRes.lv_infos);
        lvInfos.setOnTouchListener(onTouchListener);
        lvInfos.setAdapter(new AlvaVelImageViewActivity.InfoKeyValueAdapter(activity, infos, LayoutRes.list_item_photo_detail_info));
        // The layer is stored on the activity before it is attached, and it is added only when the
        // content view is found.
        activity.overlayView = photoDetailLayerTemp;
        if (contentView != null) {
            contentView.addView(photoDetailLayerTemp);
        }

    }

}
