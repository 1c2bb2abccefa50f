/*
 * Lists next-step instructions built from programmes data and passes the id of a tapped step to
 * the host activity. onCreate builds a ProgrammesPresenter and starts the programmes call with the
 * token decrypted by AESCrypt. The result reaches onGetProgrammesCallSuccess, which may run before
 * or after the view exists, so both it and setViews hand programmesDAO and studentInfo to
 * InstructionsAdapter. studentInfo is used as it stands when the adapter is filled, so
 * setStudentInfo matters only if it runs before then. onDestroy removes the presenter from the
 * app-wide event bus.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.presenter.programmes.IProgrammesPresenter;
import com.app.unicaf.presenter.programmes.ProgrammesPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.adapter.InstructionsAdapter;
import com.app.unicaf.view.base.IProgrammesView;
import com.app.unicaf.view.fragment.base.BaseFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class NextStepsFragment extends BaseFragment implements IProgrammesView, InstructionsAdapter.IOnNextStepClickedAdapter {

    // Fragment to Activity
    public interface IOnNextStepClickedFragment {
        /**
         * Implemented by the host activity to receive the id of the step the user tapped.
         */
        void onNextStepClickedFragment(String infoContentId);
    }
    /**
     * Set in onAttach only when the host implements the interface, otherwise it stays null.
     */
    IOnNextStepClickedFragment listener;



    Map<String,String> studentInfo;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static NextStepsFragment newInstance() {
        return new NextStepsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Next steps", null);

        // Any exception while building the presenter or decrypting the token is only printed, so
        // no call is made and the list stays empty.
        try {
            programmesPresenter = new ProgrammesPresenter(this);
            programmesPresenter.getProgrammesCall(AESCrypt.decrypt(encryptedToken));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The presenter made in onCreate leaves the app-wide bus here.
     */
    @Override
    public void onDestroy() {
        UNICAFApp.getInstance().getEventBus().unregister(programmesPresenter);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_next_steps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        setViews();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener unset.
        if (context instanceof IOnNextStepClickedFragment) {
            listener = (IOnNextStepClickedFragment) context;
        }
    }

    @Override
    public void onGetProgrammesCallSuccess(GetProgrammesDAO programmesDAO) {
        // Keeping the result lets setViews fill a view that is created after the call returns.
        this.programmesDAO = programmesDAO;
        // Before the view exists the programmes are kept for setViews.
        if (rvInstructions!=null) {
            ((InstructionsAdapter)rvInstructions.getAdapter()).setInstructions(this.programmesDAO,studentInfo);
            // Redraws every row, since the whole instruction set was replaced.
            rvInstructions.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Failures are ignored; the list keeps whatever it already shows.
     */
    @Override
    public void onCallFailure(String reason) {

    }

    IProgrammesPresenter programmesPresenter;

    RecyclerView rvInstructions;
    GetProgrammesDAO programmesDAO;

    private void bindViews(View view) {
        rvInstructions = view.findViewById(R.id.rvInstructions);
    }

    private void setViews(){
        // The fragment itself is the adapter's click callback, which forwards taps to listener.
        InstructionsAdapter adapter = new InstructionsAdapter(this, getContext());
        // Fills the adapter now only if the call finished before the view was created.
        if (programmesDAO != null) adapter.setInstructions(programmesDAO, studentInfo);
        // A one-column grid lays the steps out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);

        rvInstructions.setAdapter(adapter);
        rvInstructions.setLayoutManager(layoutManager);
    }

    // ADAPTER
    @Override
    public void onNextStepClickedAdapter(String stepId) {
        // Communicate to Parent Activity
        listener.onNextStepClickedFragment(stepId);
    }

    /**
     * Student details passed to the adapter along with the programmes.
     */
    public void setStudentInfo (Map<String, String> stdntInfo){
        studentInfo = stdntInfo;
    }
}
