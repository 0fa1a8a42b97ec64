/*
 * Shows a confirmation-style dialog whose title, message or custom view, and up to two buttons are
 * set through chained setters before it is shown. The setters only store values in fields.
 * onCreate, which the platform runs when the dialog is first shown, inflates the layout and copies
 * those values into the views, so changes made after the first show do not reach the screen.
 * Button taps pass a fast-double-click check and then go to the registered callbacks; neither tap
 * dismisses the dialog by itself.
 */
package com.zennolin.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolin.shop.R;
import com.zennolin.shop.utils.ClickEventUtils;

public class InquiryDialog extends Dialog {

    private TextView titleTv;
    private String titleStr;
    private TextView messageTv;
    private String messageStr;
    private RelativeLayout rel_layout;
    private Button yes, no;
    private View line;
    private String yesStr, noStr;
    /**
     * -1 means the yes button keeps its default background; any other value is used as a drawable
     * resource id in initData.
     */
    private int yesDrawable=-1;
    private View customView;
    private InquiryDialog.onNoOnclickListener noOnclickListener;
    private InquiryDialog.onYesOnclickListener yesOnclickListener;

    /**
     * When false, a custom view is forced to the full screen width and two thirds of the screen
     * height; when true it keeps its own layout params.
     */
    private boolean isDialogHeight=true;



    public InquiryDialog(Context context) {
        super(context, R.style.InquiryDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_inquiry);

        // Tapping outside the dialog cancels it, whatever the button callbacks do.
        setCanceledOnTouchOutside(true);

        // Views must be looked up before initData writes into them and before initEvent attaches
        // listeners.
        initView();

        initData();

        initEvent();

    }



    private void initView() {
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        line = findViewById(R.id.line);

        rel_layout = findViewById(R.id.rel_layout);
    }

    private void initData() {

        if (titleStr != null) {
            titleTv.setText(titleStr);
        }

        // A custom view takes precedence over the message: the message view is hidden even if a
        // message was set.
        if(customView!=null){
            if(!isDialogHeight){
                // Example: on a 1080x1920 screen the custom view is sized 1080 by 1280 pixels,
                // since 1920 / 1.5 is truncated by the int cast.
                customView.setLayoutParams(new RelativeLayout.LayoutParams(getScreenWidth(),(int)(getScreenHeight()/1.5)));
            }
            rel_layout.addView(customView);
            rel_layout.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.GONE);
        }else if (messageStr != null) {
            messageTv.setText(messageStr);
        } else {
            messageTv.setVisibility(View.GONE);
        }

        // A button whose text was never set is hidden together with the divider line, so a
        // single-button dialog shows no separator.
        if (yesStr != null) {
            yes.setText(yesStr);
        } else {
            yes.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if (noStr != null) {
            no.setText(noStr);
        } else {
            no.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if (yesDrawable!=-1) {
            yes.setBackgroundResource(yesDrawable);
            // With a custom background the yes text is switched to white; otherwise the text color
            // from the layout is left alone.
            yes.setTextColor(getContext().getResources().getColor(R.color.white));
        }

    }

    private int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is dropped when ClickEventUtils.isFastDoubleClick reports a repeat for
                // this button's id.
                if (ClickEventUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickEventUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }




    public InquiryDialog setYesDrawable(int yesDrawable) {
        this.yesDrawable = yesDrawable;
        return this;
    }


    public InquiryDialog setCustomView(View customView) {
        this.customView = customView;
        return this;
    }


    public InquiryDialog setMessage(String messageStr) {
        this.messageStr = messageStr;
        return this;
    }

    /**
     * Overloads the platform setTitle with a String parameter; it only stores the text, which
     * initData applies when the dialog is created.
     */
    public InquiryDialog setTitle(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    /**
     * A null label leaves any earlier label in place, while the listener is always replaced, even
     * by null; if no label was ever set, the no button is hidden.
     */
    public InquiryDialog setNoOnclickListener(String noStr, InquiryDialog.onNoOnclickListener onNoOnclickListener) {
        if (noStr != null) {
            this.noStr = noStr;
        }
        this.noOnclickListener = onNoOnclickListener;
        return this;
    }



    public InquiryDialog setYesOnclickListener(String yesStr, InquiryDialog.onYesOnclickListener yesOnclickListener) {
        if (yesStr != null) {
            this.yesStr = yesStr;
        }
        this.yesOnclickListener = yesOnclickListener;
        return this;
    }

    public InquiryDialog setDialogHeight(boolean dialogHeight){
        isDialogHeight=dialogHeight;
        return this;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }


}
