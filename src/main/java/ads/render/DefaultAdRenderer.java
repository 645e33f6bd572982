package ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 *	Default renderer with empty render and bind steps
 */
public class DefaultAdRenderer extends AbstractAdRenderer {

	/**
	 * Renderer to the Ad Container
	 * @param context Context
	 * @param adView  AdView
	 * @param container ad container
	 */
	public void render(Context context, View adView, ViewGroup container) {

	}

	/**
	 * Bind the AdView to the renderer
	 * @param context Context
	 * @param adView AdView
	 */
	public void bind(Context context, View adView) {

	}

}
