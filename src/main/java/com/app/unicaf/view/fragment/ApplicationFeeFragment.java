/*
 * Shows the application fee and, once it is paid, switches the screen to a paid state; while it is
 * unpaid, the pay button hands the amount to a listener. onCreate shows the progress dialog, then
 * onViewCreated starts two requests, one for the programmes and one for the settings, whose
 * replies may come in either order. Each reply stores its part in shared fields (amount and payed
 * from the programmes, currency from the settings) and calls setViews. setViews draws nothing
 * until both amount and currency are known, so whichever reply lands second fills the screen and
 * closes the dialog.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.presenter.programmes.IProgrammesPresenter;
import com.app.unicaf.presenter.programmes.ProgrammesPresenter;
import com.app.unicaf.presenter.settings.ISettingsPresenter;
import com.app.unicaf.presenter.settings.SettingsPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.base.IProgrammesView;
import com.app.unicaf.view.base.ISettingsView;
import com.app.unicaf.view.fragment.base.BaseFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ApplicationFeeFragment extends BaseFragment implements IProgrammesView, ISettingsView {
    IProgrammesPresenter programmesPresenter;
    ISettingsPresenter settingsPresenter;

    TextView tvFeeValue, tvApplicationFeePaySecondaryText, tvAppFeeTitle, tvAppFeeSubtitle;
    Button btnPaypal;
    ImageView ivApplicationFeePayIcon;
    LinearLayout llAppFeeAmount;

    /**
     * Both stay null until their reply arrives; setViews and the click handler treat null as not
     * ready.
     */
    String amount = null, currency = null;
    /**
     * Maps the currency code from the settings reply to the symbol printed after the amount; it is
     * filled in onViewCreated.
     */
    Map<String, String> currencies = new HashMap<>();
    /**
     * True only when the programmes reply marks its application_fee instruction with the status
     * "Paid".
     */
    boolean payed = false;

    /**
     * newInstance sets this first, and onAttach runs later, so a host that implements the
     * interface replaces the listener passed in.
     */
    IOnClickPaypalBtnBtn listener;
    public interface IOnClickPaypalBtnBtn {
        void onClickPaypalBtnBtn(String value);
    }

    /**
     * Kept so that a settings reply arriving second can read the paid status again.
     */
    GetProgrammesDAO programes;

    public static ApplicationFeeFragment newInstance(IOnClickPaypalBtnBtn listener) {
        ApplicationFeeFragment applicationFeeFragment = new ApplicationFeeFragment();

        applicationFeeFragment.listener = listener;

        return applicationFeeFragment;
    }

    SharedPreferences sharedPref;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is the listener, also for a fragment the system recreates without newInstance.
        if (context instanceof IOnClickPaypalBtnBtn) listener = (IOnClickPaypalBtnBtn) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here the dialog stays up until setViews has both values and dismisses it.
        initDialog(ctx);
        mProgressDialog.show();

        UNICAFApp.getIpushApiInstance().sendCustomAction("application_fee_screen", null);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Application fee", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_application_fee, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("unicaf_log", "app fee screen");

        try {
            programmesPresenter = new ProgrammesPresenter(this);
            settingsPresenter = new SettingsPresenter(this);

            // One count for each of the two requests below; every success and failure callback
            // decrements it.
            setPresentersRunning(2);

            // The token is kept encrypted and is decrypted for each call; any exception from
            // decryption or the calls is printed and the fragment carries on.
            programmesPresenter.getProgrammesCall(AESCrypt.decrypt(encryptedToken));
            settingsPresenter.getSettingsCall(AESCrypt.decrypt(encryptedToken));
        } catch (Exception e) {
            e.printStackTrace();
        }

        sharedPref = getContext().getSharedPreferences("PAYPAL_TRANSACTION", Context.MODE_PRIVATE);

        // Only these three codes have a symbol here.
        currencies.put("GBP", "£");
        currencies.put("USD", "$");
        currencies.put("EUR", "€");


        bindViews(view);
        setListeners();
    }

    /**
     * The presenters made in onViewCreated leave the app-wide bus here.
     */
    @Override
    public void onDestroyView() {
        UNICAFApp.getInstance().getEventBus().unregister(programmesPresenter);
        UNICAFApp.getInstance().getEventBus().unregister(settingsPresenter);
        super.onDestroyView();
    }

    @Override
    public void onGetProgrammesCallSuccess(GetProgrammesDAO programes) {
        // Counts down whether or not the reply turns out to be usable.
        decrementPresentersRunning();

        // A reply without a fee amount leaves every field as it was, so the screen keeps waiting.
        if (programes == null || programes.getApplicationFeeAmount() == null) return;

        this.programes = programes;
        amount = programes.getApplicationFeeAmount();
        // Any status other than "Paid" keeps the unpaid layout.
        payed = programes.getInstructions().get("application_fee").getStatus().equals("Paid");

        setViews();
    }

    @Override
    public void onGetSettingsCallSuccess(GetSettingsDAO settings) {
        decrementPresentersRunning();

        if (settings == null) return;
        currency = settings.getCurrency();

        // When the programmes reply came first, its paid status is read again before drawing.
        if (programes != null) payed = programes.getInstructions().get("application_fee").getStatus().equals("Paid");

        setViews();
    }

    @Override
    public void onCallFailure(String errorMessage) {
        // Only the counter changes here; the user sees no message.
        decrementPresentersRunning();
    }

    private void bindViews(View view) {
        btnPaypal = view.findViewById(R.id.btnPaypal);
        tvFeeValue = view.findViewById(R.id.tvAppFeeValue);
        ivApplicationFeePayIcon = view.findViewById(R.id.ivApplicationFeePayIcon);
        tvApplicationFeePaySecondaryText = view.findViewById(R.id.tvApplicationFeePaySecondaryText);
        llAppFeeAmount = view.findViewById(R.id.llAppFeeAmount);
        tvAppFeeTitle = view.findViewById(R.id.tvAppFeeTitle);
        tvAppFeeSubtitle = view.findViewById(R.id.tvAppFeeSubtitle);
    }

    private void setListeners() {
        btnPaypal.setOnClickListener(v -> {
            UNICAFApp.getIpushApiInstance().sendCustomAction("Button pressed - paypal", null);

            // Both values must be known before a payment starts, but only the amount string, such
            // as "50", goes to the listener.
            if (amount != null && currency != null) {
                listener.onClickPaypalBtnBtn(amount);
            }
            else Utils.showFailureSnackbar(ctx, snackbar, getResources().getString(R.string.app_fee_start_payment_error), getResources().getInteger(R.integer.snackbar_show_short));
        });
    }

    private void setViews() {

        // A reply can land after the fragment has left its activity, where getString and
        // getResources throw, so drawing waits until the fragment is added and both values are
        // set.
        if (!isAdded() || amount == null || currency == null) return;

        // For amount "50" and currency "EUR" the text reads "50 €".
        tvFeeValue.setText(amount + " " + currencies.get(currency));

        // The unpaid state keeps the layout's own button, icon and texts; only the paid state
        // changes them.
        if (payed) {
            btnPaypal.setVisibility(View.GONE);

            Picasso.get().load(R.drawable.ic_green_check).into(ivApplicationFeePayIcon);

            tvApplicationFeePaySecondaryText.setText(getString(R.string.app_fee_paid));

            llAppFeeAmount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.background_paid_paypal));
            // MULTIPLY with black turns the check icon's coloured pixels black.
            ivApplicationFeePayIcon.setColorFilter(ContextCompat.getColor(ctx, R.color.text_black), PorterDuff.Mode.MULTIPLY);
            tvFeeValue.setTextColor(getResources().getColor(R.color.text_black));

            tvAppFeeTitle.setText(R.string.app_fee_title_paid);
            tvAppFeeSubtitle.setText(R.string.app_fee_subtitle_paid);
        }

        mProgressDialog.dismiss();
    }
}
