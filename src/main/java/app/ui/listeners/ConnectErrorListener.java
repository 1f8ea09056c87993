package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnono.abdullahnetudp.R;
import com.belnono.udp.MainActivity;

public class ConnectErrorListener implements Response.ErrorListener {
    public final MainActivity activity;

    public ConnectErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, R.string.expiry_check_failed, Toast.LENGTH_SHORT).show();
    }
}
