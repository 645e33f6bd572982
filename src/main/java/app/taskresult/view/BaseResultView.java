/*
 * Shared base for task result cards: a FrameLayout holding one ResultData subtype. Callers set
 * data, then call bind to build the card, and forward recycle, onResume and onPause from the host
 * lifecycle.
 */
package app.taskresult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.DrawableRes;
import app.taskresult.model.ResultData;

public abstract class BaseResultView<T extends ResultData> extends FrameLayout {
    public T data;

    public BaseResultView(Context context) {
        super(context);
    }

    public BaseResultView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;

        // A click listener and pressed-state foreground are installed only when a handler exists
        // at set time. The listener rereads the current data on each click, so a later setData
        // switches handlers, and a null handler makes clicks do nothing.
        if (data != null && data.clickHandler != null) {
            setClickable(true);
            setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), DrawableRes.bg_cardview_foreground_selector));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T data = BaseResultView.this.data;
                    if (data != null && data.clickHandler != null) {
                        data.clickHandler.onClick(BaseResultView.this);
                    }
                }
            });
        }
    }

    public abstract void bind();

    public abstract void recycle();

    public abstract void onResume();

    public abstract void onPause();
}
