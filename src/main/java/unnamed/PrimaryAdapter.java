package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mytrinetsocksapp.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Shows each config entry of a Spinner by its name.
 */
public class PrimaryAdapter extends ArrayAdapter<JSONObject> {

    /**
     * spinnerId is the id of the Spinner that shows this adapter, not a layout.
     */
    public PrimaryAdapter(Context context, int spinnerId, List<JSONObject> items) {
        super(context, R.layout.item_text, R.id.item_text, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    private View named(int position, View view) {
        ((TextView) view.findViewById(R.id.item_text)).setText(getItem(position).optString("name"));
        return view;
    }
}
