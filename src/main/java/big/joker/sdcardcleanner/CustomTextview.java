/*
 * Applies the typeface loaded from the gothic.TTF asset to a TextView. Every constructor calls
 * setup after its superclass constructor, so the font is set whether the view is built in code or
 * inflated from XML.
 */
package big.joker.sdcardcleanner;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description : To extract and set the custom fonts to the listed controllers.
 */


public class CustomTextview extends TextView {

	public CustomTextview(Context context) {
		super(context);
		setup(context);
	}

	public CustomTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"gothic.TTF");
		setTypeface(tf);
	}

}
