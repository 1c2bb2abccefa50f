/*
 * Runs the app's single main screen: it builds every presenter, receives their callbacks, and
 * swaps fragments in and out as the user moves between public pages, login and registration, and
 * the logged-in student area. A screen that needs server data sets its successPresenterGoTo flag
 * and starts a call. The matching callback stores the answer in a field and, while the flag is
 * still set, calls the same add method again, which now finds the data and shows the fragment.
 * Login switches the drawer and bottom bar to their logged-in versions, keeps the session token
 * encrypted in currentToken, and starts the student, picture, programmes and module calls whose
 * answers fill the home screen and release any pending deep link. Saving an application step runs
 * a chain: a student status check, the save, then reloads of the student, the step modules and
 * sometimes the module list before the step tabs are rebuilt.
 */
package com.app.unicaf.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.app.unicaf.R;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.dao.BlogImageAndHolderDAO;
import com.app.unicaf.model.dao.DeviceDAO;
import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.GetApplicationModulesDAO;
import com.app.unicaf.model.dao.GetApplicationStepModulesDAO;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.model.dao.GetEducationLevelsDAO;
import com.app.unicaf.model.dao.GetMyUniversityInfoDAO;
import com.app.unicaf.model.dao.GetPagesDAO;
import com.app.unicaf.model.dao.GetPathwayDAO;
import com.app.unicaf.model.dao.GetProfilePictureDAO;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.model.dao.PathwayDAO;
import com.app.unicaf.model.dao.PostForgotPasswordDAO;
import com.app.unicaf.model.dao.PostLoginDAO;
import com.app.unicaf.model.dao.PostRegisterDAO;
import com.app.unicaf.model.dao.ProgrammeDAO;
import com.app.unicaf.model.dao.StepDAO;
import com.app.unicaf.model.dao.UpcomingEventsDAO;
import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.app.unicaf.model.dao.paypal.CreateTransactionDAO;
import com.app.unicaf.model.dao.paypal.UpdateTransactionDAO;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.model.dao.scholarship.GetScholarshipDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.presenter.ApplicationModulesPresenter;
import com.app.unicaf.presenter.ApplicationStepModulesPresenter;
import com.app.unicaf.presenter.BlogPresenter;
import com.app.unicaf.presenter.CountriesPresenter;
import com.app.unicaf.presenter.EducationLevelsPresenter;
import com.app.unicaf.presenter.HumanReadablePostPresenter;
import com.app.unicaf.presenter.IApplicationModulesPresenter;
import com.app.unicaf.presenter.IApplicationStepModulesPresenter;
import com.app.unicaf.presenter.IBlogPresenter;
import com.app.unicaf.presenter.ICountriesPresenter;
import com.app.unicaf.presenter.IEducationLevelsPresenter;
import com.app.unicaf.presenter.IHumanReadablePostPresenter;
import com.app.unicaf.presenter.IImageHolderPresenter;
import com.app.unicaf.presenter.ILoginPresenter;
import com.app.unicaf.presenter.IPagesPresenter;
import com.app.unicaf.presenter.IPathwayPresenter;
import com.app.unicaf.presenter.IProfilePicturePresenter;
import com.app.unicaf.presenter.IProgrammeInfoPresenter;
import com.app.unicaf.presenter.IPromotedUniversitiesProgrammesPresenter;
import com.app.unicaf.presenter.IStudentPresenter;
import com.app.unicaf.presenter.IUpcomingEventsPresenter;
import com.app.unicaf.presenter.ImageHolderPresenter;
import com.app.unicaf.presenter.LoginPresenter;
import com.app.unicaf.presenter.PagesPresenter;
import com.app.unicaf.presenter.PathwayPresenter;
import com.app.unicaf.presenter.ProfilePicturePresenter;
import com.app.unicaf.presenter.ProgrammeInfoPresenter;
import com.app.unicaf.presenter.PromotedUniversitiesProgrammesPresenter;
import com.app.unicaf.presenter.StudentPresenter;
import com.app.unicaf.presenter.UpcomingEventsPresenter;
import com.app.unicaf.presenter.devices.DevicesPresenter;
import com.app.unicaf.presenter.devices.IDevicesPresenter;
import com.app.unicaf.presenter.documents.DocumentTypesPresenter;
import com.app.unicaf.presenter.documents.DocumentsPresenter;
import com.app.unicaf.presenter.documents.IDocumentTypesPresenter;
import com.app.unicaf.presenter.documents.IDocumentsPresenter;
import com.app.unicaf.presenter.myuniversity.IMyUniversityPresenter;
import com.app.unicaf.presenter.myuniversity.MyUniversityPresenter;
import com.app.unicaf.presenter.password.ForgotPasswordPresenter;
import com.app.unicaf.presenter.password.IForgotPasswordPresenter;
import com.app.unicaf.presenter.paypal.ITransactionPresenter;
import com.app.unicaf.presenter.paypal.TransactionPresenter;
import com.app.unicaf.presenter.programmes.IProgrammesPresenter;
import com.app.unicaf.presenter.programmes.ProgrammesPresenter;
import com.app.unicaf.presenter.scholarship.GetApplicationScholarship;
import com.app.unicaf.presenter.scholarship.IGetApplicationScholarship;
import com.app.unicaf.presenter.scholarship.ISendApplicationScholarship;
import com.app.unicaf.presenter.scholarship.SendApplicationScholarship;
import com.app.unicaf.presenter.settings.ISettingsPresenter;
import com.app.unicaf.presenter.settings.SettingsPresenter;
import com.app.unicaf.utility.AESCrypt;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.base.BaseActivity;
import com.app.unicaf.view.adapter.ScholarshipsAdapter;
import com.app.unicaf.view.base.IApplicationModulesView;
import com.app.unicaf.view.base.IApplicationStepModulesView;
import com.app.unicaf.view.base.IAvailableProgrammesView;
import com.app.unicaf.view.base.IBlogView;
import com.app.unicaf.view.base.ICountriesView;
import com.app.unicaf.view.base.IDevicesView;
import com.app.unicaf.view.base.IDocumentTypesView;
import com.app.unicaf.view.base.IDocumentsView;
import com.app.unicaf.view.base.IEducationLevelsView;
import com.app.unicaf.view.base.IForgotPasswordView;
import com.app.unicaf.view.base.IGetScholarshipView;
import com.app.unicaf.view.base.IHumanReadablePostView;
import com.app.unicaf.view.base.IImageHolderView;
import com.app.unicaf.view.base.ILoginView;
import com.app.unicaf.view.base.IMyUniversityView;
import com.app.unicaf.view.base.IPagesView;
import com.app.unicaf.view.base.IPathwayView;
import com.app.unicaf.view.base.IProfilePictureView;
import com.app.unicaf.view.base.IProgrammesView;
import com.app.unicaf.view.base.IPromotedUniversitiesProgrammesView;
import com.app.unicaf.view.base.ISendScholarshipView;
import com.app.unicaf.view.base.ISettingsView;
import com.app.unicaf.view.base.IStudentView;
import com.app.unicaf.view.base.ITransactionView;
import com.app.unicaf.view.base.IUpcomingEventsView;
import com.app.unicaf.view.dialog.PrivacyDialog;
import com.app.unicaf.view.fragment.AboutFragment;
import com.app.unicaf.view.fragment.AcademicInfoFragment;
import com.app.unicaf.view.fragment.ApplicationFeeFragment;
import com.app.unicaf.view.fragment.ApplyFragment;
import com.app.unicaf.view.fragment.ApplyStepFragment;
import com.app.unicaf.view.fragment.BlogFragment;
import com.app.unicaf.view.fragment.BlogPostFragment;
import com.app.unicaf.view.fragment.ChangePasswordFragment;
import com.app.unicaf.view.fragment.DocumentsFragment;
import com.app.unicaf.view.fragment.EligibilityFragment;
import com.app.unicaf.view.fragment.FinancialInfoFragment;
import com.app.unicaf.view.fragment.HomeFragment;
import com.app.unicaf.view.fragment.HomeLoggedFragment;
import com.app.unicaf.view.fragment.LoginFragment;
import com.app.unicaf.view.fragment.MyUniFragment;
import com.app.unicaf.view.fragment.NextStepsFragment;
import com.app.unicaf.view.fragment.NotificationsFragment;
import com.app.unicaf.view.fragment.ProfileFragment;
import com.app.unicaf.view.fragment.ProgrammeDetailsFragment;
import com.app.unicaf.view.fragment.ProgrammesFragment;
import com.app.unicaf.view.fragment.RegisterFragment;
import com.app.unicaf.view.fragment.RegistrationAuthenticationFragment;
import com.app.unicaf.view.fragment.ResetPasswordFragment;
import com.app.unicaf.view.fragment.TicketsFragment;
import com.app.unicaf.view.fragment.UReferDetailsFragment;
import com.app.unicaf.view.fragment.UReferFragment;
import com.app.unicaf.view.fragment.UpcomingEventsFragment;
import com.app.unicaf.view.fragment.base.TabFragment;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;

import eu.zendelio.ipushlib.IpushApplication;
import eu.zendelio.ipushlib.IpushTaskListener;
import eu.zendelio.ipushlib.helpers.IpushHelper;
import eu.zendelio.ipushlib.helpers.IpushLocationHelper;

import io.sentry.core.Sentry;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Besides a view interface for each presenter it builds, the activity takes the click interfaces
 * of its fragments, the scholarships adapter and the drawer's account header. Every navigation
 * decision therefore passes through this class.
 */
