package ads.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractAdRenderer {

	/**
	 * Renderer to the Ad Container
	 * @param context Context
	 * @param adView  AdView
	 * @param container ad container
	 */
	public abstract void render(Context context, View adView, ViewGroup container);

	/**
	 * Bind the AdView to the renderer
	 * @param context Context
	 * @param adView AdView
	 */
	public abstract void bind(Context context, View adView);

}
