/*
 * ImageView subclass that adds no behavior and only forwards its constructors to ImageView.
 */
package cn.ralvonex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RalvonexPicture extends ImageView {

    /**
     * Called by XML inflation; there is no Context-only constructor, so code that creates one must
     * also pass attributes.
     */
    public RalvonexPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a caller or subclass supply a default style attribute.
     */
    public RalvonexPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
