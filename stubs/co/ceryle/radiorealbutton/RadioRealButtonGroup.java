// Stand-in for co.ceryle's RadioRealButtonGroup (the library is not served): lays its
// RadioRealButtons out in a row, starts with the first checked, and checks the one tapped.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RadioRealButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(RadioRealButton button, int currentPosition, int lastPosition);
    }

    private OnPositionChangedListener onPositionChangedListener;
    private int position;

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int buttonPosition = i;
            final RadioRealButton button = (RadioRealButton) getChildAt(i);
            button.setChecked(i == position);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buttonPosition == position) return;
                    int lastPosition = position;
                    ((RadioRealButton) getChildAt(lastPosition)).setChecked(false);
                    button.setChecked(true);
                    position = buttonPosition;
                    if (onPositionChangedListener != null) {
                        onPositionChangedListener.onPositionChanged(button, position, lastPosition);
                    }
                }
            });
        }
    }
}
