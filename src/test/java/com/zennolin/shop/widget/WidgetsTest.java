/*
 * Robolectric tests of StatueLayout, which hides the app's own children behind one of three panels
 * (empty, loading, error), and of InquiryDialog, whose builder setters run before show(). The
 * layout tests add views in different visibility states, switch panels, then check that hide()
 * gives each view back the visibility it had. The panel helpers read the layout's last child, so
 * they work only after a show call has appended it.
 */
package com.zennolin.shop.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolin.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh activity,
     * layout, views and click count.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StatueLayout layout = new StatueLayout(activity);
    private final View shown = new View(activity), invisible = new View(activity);
    /**
     * The dialog test adds 1 for yes and 10 for no, so the total shows which listener fired and
     * how often.
     */
    private int clicks;

    /**
     * The last child is the container the show calls append; calling this before any show returns
     * one of the app's own views instead.
     */
    private ViewGroup panel(int i) { // empty, loading, error
        return (ViewGroup) ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(i);
    }

    private TextView message(int i) {
        return panel(i).findViewById(R.id.textViewMessage);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Robolectric's shadow records the resource id a drawable was made from, so the tests compare
     * ids rather than bitmaps.
     */
    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private void addChildren() {
        invisible.setVisibility(View.INVISIBLE);
        layout.addView(shown);
        layout.addView(invisible);
    }

    @Test
    public void loadingPanelAndHide() {
        addChildren();
        layout.showLoading(R.mipmap.icon_empty, "wait");
        assertEquals(View.GONE, shown.getVisibility());
        assertEquals(View.GONE, invisible.getVisibility());
        assertEquals(View.VISIBLE, panel(1).getVisibility());
        assertEquals(View.GONE, panel(0).getVisibility() | panel(2).getVisibility());
        assertEquals("wait", text(message(1)));
        ImageView icon = panel(1).findViewById(R.id.imageViewLoading);
        assertEquals(R.mipmap.icon_empty, resId(icon.getDrawable()));
        // An infinite repeat keeps the loading icon turning until a later call cancels it.
        assertEquals(Animation.INFINITE, icon.getAnimation().getRepeatCount());

        layout.hide();
        assertEquals(View.GONE, panel(1).getVisibility());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, invisible.getVisibility());
        shown.setVisibility(View.GONE); // the app's own change after hide stands
        // A second show and hide must record visibility afresh, so the GONE set after the first
        // hide is what comes back.
        layout.showLoading();
        layout.hide();
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void repeatedShowsAddPanelsOnceAndKeepVisibility() {
        addChildren();
        layout.showLoading();
        Animation turning = panel(1).findViewById(R.id.imageViewLoading).getAnimation();
        layout.showEmpty("none");
        // Android's Animation.cancel sets the start time to Long.MIN_VALUE, so this shows that
        // switching to the empty panel stopped the spinner.
        assertEquals(Long.MIN_VALUE, turning.getStartTime()); // cancelled
        assertEquals(View.VISIBLE, panel(0).getVisibility());
        assertEquals(View.GONE, panel(1).getVisibility() | panel(2).getVisibility());
        assertEquals("none", text(message(0)));
        // Compound drawables come in the order left, top, right, bottom, so index 1 is the icon
        // above the message.
        assertEquals(R.mipmap.icon_empty, resId(message(0).getCompoundDrawables()[1]));
        layout.showError(R.mipmap.icon_loading, "broken");
        // The two app views plus one container make three, so three show calls appended the panel
        // container only once.
        assertEquals(3, layout.getChildCount());
        assertEquals(View.VISIBLE, panel(2).getVisibility());
        assertEquals(View.GONE, panel(0).getVisibility() | panel(1).getVisibility());
        assertEquals("broken", text(message(2)));
        assertEquals(R.mipmap.icon_loading, resId(message(2).getCompoundDrawables()[1]));
        // No click listener was given, so the retry button stays hidden.
        assertEquals(View.GONE, panel(2).findViewById(R.id.buttonError).getVisibility());
        layout.hide();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, invisible.getVisibility());
    }

    @Test
    public void errorButtonCallsListener() {
        // Without addChildren the panel container is the layout's only child, which panel() still
        // finds as the last one.
        layout.showError(v -> clicks++);
        View button = panel(2).findViewById(R.id.buttonError);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(1, clicks);
    }

    private static InquiryDialog show(InquiryDialog dialog) {
        dialog.show();
        return dialog;
    }

    @Test
    public void dialogTextsAndFastSecondClick() {
        InquiryDialog dialog = show(new InquiryDialog(activity).setTitle("T").setMessage("M")
                .setYesOnclickListener("Y", () -> clicks++).setNoOnclickListener("N", () -> clicks += 10));
        TextView yes = dialog.findViewById(R.id.yes), no = dialog.findViewById(R.id.no);
        assertEquals("T", text(dialog.findViewById(R.id.title)));
        assertEquals("M", text(dialog.findViewById(R.id.message)));
        assertEquals("Y", text(yes));
        assertEquals("N", text(no));
        // The looper clock moves on a second before the first click; the repeat right after it is
        // expected to be ignored, leaving clicks at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        yes.performClick();
        yes.performClick();
        assertEquals(1, clicks);
        // A second later the no click is accepted and adds 10, giving 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        no.performClick();
        assertEquals(11, clicks);
    }

    @Test
    public void dialogNullLabels() {
        // A null yes label keeps the earlier "Y", while a null no label hides both the no button
        // and the divider line.
        InquiryDialog dialog = show(new InquiryDialog(activity).setYesOnclickListener("Y", null)
                .setYesOnclickListener(null, null).setNoOnclickListener(null, null));
        assertEquals("Y", text(dialog.findViewById(R.id.yes)));
        assertEquals(View.GONE, dialog.findViewById(R.id.no).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void dialogCustomViewAndYesDrawable() {
        View custom = new View(activity);
        InquiryDialog dialog = show(new InquiryDialog(activity).setMessage("M").setCustomView(custom)
                .setDialogHeight(false).setYesOnclickListener("Y", null).setYesDrawable(R.mipmap.icon_error));
        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
        assertSame(dialog.findViewById(R.id.rel_layout), custom.getParent());
        assertEquals(View.VISIBLE, ((View) custom.getParent()).getVisibility());
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // With setDialogHeight(false) the custom view takes the full screen width and two thirds
        // of its height; a 480x800 screen gives 480 by 800*2/3 = 533.
        assertEquals(screen.widthPixels, custom.getLayoutParams().width);
        assertEquals(screen.heightPixels * 2 / 3, custom.getLayoutParams().height);
        TextView yes = dialog.findViewById(R.id.yes);
        // The yes drawable becomes the button's background, and its text turns white.
        assertEquals(R.mipmap.icon_error, resId(yes.getBackground()));
        assertEquals(Color.WHITE, yes.getCurrentTextColor());
    }
}
