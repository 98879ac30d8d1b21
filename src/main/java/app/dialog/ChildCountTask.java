/*
 * Counts the base rows left across all storage sections by adding up the children of each
 * section's content layout. The sections come from the view list reached through the delete
 * listener.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import org.torrinex.dictionaries.R;

public class ChildCountTask implements Callable<Integer> {

    public final DeleteCompleteRunnable owner;

    public ChildCountTask(DeleteCompleteRunnable owner) {
        this.owner = owner;
    }

    @Override
    public Integer call() {
        int childCount = 0;
        for (View root : owner.owner.views) {
            final ViewGroup content = (ViewGroup) root.findViewById(R.id.content);
            childCount += content.getChildCount();
        }
        return childCount;
    }
}
