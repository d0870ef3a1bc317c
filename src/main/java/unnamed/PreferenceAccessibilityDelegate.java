/*
 * Gives each RecyclerView row an accessibility delegate that first applies the default item
 * delegate, then, if the adapter is a PreferenceGroupAdapter, lets the Preference at that row's
 * position add to the node info. Actions go straight to the default delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

public class PreferenceAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    /**
     * Uses super explicitly because this class's getItemDelegate returns the wrapper, not the
     * default.
     */
    final AccessibilityDelegateCompat defaultDelegate = super.getItemDelegate();

    final AccessibilityDelegateCompat preferenceDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
            PreferenceAccessibilityDelegate.this.defaultDelegate.onInitializeAccessibilityNodeInfo(view, info);
            // recyclerView is assigned only after field initializers run, but this method reads it
            // later, when a child's node info is requested.
            final int position = recyclerView.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (!(adapter instanceof PreferenceGroupAdapter)) {
                return;
            }

            final PreferenceGroupAdapter preferenceAdapter = (PreferenceGroupAdapter) adapter;
            final Preference preference = preferenceAdapter.getItem(position);
            // With no preference for that position, the node keeps only the default information.
            if (preference == null) {
                return;
            }

            preference.onInitializeAccessibilityNodeInfo(info);
        }

        @Override
        public boolean performAccessibilityAction(View view, int action, Bundle args) {
            return PreferenceAccessibilityDelegate.this.defaultDelegate.performAccessibilityAction(view, action, args);
        }
    };
    final RecyclerView recyclerView;

    public PreferenceAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public AccessibilityDelegateCompat getItemDelegate() {
        return this.preferenceDelegate;
    }
}
