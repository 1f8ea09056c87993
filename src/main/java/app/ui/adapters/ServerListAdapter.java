/*
 * Adapts a list of JSON objects to spinner rows, building both the closed view and every drop-down
 * row from the server_item layout and setting its label from one string field of the item.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnono.abdullahnetudp.R;

import app.ui.listeners.StringDecoder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerListAdapter extends ArrayAdapter<JSONObject> {
    public ServerListAdapter(Context context, ArrayList<JSONObject> array) {
        super(context, R.layout.server_item, array);
    }

    @Override
    public JSONObject getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    /**
     * Inflates a fresh row on each call and ignores convertView, so no row is recycled. If the
     * item lookup or the field read throws, the exception is swallowed and the row is returned
     * with its label left as inflated.
     */
    public View createItemView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.server_item, parent, false);
        TextView label = view.findViewById(R.id.imageNameSpinner);
        try {
            JSONObject currentItem = getItem(position);
            label.setText(currentItem.getString(StringDecoder.decode("", "")));
        } catch (Exception ignored) {
        }
        return view;
    }
}
