/*
 * Shows the steps of an application as expandable cards, one per entry in the instruction map
 * taken from GetProgrammesDAO. setInstructions must be called before the list is bound; it stores
 * the instructions, the student info and the settings that decide which step gets an action button
 * and what that button says. Each card can be expanded or collapsed from its title, marks
 * completed steps, and lists required documents with a status icon built in code. Button taps are
 * reported through IOnNextStepClickedAdapter with the instruction's map key.
 */
package com.app.unicaf.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.documents.DocumentTypeDAO;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.model.dao.programmes.Instruction;
import com.app.unicaf.utility.Utils;

import java.util.Map;

public class InstructionsAdapter extends RecyclerView.Adapter<InstructionsAdapter.InstructionsViewHolder> {

    public class InstructionsViewHolder extends RecyclerView.ViewHolder {
        TextView tvInstructionTitle;
        TextView tvInstructionStep;
        TextView tvInstructionRequiredDocs;
        TextView tvInstructionContent;
        LinearLayout llInstructionContent;
        LinearLayout llInstructionCompletedStatus;
        LinearLayout llInstructionDocumentsContainer;
        RelativeLayout rlInstructionTitle;
        RelativeLayout rlInstruction;
        RelativeLayout rlInstructionButton;
        ImageView ivInstructionPlus;
        ImageView ivInstructionMinus;

        public InstructionsViewHolder(View view) {
            super(view);
            rlInstruction = view.findViewById(R.id.rlInstruction);
            rlInstructionTitle = view.findViewById(R.id.rlInstructionTitle);
            tvInstructionTitle = view.findViewById(R.id.tvInstructionTitle);
            llInstructionContent = view.findViewById(R.id.llInstructionContent);
            ivInstructionMinus = view.findViewById(R.id.ivInstructionMinus);
            ivInstructionPlus = view.findViewById(R.id.ivInstructionPlus);
            rlInstructionButton = view.findViewById(R.id.rlInstructionButton);
            tvInstructionStep = view.findViewById(R.id.tvInstructionStep);
            tvInstructionContent = view.findViewById(R.id.tvInstructionContent);
            llInstructionCompletedStatus = view.findViewById(R.id.llInstructionCompletedStatus);
            llInstructionDocumentsContainer = view.findViewById(R.id.llInstructionDocumentsContainer);
            tvInstructionRequiredDocs = view.findViewById(R.id.tvInstructionRequiredDocs);
        }
    }

    /**
     * Receives the map key of the instruction whose button was tapped, for example
     * "application_form".
     */
    public interface IOnNextStepClickedAdapter {
        void onNextStepClickedAdapter(String instruction);
    }

    private IOnNextStepClickedAdapter listenerOnNextStep;

    public InstructionsAdapter(IOnNextStepClickedAdapter listenerOnNextStep, Context ctx) {
        this.listenerOnNextStep = listenerOnNextStep;
        this.ctx = ctx;
    }

    /**
     * Instruction key to instruction, in the order the cards are shown; null until setInstructions
     * is called, which makes getItemCount return 0.
     */
    Map<String, Instruction> programmes;
    /**
     * Student fields read by key; only "status" is used here, to decide whether the application
     * form can still be opened.
     */
    Map<String, String> studentInfo;
    Map<String, String> settings;
    Context ctx;


