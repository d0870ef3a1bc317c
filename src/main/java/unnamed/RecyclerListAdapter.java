/*
 * Feeds the log page's list from VpnStatus. reload swaps in the list from VpnStatus.getLog,
 * redraws every row and scrolls the given layout manager to the last line. init does the same for
 * the first fill, and each row shows one string in the item_text layout.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mytrinetsocksapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The log page: VpnStatus's log, one message a row, scrolled to the newest.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.LineHolder> {
    private final LinearLayoutManager layoutManager;
    /**
     * Starts empty so the count is zero before init; each reload replaces it as a whole.
     */
    private List<String> lines = new ArrayList<>();

    public RecyclerListAdapter(LinearLayoutManager layoutManager, Activity activity) {
        this.layoutManager = layoutManager;
    }

    public void init() {
        reload();
    }

    public void reload() {
        lines = VpnStatus.getLog();
        // Redraws every row, since the new list may differ from the old one anywhere.
        notifyDataSetChanged();
        // An empty log has no last row, so -1 is never passed to scrollToPosition.
        if (!lines.isEmpty()) {
            layoutManager.scrollToPosition(lines.size() - 1);
        }
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        holder.text.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView text;

        LineHolder(View view) {
            super(view);
            text = view.findViewById(R.id.item_text);
        }
    }
}
