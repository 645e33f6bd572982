package ads.render;

/**
 *	Renderer for native advertisements
 */
public abstract class NativeAdRenderer extends AbstractAdRenderer {

}
