package cn.com.pelrara.securities_police.model.util.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface which defines the Loading Layout. This allows customisation of the
 * loading layouts on a view.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the Drawable for the Loading Layout
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to be displayed when Pulling
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to display when Refreshing
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to display when you can release to refresh
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the typeface to be used for text (including update labels) of the
	 * Loading Layout.
	 * 
	 * @param tf
	 *            - Typeface to set
	 */
	public void setTextTypeface(Typeface tf);
	
	/**
	 * Sets the Text to display as the last updated label.
	 * 
	 * @param label
	 *            - Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

}
