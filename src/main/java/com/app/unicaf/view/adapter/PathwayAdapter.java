/*
 * Shows pathways as expandable rows whose children are modules, using the expandable RecyclerView
 * library. The library asks for group and child holders, and the bind methods fill them from the
 * Pathway group passed in. The constructor hands the group list to the library and also keeps a
 * typed reference to the same list object. expandAllGroups uses the library's own click handling
 * to open every collapsed group.
 */
package com.app.unicaf.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.unicaf.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class PathwayAdapter extends ExpandableRecyclerViewAdapter<PathwayAdapter.PathwayViewHolder, PathwayAdapter.ModuleViewHolder> {
    List<Pathway> pathways;

    /**
     * The groups list must hold Pathway objects; the unchecked cast accepts any list, and a wrong
     * element type only fails later with a ClassCastException in onBindChildViewHolder.
     */
    public PathwayAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);

        this.pathways = (List<Pathway>) groups;
    }

    @Override
    public PathwayViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_pathway, parent, false);
        return new PathwayViewHolder(view);
    }

    @Override
    public ModuleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_module, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ModuleViewHolder holder, final int flatPosition, final ExpandableGroup group, int childIndex) {
        // childIndex is the module's position inside this group's modules list, not the flat
        // position in the whole RecyclerView.
        holder.tvModuleTitle.setText(((Pathway) group).modules.get(childIndex).name);
        holder.tvModuleCode.setText(((Pathway) group).modules.get(childIndex).code);
    }

    @Override
    public void onBindGroupViewHolder(PathwayViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.tvPathwayTitle.setText(group.getTitle());
    }

    public class PathwayViewHolder extends GroupViewHolder {
        TextView tvPathwayTitle;
        TextView tvModuleTitleHeader;

        public PathwayViewHolder(View itemView) {
            super(itemView);
            tvPathwayTitle = itemView.findViewById(R.id.tvPathwayTitle);
            tvModuleTitleHeader = itemView.findViewById(R.id.tvModuleTitleHeader);
        }

        @Override
        public void expand() {
            super.expand();
        }

        @Override
        public void collapse() {
            super.collapse();
        }
    }

    public class ModuleViewHolder extends ChildViewHolder {
        TextView tvModuleCode;
        TextView tvModuleTitle;

        public ModuleViewHolder(View itemView) {
            super(itemView);

            tvModuleCode = itemView.findViewById(R.id.tvModuleCode);
            tvModuleTitle = itemView.findViewById(R.id.tvModuleTitle);
        }
    }

    /**
     * Each collapsed group is opened by passing its flat position to onGroupClick, the same path a
     * tap takes, so the library updates its state and notifies the RecyclerView. The flat index is
     * recomputed for each group from the current expansion state, so opening earlier groups pushes
     * later ones down and still yields correct positions. For example, with two collapsed groups
     * where the first has 3 modules, the second group's flat index moves from 1 to 4 once the
     * first is open.
     */
    public void expandAllGroups() {
        List<? extends ExpandableGroup> expandableGroups = getGroups();

        for(ExpandableGroup g : expandableGroups) {
            // Already expanded groups are skipped because onGroupClick toggles, and calling it on
            // an open group would collapse it.
            if(!isGroupExpanded(g)) {
                onGroupClick(expandableList.getFlattenedGroupIndex(ExpandableListPosition.obtain(ExpandableListPosition.GROUP, expandableGroups.indexOf(g), -1, -1)));
            }
        }
    }
}
