/*
 * Picks one of two help layouts by the shared screen-mode flag, wires the close image and puts the
 * nakshatra help string into the text view, with its links made tappable.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrebex.dmoon.model.calc.MoonContext;

/**
 * Shows the nakshatra help text in the shared help layout. Tapping the close image finishes the
 * activity.
 */
public class NakshatraHelpActivity extends Activity
{
    private static final String LOG_TAG = "dmoon.NakshatraHelpActivity";

    private ImageView           imageHelpClose;
    private TextView            textHelp;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Either layout may lack help_close or help_text; the null checks below then skip that
        // part instead of failing.
        if (MoonContext.getInstance().Mode720p)  setContentView(R.layout.help_layout_720);
        else setContentView(R.layout.help_layout);

        imageHelpClose     = (ImageView) findViewById(R.id.help_close);
        if (imageHelpClose != null)
        {
            imageHelpClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    finish();
                }
            });
        }

        textHelp    = (TextView) findViewById(R.id.help_text);
        if (textHelp != null)
        {
            textHelp.setText(R.string.help_nakshatra);
            // Linkify.ALL makes web and mail addresses, phone numbers and map addresses in the
            // help string tappable.
            Linkify.addLinks(textHelp, Linkify.ALL);
        }
    }
}
