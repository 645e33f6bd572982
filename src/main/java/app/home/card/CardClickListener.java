/*
 * Callback that each card listener implements to handle a tap on its card view.
 */
package app.home.card;

import android.view.View;

public interface CardClickListener {
    public void onClick(View view);
}
