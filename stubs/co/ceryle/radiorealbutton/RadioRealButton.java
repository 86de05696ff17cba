// Stand-in for co.ceryle's RadioRealButton (the library is not served): one button of a
// RadioRealButtonGroup, showing its android:text; getText() and setTypeface() are TextView's.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RadioRealButton extends TextView {

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setChecked(false);
    }

    void setChecked(boolean checked) {
        setSelected(checked);
        setBackgroundColor(checked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.rgb(0xee, 0xee, 0xee));
        setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }
}