    @NonNull
    @Override
    public InstructionsAdapter.InstructionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_instruction, parent, false);
        return new InstructionsAdapter.InstructionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InstructionsViewHolder holder, final int position) {
        int i = 0;

        String instructionKey = null;
        Instruction instruction = null;

        // Iterates over the map of instructions to get the element at the given position
        for (Map.Entry<String, Instruction> entry: programmes.entrySet()) {
            if (i == position) {
                instructionKey = entry.getKey();
                instruction = entry.getValue();
                break;
            }
            i++;
        }

        // Steps are numbered from 1, so position 0 shows "1".
        holder.tvInstructionStep.setText(position + 1 + "");
        holder.tvInstructionTitle.setText(Html.fromHtml(instruction.getHeading()));

        String content = instruction.getBeforeContent() + instruction.getContent() + instruction.getAfterContent();

        // Newlines are turned into line breaks because Html.fromHtml would otherwise collapse them
        // into spaces.
        content = content.replace("\n","<br>");

        holder.tvInstructionContent.setText(Html.fromHtml(content));

        // Setting button text and enable display
        if (instructionKey.equals("application_form")) {
            // The button is hidden only when student info exists and its status is none of
            // "inquiry", "interim" or "application"; with no student info it stays visible. For
            // example, status "interim" shows "Open" or, if completed, "Edit", while any other
            // status hides it.
            if (this.studentInfo != null && (this.studentInfo == null || !(this.studentInfo.get("status").equals("inquiry") || this.studentInfo.get("status").equals("interim") || this.studentInfo.get("status").equals("application")))) {
                holder.rlInstructionButton.setVisibility(View.GONE);
            } else {
                holder.rlInstructionButton.setVisibility(View.VISIBLE);
                TextView instructionText = holder.rlInstructionButton.findViewById(R.id.tvInstructionButtonText);
                instructionText.setText("Open");
                if (instruction.isCompleted()) {
                    instructionText.setText("Edit");
                }
            }
        } else if (instructionKey.equals("scholarship_application") || instructionKey.equals("academic_documents") || instructionKey.equals("application_fee")) {
            holder.rlInstructionButton.setVisibility(View.VISIBLE);
            TextView instructionText = holder.rlInstructionButton.findViewById(R.id.tvInstructionButtonText);
            instructionText.setText("Submit");
            if (instructionKey.equals("scholarship_application") && instruction.isCompleted()) {
                instructionText.setText("Edit");
            }
            if (instructionKey.equals("scholarship_application") && settings.containsKey("scholarship_application_form") && settings.get("scholarship_application_form").equals("off")) {
                holder.rlInstructionButton.setVisibility(View.GONE);
            }
        } else {
            // All other instruction keys have no action on their card.
            holder.rlInstructionButton.setVisibility(View.GONE);
        }

        if (instruction.isCompleted()) {
            holder.llInstructionCompletedStatus.setVisibility(View.VISIBLE);
        } else {
            holder.llInstructionCompletedStatus.setVisibility(View.GONE      );
        }


        // Set click listener in the title of the instruction to expand/collapse it
        holder.rlInstructionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expansion state is read from the content's current visibility rather than
                // stored, so the plus and minus icons are swapped to match before animating.
                if (holder.llInstructionContent.getVisibility() == View.GONE) {
                    holder.ivInstructionPlus.setVisibility(View.GONE);
                    holder.ivInstructionMinus.setVisibility(View.VISIBLE);

                    Utils.expandView(holder.llInstructionContent);
                } else {
                    holder.ivInstructionPlus.setVisibility(View.VISIBLE);
                    holder.ivInstructionMinus.setVisibility(View.GONE);

                    Utils.collapseView(holder.llInstructionContent);
                }
            }
        });

        // Action for the button to go to the next step
        final String finalInstructionKey = instructionKey;
        holder.rlInstructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerOnNextStep.onNextStepClickedAdapter(finalInstructionKey);
            }
        });

        if (instruction.getRequiredDocuments() != null) {
            holder.tvInstructionRequiredDocs.setVisibility(View.VISIBLE);
            holder.llInstructionDocumentsContainer.setVisibility(View.VISIBLE);

            // Clears rows left by a previous bind, since holders are recycled and rows would
            // otherwise pile up.
            holder.llInstructionDocumentsContainer.removeAllViews();

            // Pixel density used to turn dp values into pixels for the rows built below.
            final float scale = ctx.getResources().getDisplayMetrics().density;

            // For each document a new linearLayout row is added to the container
            for (Map.Entry<String, DocumentTypeDAO> entry : instruction.getRequiredDocuments().entrySet()) {
                LinearLayout llContainer = new LinearLayout(ctx);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                llContainer.setLayoutParams(layoutParams);
                llContainer.setOrientation(LinearLayout.HORIZONTAL);
                // With a weight sum of 100, the name takes 95 parts of the width and the icon
                // keeps its fixed size.
                llContainer.setWeightSum(100);

                // Converts dp to pixels with rounding; at density 2.0, 15 dp gives (int)(30.5) =
                // 30 px and 3 dp gives 6 px.
                int left = (int) (15f * scale + 0.5f);
                int top = (int) (3f * scale + 0.5f);

                llContainer.setPadding(left, top, left, top);

                // Create textview with document name
                TextView tvDocName = new TextView(ctx);
                tvDocName.setText(entry.getValue().getName());
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 95);
                tvDocName.setLayoutParams(nameParams);


                // Create image with the completion status of the document

                ImageView ivCompletedIcon = new ImageView(ctx);

                // A required document with nothing uploaded shows a red exclamation, any upload
                // shows a green check, and an optional document with nothing uploaded gets no
                // image.
                if (entry.getValue().getCurrentUploaded() == 0 && entry.getValue().getOptional().equals("n")) {
                    ivCompletedIcon.setImageResource(R.drawable.ic_red_exclamation);
                } else if (entry.getValue().getCurrentUploaded() > 0) {
                    ivCompletedIcon.setImageResource(R.drawable.ic_green_check);
                }

                // The icon size is given in raw pixels, not converted with the density like the
                // padding above.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(50, 50);
                ivCompletedIcon.setLayoutParams(iconParams);

                llContainer.addView(tvDocName);
                llContainer.addView(ivCompletedIcon);


                holder.llInstructionDocumentsContainer.addView(llContainer);

            }
        } else {
            holder.tvInstructionRequiredDocs.setVisibility(View.GONE);
            holder.llInstructionDocumentsContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        if (programmes != null) {
            return programmes.size();
        }
        return 0;
    }

    /**
     * Replaces the shown instructions, student info and settings together; it does not notify the
     * RecyclerView, so callers must refresh the list afterwards.
     */
    public void setInstructions(GetProgrammesDAO programmes, Map<String, String> studentInfo) {
        this.programmes = programmes.getShowInstructions();
        this.studentInfo = studentInfo;
        this.settings = programmes.getSettings();
    }
}
