/*
 * Lists universities as expandable groups with their programmes as children, using the expandable
 * RecyclerView library. Group rows show the university title and switch between a plus and a minus
 * icon as they open and close. Child rows show the programme's name, id and university id. Taps on
 * a programme row go to the listener given at construction, which receives only the tapped view.
 */
package com.app.unicaf.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.unicaf.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public class ScholarshipsAdapter extends ExpandableRecyclerViewAdapter<ScholarshipsAdapter.UniversityViewHolder, ScholarshipsAdapter.ProgrammeViewHolder> {
    /**
     * Typed view of the same list handed to the library; the cast is unchecked, so the list must
     * hold University objects.
     */
    List<University> universities;
    /**
     * Read at click time by every programme row, so it must be non-null before any row is tapped.
     */
    IOnChildClick listener;

    public ScholarshipsAdapter(ScholarshipsAdapter.IOnChildClick listener, List<? extends ExpandableGroup> groups) {
        super(groups);

        this.universities = (List<University>) groups;
        this.listener = listener;
    }

    @Override
    public UniversityViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_university, parent, false);
        return new UniversityViewHolder(view);
    }

    @Override
    public ProgrammeViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_programme, parent, false);
        return new ProgrammeViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ProgrammeViewHolder holder, final int flatPosition, final ExpandableGroup group, int childIndex) {
        // childIndex counts within this university's programmes list, which is the same list the
        // University handed to the library as its items.
        holder.tvProgrammeName.setText(((University) group).programmes.get(childIndex).name);
        holder.tvProgrammeId.setText(((University) group).programmes.get(childIndex).id);
        holder.tvUniversityId.setText(((University) group).programmes.get(childIndex).universityID);
    }

    @Override
    public void onBindGroupViewHolder(UniversityViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.tvUniversityName.setText(group.getTitle());
    }

    public class UniversityViewHolder extends GroupViewHolder {
        TextView tvUniversityName;
        ImageView ivExpand;

        public UniversityViewHolder(View itemView) {
            super(itemView);

            tvUniversityName = itemView.findViewById(R.id.tvUniversityName);
            ivExpand = itemView.findViewById(R.id.ivExpand);
        }

        @Override
        public void expand() {
            super.expand();

            // The icon follows the group's state: minus while expanded, and plus again after
            // collapse.
            ivExpand.setImageResource(R.drawable.ic_minus);
        }

        @Override
        public void collapse() {
            super.collapse();

            ivExpand.setImageResource(R.drawable.ic_plus);
        }
    }

    public class ProgrammeViewHolder extends ChildViewHolder {
        TextView tvProgrammeName;
        TextView tvProgrammeId;
        TextView tvUniversityId;

        public ProgrammeViewHolder(View view) {
            super(view);

            // The listener is set once when the holder is created, not in onBindChildViewHolder,
            // so it carries no programme data. The receiver gets the row view and must read what
            // it needs from the TextViews inside it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnChildClick(view);
                }
            });

            tvProgrammeName = itemView.findViewById(R.id.tvProgrammeName);
            tvProgrammeId = itemView.findViewById(R.id.tvProgrammeId);
            tvUniversityId = itemView.findViewById(R.id.tvUniversityId);
        }
    }

    /**
     * Callback for taps on programme rows.
     */
    public interface IOnChildClick {
        void OnChildClick(View view);
    }
}
