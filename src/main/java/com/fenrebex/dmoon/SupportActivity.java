package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Support screen: one button opens the support page, the other writes to the support address.
 * Tapping the close image finishes the activity, as on the help screens.
 */
public class SupportActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_layout);

        findViewById(R.id.help_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                finish();
            }
        });
        findViewById(R.id.SupportWebButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SUPPORT_URL)));
            }
        });
        findViewById(R.id.SupportMailButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                sendEmail();
            }
        });
    }

    /**
     * As AstroActivity.sendEmail: ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
     * Without a mail app there is nothing to start, and the screen stays as it is.
     */
    public void sendEmail() {
        Intent it = new Intent(Intent.ACTION_SENDTO);
        it.putExtra(Intent.EXTRA_SUBJECT, "Deluxe Moon for Android");
        it.putExtra(Intent.EXTRA_TEXT, "");
        it.setData(Uri.parse("mailto:" + Constants.SUPPORT_MAIL));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(it);
        } catch (ActivityNotFoundException e) {
        }
    }
}