public class MainActivity extends BaseActivity implements IPagesView, IGetScholarshipView, IPromotedUniversitiesProgrammesView, IEducationLevelsView,
        ICountriesView, IAvailableProgrammesView, IPathwayView, ILoginView, IStudentView, IProfilePictureView, IMyUniversityView,
        IApplicationModulesView, IApplicationStepModulesView, IForgotPasswordView, IDevicesView, IDocumentTypesView, IDocumentsView,
        RegisterFragment.IOnRegistrationSuccessful, HomeFragment.IOnButtonClicked, ScholarshipsAdapter.IOnChildClick,
        ProgrammeDetailsFragment.IOnApplyClicked, UReferFragment.IOnReferClicked, LoginFragment.IOnLoginViewClicked,
        HomeLoggedFragment.IOnHomeLoggedButtonClicked, ApplyFragment.IOnApplyBeginClicked, ResetPasswordFragment.IOnResetClicked,
        AccountHeader.OnAccountHeaderSelectionViewClickListener, AccountHeader.OnAccountHeaderProfileImageListener,
        ApplyStepFragment.IOnProceedClicked, NextStepsFragment.IOnNextStepClickedFragment, IProgrammesView,
        AcademicInfoFragment.IOnScholarshipApplicationProceedClicked, ISettingsView, FinancialInfoFragment.IOnScholarshipSubmitBtn,
        ISendScholarshipView, ITransactionView, ApplicationFeeFragment.IOnClickPaypalBtnBtn, IUpcomingEventsView, IBlogView, IImageHolderView, IHumanReadablePostView {

    /**
     * Fragment tags for loadNewFragment and the tab loaders. Two names share a value:
     * APPLY_LOGGED_STEP_FRAGMENT_TAG equals APPLY_LOGGED_FRAGMENT_TAG, but step tabs append their
     * step key, so step "2" is tagged "APPLY_LOGGED_FRAGMENT_TAG2". REGISTER_FRAGMENT_TAG's value
     * differs from its name, so look fragments up by the constant, not by spelling.
     */
    static final String HOME_FRAGMENT_TAG = "HOME_FRAGMENT_TAG", ABOUT_FRAGMENT_TAG = "ABOUT_FRAGMENT_TAG",
            NOTIFICATIONS_FRAGMENT_TAG = "NOTIFICATIONS_FRAGMENT_TAG", CHANGE_PASSWORD_FRAGMENT_TAG = "CHANGE_PASSWORD_FRAGMENT_TAG",
            ELIGIBILITY_FRAGMENT_TAG = "ELIGIBILITY_FRAGMENT_TAG",
            UREFER_FRAGMENT_TAG = "UREFER_FRAGMENT_TAG", BLOG_FRAGMENT_TAG = "BLOG_FRAGMENT_TAG",
            PROGRAMMES_FRAGMENT_TAG = "PROGRAMMES_FRAGMENT_TAG", LOGIN_FRAGMENT_TAG = "LOGIN_FRAGMENT_TAG",
            REGISTER_FRAGMENT_TAG = "REGISTRATION_FRAGMENT_TAG",
            REGISTRATION_AUTHENTICATION_FRAGMENT_TAG = "REGISTRATION_AUTHENTICATION_FRAGMENT_TAG",
            RESET_PASSWORD_TAG = "RESET_PASSWORD_TAG", PROGRAMME_DETAILS_TAG = "PROGRAMME_DETAILS_TAG",
            PRIVACY_DIALOG_TAG = "PRIVACY_DIALOG_TAG", PROFILE_FRAGMENT_TAG = "PROFILE_FRAGMENT_TAG", MY_UNI_FRAGMENT_TAG = "MY_UNI_FRAGMENT_TAG",
            DOCUMENTS_FRAGMENT_TAG = "DOCUMENTS_FRAGMENT_TAG", HOME_LOGGED_FRAGMENT_TAG = "HOME_LOGGED_FRAGMENT_TAG",
            NEXT_STEPS_FRAGMENT_TAG = "NEXT_STEPS_FRAGMENT_TAG", FINANCIAL_INFO_FRAGMENT_TAG = "FINANCIAL_INFO_FRAGMENT_TAG",
            ACADEMIC_INFO_FRAGMENT_TAG = "ACADEMIC_INFO_FRAGMENT_TAG", APPLY_FRAGMENT_TAG = "APPLY_FRAGMENT_TAG",
            APPLY_LOGGED_STEP_FRAGMENT_TAG = "APPLY_LOGGED_FRAGMENT_TAG", APP_FEE_FRAGMENT_TAG = "APP_FEE_FRAGMENT_TAG",
            APPLY_LOGGED_FRAGMENT_TAG = "APPLY_LOGGED_FRAGMENT_TAG", APPLICANT_INFO_FRAGMENT_TAG = "APPLICANT_INFO_FRAGMENT_TAG",
            UREFER_DETAILS_FRAGMENT_TAG = "UREFER_DETAILS_FRAGMENT_TAG", TICKETS_FRAGMENT_TAG = "TICKETS_FRAGMENT_TAG",
            UPCOMING_EVENTS_FRAGMENT_TAG = "UPCOMING_EVENTS_FRAGMENT_TAG";
    /**
     * CREDENTIALS_SHARED_PREFERENCES_TAG names the preferences file that holds the saved-login
     * flag and the encrypted username and password. autoLogin reads it, onPostLoginCallSuccess
     * writes it, logUserOut clears part of it, and ChangePasswordFragment is handed the name.
     */
    public static final String SWIPEABLE_TABS_FRAGMENT_TAG = "SWIPEABLE_TABS_FRAGMENT_TAG", BLOG_POST_FRAGMENT_TAG = "BLOG_POST_FRAGMENT_TAG",
            CREDENTIALS_SHARED_PREFERENCES_TAG = "CREDENTIALS_SHADER_PREFERENCES_TAG";

    /**
     * Set by onGetScholarshipCallSuccess before the scholarship tabs are built.
     * onScholarshipSubmitBtn later reads isCreatedOffline from it, so a submit needs that call to
     * have answered first.
     */
    public static GetScholarshipDAO getScholarshipDAO;
    /**
     * Set true just before the PayPal payment screen is started. While it is true, onStop skips
     * sessionClosed. The next onStart skips sessionOpened and resets it, so a trip to the payment
     * screen and back does not count as a new push session.
     */
    public static boolean onActivityResult;

    /**
     * Built in onCreate for the production environment with the client id from resources. The same
     * object goes to both the PayPalService start intent and each payment intent in
     * startPaypalPayment.
     */
    private static PayPalConfiguration config;
    /**
     * Fetched from the application object in onCreate and again in each onPause. Every add method
     * checks it for null before tracking a screen and logs an error instead when it is missing.
     */
    public static Tracker matomoTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static Context staticCtx;
    /**
     * Install campaign data from three sources. referrerData holds the store install referrer,
     * dynamicLinksData holds Firebase dynamic link query parameters, and fbReferrerData holds the
     * Facebook deferred link or the campaign stored on an earlier launch. Each map is filled from
     * an asynchronous callback started in onCreate, so any of them can still be null after
     * onCreate returns.
     */
    public static HashMap<String, String> referrerData, dynamicLinksData, fbReferrerData;
    /**
     * All of these are created in one try block in onCreate with this activity as their view. If
     * one constructor throws, the fields after it stay null. onDestroy unregisters each of them
     * from the app's event bus.
     */
    ICountriesPresenter countriesPresenter;
    IPagesPresenter pagesPresenter;
    IEducationLevelsPresenter educationLevelsPresenter;
    IPromotedUniversitiesProgrammesPresenter promotedUniversitiesProgrammesPresenter;
    IProgrammeInfoPresenter programmeInfoPresenter;
    IPathwayPresenter pathwayPresenter;
    ILoginPresenter loginPresenter;
    IStudentPresenter studentPresenter;
    IDevicesPresenter devicesPresenter;
    IProgrammesPresenter programmesPresenter;
    IProfilePicturePresenter profilePicturePresenter;
    IMyUniversityPresenter myUniPresenter;
    IApplicationModulesPresenter applicationModulesPresenter;
    IApplicationStepModulesPresenter applicationStepModulesPresenter;
    ISendApplicationScholarship scholarshipPresenter;
    IGetApplicationScholarship getScholarshipPresenter;
    IForgotPasswordPresenter forgotPasswordPresenter;
    IDocumentTypesPresenter documentTypesPresenter;
    IDocumentsPresenter documentsPresenter;
    ITransactionPresenter transactionPresenter;
    ISettingsPresenter settingsPresenter;
    IUpcomingEventsPresenter upcomingEventsPresenter;
    IBlogPresenter blogPresenter;
    IImageHolderPresenter imageHolderPresenter;
    IHumanReadablePostPresenter humanReadablePostPresenter;
    /**
     * Cached server answers. A null field means the answer is not in yet, and the add methods test
     * exactly that to decide whether to fetch first or show the screen.
     */
    GetCountriesDAO countries;
    /**
     * Filled by onGetPagesCallSuccess by matching each page id against resource strings. The add
     * methods read pageSupportCentres for About, pageScholarships for Eligibility and pageURefer
     * for URefer.
     */
    GetPagesDAO.PageBean pageAbout, pageEligibility, pageScholarships, pageSupportCentres, pageURefer;
    GetEducationLevelsDAO educationLevels;
    GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammes;
    /**
     * programmeDAO and pathway are one pair for the programme details screen. Whichever of their
     * two callbacks answers second opens the screen, and addProgrammeDetailsFragment then resets
     * both to null.
     */
    ProgrammeDAO programmeDAO;
    Map<String, PathwayDAO> pathway;
    LoginFragment loginFragment;
    /**
     * Taken from the profile picture call and handed to each new ProfileFragment. It is reset to
     * null on logout or when the call returns no picture.
     */
    String profilePictureURI;
    GetProgrammesDAO programes;
    /**
     * The student answer, keyed by strings. The code relies on "stepNum" holding a decimal number,
     * "stepsCompleted" and "applicationFeePaid" holding "true" or "false", "status", and the name
     * and email keys named in resources. It is null before login, after logout, and during the
     * reload that follows a step save.
     */
    Map<String, String> studentInfo;
    GetMyUniversityInfoDAO myUniversityInfoDAO;
    GetApplicationModulesDAO applicationModules;
    GetApplicationStepModulesDAO applicationStepModules;
    /**
     * Kept as a field so its badge can be set once the student answer shows an unpaid fee, and
     * cleared again after a completed payment.
     */
    SecondaryDrawerItem sdiApplicationFee;
    GetDocumentTypesDAO documentTypesDAO;
    GetDocumentsDAO documentsDAO;
    GetSettingsDAO settingsDAO;
    /**
     * The "PAYPAL_TRANSACTION" preferences. onCreateTransactionCallSuccess fills studentID, name,
     * number, amount and currency. onActivityResult adds paymentId and authorizationId. A
     * completed update removes all seven keys.
     */
    SharedPreferences sharedPrefPaypal;
    UpcomingEventsDAO upcomingEventsDAO;
    /**
     * Accumulates blog pages as they arrive. It is created on the first successful blog answer, so
     * it stays null until then.
     */
    BlogDAO blogDAO;

    public static boolean logged;
    /**
     * Each successPresenterGoTo flag is set when an add method has to wait for data and cleared
     * once it shows its fragment. The data callback reads the flag to know the user is still
     * waiting for that screen. blogDAOLoading marks that the first blog request was counted as
     * running, so only that answer decrements the count.
     */
    boolean successPresenterGoToProgrammes = false, successPresenterGoToEligibility = false, successPresenterGoToURefer = false,
            successPresenterGoToAbout = false, successPresenterGoToLoginRegister = false, successPresenterGoToUpcomingEvents = false,
            successPresenterGoToBlogPosts = false, blogDAOLoading = false;
    /**
     * firstStepSave is set when step "1" is saved, so the reload after the save also refetches the
     * module list. stepsSaved stays true from a successful save until goToSteps runs, and while it
     * is true the student and module callbacks take their reload paths.
     */
    boolean reloadSteps = false, firstStepSave = false, stepsSaved = false;
    /**
     * The login token as encrypted by AESCrypt. Every server call decrypts it at the call site,
     * inside a try block. It is null before login and after a successful logout.
     */
    private String currentToken;
    /**
     * Taken from the launch intent only when its "action", "id" and "custom_deeplink" extras are
     * all present. It is consumed by handleCustomDeeplinks once the logged-in data has arrived.
     */
    String customDeeplink = null;
    /**
     * The step number from the last proceed click. addApplyStepFragments opens at Math.max(1,
     * stepID) and then resets it to -1. A proceed on step "3" gives 3; with no proceed, -1 gives
     * 1.
     */
    int stepID = -1;
    /**
     * The next three fields carry one proceed click through the student status check: the flag
     * routes the next student answer to the save path, and the step id and module map are what
     * that path sends.
     */
    boolean onStudentSuccessProceed = false;
    String stepIDToSend;
    Map<String, String> totalModulesToSend;
    /**
     * Makes the next My University answer open its login URL in a browser instead of showing the
     * My University screen.
     */
    boolean paypalBtnClicked = false;

    // For permission request
    private static final int PERMISSION_REQUEST_CODE = 98;
    /**
     * READ_PHONE_STATE is the only permission requested here with PERMISSION_REQUEST_CODE. Every
     * other request code reaching onRequestPermissionsResult goes to the push library's location
     * handler.
     */
    String wantPermission = Manifest.permission.READ_PHONE_STATE;

    /**
     * Below Android M permissions are granted at install time, so there is nothing to check and
     * the method returns true.
     */
    private boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * The explanatory toast appears only when the platform reports a rationale should be shown.
     * The request itself is made either way, and its answer comes back to
     * onRequestPermissionsResult.
     */
    private void requestPermission(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, "Phone state permission allows us to get phone number. Please allow it for additional functionality.", Toast.LENGTH_LONG).show();

        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }


    /**
     * Replaced in onCreate by getPhone's result, but only when the permission was already granted
     * at launch.
     */
    ArrayList<String> phoneDetails = new ArrayList<>();

    /**
     * Reads the call state, line number, SIM operator name and SIM country code as labelled
     * strings. It shows them in a long toast and returns them as a new ArrayList.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private ArrayList<String> getPhone() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Returns null without the permission, so phoneDetails can be null.
        if (ActivityCompat.checkSelfPermission(this, wantPermission) != PackageManager.PERMISSION_GRANTED) {
            return null;

        }
        List<String> details = new ArrayList<>();
        details.add(String.valueOf(telephonyManager.getCallState()));
        details.add("MOBILE NUMBER :-" + telephonyManager.getLine1Number());
        details.add("SIM OPERATOR NAME :-" + telephonyManager.getSimOperatorName());
        details.add("COUNTRY ISO :-" + telephonyManager.getSimCountryIso());
        Toast.makeText(getApplicationContext(), details.toString(), Toast.LENGTH_LONG).show();
        return new ArrayList<String>(details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        Matomo
         */
        matomoTracker = ((UNICAFApp) getApplication()).getTracker();
        // A screen view titled "App Launched" and a download event are sent each time the activity
        // is created, not only on first install.
        TrackHelper.track().screen("/MainActivity/")
                .title("App Launched")
                .with(matomoTracker);

        TrackHelper.track().download().with(matomoTracker);

        /*
        Remote config
         */
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(18000).build();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(MainActivity.this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
            }
        });

        // Without the permission a request is started and the grant is handled in
        // onRequestPermissionsResult. With it, the phone details are read at once.
        if (!checkPermission(wantPermission)) {
            requestPermission(wantPermission);
        } else {
            phoneDetails = getPhone();
        }

        staticCtx = this;
        // App Center starts with its analytics and crash reporting modules, before the presenters
        // are built.
        AppCenter.start(getApplication(), "<APPCENTER_APP_SECRET>", Analytics.class, Crashes.class);
        //Entry to app
        try {
            countriesPresenter = new CountriesPresenter(this);
            pagesPresenter = new PagesPresenter(this);
            educationLevelsPresenter = new EducationLevelsPresenter(this);
            promotedUniversitiesProgrammesPresenter = new PromotedUniversitiesProgrammesPresenter(this);
            programmeInfoPresenter = new ProgrammeInfoPresenter(this);
            pathwayPresenter = new PathwayPresenter(this);
            loginPresenter = new LoginPresenter(this);
            studentPresenter = new StudentPresenter(this);
            profilePicturePresenter = new ProfilePicturePresenter(this);
            myUniPresenter = new MyUniversityPresenter(this);
            applicationModulesPresenter = new ApplicationModulesPresenter(this);
            forgotPasswordPresenter = new ForgotPasswordPresenter(this);
            applicationStepModulesPresenter = new ApplicationStepModulesPresenter(this);
            devicesPresenter = new DevicesPresenter(this);
            documentTypesPresenter = new DocumentTypesPresenter(this);
            documentsPresenter = new DocumentsPresenter(this);
            scholarshipPresenter = new SendApplicationScholarship(this);
            transactionPresenter = new TransactionPresenter(this);
            settingsPresenter = new SettingsPresenter(this);
            programmesPresenter = new ProgrammesPresenter(this);
            getScholarshipPresenter = new GetApplicationScholarship(this);
            upcomingEventsPresenter = new UpcomingEventsPresenter(this);
            blogPresenter = new BlogPresenter(this);
            imageHolderPresenter = new ImageHolderPresenter(this);
            humanReadablePostPresenter = new HumanReadablePostPresenter(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setViews sets the bottom bar listener and the logged-out drawer and bar. It must run
        // before any add method or callback touches bnvNavigation or navigationDrawer.
        setViews();

        // The "first_install" action goes to the push service once per install. The
        // "IPUSH_FIRST_INSTALL" preferences flag guards it, and it is only tried once the push
        // library has a user id.
        if (IpushHelper.getOneSignalUid() != null) {
            SharedPreferences settings = getSharedPreferences("IPUSH_FIRST_INSTALL", 0);
            if (!settings.contains("first_install")) {
                UNICAFApp.getIpushApiInstance().sendCustomAction("first_install", null);
                settings.edit().putBoolean("first_install", true).apply();
            }
        }

        //Call presenters
        pagesPresenter.getPagesCall();
        educationLevelsPresenter.getEducationLevelsCall();
        promotedUniversitiesProgrammesPresenter.getPromotedUniversitiesProgrammesCall();
        countriesPresenter.getCountriesCall();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Opened with a custom deep link
        if (getIntent().hasExtra("action") && getIntent().hasExtra("id") && getIntent().hasExtra("custom_deeplink")) {
            customDeeplink = getIntent().getStringExtra("custom_deeplink");
        } else {
            //Let ipush handle a notification open
            IpushApplication.handleNotificationOpen(getIntent(), this);
        }
        IpushHelper.updatePlayerInfo(this);

        //Open with location
        SharedPreferences settings = getSharedPreferences("PRIVACY_CONSENT", 0);
        boolean locationAllowed = settings.getBoolean("push_notifications_location", false);
        if (locationAllowed) {
            IpushLocationHelper.promptLocation(this);
        }

        //Open with rich media
        if (getIntent().hasExtra("richMediaTemplateUrl")) {
            String richMediaURL = getIntent().getStringExtra("richMediaTemplateUrl");
            Log.d("ipush_log", richMediaURL);
        }

        /*
        Init paypal
         */
        sharedPrefPaypal = getSharedPreferences("PAYPAL_TRANSACTION", 0);
        config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION).clientId(getString(R.string.paypal_client_id));
        try {
            Intent intent = new Intent(MainActivity.this, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
            startService(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Paypal service not started");
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // When autoLogin sends a stored login, onPostLoginCallSuccess sets the logged-in drawer
        // and bar. Otherwise the logged-out versions are set again and the login and registration
        // tabs are requested in both branches. A stored custom deep link waits until after login.
        if (!autoLogin()) {
            setDefaultDrawer();
            setDefaultBnv();
            if (customDeeplink == null) {
                addLoginRegisterFragments(null, null);
            } else {
                addLoginRegisterFragments(null, null);
            }
        }

        //Dialogs
        handlePrivacyConsent();

        // Every query parameter of a Firebase dynamic link is copied into a new map. A link
        // without parameters leaves dynamicLinksData as it was.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    if (deepLink != null) {
                        Set<String> parameters = deepLink.getQueryParameterNames();
                        if (parameters.size() > 0) {

                            dynamicLinksData = new HashMap<>();
                            for (String s : parameters) {
                                dynamicLinksData.put(s, deepLink.getQueryParameter(s));
                            }
                            Log.d("referrer_fix", dynamicLinksData.toString());
                        }
                    }
                }
            }
        });
        AppLinkData.fetchDeferredAppLinkData(this,
                getString(R.string.facebook_app_id),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        //process applink data
                        if (appLinkData != null) {
                            String fbtargetUri = appLinkData.getTargetUri().toString();
                            if (fbtargetUri.length() > 0 && fbtargetUri.contains("?")) {
                                String[] data = fbtargetUri.split("[?]");
                                if (data.length == 2) {
                                    String uri = data[1];
                                    fbReferrerData = getHashMapFromUri(uri, "facebook_ad_campaign");
                                }
                            }
                        } else {
                            // No deferred link: fall back to the campaign stored on an earlier launch
                            SharedPreferences settings = getSharedPreferences("SHARED_PREFS_CAMPAIGNS", 0);
                            if (settings.contains("facebook_ad_campaign")) {
                                Sentry.captureMessage("fbtargetUri relaunch: " + settings.getString("facebook_ad_campaign", null));
                                fbReferrerData = getHashMapFromUri(settings.getString("facebook_ad_campaign", null), "");
                            }
                        }
                    }
                }
        );

        // The referrer string is parsed with an empty key, so unlike the Facebook campaign it is
        // not saved to preferences. Any exception while building or connecting the client is
        // dropped.
        try {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        // Only OK is handled; for any other code referrerData keeps its earlier
                        // value.
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            ReferrerDetails response = null;
                            try {
                                response = referrerClient.getInstallReferrer();
                                String referUrl = response.getInstallReferrer();
                                Log.d("referrer_rul", referUrl);
                                referrerData = getHashMapFromUri(referUrl, "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    // The connection is ended whatever the code or the reads gave.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Queued tracking events are sent each time the screen goes to the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        matomoTracker = ((UNICAFApp) getApplication()).getTracker();
        matomoTracker.dispatch();
    }

    /**
     * Parses a query string into a map. Stray '%' signs not followed by two hex digits become
     * "%25", and '+' becomes "%2B", so decoding keeps them literal: "a=50%&b=x+y" decodes back to
     * "a=50%&b=x+y" instead of throwing or turning '+' into a space. A null uri gives an empty
     * map, and a decode failure returns the empty map before anything is stored.
     */
    private HashMap<String, String> getHashMapFromUri(String uri, String key) {
        SharedPreferences settings = getSharedPreferences("SHARED_PREFS_CAMPAIGNS", 0);
        HashMap<String, String> referDataHashMap = new HashMap<>();
        if (uri != null) {
            String decodeUrl;
            try {
                decodeUrl = uri.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");  // Prevent URLDecoder.decode() from throwing exception
                decodeUrl = URLDecoder.decode(decodeUrl, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return referDataHashMap;
            }
            // Pairs split on "&" and then on "=". Two parts store key and value. Three parts store
            // the second and third, so "referrer=utm_source=ads" gives utm_source→ads. Any other
            // count is skipped, including "a=", because split drops trailing empty strings. For a
            // repeated key, the last pair wins.
            String[] data = decodeUrl.split("&");
            String[] queryData;
            for (String s : data) {
                queryData = s.split("=");
                if (queryData.length == 2) {
                    referDataHashMap.put(queryData[0], queryData[1]);
                } else if (queryData.length == 3) {
                    referDataHashMap.put(queryData[1], queryData[2]);
                }
            }

            // Store the raw uri so it can be read again on a later launch
            if (key != null && key.length() > 0) {
                settings.edit().putString(key, uri).apply();
            }

            // The first parsed referrer of an install is reported to Sentry once, guarded by the
            // "first_install_sentry" flag in the campaign preferences.
            if (!settings.contains("first_install_sentry")) {
                Sentry.captureMessage("referUriData: " + uri + " " + referDataHashMap.toString());
                settings.edit().putBoolean("first_install_sentry", true).apply();
            }
        }
        return referDataHashMap;
    }


    // request permission result =====================
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands a fragment's own request back to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for the phone permission reads the details again, which shows their toast. A
        // denial shows a message instead.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhone();
                } else {
                    Toast.makeText(this, "Permission Denied. We can't get phone number.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                IpushLocationHelper.onRequestLocationResult(requestCode, grantResults, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The push session opens on each start, except the return from the PayPal screen, which
        // only resets the flag.
        if (!onActivityResult) {
            UNICAFApp.getIpushApiInstance().sessionOpened(null);
        } else {
            onActivityResult = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the PayPal screen is showing, the session is left open.
        if (!onActivityResult) {
            UNICAFApp.getIpushApiInstance().sessionClosed(null);
        }
    }

    /**
     * The presenters made in onCreate leave the app-wide bus with this screen, so answers reach
     * only the screen that replaces it.
     */
    @Override
    protected void onDestroy() {
        for (Object presenter : new Object[]{countriesPresenter, pagesPresenter, educationLevelsPresenter,
                promotedUniversitiesProgrammesPresenter, programmeInfoPresenter, pathwayPresenter, loginPresenter,
                studentPresenter, profilePicturePresenter, myUniPresenter, applicationModulesPresenter,
                forgotPasswordPresenter, applicationStepModulesPresenter, devicesPresenter, documentTypesPresenter,
                documentsPresenter, scholarshipPresenter, transactionPresenter, settingsPresenter, programmesPresenter,
                getScholarshipPresenter, upcomingEventsPresenter, blogPresenter, imageHolderPresenter,
                humanReadablePostPresenter}) {
            UNICAFApp.getInstance().getEventBus().unregister(presenter);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Programme details and blog posts go back to the previous fragment. Registration
        // authentication first lets its fragment go back. When it cannot, the app goes to the
        // logged-out home.
        if (getCurrentFragment() instanceof ProgrammeDetailsFragment) {
            popFragment();
        } else if (getCurrentFragment() instanceof BlogPostFragment) {
            popFragment();
        } else if (getCurrentFragment() instanceof RegistrationAuthenticationFragment) {
            if (!((RegistrationAuthenticationFragment) getCurrentFragment()).goBack()) {
                setBnvItemChecked(R.id.action_home);
                addHomeFragment();
            }
        } else if (getCurrentFragment() instanceof HomeFragment || getCurrentFragment() instanceof HomeLoggedFragment) {
            // From either home screen back asks to exit. On yes, finish waits for the push library
            // to report the session closed, so the activity stays up until that callback runs.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Are you sure you want to exit?");
            alert.setMessage("");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Stop the activity
                    dialog.dismiss();

                    UNICAFApp.getIpushApiInstance().sessionClosed(new IpushTaskListener() {
                        @Override
                        public void onPostTask(Object response) {
                            finish();
                        }
                    });
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alert.show();

        } else {
            // A logged-in user always lands on the logged-in home. A logged-out user on the login
            // or registration tab gets the exit question; any other logged-out screen returns to
            // those tabs.
            if (logged) {
                addHomeLoggedFragment();
                setBnvItemChecked(R.id.action_logged_home);
            } else {
                if (getCurrentFragment() instanceof LoginFragment
                        || getCurrentFragment() instanceof RegisterFragment) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Are you sure you want to exit?");
                    alert.setMessage("");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Stop the activity
                            dialog.dismiss();
                            UNICAFApp.getIpushApiInstance().sessionClosed(new IpushTaskListener() {
                                @Override
                                public void onPostTask(Object response) {
                                    finish();
                                }
                            });
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                } else {
                    addLoginRegisterFragments(null, null);
                }
            }
        }
    }

    private void setDefaultDrawer() {
        // The header has one profile, a lock icon with the login title. Taps on it reach onClick
        // and onProfileImageClick, which open login while no student is loaded.
        profileDrawerItem = new ProfileDrawerItem().withIdentifier(0L).withIcon(getResources().getDrawable(R.drawable.ic_lock)).withName(getResources().getString(R.string.title_drawer_login));

        accountHeader = new AccountHeaderBuilder()
                .addProfiles(profileDrawerItem)
                .withTextColor(getResources().getColor(R.color.textPrimary))
                .withOnAccountHeaderSelectionViewClickListener(this)
                .withActivity(this)
                .withOnAccountHeaderProfileImageListener(this)
                .build();

        PrimaryDrawerItem primaryDrawerAbout;
        SecondaryDrawerItem sdiBlog;
        SecondaryDrawerItem sdiNewsEvents;

        primaryDrawerAbout = new PrimaryDrawerItem().withName(R.string.navigation_about);
        sdiBlog = new SecondaryDrawerItem().withName(R.string.title_blogs).withIcon(R.drawable.ic_navigation_blogs);
        sdiNewsEvents = new SecondaryDrawerItem().withName(R.string.title_events).withIcon(R.drawable.ic_navigation_events);

        navigationDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(accountHeader)
                .addDrawerItems(primaryDrawerAbout, sdiBlog, sdiNewsEvents)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Positions follow the order items were added, starting at 1: About is 1,
                        // Blogs 2 and Events 3, so only the last two act. Returning false leaves
                        // the drawer library to carry on with its own click handling.
                        switch (position) {
                            case 2:
                                addBlogFragment();
                                break;
                            case 3:
                                addUpcomingEventsFragment();
                                break;
                        }

                        return false;
                    }
                })
                .build();

        // Position -1 leaves no item selected when the drawer first opens.
        navigationDrawer.setSelectionAtPosition(-1);
    }

    private void setLoggedDrawer() {
        // The header holds two profiles: the student with id 0 and "Logout" with id 1. Picking the
        // profile that is not current, the logout entry, logs the user out; tapping the current
        // one does nothing here.
        profileDrawerItem = new ProfileDrawerItem().withIdentifier(0L)
                .withIcon(getResources().getDrawable(R.drawable.ic_user))
                .withName("");

        ProfileDrawerItem pdiLogout = new ProfileDrawerItem().withIdentifier(1L)
                .withIcon(getResources().getDrawable(R.drawable.ic_logout))
                .withName("Logout");

        accountHeader = new AccountHeaderBuilder()
                .addProfiles(profileDrawerItem, pdiLogout)
                .withTextColor(getResources().getColor(R.color.textPrimary))
                .withOnAccountHeaderSelectionViewClickListener(this)
                .withOnAccountHeaderListener((view, profile, current) -> {
                    if (!current) {
                        logUserOut();
                    }
                    return false;
                })
                .withActivity(this)
                .build();

        // Header profile images are loaded by Picasso, which fits and centre-crops them over the
        // given placeholder. cancel stops a pending load for a reused view. The placeholder
        // methods return null, so only the placeholder passed to set is used.
        DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Picasso.get().load(uri).fit().centerCrop().placeholder(placeholder).into(imageView);
            }

            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                Picasso.get().load(uri).fit().centerCrop().placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.get().cancelRequest(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx) {
                return null;
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                return null;
            }
        });

        PrimaryDrawerItem pdiStudent = new PrimaryDrawerItem().withName(getResources().getString(R.string.navigation_student));
        SecondaryDrawerItem sdiMyProfile = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_my_profile));
        SecondaryDrawerItem sdiMyUni = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_my_university));
        SecondaryDrawerItem sdiDocuments = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_documents));
        SecondaryDrawerItem sdiTickets = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_tickets));
        SecondaryDrawerItem sdiNotifications = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_notifications));
        SecondaryDrawerItem sdiChangePassword = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_change_password));

        PrimaryDrawerItem pdiAbout = new PrimaryDrawerItem().withName(getResources().getString(R.string.navigation_about));
        SecondaryDrawerItem sdiScholarships = new SecondaryDrawerItem().withName(getResources().getString(R.string.title_scholarships));
        SecondaryDrawerItem sdiProgrammes = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_programmes));
        SecondaryDrawerItem sdiCentres = new SecondaryDrawerItem().withName(getResources().getString(R.string.title_about));
        SecondaryDrawerItem sdiURefer = new SecondaryDrawerItem().withName(getResources().getString(R.string.title_urefer));
        SecondaryDrawerItem sdiBlog = new SecondaryDrawerItem().withName(getResources().getString(R.string.title_blogs));
        SecondaryDrawerItem sdiNewsEvents = new SecondaryDrawerItem().withName(getResources().getString(R.string.title_news_and_events));
        SecondaryDrawerItem sdiPrivacyPolicy = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_privacy));

        PrimaryDrawerItem pdiApplication = new PrimaryDrawerItem().withName(getResources().getString(R.string.navigation_application));
        sdiApplicationFee = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_application_fee));
        SecondaryDrawerItem sdiApplicationForm = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_application_form));
        SecondaryDrawerItem sdiApplicationInstructions = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_application_instructions));

        PrimaryDrawerItem pdiApp = new PrimaryDrawerItem().withName(getResources().getString(R.string.navigation_app));
        SecondaryDrawerItem sdiSettings = new SecondaryDrawerItem().withName(getResources().getString(R.string.navigation_settings));

        SecondaryDrawerItem sdiMyUid = new SecondaryDrawerItem().withName("My uid");

        // Click positions count from 1 in this order. Profile is 2, My Uni 3, Tickets 4, Documents
        // 5, Notifications 6, Change Password 7, Instructions 10, Form 11, Fee 12, Scholarships
        // 15, Programmes 16, Centres 17, URefer 18, Blogs 19, Events 20, Privacy 21, Settings 24
        // and My uid 25. Headings and dividers sit at 1, 8, 9, 13, 14, 22 and 23 and have no case.
        // Inserting an item shifts every case after it.
        navigationDrawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .addDrawerItems(
                        pdiStudent.withSelectable(false),
                        sdiMyProfile.withIcon(getResources().getDrawable(R.drawable.ic_navigation_profile)),
                        sdiMyUni.withIcon(getResources().getDrawable(R.drawable.ic_navigation_my_uni)),
                        sdiTickets.withIcon(getResources().getDrawable(R.drawable.ic_navigation_tickets)),
                        sdiDocuments.withIcon(getResources().getDrawable(R.drawable.ic_navigation_documents)),
                        sdiNotifications.withIcon(getResources().getDrawable(R.drawable.ic_notification)),
                        sdiChangePassword.withIcon(getResources().getDrawable(R.drawable.ic_key)),

                        new DividerDrawerItem(),

                        pdiApplication.withSelectable(false),
                        sdiApplicationInstructions.withIcon(getResources().getDrawable(R.drawable.ic_instructions)),
                        sdiApplicationForm.withIcon(getResources().getDrawable(R.drawable.ic_navigation_application_form)),
                        sdiApplicationFee.withIcon(getResources().getDrawable(R.drawable.ic_navigation_application_fee)),

                        new DividerDrawerItem(),

                        pdiAbout.withSelectable(false),
                        sdiScholarships.withIcon(getResources().getDrawable(R.drawable.ic_navigation_scholarships)),
                        sdiProgrammes.withIcon(R.drawable.ic_navigation_programmes),
                        sdiCentres.withIcon(R.drawable.ic_navigation_our_centers),
                        sdiURefer.withIcon(R.drawable.ic_navigation_urefer),
                        sdiBlog.withIcon(R.drawable.ic_navigation_blogs),
                        sdiNewsEvents.withIcon(R.drawable.ic_navigation_events),
                        sdiPrivacyPolicy.withIcon(R.drawable.ic_navigation_privacy),

                        new DividerDrawerItem(),

                        pdiApp.withSelectable(false),
                        sdiSettings.withIcon(R.drawable.ic_navigation_settings),
                        sdiMyUid.withIcon(R.drawable.ic_uid)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        switch (position) {
                            case 2:
                                setBnvItemChecked(R.id.action_logged_profile);
                                addProfileFragment();
                                break;
                            case 3:
                                setBnvItemChecked(R.id.action_logged_uni);
                                // My University needs server data, so this only starts the call.
                                // onGetMyUniversityInfoCallSuccess opens the screen.
                                try {
                                    myUniPresenter.getMyUniversityInfoCall(AESCrypt.decrypt(currentToken));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 4:
                                addTicketsFragment();
                                // No bottom item has id 0, so setBnvItemChecked takes its
                                // clear-all path and nothing stays highlighted for a screen the
                                // bar has no entry for.
                                setBnvItemChecked(0);
                                break;
                            case 5:
                                setBnvItemChecked(R.id.action_logged_docs);
                                addDocumentsFragment();
                                break;
                            case 6:
                                addNotificationsFragment();
                                setBnvItemChecked(0);
                                break;
                            case 7:
                                addChangePasswordFragment();
                                setBnvItemChecked(0);
                                break;
                            case 10:
                                addNextStepsFragment();
                                setBnvItemChecked(0);
                                break;
                            case 11:
                                goToApplicationFormScreen();
                                setBnvItemChecked(0);
                                break;
                            case 12:
                                addApplicationFeeFragment();
                                setBnvItemChecked(0);
                                break;
                            // Position 15 is the Scholarships item, which opens the eligibility
                            // page. Position 16, Programmes, opens the promoted programmes list.
                            case 15:
                                setBnvItemChecked(R.id.action_eligibility);
                                addEligibilityFragment();
                                break;
                            case 16:
                                setBnvItemChecked(R.id.action_scholarships);
                                addProgrammesFragment();
                                break;
                            case 17:
                                addAboutFragment();
                                setBnvItemChecked(0);
                                break;
                            case 18:
                                setBnvItemChecked(R.id.action_urefer);
                                addUReferFragment();
                                break;
                            case 19:
                                addBlogFragment();
                                setBnvItemChecked(0);
                                break;
                            case 20:
                                addUpcomingEventsFragment();
                                setBnvItemChecked(0);
                                break;
                            case 21:
                                // The privacy dialog opened from the drawer can be cancelled,
                                // unlike the consent dialog at launch.
                                PrivacyDialog privacyDialog = new PrivacyDialog();
                                privacyDialog.show(getSupportFragmentManager(), PRIVACY_DIALOG_TAG);
                                break;
                            case 24:
                                Intent troubleshootIntent = new Intent(getApplication(), SettingsActivity.class);
                                startActivity(troubleshootIntent);
                                break;
                            case 25:
                                Intent myUidIntent = new Intent(getApplication(), MyUidActivity.class);
                                startActivity(myUidIntent);
                                break;
                        }
                        return false;
                    }
                })
                .withAccountHeader(accountHeader)
                .build();

        navigationDrawer.setSelectionAtPosition(-1);
    }

    /**
     * Opens the screen named by a custom deep link at most once; the value is cleared even when no
     * case matches. "apply_steps" is kept until the step modules and the student are in as well.
     * "scholarships" and "programmes" both open the eligibility screen.
     */
    private void handleCustomDeeplinks() {
        if (customDeeplink != null) {
            switch (customDeeplink) {
                case "apply_fee":
                    addApplicationFeeFragment();
                    break;
                case "documents":
                    addDocumentsFragment();
                    break;
                case "user_profile":
                    addProfileFragment();
                    break;
                case "tickets":
                    addTicketsFragment();
                    break;
                case "apply_steps":
                    // Returning here skips the reset below, so the deep link is tried again by a
                    // later callback.
                    if (applicationStepModules == null || studentInfo == null) return;
                    goToApplicationFormScreen();
                    break;
                case "my_uni":
                    try {
                        myUniPresenter.getMyUniversityInfoCall(AESCrypt.decrypt(currentToken));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "instructions":
                    addNextStepsFragment();
                    break;
                case "scholarships":
                    addEligibilityFragment();
                    break;
                case "programmes":
                    addEligibilityFragment();
                    break;
                case "centres":
                    addAboutFragment();
                    break;
                case "urefer_info":
                    addUReferFragment();
                    break;
                case "urefer_form":
                    addUreferDetailsFragment();
                    break;
            }
            customDeeplink = null;
        }
    }

    private void setDefaultBnv() {
        // Clearing the menu leaves setBnvItemChecked nothing to find while logged out, so every
        // call falls to its clear-all path.
        bnvNavigation.getMenu().clear();
        bnvNavigation.setVisibility(View.GONE);
    }

    private void setLoggedBbv() {
        bnvNavigation.getMenu().clear();
        bnvNavigation.setVisibility(View.VISIBLE);
        // Five items in display order 0 to 4, all in group 0. Their ids are the ones the setViews
        // listener handles for a logged-in user.
        bnvNavigation.getMenu().add(0, R.id.action_logged_home, 0, getResources().getString(R.string.item_home)).setIcon(R.drawable.ic_home);
        bnvNavigation.getMenu().add(0, R.id.action_logged_profile, 1, getResources().getString(R.string.item_profile)).setIcon(R.drawable.ic_profile);
        bnvNavigation.getMenu().add(0, R.id.action_logged_uni, 2, getResources().getString(R.string.item_logged_uni)).setIcon(R.drawable.ic_uni);
        bnvNavigation.getMenu().add(0, R.id.action_logged_docs, 3, getResources().getString(R.string.item_logged_docs)).setIcon(R.drawable.ic_docs);
        bnvNavigation.getMenu().add(0, R.id.action_logged_apply, 4, getResources().getString(R.string.item_apply)).setIcon(R.drawable.ic_apply);

    }

    private void addApplicationFeeFragment() {
        // Like most add methods, this sends a screen view when the tracker exists and logs an
        // error otherwise, so a missing tracker never blocks navigation.
        if (matomoTracker != null) {
            TrackHelper.track().screen("/MainActivity/application_fee_screen")
                    .title("Application Fee")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        showToolbarTitle(getResources().getString(R.string.title_fee));
        Menu bnvMenu = bnvNavigation.getMenu();
        // Making every item non-checkable means none shows as current while this screen, which has
        // no bar entry, is open. Screens with a bar entry set them checkable again.
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        ApplicationFeeFragment appFeeFragment = ApplicationFeeFragment.newInstance(MainActivity.this);
        // The fragment gets the token still encrypted and this activity as its context.
        appFeeFragment.setEncryptedToken(currentToken);
        appFeeFragment.setSnackbar(snackbar);
        appFeeFragment.setCtx(this);
        loadNewFragment(appFeeFragment, false, APP_FEE_FRAGMENT_TAG);
    }

    private void addHomeFragment() {
        Log.d("unicaf_log", "addHomeFragment");

        showToolbarIcon();
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        loadNewFragment(HomeFragment.newInstance(), false, HOME_FRAGMENT_TAG);
    }

    private void addHomeLoggedFragment() {
        showToolbarIcon();
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        HomeLoggedFragment homeLoggedFragment = HomeLoggedFragment.newInstance();
        // "stepNum" must parse as an integer or this throws. The total comes from the module list,
        // so with both loaded the home card can show progress such as step 2 of 5.
        if (studentInfo != null) {
            homeLoggedFragment.setSteps(Integer.parseInt(studentInfo.get("stepNum")));
            homeLoggedFragment.setStepsCompleted(studentInfo.get("stepsCompleted").equals("true"));
        }
        if (applicationModules != null)
            homeLoggedFragment.setTotalSteps(applicationModules.getApplicationModules().size());
        loadNewFragment(homeLoggedFragment, false, HOME_LOGGED_FRAGMENT_TAG);
    }

    private void addAboutFragment() {
        // The first request without data fetches the pages and checks the first bar item.
        // onGetPagesCallSuccess then calls back here with pageSupportCentres set, which takes the
        // other branch and clears the flag.
        if (pageSupportCentres == null) {
            incrementPresentersRunning();
            successPresenterGoToAbout = true;
            pagesPresenter.getPagesCall();
            if (bnvNavigation.getMenu().size() > 0) bnvNavigation.getMenu().getItem(0).setChecked(true);
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_page/about")
                        .title("Our Centres")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            successPresenterGoToAbout = false;
            showToolbarTitle(getResources().getString(R.string.title_about));
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(false);
            }
            AboutFragment aboutFragment = AboutFragment.newInstance();
            aboutFragment.setContent(pageSupportCentres.getContent());
            loadNewFragment(aboutFragment, false, ABOUT_FRAGMENT_TAG);
        }
    }

    private void addNotificationsFragment() {
        /*
        Matomo
         */
        if (matomoTracker != null) {
            // Set the screen name on the tracker
            TrackHelper.track().screen("/MainActivity/fragment_notifications")
                    .title("Notifications")
                    .with(matomoTracker);

        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        showToolbarTitle(getResources().getString(R.string.title_notifications));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        loadNewFragment(NotificationsFragment.newInstance(), false, NOTIFICATIONS_FRAGMENT_TAG);
    }

    private void addChangePasswordFragment() {
        if (matomoTracker != null) {
            // Set the screen name on the tracker
            TrackHelper.track().screen("/MainActivity/fragment_change_password")
                    .title("Change Password")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        showToolbarTitle(getResources().getString(R.string.title_change_password));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
        changePasswordFragment.setEncryptedToken(currentToken);
        changePasswordFragment.setCredentialsTag(CREDENTIALS_SHARED_PREFERENCES_TAG);
        changePasswordFragment.setSnackbar(snackbar);
        loadNewFragment(changePasswordFragment, false, CHANGE_PASSWORD_FRAGMENT_TAG);
    }

    private void addEligibilityFragment() {
        // Waits on pageScholarships. onGetPagesCallSuccess calls back here when it meets the
        // eligibility page id, and the page shown is pageScholarships' content.
        if (pageScholarships == null) {
            incrementPresentersRunning();
            successPresenterGoToEligibility = true;
            pagesPresenter.getPagesCall();
            if (bnvNavigation.getMenu().size() > 0) bnvNavigation.getMenu().getItem(0).setChecked(true);
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_page/scholarships")
                        .title("Scholarships")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            successPresenterGoToEligibility = false;

            showToolbarTitle(getResources().getString(R.string.title_eligibility));
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(true);
            }
            EligibilityFragment eligibilityFragment = EligibilityFragment.newInstance();
            eligibilityFragment.setContent(pageScholarships.getContent());
            loadNewFragment(eligibilityFragment, false, ELIGIBILITY_FRAGMENT_TAG);
        }
    }

    private void addUReferFragment() {
        // Same fetch-then-retry pattern as About, keyed on pageURefer.
        if (pageURefer == null) {
            incrementPresentersRunning();
            successPresenterGoToURefer = true;
            pagesPresenter.getPagesCall();
            if (bnvNavigation.getMenu().size() > 0) bnvNavigation.getMenu().getItem(0).setChecked(true);
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_page_urefer")
                        .title("Refferals Information")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }
            successPresenterGoToURefer = false;

            showToolbarTitle(getResources().getString(R.string.title_urefer_alt));
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(true);
            }
            UReferFragment uReferFragment = UReferFragment.newInstance();
            uReferFragment.setContent(pageURefer.getContent());
            loadNewFragment(uReferFragment, false, UREFER_FRAGMENT_TAG);
        }
    }

    private void addProgrammesFragment() {
        // Waits on the promoted programmes. onGetPromotedUniversitiesProgrammesCallSuccess calls
        // back here when the flag is set.
        if (promotedUniversitiesProgrammes == null) {
            incrementPresentersRunning();
            successPresenterGoToProgrammes = true;
            promotedUniversitiesProgrammesPresenter.getPromotedUniversitiesProgrammesCall();
            if (bnvNavigation.getMenu().size() > 0) bnvNavigation.getMenu().getItem(0).setChecked(true);
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_programmes")
                        .title("Programmes")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            successPresenterGoToProgrammes = false;

            showToolbarTitle(getResources().getString(R.string.title_sholarships_alt));
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(true);
            }
            ProgrammesFragment programmesFragment = ProgrammesFragment.newInstance();
            programmesFragment.setPromotedUniversitiesProgrammes(promotedUniversitiesProgrammes);
            loadNewFragment(programmesFragment, false, PROGRAMMES_FRAGMENT_TAG);
        }
    }

    private void addApplyLoggedFragment() {
        showToolbarTitle(getResources().getString(R.string.title_application));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        ApplyFragment applyFragment = ApplyFragment.newInstance();

        // The title and bar state are already set when data is missing. The empty message makes
        // onCallFailure show its no-network text.
        if (studentInfo == null || promotedUniversitiesProgrammes == null) {
            onCallFailure("");
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_apply")
                        .title("Apply")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            applyFragment.setStudentInfo(studentInfo);
            applyFragment.setPromotedUniversitiesProgrammes(promotedUniversitiesProgrammes);
            loadNewFragment(applyFragment, false, APPLY_LOGGED_FRAGMENT_TAG);
        }
    }


    private void addNextStepsFragment() {
        if (matomoTracker != null) {
            TrackHelper.track().screen("/MainActivity/fragment_next_steps")
                    .title("Next Steps/Instructions")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        showToolbarTitle(getString(R.string.next_steps_title));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        NextStepsFragment nextStepsFragment = NextStepsFragment.newInstance();
        // The student map is optional here, but the encrypted token is always passed.
        if (studentInfo != null) nextStepsFragment.setStudentInfo(studentInfo);
        nextStepsFragment.setEncryptedToken(currentToken);
        loadNewFragment(nextStepsFragment, false, NEXT_STEPS_FRAGMENT_TAG);
    }

    /**
     * Builds one tab per application module, keyed by step number, with that step's module values
     * split into plain strings and string lists. applicationStepModules needs an entry for every
     * module key, and studentInfo needs a numeric "stepNum" and a "stepsCompleted" of "true" or
     * "false"; without studentInfo the failure message shows instead of the tabs.
     */
    private void addApplyStepFragments(GetApplicationModulesDAO applicationModules, GetApplicationStepModulesDAO applicationStepModules) {
        showToolbarTitle(getResources().getString(R.string.title_application));
        List<Pair<TabFragment, String>> fragmentArray = new ArrayList<>();

        // Iteration order is the order of the module map returned by getApplicationModules.
        Iterator applicationModulesIterator = applicationModules.getApplicationModules().entrySet().iterator();
        while (applicationModulesIterator.hasNext()) {
            Map.Entry applicationModulesEntry = (Map.Entry) applicationModulesIterator.next();
            if (applicationModulesEntry != null) {
                Map<String, String> stringModuleTypes = new HashMap<>();
                Map<String, List<String>> arrayModuleTypes = new HashMap<>();
                // The step modules are looked up by the same key as the module, so a module key
                // with no step-module entry throws here.
                Iterator applicationStepModulesIterator = applicationStepModules.getApplicationStepModules().get(applicationModulesEntry.getKey()).entrySet().iterator();
                while (applicationStepModulesIterator.hasNext()) {
                    Map.Entry applicationStepModulesEntry = (Map.Entry) applicationStepModulesIterator.next();
                    // Each module value is either a JSON array or a JSON primitive
                    try {
                        // Only a JSON array survives the cast and goes to the list map. Any other
                        // value throws and is skipped.
                        List<String> arrayModule = new Gson().fromJson(((JsonArray) applicationStepModulesEntry.getValue()),
                                new TypeToken<List<String>>() {
                                }.getType());
                        arrayModuleTypes.put(applicationStepModulesEntry.getKey().toString(), arrayModule);
                    } catch (Exception e) {
                    }
                    try {
                        // Only a JSON primitive is read as a string. Arrays and JSON null fail
                        // getAsJsonPrimitive and are skipped, so a null value lands in neither
                        // map.
                        String stringModule = new Gson().fromJson(((JsonElement) applicationStepModulesEntry.getValue()).getAsJsonPrimitive(),
                                String.class);
                        stringModuleTypes.put(applicationStepModulesEntry.getKey().toString(), stringModule);
                    } catch (Exception e) {
                    }

                }
                ApplyStepFragment applyStepFragment = ApplyStepFragment.newInstance(getApplicationContext(), applicationModulesEntry.getKey().toString(), (StepDAO) applicationModulesEntry.getValue(), stringModuleTypes, arrayModuleTypes);
                if (studentInfo != null) applyStepFragment.setStudentInfo(studentInfo);
                // A step is marked current when its key is at most "stepNum", or when all steps
                // are completed. With stepNum 2 and not completed, steps 1 and 2 are current and
                // step 3 is not.
                if (studentInfo != null && (Integer.parseInt(applicationModulesEntry.getKey().toString()) <= Integer.parseInt(studentInfo.get("stepNum")) || studentInfo.get("stepsCompleted").equals("true")))
                    applyStepFragment.setCurrent();
                applyStepFragment.setTitle(((StepDAO) applicationModulesEntry.getValue()).getStepTitle());

                // The tab layout's first child is its strip of tab views. The second tab, if it
                // exists yet, is made clickable.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                if (tabStrip.getChildAt(1) != null) tabStrip.getChildAt(1).setClickable(true);
                fragmentArray.add(new Pair<TabFragment, String>(applyStepFragment, APPLY_LOGGED_STEP_FRAGMENT_TAG + applicationModulesEntry.getKey()));
            }
        }
        if (studentInfo != null) {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/apply_steps/")
                        .title("Application Steps")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            // The opening tab number is read and then stepID is reset, so only the rebuild right
            // after a proceed honours the clicked step.
            int tabSelected = Math.max(1, stepID);
            stepID = -1;
            //Color first tabs according to user progress
            if (studentInfo.get("stepsCompleted").equals("true")) {
                loadTabProgressFragments(fragmentArray, 0, tabSelected - 1, Integer.parseInt(studentInfo.get("stepNum")) + 1);
            } else {
                loadTabProgressFragments(fragmentArray, 0, Integer.parseInt(studentInfo.get("stepNum")) - 1, Integer.parseInt(studentInfo.get("stepNum")));
            }
        } else {
            onCallFailure(getResources().getString(R.string.error_no_network));
        }
    }

    private void addProgrammeDetailsFragment() {
        showToolbarTitle(getResources().getString(R.string.title_programme_details));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        ProgrammeDetailsFragment programmeDetailsFragment = ProgrammeDetailsFragment.newInstance();
        // Each part is set only if it has arrived. In practice the two success callbacks call this
        // only once both are present.
        if (programmeDAO != null) {
            programmeDetailsFragment.setProgrammeDetails(programmeDAO);
        }
        if (pathway != null) {
            programmeDetailsFragment.setPathway(pathway);
        }
        loadNewFragment(programmeDetailsFragment, true, PROGRAMME_DETAILS_TAG);
        // the next programme waits for both of its own answers
        programmeDAO = null;
        pathway = null;
    }

    private void addUreferDetailsFragment() {
        showToolbarTitle(getResources().getString(R.string.title_urefer_alt));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        UReferDetailsFragment uReferDetailsFragment = UReferDetailsFragment.newInstance();
        uReferDetailsFragment.setSnackbar(snackbar);
        // Countries are optional here; without them the fragment is opened without a list.
        if (countries != null)
            uReferDetailsFragment.setCountries(countries);
        loadNewFragment(uReferDetailsFragment, true, UREFER_DETAILS_FRAGMENT_TAG);
    }

    private void addBlogFragment() {
        // The first visit fetches page 1 and counts it as running. onBlogCallSuccess then calls
        // back here with blogDAO set.
        if (blogDAO == null) {
            successPresenterGoToBlogPosts = true;
            blogDAOLoading = true;
            incrementPresentersRunning();
            blogPresenter.getBlogCall(1);
        } else {
            if (matomoTracker != null) {
                TrackHelper.track().screen("/MainActivity/fragment_blog")
                        .title("UNICAF Blogs")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            successPresenterGoToBlogPosts = false;
            showToolbarTitle(getResources().getString(R.string.title_blogs));

            // The fragment gets the presenters for full post text and images, so those answers
            // come back through this activity's view callbacks.
            BlogFragment fragment = BlogFragment.newInstance(blogDAO, humanReadablePostPresenter, imageHolderPresenter);

            fragment.addUpdateRVListener(new BlogFragment.UpdateRequestListener() {
                @Override
                public void onRequestUpdate() {
                    // The next page is one past the highest loaded. After pages 1 and 2 it asks
                    // for page 3.
                    blogPresenter.getBlogCall(blogDAO.maxPageIndex + 1);
                }
            });
            blogPresenter.setBlogFragment(fragment);

            loadNewFragment(fragment, false, BLOG_FRAGMENT_TAG);
        }
    }

    private void addUpcomingEventsFragment() {
        // The cached events expire after a day measured either way from creationTime, so a clock
        // moved backwards also forces a refetch. Data loaded 25 hours ago is fetched again.
        if (upcomingEventsDAO == null
                || Math.abs(upcomingEventsDAO.creationTime - System.currentTimeMillis()) > DateUtils.DAY_IN_MILLIS) {
            successPresenterGoToUpcomingEvents = true;
            incrementPresentersRunning();
            upcomingEventsPresenter.getUpcomingEventsCall();
        } else {
            if (matomoTracker != null) {
                // Set the screen name on the tracker
                TrackHelper.track().screen("/MainActivity/upcoming_events")
                        .title("Events")
                        .with(matomoTracker);
            } else {
                Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
            }

            successPresenterGoToUpcomingEvents = false;
            showToolbarTitle(getResources().getString(R.string.title_news_and_events));

            List<Pair<TabFragment, String>> newTabs = new ArrayList<>();
            for (UpcomingEventsDAO.UpcomingEventsType type : upcomingEventsDAO.upcomingEventsTypes) {
                UpcomingEventsFragment uef = UpcomingEventsFragment.newInstance(type);
                // A null type still gets a tab, titled with the error text and tagged with
                // "_ERROR", and a long failure snackbar shows. Other tabs are tagged with "_" and
                // the type's id.
                if (type == null) {
                    uef.setTitle(getResources().getString(R.string.error_null_news_and_events_tab));
                    uef.setSnackbar(snackbar);
                    Utils.showFailureSnackbar(this, snackbar,
                            getResources().getString(R.string.error_null_news_and_events_tab),
                            getResources().getInteger(R.integer.snackbar_show_long));
                    newTabs.add(new Pair<TabFragment, String>(uef,
                            UPCOMING_EVENTS_FRAGMENT_TAG + "_ERROR"));
                } else {
                    uef.setTitle(type.getTitle());
                    uef.setSnackbar(snackbar);
                    newTabs.add(new Pair<TabFragment, String>(uef,
                            UPCOMING_EVENTS_FRAGMENT_TAG + "_" + type.getId()));
                }
            }
            // Two or more types give swipeable tabs, one gives a plain fragment, and none gives
            // only a short error snackbar.
            if (newTabs.size() > 1) {
                loadSwipeAbleTabFragments(newTabs, true, 0, false);
            } else if (newTabs.size() == 1) {
                loadNewFragment(newTabs.get(0).first, false, newTabs.get(0).second);
            } else {
                Utils.showFailureSnackbar(this, snackbar, getString(R.string.error_loading),
                        getResources().getInteger(R.integer.snackbar_show_short));
            }
        }
    }

    private void addRegistrationAuthenticationFragment(String url) {
        showToolbarTitle(getResources().getString(R.string.title_registration_authentication));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        RegistrationAuthenticationFragment registrationAuthenticationFragment = RegistrationAuthenticationFragment.newInstance();
        registrationAuthenticationFragment.setUrl(url);
        // Back from this screen is handled in onBackPressed through the fragment's goBack.
        loadNewFragment(registrationAuthenticationFragment, true, REGISTRATION_AUTHENTICATION_FRAGMENT_TAG);
    }

    private void addLoginRegisterFragments(String programmeName, String email) {
        // All three lists are needed. While any is missing, all three are fetched again and
        // counted, even ones already loaded. Each of the three callbacks calls back here once the
        // other two exist, passing null for both arguments.
        if (educationLevels == null || countries == null || promotedUniversitiesProgrammes == null) {
            successPresenterGoToLoginRegister = true;

            incrementPresentersRunning();
            educationLevelsPresenter.getEducationLevelsCall();
            incrementPresentersRunning();
            promotedUniversitiesProgrammesPresenter.getPromotedUniversitiesProgrammesCall();
            incrementPresentersRunning();
            countriesPresenter.getCountriesCall();

            Menu bnvMenu = bnvNavigation.getMenu();
            if (bnvMenu.size() > 0)
                bnvMenu.getItem(0).setChecked(true);
        } else {
            successPresenterGoToLoginRegister = false;

            showToolbarIcon();
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(false);
            }
            loginFragment = LoginFragment.newInstance(getApplicationContext());
            loginFragment.setSnackbar(snackbar);
            loginFragment.setCtx(this);
            if (email != null) {
                loginFragment.setUsername(email);
            }
            RegisterFragment registerFragment = RegisterFragment.newInstance(getApplicationContext());
            if (educationLevels != null)
                registerFragment.setEducationLevels(educationLevels);
            if (countries != null)
                registerFragment.setCountries(countries);
            if (promotedUniversitiesProgrammes != null)
                registerFragment.setProgrammes(promotedUniversitiesProgrammes);
            if (programmeName != null)
                registerFragment.setSelectedProgramme(programmeName);
            registerFragment.setCtx(this);
            registerFragment.setSnackbar(snackbar);
            List<Pair<TabFragment, String>> pairs = new ArrayList<>();
            pairs.add(Pair.create(loginFragment, LOGIN_FRAGMENT_TAG));
            pairs.add(Pair.create(registerFragment, REGISTER_FRAGMENT_TAG));


            // A programme name opens the register tab with that programme preselected; otherwise
            // the login tab opens. The third argument, 1 or 0, matches those positions in pairs.
            if (programmeName != null) {
                loadTabFragments(pairs, 1, 1, false);
            } else {
                loadTabFragments(pairs, 1, 0, false);
            }
        }
    }


    private void addScholarshipApplicationFragments(int startTab) {
        // A positive tab index only selects a tab of the pair already loaded. For example,
        // proceeding from the academic tab with index 1 moves to the financial tab.
        if (startTab > 0) {
            tabLayout.getTabAt(startTab).select();
        } else {
            showToolbarTitle(getString(R.string.title_scholarship_application));
            Menu bnvMenu = bnvNavigation.getMenu();
            for (int i = 0; i < bnvMenu.size(); i++) {
                bnvMenu.getItem(i).setCheckable(false);
            }
            // Both tabs get the country list, and only the financial tab gets the token, since it
            // sends the form through this activity.
            AcademicInfoFragment academicInfoFragment = AcademicInfoFragment.newInstance(getApplicationContext(), countries);
            academicInfoFragment.setSnackbar(snackbar);
            FinancialInfoFragment financialInfoFragment = FinancialInfoFragment.newInstance(getApplicationContext(), this, countries);
            financialInfoFragment.setEncryptedToken(currentToken);
            financialInfoFragment.setSnackbar(snackbar);
            List<Pair<TabFragment, String>> pairs = new ArrayList<>();
            pairs.add(Pair.create(academicInfoFragment, ACADEMIC_INFO_FRAGMENT_TAG));
            pairs.add(Pair.create(financialInfoFragment, FINANCIAL_INFO_FRAGMENT_TAG));

            ((TabFragment) pairs.get(startTab).first).setCurrent();
            loadTabFragments(pairs, 1, startTab, true);
        }
    }

    private void addResetPasswordFragment() {
        showToolbarTitle(getResources().getString(R.string.title_reset_password));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        loadNewFragment(ResetPasswordFragment.newInstance(), true, RESET_PASSWORD_TAG);
    }

    private void addProfileFragment() {
        if (matomoTracker != null) {
            // Set the screen name on the tracker
            TrackHelper.track().screen("/MainActivity/fragment_profile")
                    .title("Profile")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }
        // Settings are fetched only when missing. The fragment opens at once, and
        // onGetSettingsCallSuccess passes the settings to it if it is still current when they
        // arrive.
        if (settingsDAO == null) {
            try {
                settingsPresenter.getSettingsCall(AESCrypt.decrypt(currentToken));
            } catch (Exception e) {
                onCallFailure(getString(R.string.error_no_network));
            }
        }

        showToolbarTitle(getResources().getString(R.string.title_profile));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        ProfileFragment profileFragment = ProfileFragment.newInstance();
        profileFragment.setEncryptedToken(currentToken);
        profileFragment.setSnackbar(snackbar);
        if (studentInfo != null) profileFragment.setStudentInfo(studentInfo);
        if (profilePictureURI != null) profileFragment.setProfilePictureURI(profilePictureURI);
        if (settingsDAO != null) profileFragment.setSettings(settingsDAO);
        loadNewFragment(profileFragment, true, PROFILE_FRAGMENT_TAG);
    }

    private void addDocumentsFragment() {
        /*
        Matomo
         */
        if (matomoTracker != null) {
            // Set the screen name on the tracker
            TrackHelper.track().screen("/MainActivity/fragment_documents")
                    .title("Documents")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        // All three lists are requested on every visit. Their callbacks pass each answer to the
        // documents screen only if it is the current fragment when the answer comes.
        try {
            documentTypesPresenter.getDocumentTypesCall(AESCrypt.decrypt(currentToken));
            documentsPresenter.getDocumentsCall(AESCrypt.decrypt(currentToken));
            settingsPresenter.getSettingsCall(AESCrypt.decrypt(currentToken));
        } catch (Exception e) {
            onCallFailure(getString(R.string.error_no_network));
        }

        showToolbarTitle(getResources().getString(R.string.title_documents));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(true);
        }
        DocumentsFragment documentsFragment = DocumentsFragment.newInstance();
        documentsFragment.setEncryptedToken(currentToken);
        documentsFragment.setSnackbar(snackbar);
        loadNewFragment(documentsFragment, true, DOCUMENTS_FRAGMENT_TAG);
    }

    /**
     * Reached from onGetMyUniversityInfoCallSuccess, so the info is always fresh from the server.
     * Any exception while building the fragment is only printed.
     */
    private void addMyUniFragment(GetMyUniversityInfoDAO myUniDao) {
        /*
        Matomo
         */
        if (matomoTracker != null) {
            TrackHelper.track().screen("/MainActivity/fragment_my_uni")
                    .title("My Uni")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        showToolbarTitle(getResources().getString(R.string.title_my_uni));

        try {
            MyUniFragment myUniFragment = MyUniFragment.newInstance();
            myUniFragment.setStudentDetailsDao(studentInfo);
            myUniFragment.setMyUniDao(myUniDao);
            myUniFragment.setPromotes(promotedUniversitiesProgrammes);
            loadNewFragment(myUniFragment, true, MY_UNI_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTicketsFragment() {
        /*
        Matomo
         */
        if (matomoTracker != null) {
            TrackHelper.track().screen("/MainActivity/fragment_tickets")
                    .title("Support Tickets")
                    .with(matomoTracker);
        } else {
            Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
        }

        // Same as the profile screen: settings are fetched when missing and handed to the tickets
        // screen if it is current when they arrive.
        if (settingsDAO == null) {
            try {
                settingsPresenter.getSettingsCall(AESCrypt.decrypt(currentToken));
            } catch (Exception e) {
                onCallFailure(getString(R.string.error_no_network));
            }
        }

        showToolbarTitle(getResources().getString(R.string.tickets_title));
        Menu bnvMenu = bnvNavigation.getMenu();
        for (int i = 0; i < bnvMenu.size(); i++) {
            bnvMenu.getItem(i).setCheckable(false);
        }
        TicketsFragment ticketsFragment = TicketsFragment.newInstance();
        ticketsFragment.setEncryptedToken(currentToken);
        ticketsFragment.setSnackbar(snackbar);
        if (settingsDAO != null) ticketsFragment.setSettings(settingsDAO);
        loadNewFragment(ticketsFragment, true, TICKETS_FRAGMENT_TAG);
    }

    @Override
    public void onRegistrationSuccessful(PostRegisterDAO registrationDAO) {
        // The "generate_lead" event goes to both the push service and Firebase. Firebase also logs
        // "complete_registration", and Facebook logs a completed registration with method
        // "Register".
        UNICAFApp.getIpushApiInstance().sendCustomAction("generate_lead", null);
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("generate_lead", params);


        /*
        Firebase
         */
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("complete_registration", bundle);

        /*
        Facebook
         */
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "Register");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);


        // The login tab reopens with the new username filled in.
        addLoginRegisterFragments(null, registrationDAO.getUsername());
        Utils.showSuccessSnackbar(this, snackbar, getResources().getString(R.string.message_sucessful_registration), getResources().getInteger(R.integer.snackbar_show_short));
    }


    @Override
    public void onGetCountriesCallSuccess(GetCountriesDAO countriesDAO) {
        decrementPresentersRunning();
        countries = countriesDAO;
        // Opens the login and registration tabs only if the user is waiting for them and this was
        // the last of the three lists to arrive.
        if (educationLevels != null && promotedUniversitiesProgrammes != null && successPresenterGoToLoginRegister) {
            addLoginRegisterFragments(null, null);
        }
    }

    @Override
    public void onGetEducationLevelsCallSuccess(GetEducationLevelsDAO educationLevelsDAO) {
        decrementPresentersRunning();
        educationLevels = educationLevelsDAO;
        if (countries != null && promotedUniversitiesProgrammes != null && successPresenterGoToLoginRegister) {
            addLoginRegisterFragments(null, null);
        }
    }

    @Override
    public void onGetPagesCallSuccess(GetPagesDAO pagesDAO) {
        decrementPresentersRunning();
        if (pagesDAO != null) {
            // Pages are matched by id against resource strings, and unknown ids are ignored.
            // Eligibility, URefer and support centre pages call their add method back when the
            // user is waiting.
            for (GetPagesDAO.PageBean page : pagesDAO.getPage()) {
                if (page.getId().equals(getResources().getString(R.string.id_about))) {
                    pageAbout = page;
                } else if (page.getId().equals(getResources().getString(R.string.id_eligibility))) {
                    pageEligibility = page;
                    if (successPresenterGoToEligibility && pageEligibility != null)
                        addEligibilityFragment();
                } else if (page.getId().equals(getResources().getString(R.string.id_urefer))) {
                    pageURefer = page;
                    if (successPresenterGoToURefer && pageURefer != null)
                        addUReferFragment();
                } else if (page.getId().equals(getResources().getString(R.string.id_scholarships))) {
                    pageScholarships = page;
                } else if (page.getId().equals(getResources().getString(R.string.id_support_centres))) {
                    pageSupportCentres = page;
                    if (successPresenterGoToAbout && pageSupportCentres != null) addAboutFragment();
                }
            }
        }
    }

    @Override
    public void onGetPromotedUniversitiesProgrammesCallSuccess(GetPromotedUniversitiesProgrammesDAO promotedUniversitiesProgrammesDAO) {
        decrementPresentersRunning();
        // The list is sorted before it is cached, so every screen given it sees the same order.
        promotedUniversitiesProgrammesDAO.sortUniversitiesByFirstProgramme();
        promotedUniversitiesProgrammes = promotedUniversitiesProgrammesDAO;
        if (successPresenterGoToProgrammes && promotedUniversitiesProgrammes != null)
            addProgrammesFragment();
        if (educationLevels != null && countries != null && successPresenterGoToLoginRegister)
            addLoginRegisterFragments(null, null);
    }

    @Override
    public void onGetUpcomingEventsCallSuccess(UpcomingEventsDAO upcomingEventsDAO) {
        decrementPresentersRunning();
        // The timestamp is set here, not on request, so the one-day expiry in
        // addUpcomingEventsFragment counts from arrival.
        upcomingEventsDAO.creationTime = System.currentTimeMillis();
        this.upcomingEventsDAO = upcomingEventsDAO;
        for (UpcomingEventsDAO.UpcomingEventsType type : upcomingEventsDAO.upcomingEventsTypes) {
            // Null types are skipped here but stay in the list, so the screen still shows an error
            // tab for them.
            if (type == null) continue;
            type.sortEvents();
            type.formatDateStrings();
            type.setLinks();
        }
        if (successPresenterGoToUpcomingEvents) {
            addUpcomingEventsFragment();
        }
    }

    @Override
    public void onGetAvailableProgrammesCallSuccess(ProgrammeDAO programmeDAO) {
        this.programmeDAO = programmeDAO;
        // The details screen opens only once the pathway has also arrived.
        if (pathway != null) addProgrammeDetailsFragment();
    }

    @Override
    public void onGetPathwayCallSuccess(GetPathwayDAO pathwayDAO) {
        pathway = pathwayDAO.getPathway();
        if (programmeDAO != null) addProgrammeDetailsFragment();
    }

    @Override
    public void onPostForgotPasswordCallSuccess(PostForgotPasswordDAO forgotPasswordDAO) {
        // A false result from the server is shown with the no-network message.
        if (forgotPasswordDAO.isForgot_password()) {
            Utils.showSuccessSnackbar(this, snackbar, getResources().getString(R.string.reset_success), getResources().getInteger(R.integer.snackbar_show_short));
            addLoginRegisterFragments(null, null);
        } else {
            onCallFailure(getResources().getString(R.string.error_no_network));
        }
    }

    @Override
    public void onGetDocumentTypesCallSuccess(GetDocumentTypesDAO documentTypesDAO) {
        // The types are kept in the field as well as passed on.
        this.documentTypesDAO = documentTypesDAO;
        if (getCurrentFragment() instanceof DocumentsFragment)
            ((DocumentsFragment) getCurrentFragment()).setDocumentTypesDAO(documentTypesDAO);
    }

    @Override
    public void onGetDocumentsCallSuccess(GetDocumentsDAO documentsDAO) {
        this.documentsDAO = documentsDAO;
        if (getCurrentFragment() instanceof DocumentsFragment)
            ((DocumentsFragment) getCurrentFragment()).setDocuments(documentsDAO);
    }

    @Override
    public void onGetSettingsCallSuccess(GetSettingsDAO settingsDAO) {
        // A null answer keeps any earlier settings.
        if (settingsDAO != null) {
            this.settingsDAO = settingsDAO;
            if (getCurrentFragment() instanceof DocumentsFragment)
                ((DocumentsFragment) getCurrentFragment()).setSettings(this.settingsDAO);

            if (getCurrentFragment() instanceof ProfileFragment)
                ((ProfileFragment) getCurrentFragment()).setSettings(this.settingsDAO);

            if (getCurrentFragment() instanceof TicketsFragment)
                ((TicketsFragment) getCurrentFragment()).setSettings(this.settingsDAO);
        }
    }

    @Override
    public void onDeleteDocumentCallSuccess(ResponseBody responseBody) {
        try {
            // After a delete the documents list is fetched again, reaching the screen through
            // onGetDocumentsCallSuccess.
            documentsPresenter.getDocumentsCall(AESCrypt.decrypt(currentToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBlogCallSuccess(ArrayList<BlogDAO.Post> blogPosts, int pageIndex) {
        // Only the first, counted blog request decrements the running count. Later page requests
        // were never counted.
        if (blogDAOLoading) {
            decrementPresentersRunning();
            blogDAOLoading = false;
        }
        if (blogPosts != null) {
            for (BlogDAO.Post post : blogPosts) {
                // Excerpts are cleaned of WordPress shortcodes before they are stored.
                post.excerpt.rendered = Utils.removeWordpressShortCodes(post.excerpt.rendered);
            }
            if (blogDAO == null) blogDAO = new BlogDAO();
            // The highest page seen is kept. If page 3 answers before page 2, maxPageIndex stays
            // 3.
            blogDAO.maxPageIndex = Math.max(blogDAO.maxPageIndex, pageIndex);
            if (blogDAO.posts == null) blogDAO.posts = blogPosts;
            else blogDAO.addNewPosts(blogPosts);
        } else {
            Log.e("unicaf_logb", "Error! Blog call successful but blogPosts is null!!!");
        }
        // Calling back here opens the blog screen on the first load; after that the flag is false
        // and new pages are only added.
        if (successPresenterGoToBlogPosts) addBlogFragment();
    }


    /**
     * Starts the image holder call for one blog post's media; the answer comes back to
     * onImageHolderCallSuccess.
     */
    public void getImageHolder(int postId, int mediaId) {
        imageHolderPresenter.getImageHolderCall(postId, mediaId);
    }

    /**
     * Sets the same elevation on the toolbar and the tab bar so they stay level.
     */
    public void setAppBarItemsElevation(int elevation) {
        toolbar.setElevation(elevation);
        tabLayout.setElevation(elevation);
    }

    @Override
    public void onImageHolderCallSuccess(BlogImageAndHolderDAO.ImageHolder newImageHolder, int mediaId, int postId) {
        boolean callFailed = false;
        // A null answer is replaced by a holder carrying the media id and error images, so the
        // post shows an error image instead of waiting forever.
        if (newImageHolder == null) {
            Log.e("unicaf_logb", "imageHolder returned successful call with null object, likely due to restriction, m: " + mediaId + ", p: " + postId);
            newImageHolder = new BlogImageAndHolderDAO.ImageHolder();
            newImageHolder.id = mediaId;
            newImageHolder.setUpErrorImages(this);
            callFailed = true;
        }
        Pair<Integer, BlogImageAndHolderDAO.ImageHolder> existingHolderInfo = BlogImageAndHolderDAO.findImageHolderById(newImageHolder.id);
        // A negative index or a null holder means the id is not cached yet. An id already cached
        // is only logged and the new answer is dropped.
        if (existingHolderInfo.first < 0 || existingHolderInfo.second == null) {
            // -2 signals that the holders list itself is null
            if (existingHolderInfo.first == -2) {
                Log.wtf("unicaf_logb", "imageHolders array is somehow null what");
            } else {
                BlogImageAndHolderDAO.imageHolders.add(newImageHolder);
                BlogImageAndHolderDAO.getInstance().notifyHolderUpdate(newImageHolder.id);

                // For a failed call both image update notifications fire, once with false and once
                // with true, so listeners of either kind get the error images.
                if (callFailed) {
                    BlogImageAndHolderDAO.notifyImageUpdate(newImageHolder, false);
                    BlogImageAndHolderDAO.notifyImageUpdate(newImageHolder, true);
                }
            }
        } else {
            Log.e("unicaf_logb", "ImageHolder called  an already existing ImageHolder");
        }
    }

    @Override
    public void onHumanReadablePostCallSuccess(androidx.core.util.Pair<InputStream, Integer> inputStreamAndBlogPostID) throws IOException, XmlPullParserException, ParserConfigurationException, SAXException {
        InputStream postContentAsInputStream = inputStreamAndBlogPostID.first;
        // A missing post id is passed on as -1.
        int blogPostID = (inputStreamAndBlogPostID.second == null) ? -1 : inputStreamAndBlogPostID.second;
        String humanReadablePostInString = IOUtils.toString(postContentAsInputStream);
        // blogDAO must already exist, which holds once any blog page has arrived.
        blogDAO.loadHumanReadablePostContent(humanReadablePostInString, blogPostID);
    }


    @Override
    public void onCallFailure(String message) {
        decrementPresentersRunning();
        // A null or empty message falls back to the no-network text, so the snackbar is never
        // blank. Each failure is also reported to Sentry.
        if (message == null || message.isEmpty()) {
            message = getResources().getString(R.string.error_no_network);
        }

        Utils.showFailureSnackbar(this, snackbar, message, getResources().getInteger(R.integer.snackbar_show_short));
        Sentry.captureMessage("Call failed: " + message);
    }

    @Override
    public void onPostLoginCallFailure(ErrorDAO error) {
        // onCallFailure takes the failed call from the running count itself.
        if (error.getErrorMessage() == null) {
            onCallFailure(null);
        } else {
            decrementPresentersRunning();
            Sentry.captureMessage(error.getErrorMessage());
            Utils.showFailureSnackbar(this, snackbar, error.getErrorMessage(), getResources().getInteger(R.integer.snackbar_show_short));
            // A failure with its own message reopens the login and registration tabs after showing
            // that message.
            addLoginRegisterFragments(null, null);
        }
    }

    @Override
    public void onGetMyUniversityInfoCallSuccess(GetMyUniversityInfoDAO myUniDAO) {
        myUniversityInfoDAO = myUniDAO;
        // After the PayPal button the login URL opens in a browser and is logged to Firebase, and
        // the flag is reset. Otherwise the My University screen opens.
        if (paypalBtnClicked) {
            Bundle bundle = new Bundle();
            bundle.putString("url", myUniDAO.getLogin_url());
            mFirebaseAnalytics.logEvent("paypal_external_url", bundle);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUniDAO.getLogin_url()));
            startActivity(browserIntent);
            paypalBtnClicked = false;
        } else {
            addMyUniFragment(myUniDAO);
        }
    }

    @Override
    public void onPostLoginCallSuccess(boolean redirect, PostLoginDAO loginDAO) {
        // The bar is looked up by id here, then refilled with the logged-in items.
        BottomNavigationView bnvNavigation = findViewById(R.id.bnvNavigation);
        bnvNavigation.setVisibility(View.VISIBLE);

        UNICAFApp.getIpushApiInstance().sendCustomAction("login", null);

        decrementPresentersRunning();

        /*
        Firebase
         */
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("login", bundle);
        logged = true;
        setLoggedDrawer();
        setLoggedBbv();
        SharedPreferences settings = getSharedPreferences(CREDENTIALS_SHARED_PREFERENCES_TAG, 0);
        Utils.showSuccessSnackbar(this, snackbar, getResources().getString(R.string.login_success), getResources().getInteger(R.integer.snackbar_show_short));
        try {
            // Credentials are saved only when the current fragment has the login fields filled in.
            // After an automatic login, or from any other screen, the lookup throws and is caught,
            // leaving the stored values as they were.
            String username = ((TextInputEditText) getCurrentFragment().getView().findViewById(R.id.etLoginUsername)).getText().toString();
            String password = ((TextInputEditText) getCurrentFragment().getView().findViewById(R.id.etLoginPassword)).getText().toString();
            if (username.length() > 0 && password.length() > 0) {
                settings.edit().putBoolean(getResources().getString(R.string.preferences_saved_user_tag), true).apply();
                settings.edit().putString(getResources().getString(R.string.preferences_username_tag), AESCrypt.encrypt(((TextInputEditText) getCurrentFragment().getView().findViewById(R.id.etLoginUsername)).getText().toString())).apply();
                settings.edit().putString(getResources().getString(R.string.preferences_password_tag), AESCrypt.encrypt(((TextInputEditText) getCurrentFragment().getView().findViewById(R.id.etLoginPassword)).getText().toString())).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The token is kept encrypted and decrypted again for each of the five calls that load
            // the logged-in data. An exception here drops the remaining calls.
            currentToken = AESCrypt.encrypt(loginDAO.getToken());
            studentPresenter.getStudentCall(AESCrypt.decrypt(currentToken));
            profilePicturePresenter.getProfilePictureCall(AESCrypt.decrypt(currentToken));
            programmesPresenter.getProgrammesCall(AESCrypt.decrypt(currentToken));
            applicationModulesPresenter.getApplicationModulesCall(AESCrypt.decrypt(currentToken));
            applicationStepModulesPresenter.getApplicationStepModulesCall(AESCrypt.decrypt(currentToken));
        } catch (Exception e) {
        }
        // The device is registered only when the push library has a non-empty user id.
        if (IpushHelper.getOneSignalUid() != null && IpushHelper.getOneSignalUid().length() > 0) {
            try {
                devicesPresenter.createDeviceCall(AESCrypt.decrypt(currentToken), IpushHelper.getOneSignalUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both logins in this class pass redirect true, so a successful login always opens the
        // logged-in home.
        if (redirect) {
            addHomeLoggedFragment();
        }
    }

    @Override
    public void onGetProfilePictureCallSuccess(GetProfilePictureDAO profilePictureDAO) {
        // The picture URI is shown in the drawer header and kept for the next profile screen. A
        // null answer only clears the kept URI.
        if (profilePictureDAO != null) {
            profilePictureURI = profilePictureDAO.getUri();
            profileDrawerItem.withIdentifier(0L).withIcon(Uri.parse(profilePictureDAO.getUri()));
            accountHeader.updateProfile(profileDrawerItem);
        } else {
            profilePictureURI = null;
        }
    }

    @Override
    public void onSendScholarshipCallSuccess(ResponseBody responseBody) {
        decrementPresentersRunning();
        // A sent form returns the user to the logged-in home.
        addHomeLoggedFragment();
        UNICAFApp.getIpushApiInstance().sendCustomAction("scholarship_application_sent", null);
        Utils.showSuccessSnackbar(this, snackbar, "Scholarship form sent successfully!", getResources().getInteger(R.integer.snackbar_show_short));
    }

    @Override
    public void onUploadProfilePictureCallSuccess(ResponseBody responseBody) {
    }

    @Override
    public void onPostLogoutCallSuccess(ResponseBody responseBody) {
        // Only the bar and token are reset here; logUserOut has already reset the drawer, student
        // data and saved credentials.
        BottomNavigationView bnvNavigation = findViewById(R.id.bnvNavigation);
        bnvNavigation.setVisibility(View.GONE);
        currentToken = null;
    }

    @Override
    public void onCreateDeviceCallSuccess(DeviceDAO deviceDAO) {
    }

    @Override
    public void onCreateTransactionCallSuccess(CreateTransactionDAO createTransactionDAO) {
        decrementPresentersRunning();
        // Every transaction field must be present, or the user gets a toast and no payment starts.
        if (createTransactionDAO != null && createTransactionDAO.getAmount() != null && createTransactionDAO.getCurrency() != null && createTransactionDAO.getName() != null && createTransactionDAO.getNumber() != null && createTransactionDAO.getStudentID() != null) {
            try {
                // Values are written only when some key is missing. A pending transaction already
                // stored keeps its earlier values, and startPaypalPayment reads those.
                if (!sharedPrefPaypal.contains("studentID") || !sharedPrefPaypal.contains("name") ||
                        !sharedPrefPaypal.contains("number") || !sharedPrefPaypal.contains("amount")
                        || !sharedPrefPaypal.contains("currency")) {
                    sharedPrefPaypal.edit().putString("studentID", createTransactionDAO.getStudentID()).apply();
                    sharedPrefPaypal.edit().putString("name", createTransactionDAO.getName()).apply();
                    sharedPrefPaypal.edit().putString("number", createTransactionDAO.getNumber()).apply();
                    sharedPrefPaypal.edit().putString("amount", createTransactionDAO.getAmount()).apply();
                    sharedPrefPaypal.edit().putString("currency", createTransactionDAO.getCurrency()).apply();
                }
                startPaypalPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpdateTransactionCallSuccess(UpdateTransactionDAO updateTransactionDAO) {
        decrementPresentersRunning();
        // Only a "completed" status clears the fee badge, all seven stored payment keys, and then
        // reloads the programmes as a counted call.
        if (updateTransactionDAO != null && updateTransactionDAO.getStatus() != null && updateTransactionDAO.getStatus().equals("completed")) {
            sdiApplicationFee = (SecondaryDrawerItem) sdiApplicationFee.withBadge((String) null);
            navigationDrawer.updateItem(sdiApplicationFee);
            UNICAFApp.getIpushApiInstance().sendCustomAction("Paypal paid", null);
            sharedPrefPaypal.edit().remove("authorizationId").apply();
            sharedPrefPaypal.edit().remove("paymentId").apply();
            sharedPrefPaypal.edit().remove("studentID").apply();
            sharedPrefPaypal.edit().remove("name").apply();
            sharedPrefPaypal.edit().remove("number").apply();
            sharedPrefPaypal.edit().remove("amount").apply();
            sharedPrefPaypal.edit().remove("currency").apply();
            Utils.showSuccessSnackbar(this, snackbar, "Payment was successful", getResources().getInteger(R.integer.snackbar_show_short));
            try {
                incrementPresentersRunning();
                programmesPresenter.getProgrammesCall(AESCrypt.decrypt(currentToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.showFailureSnackbar(this, snackbar, "Something went wrong", getResources().getInteger(R.integer.snackbar_show_short));
        }
    }

    @Override
    public void onGetProgrammesCallSuccess(GetProgrammesDAO programmesDAO) {
        decrementPresentersRunning();
        this.programes = programmesDAO;
    }

    @Override
    public void onGetScholarshipCallSuccess(GetScholarshipDAO getScholarshipDAO) {
        // Stored statically before the tabs are built, since the submit path reads it from there.
        MainActivity.getScholarshipDAO = getScholarshipDAO;
        decrementPresentersRunning();
        addScholarshipApplicationFragments(0);
    }

    @Override
    public void onPutApplicationStepModulesCallSuccess(ResponseBody responseBody) {
        stepsSaved = true;
        //reload steps (and student dashboard info)
        try {
            // Clearing the student data makes goToApplicationFormScreen do nothing until the
            // reload. The student call is delayed by 1000 ms on the main thread.
            studentInfo = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        studentPresenter.getStudentCall(AESCrypt.decrypt(currentToken));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetApplicationModulesCallSuccess(GetApplicationModulesDAO applicationModulesDAO) {
        applicationModules = applicationModulesDAO;
        // Outside a step-save reload this answer is part of login. It updates the home card and
        // may release a waiting deep link.
        if (!stepsSaved) {
            decrementPresentersRunning();
            if (getCurrentFragment() instanceof HomeLoggedFragment) {
                ((HomeLoggedFragment) getCurrentFragment()).setTotalSteps(applicationModulesDAO.getApplicationModules().size());
                // Deep links wait until here, so the token and the modules list are set before the
                // target screen opens; "apply_steps" may wait for a later login-time answer.
                handleCustomDeeplinks();
            } else {
                if (applicationModulesDAO != null && applicationStepModules != null) {
                }
            }
        }

        // During a reload the steps are rebuilt only once the step modules are also in, whichever
        // of the two answers last.
        if (stepsSaved && applicationStepModules != null) {
            goToSteps();
        }

    }

    @Override
    public void onGetApplicationStepModulesCallSuccess(GetApplicationStepModulesDAO applicationStepModulesDAO) {
        applicationStepModules = applicationStepModulesDAO;

        // After a first-step save, this answer can arrive before the module list. It then takes
        // the else branch, and the module list's callback calls goToSteps.
        if (stepsSaved && applicationModules != null) {
            goToSteps();
        } else {
            decrementPresentersRunning();
            if (applicationModules != null && getCurrentFragment() instanceof HomeLoggedFragment) handleCustomDeeplinks();
        }
    }

    private void goToSteps() {
        // This decrement closes the count opened by the proceed click, and clearing stepsSaved
        // ends the reload mode.
        decrementPresentersRunning();
        stepsSaved = false;
        // Nothing is rebuilt unless the user is still on a step tab.
        if (getCurrentFragment() instanceof ApplyStepFragment) {
            // A finished application goes to next steps. With 5 modules, stepNum "5" and
            // stepsCompleted "true", the success message shows and next steps open; otherwise the
            // step tabs are rebuilt with the new progress.
            if (Integer.parseInt(studentInfo.get("stepNum")) >= applicationModules.getApplicationModules().size() && studentInfo.get("stepsCompleted").toString().equals("true")) {
                Utils.showSuccessSnackbar(this, snackbar, getString(R.string.apply_success), getResources().getInteger(R.integer.snackbar_show_long));
                Menu bnvMenu = bnvNavigation.getMenu();
                for (int i = 0; i < bnvMenu.size(); i++) {
                    bnvMenu.getItem(i).setCheckable(false);
                }
                addNextStepsFragment();
            } else {
                if (applicationModules != null && applicationStepModules != null) {
                    addApplyStepFragments(applicationModules, applicationStepModules);
                }
            }
        }
    }

    @Override
    public void onGetStudentCallSuccess(Map<String, String> studentDAO) {
        studentInfo = studentDAO;

        // The student answer has three uses: the status check before a save, the reload after a
        // save, and the login-time load.
        if (onStudentSuccessProceed) {
            try {
                // Only the statuses "inquiry", "interim" and "application" may still be edited.
                // Any other status ends the count and shows a message, and nothing is saved.
                if (studentDAO != null && studentDAO != null && (!studentDAO.get("status").equals("inquiry") && !studentDAO.get("status").equals("interim") && !studentDAO.get("status").equals("application"))) {
                    decrementPresentersRunning();
                    Utils.showFailureSnackbar(this, snackbar, "You cannot edit your application form as it is already submitted", getResources().getInteger(R.integer.snackbar_show_short));
                } else {
                    //proceed to saving
                    applicationStepModulesPresenter.putApplicationStepModulesCall(AESCrypt.decrypt(currentToken), stepIDToSend, totalModulesToSend);
                }
                onStudentSuccessProceed = false;
                stepIDToSend = null;
                totalModulesToSend = null;
            } catch (Exception e) {
                onCallFailure(e.getMessage());
            }
        } else if (stepsSaved) {
            // The reload refetches the step modules and, after a first-step save, the module list
            // too.
            applicationStepModules = null;
            try {
                applicationStepModulesPresenter.getApplicationStepModulesCall(AESCrypt.decrypt(currentToken));
                if (firstStepSave) {
                    firstStepSave = false;
                    applicationModules = null;
                    applicationModulesPresenter.getApplicationModulesCall(AESCrypt.decrypt(currentToken));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            decrementPresentersRunning();

            // The header shows first and last name joined by a space, with the email underneath.
            profileDrawerItem = profileDrawerItem.withIdentifier(0L).withName(studentDAO.get(getResources().getString(R.string.profile_first_name)) + " " + studentDAO.get(getResources().getString(R.string.profile_last_name)))
                    .withEmail(studentDAO.get(getResources().getString(R.string.profile_email)));
            accountHeader.updateProfile(profileDrawerItem);

            // An unpaid fee puts a "!" badge on the fee item.
            if (studentDAO.get("applicationFeePaid").equals("false")) {
                sdiApplicationFee = (SecondaryDrawerItem) sdiApplicationFee.withBadge("!");
                sdiApplicationFee.withBadgeStyle(new BadgeStyle()
                        .withTextColor(Color.WHITE)
                        .withBadgeBackground(getResources().getDrawable(R.drawable.background_accent_rounded)));
                navigationDrawer.updateItem(sdiApplicationFee);
            }

            // On the logged-in home the card is refreshed, and a waiting deep link is released
            // once the module list is also in.
            if (getCurrentFragment() instanceof HomeLoggedFragment) {
                ((HomeLoggedFragment) getCurrentFragment()).setSteps(Integer.parseInt(studentDAO.get("stepNum")));
                ((HomeLoggedFragment) getCurrentFragment()).setStepsCompleted(studentDAO.get("stepsCompleted").equals("true"));
                if (applicationModules != null) handleCustomDeeplinks();
            }
        }
    }

    @Override
    public void onProceedClicked(String stepID, Map<String, String> totalModulesToSend) {
        // The id must be a decimal string, or parseInt throws before anything is counted.
        this.stepID = Integer.parseInt(stepID);
        if (stepID.equals("1")) firstStepSave = true;
        onStudentSuccessProceed = true;
        this.stepIDToSend = stepID;
        this.totalModulesToSend = totalModulesToSend;
        try {
            // The save starts with a fresh student call, so the status check uses current data.
            incrementPresentersRunning();
            studentPresenter.getStudentCall(AESCrypt.decrypt(currentToken));
        } catch (Exception e) {
            onCallFailure(e.getMessage());
        }
    }

    @Override
    public void onNextStepClickedFragment(String fragmentName) {
        // "scholarship_application" fetches the stored form before its tabs open. The other names
        // open their screens directly.
        if (fragmentName.equals("scholarship_application")) {
            try {
                incrementPresentersRunning();
                getScholarshipPresenter.getApplicationScholarship(AESCrypt.decrypt(currentToken));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fragmentName.equals("application_fee")) {
            addApplicationFeeFragment();
        } else if (fragmentName.equals("academic_documents")) {
            setBnvItemChecked(R.id.action_logged_docs);
            addDocumentsFragment();
        } else if (fragmentName.equals("application_form")) {
            setBnvItemChecked(R.id.action_logged_apply);
            onApplyBeginClicked();
        }
    }

    @Override
    public void onButtonClicked(View view) {
        // On the logged-out home, Apply highlights the profile bar item and opens login and
        // registration.
        switch (view.getId()) {
            case R.id.rlApply:
                setBnvItemChecked(R.id.action_profile);
                addLoginRegisterFragments(null, null);
                break;
            case R.id.rlCentresContent:
                addAboutFragment();
                break;
            case R.id.rlScholarshipStaticContent:
                setBnvItemChecked(R.id.action_eligibility);
                addEligibilityFragment();
                break;
            case R.id.rlScholarshipsContent:
                setBnvItemChecked(R.id.action_scholarships);
                addProgrammesFragment();
                break;
            case R.id.rlUReferContent:
                setBnvItemChecked(R.id.action_urefer);
                addUReferFragment();
                break;
        }
    }


    @Override
    public void OnChildClick(View itemView) {
        // The programme id is read from the clicked row. Details and pathway are requested
        // together, and addProgrammeDetailsFragment opens once both have answered.
        programmeInfoPresenter.getProgrammeInfoCall(((TextView) itemView.findViewById(R.id.tvProgrammeId)).getText().toString());
        pathwayPresenter.getPathwayCall(((TextView) itemView.findViewById(R.id.tvProgrammeId)).getText().toString());
    }

    @Override
    public void onApplyClicked(String programmeName) {
        setBnvItemChecked(R.id.action_profile);
        addLoginRegisterFragments(programmeName, null);
    }

    @Override
    public void onReferClicked() {
        addUreferDetailsFragment();
    }

    @Override
    public void onLoginViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlLoginSubmit:
                // The fields are found through the clicked button's parent, so they must sit in
                // the same layout as the submit button.
                String username = ((TextInputEditText) (((View) view.getParent())).findViewById(R.id.etLoginUsername)).getText().toString();
                String password = ((TextInputEditText) (((View) view.getParent())).findViewById(R.id.etLoginPassword)).getText().toString();
                // An empty field shows a message and nothing is counted or sent.
                if (username.length() > 0 && password.length() > 0) {
                    incrementPresentersRunning();
                    loginPresenter.postLogin(true, ((TextInputEditText) (((View) view.getParent())).findViewById(R.id.etLoginUsername)).getText().toString(), ((TextInputEditText) (((View) view.getParent())).findViewById(R.id.etLoginPassword)).getText().toString());
                } else {
                    Utils.showFailureSnackbar(this, snackbar, "Please enter username and password", getResources().getInteger(R.integer.snackbar_show_short));
                }
                break;
            case R.id.rlResetPassword:
                addResetPasswordFragment();
                break;
        }
    }

    @Override
    public void onHomeLoggedButtonClicked(View view) {
        switch (view.getId()) {
            // The profile card on the logged-in home opens the programmes list.
            case R.id.rlProfileContent:
                addProgrammesFragment();
                setBnvItemChecked(0);
                break;
            case R.id.rlDocumentsContent:
                setBnvItemChecked(R.id.action_logged_docs);
                addDocumentsFragment();
                break;
            case R.id.rlTicketsContent:
                addTicketsFragment();
                setBnvItemChecked(0);
                break;
            case R.id.rlBlogContent:
                addBlogFragment();
                setBnvItemChecked(0);
                break;
            case R.id.rlEventsContent:
                addUpcomingEventsFragment();
                setBnvItemChecked(0);
                break;
            case R.id.rlApplication:
                goToApplicationFormScreen();
                setBnvItemChecked(0);
                break;
            case R.id.rlFeeContent:
                addApplicationFeeFragment();
                setBnvItemChecked(0);
                break;
        }
    }

    @Override
    public boolean onClick(View view, IProfile profile) {
        // The header opens profile only after the student data has loaded, and login otherwise.
        // Returning true marks the click handled.
        if (studentInfo == null) {
            addLoginRegisterFragments(null, null);
        } else {
            setBnvItemChecked(R.id.action_logged_profile);
            addProfileFragment();
        }
        navigationDrawer.closeDrawer();
        return true;
    }

    @Override
    public boolean onProfileImageClick(View view, IProfile profile, boolean current) {
        // While logged out the image tap opens login. Returning false leaves the drawer library to
        // handle it otherwise.
        if (studentInfo == null) {
            addLoginRegisterFragments(null, null);
            navigationDrawer.closeDrawer();
            return true;
        }
        return false;
    }

    @Override
    public boolean onProfileImageLongClick(View view, IProfile profile, boolean current) {
        return false;
    }

    @Override
    public void onApplyBeginClicked() {
        // Goes straight to the step tabs, skipping the status choice made in
        // goToApplicationFormScreen.
        if (applicationModules != null && applicationStepModules != null) {
            addApplyStepFragments(applicationModules, applicationStepModules);
        } else {
            onCallFailure(getResources().getString(R.string.error_no_network));
        }
    }

    @Override
    public void onResetClicked(String email) {
        forgotPasswordPresenter.postForgotPasswordCall(email);
    }

    @Override
    public void onScholarshipApplicationProceedClicked(int tabIndex) {
        // Only tab indexes 0 and 1 exist.
        if (tabIndex < 2) addScholarshipApplicationFragments(tabIndex);
    }

    @Override
    public void onScholarshipSubmitBtn(Map<String, String> scholarshipInfoMap) {
        try {
            incrementPresentersRunning();
            // The form is sent with the offline flag from the stored scholarship answer.
            scholarshipPresenter.sendApplicationScholarshipForm(AESCrypt.decrypt(currentToken), scholarshipInfoMap,
                    getScholarshipDAO.isCreatedOffline());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPaypalBtnBtn(String title) {
        // The button does not start the PayPal SDK. It fetches the My University login URL, and
        // onGetMyUniversityInfoCallSuccess opens it in a browser.
        paypalBtnClicked = true;
        try {
            myUniPresenter.getMyUniversityInfoCall(AESCrypt.decrypt(currentToken));
        } catch (Exception e) {
            paypalBtnClicked = false;
            e.printStackTrace();
        }
    }

    private void startPaypalPayment() {
        sharedPrefPaypal.getString("studentID", "");
        // Amount, currency and number come from the stored transaction. An empty amount makes
        // BigDecimal throw, which onCreateTransactionCallSuccess catches.
        String number = sharedPrefPaypal.getString("number", "");
        String amount = sharedPrefPaypal.getString("amount", "");
        String currency = sharedPrefPaypal.getString("currency", "");

        PayPalItem[] items =
                {
                        new PayPalItem("Application fee", 1, new BigDecimal(amount), currency, number)
                };

        // The payment uses the "authorize" intent, and the matching authorization id is read in
        // onActivityResult.
        PayPalPayment thingsToBuy = new PayPalPayment(new BigDecimal(amount), currency, "Application fee", "authorize");
        thingsToBuy.items(items);
        Intent intent = new Intent(MainActivity.this, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        intent.putExtra("com.paypal.android.sdk.payment", thingsToBuy);
        onActivityResult = true;
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts only for request 1002 with RESULT_OK and a confirmation. Both the
        // payment id and the authorization id must be present before they are stored and the
        // transaction update is sent.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        if (confirm.toJSONObject().has("response") && confirm.toJSONObject().getJSONObject("response").has("id") && confirm.toJSONObject().getJSONObject("response").has("authorization_id")) {
                            String paymentId = confirm.toJSONObject().getJSONObject("response").getString("id");
                            String authorizationId = confirm.toJSONObject().getJSONObject("response").getString("authorization_id");
                            sharedPrefPaypal.edit().putString("paymentId", paymentId).apply();
                            sharedPrefPaypal.edit().putString("authorizationId", authorizationId).apply();
                            incrementPresentersRunning();
                            transactionPresenter.updateTransactionCall(AESCrypt.decrypt(currentToken), paymentId, authorizationId);
                        } else {
                            Utils.showFailureSnackbar(this, snackbar, "Something went wrong", getResources().getInteger(R.integer.snackbar_show_short));
                        }
                    } catch (Exception e) {
                        Utils.showFailureSnackbar(this, snackbar, "Something went wrong", getResources().getInteger(R.integer.snackbar_show_short));
                    }
                }
            }
        }
        // The superclass gets every result, so fragments still receive their own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean autoLogin() {
        SharedPreferences settings = getSharedPreferences(CREDENTIALS_SHARED_PREFERENCES_TAG, 0);
        // A saved login is tried only when its flag is set and both values decrypt to non-empty
        // strings. A decrypt error goes to the login failure path, and then false is returned.
        if (settings.getBoolean(getResources().getString(R.string.preferences_saved_user_tag), false)) {
            String savedUsername = getSharedPreferences(CREDENTIALS_SHARED_PREFERENCES_TAG, 0).getString(getResources().getString(R.string.preferences_username_tag), "");
            String savedPassword = getSharedPreferences(CREDENTIALS_SHARED_PREFERENCES_TAG, 0).getString(getResources().getString(R.string.preferences_password_tag), "");
            try {
                if (AESCrypt.decrypt(savedUsername).length() != 0 && AESCrypt.decrypt(savedPassword).length() != 0) {
                    loginPresenter.postLogin(true, AESCrypt.decrypt(savedUsername), AESCrypt.decrypt(savedPassword));
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                onPostLoginCallFailure(new ErrorDAO(e.getMessage()));
            }
        }
        return false;
    }

    private void handlePrivacyConsent() {
        SharedPreferences settings = getSharedPreferences("PRIVACY_CONSENT", 0);
        // Until consent is submitted, the dialog opens at each launch and cannot be cancelled.
        if (!settings.contains("submitted_consent")) {
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.setCancel(false);
            privacyDialog.show(getSupportFragmentManager(), PRIVACY_DIALOG_TAG);
        }
    }

    private void goToApplicationFormScreen() {
        // Nothing happens until the step modules and the student's data have arrived.
        if (applicationStepModules != null && studentInfo != null) {
            // Completed steps go to next steps; otherwise the application overview opens.
            if (studentInfo.get("stepsCompleted").equals("true")) {
                addNextStepsFragment();
            } else {
                addApplyLoggedFragment();
            }
        }
    }

    public void logUserOut() {
        try {
            // The logout call comes first. If decrypting the token throws, none of the later reset
            // runs.
            loginPresenter.logout(AESCrypt.decrypt(currentToken));
            profilePictureURI = null;
            logged = false;
            studentInfo = null;
            setDefaultDrawer();
            setDefaultBnv();
            SharedPreferences settings = getSharedPreferences(CREDENTIALS_SHARED_PREFERENCES_TAG, 0);
            // The saved flag and password are removed, but the username entry stays. The stored
            // payment and authorization ids are also left.
            settings.edit().remove(getResources().getString(R.string.preferences_saved_user_tag)).apply();
            settings.edit().remove(getResources().getString(R.string.preferences_password_tag)).apply();

            SharedPreferences settingsPaypal = getSharedPreferences("PAYPAL_TRANSACTION", 0);
            settingsPaypal.edit().remove("studentID").apply();
            settingsPaypal.edit().remove("name").apply();
            settingsPaypal.edit().remove("number").apply();
            settingsPaypal.edit().remove("amount").apply();
            settingsPaypal.edit().remove("currency").apply();
            addLoginRegisterFragments(null, null);
        } catch (Exception e) {
        }
    }

    private void setViews() {
        initDialog(this);

        bnvNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Logged-out and logged-in item ids share this one listener. Returning true shows
                // the tapped item as selected.
                switch (item.getItemId()) {
                    case R.id.action_eligibility:
                        addEligibilityFragment();
                        break;
                    case R.id.action_home:
                        addHomeFragment();
                        break;
                    case R.id.action_logged_apply:
                        goToApplicationFormScreen();
                        break;
                    case R.id.action_logged_docs:
                        addDocumentsFragment();
                        break;
                    case R.id.action_logged_home:
                        addHomeLoggedFragment();
                        break;
                    case R.id.action_logged_profile:
                        addProfileFragment();
                        break;
                    case R.id.action_logged_uni:
                        try {
                            myUniPresenter.getMyUniversityInfoCall(AESCrypt.decrypt(currentToken));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_profile:
                        addLoginRegisterFragments(null, null);
                        break;
                    case R.id.action_scholarships:
                        addProgrammesFragment();
                        break;
                    case R.id.action_urefer:
                        addUReferFragment();
                        break;
                    case R.id.drawer_settings:
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        break;
                    case R.id.drawer_uid:
                        Intent myUidIntent = new Intent(getApplicationContext(), MyUidActivity.class);
                        break;
                }
                return true;
            }
        });
        setDefaultDrawer();
        setDefaultBnv();
    }

    /**
     * A known id is checked directly. An unknown id, such as 0, briefly makes the group
     * non-exclusive so every item can be unchecked, then restores exclusive checking.
     */
    public void setBnvItemChecked(@IdRes int itemId) {
        Menu menu = bnvNavigation.getMenu();
        MenuItem item = menu.findItem(itemId);

        if (item != null) {
            item.setChecked(true);
        } else {
            menu.setGroupCheckable(0, true, false); // allow all items to be unchecked

            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setChecked(false);
            }

            menu.setGroupCheckable(0, true, true); // restore exclusive checking
        }
    }

    @Override
    public void stopBlogFurtherPageLoading() {
        // Marks the blog as fully loaded; blogDAO must exist by then.
        blogDAO.loadedAllPages = true;
    }
}
