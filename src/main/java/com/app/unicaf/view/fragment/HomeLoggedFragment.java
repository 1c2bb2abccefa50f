/*
 * Shows the home screen for logged-in users. Each tap on a section container goes to the hosting
 * activity through IOnHomeLoggedButtonClicked, and a step progress bar is filled from the steps,
 * totalSteps and stepsCompleted fields. The host may call setSteps, setTotalSteps and
 * setStepsCompleted before or after the view exists. Each setter stores its value in a field and
 * updates the bar only when mppbProgress is non-null. setViews reads the stored fields when the
 * view is built, so values set earlier still reach the bar. The fee section is wired up when the
 * view is created and again when setStepsCompleted(true) is called.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.view.widget.MaterialPercentageProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HomeLoggedFragment extends Fragment {

    LinearLayout rlTickets, rlDocuments, rlEvents, rlBlog, rlProfile;
    RelativeLayout rlApplication, rlFee;
    FrameLayout flFeeDisable;
    /**
     * Assigned in onAttach only when the host implements the interface; every click handler
     * dereferences it without a check.
     */
    IOnHomeLoggedButtonClicked listener;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Progress bar found in bindViews; the public setters test it for null to know whether the
     * view exists yet.
     */
    MaterialPercentageProgressBar mppbProgress;
    /**
     * Number of steps to fill while not completed; defaults to 1 until setSteps is called.
     */
    private int steps = 1;
    /**
     * Segment count given to the bar; setTotalSteps stores its argument plus one, so the default
     * of 6 matches setTotalSteps(5).
     */
    private int totalSteps = 6;
    /**
     * When true, setViews fills the whole bar (totalSteps) instead of the current step count.
     */
    boolean stepsCompleted = false;
    ConstraintLayout outer, inner;

    public interface IOnHomeLoggedButtonClicked {
        void onHomeLoggedButtonClicked(View view);
    }

    public static HomeLoggedFragment newInstance() {
        HomeLoggedFragment fragment = new HomeLoggedFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Home logged", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_tempmod_logged, container, false);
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

        if (context instanceof IOnHomeLoggedButtonClicked) {
            listener = (IOnHomeLoggedButtonClicked) context;
        }
    }

    private void bindViews(View view) {
        rlProfile = view.findViewById(R.id.rlProfileContent);
        rlTickets = view.findViewById(R.id.rlTicketsContent);
        rlApplication = view.findViewById(R.id.rlApplication);
        rlDocuments = view.findViewById(R.id.rlDocumentsContent);
        rlFee = view.findViewById(R.id.rlFeeContent);
        rlEvents = view.findViewById(R.id.rlEventsContent);
        rlBlog = view.findViewById(R.id.rlBlogContent);
        flFeeDisable = view.findViewById(R.id.flFeeDisable);
        mppbProgress = view.findViewById(R.id.mppbProgress);
        inner = view.findViewById(R.id.constraintInnerLayout);
        outer = view.findViewById(R.id.constraintOuterLayout);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Same pixel-width cutoff as the logged-out home screen: icons are hidden and titles drop
        // to 16sp on displays 500 pixels wide or narrower.
        if (width <= 500) {
            view.findViewById(R.id.ivProfile).setVisibility(View.GONE);
            view.findViewById(R.id.ivTickets).setVisibility(View.GONE);
            view.findViewById(R.id.ivDocuments).setVisibility(View.GONE);
            view.findViewById(R.id.ivFee).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.tvProfileTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvTicketsTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvApplicationTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvDocumentsTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView)view.findViewById(R.id.tvFeeTitle)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        // A zero measure spec means UNSPECIFIED with no size, so each ConstraintLayout is measured
        // at its natural size before the first layout pass.
        outer.measure(0, 0);
        inner.measure(0, 0);
    }

    private void setViews() {
        rlProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        rlApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        rlTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        rlDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        rlEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        rlBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        // For Fee:

        flFeeDisable.setVisibility(View.INVISIBLE);
        // The fee section is enabled every time the view is built, regardless of stepsCompleted.
        rlFee.setClickable(true);
        rlFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHomeLoggedButtonClicked(view);
            }
        });

        // Chooses the fill level from the stored fields: with steps 3 and totalSteps 6, the bar
        // fills to 3 while stepsCompleted is false and to 6 once it is true.
        if(!stepsCompleted)
            mppbProgress.fillTo(steps);
        else {
            mppbProgress.fillTo(totalSteps);
        }
        mppbProgress.setSteps(totalSteps);

        // let's use alpha animation to fade it in
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // Fades the bar from fully transparent to opaque, slowing toward the end, over the
        // duration set in the fade_in_duration resource.
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.fade_in_duration));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the bar visible once the fade ends, so it stays shown after the animation
                // stops drawing it.
                mppbProgress.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mppbProgress.startAnimation(animation);
    }

    /**
     * Stores the count for the next setViews call and, if the bar already exists, refills it at
     * once; this happens even when stepsCompleted is true.
     */
    public void setSteps(int steps) {
        this.steps = steps;
        if(mppbProgress != null)
            mppbProgress.fillTo(steps);
    }

    public void setTotalSteps(int steps) {
        // Adds one to the argument: setTotalSteps(5) gives 6 segments, and 6 is also the fill
        // value setStepsCompleted(true) uses for a full bar.
        this.totalSteps = steps + 1;
        if(mppbProgress != null) {
            // Each call with a live bar also replays the fade-in from transparent.
            mppbProgress.setSteps(totalSteps);

            // let's use alpha animation to fade it in
            final Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(getResources().getInteger(R.integer.fade_in_duration));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mppbProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mppbProgress.startAnimation(animation);
        }
    }

    /**
     * Only true has a visible effect: false is stored for the next setViews call, but the bar and
     * the fee section are left as they are.
     */
    public void setStepsCompleted(boolean stepsCompleted) {
        this.stepsCompleted = stepsCompleted;
        if(stepsCompleted) {
            if (mppbProgress != null) {
                mppbProgress.fillTo(totalSteps);
            }

            // Checked because this can be called before bindViews has found the views or after the
            // fragment's view is gone.
            if(rlFee != null && flFeeDisable != null) {
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                // Enables the fee section with the same handler that setViews installs.
                flFeeDisable.setVisibility(View.INVISIBLE);
                rlFee.setClickable(true);
                rlFee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onHomeLoggedButtonClicked(view);
                    }
                });
            }
        }
    }
}
