package com.cydetec.router2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for a page of the host app's other modules (not here): the router opens it for a URI
 * in no route table; it shows the URI and the values it got.
 */
public class HostPageActivity extends Activity {

    public static final String EXTRA_URI = "router_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            text.append(extras.getString(EXTRA_URI));
            for (String key : extras.keySet()) {
                if (!EXTRA_URI.equals(key)) {
                    text.append('\n').append(key).append(" = ").append(extras.get(key));
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
