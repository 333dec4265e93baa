/*
 * Stand-in for the SuperNova-Emoji library by hani-momanii
 * (hani.momanii.supernova_emoji_library.Helper.EmojiconTextView).
 * Why: not served by Maven (JitPack only). The project uses it only as a TextView; the platform
 * TextView draws emoji itself, so the stand-in is a plain TextView with the XML constructors.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
