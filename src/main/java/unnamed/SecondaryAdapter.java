/*
 * Shows each entry by its name, exactly as PrimaryAdapter does.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public class SecondaryAdapter extends PrimaryAdapter {

    public SecondaryAdapter(Context context, int spinnerId, List<JSONObject> items) {
        super(context, spinnerId, items);
    }
}
