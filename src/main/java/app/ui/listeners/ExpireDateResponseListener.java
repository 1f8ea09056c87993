/*
 * Parses a JSON response body and compares string fields with fixed values. Depending on the
 * result, it either writes an expiry message into the expireDate view or shows a toast and then
 * the shared dialog.
 */
package app.ui.listeners;

import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belnono.abdullahnetudp.R;
import com.belnono.udp.MainActivity;

import app.proxy.DialogUtils;

import org.json.JSONObject;

public class ExpireDateResponseListener implements Response.Listener<String> {
    public final MainActivity activity;

    public ExpireDateResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String body) {
        // A malformed body or a missing field throws into the empty catch, so nothing is shown.
        try {
            JSONObject response = new JSONObject(body);
            // On a match, a toast is shown and control falls through to the dialog at the end.
            if (response.getString(StringDecoder.decode("", ""))
                    .equals(StringDecoder.decode("", ""))) {
                Toast.makeText(
                                activity,
                                StringDecoder.decode("", ""),
                                Toast.LENGTH_SHORT
                        )
                        .show();
            } else {
                // When this field does not match, the expiry text is set and the method returns
                // early, skipping the dialog. A match instead reaches the toast and then the
                // dialog.
                if (!response.getString(StringDecoder.decode("", ""))
                        .equals(StringDecoder.decode("", ""))) {
                    // A match sets a fixed text. Otherwise the label is a prefix followed by the
                    // count that MainActivity.daysUntilDate derives from a date string in the
                    // response.
                    if (response.getString(StringDecoder.decode("", ""))
                            .equals(StringDecoder.decode("", ""))) {
                        ((TextView) activity.findViewById(R.id.expireDate))
                                .setText(
                                        StringDecoder.decode("", ""));
                    } else {
                        ((TextView) activity.findViewById(R.id.expireDate))
                                .setText(StringDecoder.decode("", "")
                                        + MainActivity.daysUntilDate(
                                        activity, response
                                                .getString(StringDecoder.decode("", ""))
                                )
                                );
                    }
                    return;
                }
                Toast.makeText(
                                activity,
                                StringDecoder.decode("", ""),
                                Toast.LENGTH_SHORT
                        )
                        .show();
            }
            DialogUtils.show(activity);
        } catch (Exception ignored) {

        }
    }
}
