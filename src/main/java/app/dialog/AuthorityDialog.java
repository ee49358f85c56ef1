/*
 * Shows a consent dialog that cannot be cancelled. Its body text holds two clickable bracketed
 * terms, and two extra link views do the same thing; each opens either the user-agreement screen
 * or the privacy-policy screen. onCreate reads `title`, `cancelText`, `confirmText` and
 * `buttonsVisible` only once, when it builds the views, so callers must set them before the first
 * show. `activity` must be set before any link is tapped. Taps on the cancel and confirm views
 * come back to onClick, which passes them on to cancelListener or confirmListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.PrivacyPolicyActivity;
import com.norvalor.tg.activity.UserProtocolActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.rider.LinkClickSpan;

public class AuthorityDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String cancelText;
    public String confirmText;
    /**
     * When false, onCreate hides both buttons with GONE and makes the dialog cancelable again, so
     * the back key can close it.
     */
    public boolean buttonsVisible = true;
    /**
     * Every link listener in onCreate starts its screen through this field, not through the
     * dialog's own context, so it must be assigned before a link is tapped.
     */
    public Activity activity;
    public TextView titleView, userProtocolView, privacyPolicyView, cancelView, confirmView;
    public TextView authorityView;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;

    public AuthorityDialog(Context context) {
        super(context);
    }

    /**
     * Picks the listener by view id. Ids other than cancel and confirm are ignored, and a null
     * listener turns the tap into a no-op. The dialog does not dismiss itself here, so a listener
     * that should close it must call dismiss.
     */
    @Override
    public void onClick(View view) {
        View.OnClickListener onClickListener;
        int i = view.getId();
        if (i != R.id.cancel) {
            if (i != R.id.confirm)
                return;
            onClickListener = confirmListener;
            if (onClickListener == null)
                return;
        } else {
            onClickListener = cancelListener;
            if (onClickListener == null)
                return;
        }
        onClickListener.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_authority_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        userProtocolView = findViewById(R.id.tv_user_protocol);
        privacyPolicyView = findViewById(R.id.tv_privacyPolicy);
        titleView = findViewById(R.id.title);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        authorityView = findViewById(R.id.tv_authority);
        authorityView.setText(null);
        View.OnClickListener userProtocolListener = new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                TextView view = (TextView) view1;
                Log.e("TAG", "onClick: view1= " + view.getText().toString());
                activity.startActivity(new Intent(activity, UserProtocolActivity.class));
            }
        };
        View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        };
        // LinkMovementMethod is what sends taps inside the text to the clickable spans; without it
        // the spans would show but never react. The highlight color fills a span's background
        // while it is pressed.
        authorityView.setClickable(true);
        authorityView.setHighlightColor(getContext().getResources().getColor(R.color.color_main));
        authorityView.setMovementMethod(LinkMovementMethod.getInstance());

        String text = "      您在使用本产品之前，请您务必认真阅读，充分理解“用户协议”和”隐私政策“各条款，您可以点" +
                "击请阅读并同意《用户协议》和《隐私政策》了解详细信息。当您点击同意相关条款，并开始使用产品或服务，即表示您已经理解" +
                "并同意相关条款。";
        SpannableString spanStr = new SpannableString(text);
        // The pattern includes the angle brackets, so only the bracketed title gets a span; the
        // earlier mention of the same words in curly quotes is not linked.
        String patternStr = "《用户协议》";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(spanStr);
        // Each match gets its own span object sharing one listener. start and end are char offsets
        // into the text, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the
        // span.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            LinkClickSpan clickSpan = new LinkClickSpan();
            clickSpan.clickListener = userProtocolListener;
            spanStr.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Pattern privacyPattern = Pattern.compile("《隐私政策》");
        // Searches the same SpannableString, so both kinds of span end up on one text object.
        Matcher privacyMatcher = privacyPattern.matcher(spanStr);
        while (privacyMatcher.find()) {
            int start = privacyMatcher.start();
            int end = privacyMatcher.end();
            LinkClickSpan clickSpan = new LinkClickSpan();
            clickSpan.clickListener = privacyPolicyListener;
            spanStr.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Set only after both loops, so the view receives the text with every span attached.
        authorityView.setText(spanStr);

        userProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserProtocolActivity.class));
            }
        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });
        // A null or empty field leaves the text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.INVISIBLE);
        }

        // With the buttons shown, the dialog stays non-cancelable, so the listeners are then the
        // only way to close it.
        if (buttonsVisible) {
            confirmView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        } else {
            setCancelable(true);
            confirmView.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
