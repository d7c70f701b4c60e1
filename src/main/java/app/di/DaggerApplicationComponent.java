package app.di;

import android.app.Activity;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.g0_2;

import io.selnolio.prisonVideo.ApplicationClass;
import io.selnolio.prisonVideo.activities.MainActivity;
import io.selnolio.prisonVideo.activities.VideoCallActivity;
import io.selnolio.prisonVideo.repositories.AccountRepository;
import io.selnolio.prisonVideo.repositories.CallsRepository;
import io.selnolio.prisonVideo.repositories.ContactRepository;
import io.selnolio.prisonVideo.repositories.CountryRepository;
import io.selnolio.prisonVideo.repositories.FeedbackRepository;
import io.selnolio.prisonVideo.repositories.HomeRepository;
import io.selnolio.prisonVideo.repositories.IdProcessRepository;
import io.selnolio.prisonVideo.repositories.LoginRepository;
import io.selnolio.prisonVideo.repositories.PaymentRepository;
import io.selnolio.prisonVideo.repositories.SchedulingRepository;
import io.selnolio.prisonVideo.repositories.SignUpRepository;
import io.selnolio.prisonVideo.repositories.SubaccountsRepository;
import io.selnolio.prisonVideo.repositories.UpcomingCallRepository;
import io.selnolio.prisonVideo.repositories.VideoCallRepository;
import io.selnolio.prisonVideo.viewModels.CallViewModel;
import io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel;
import io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel;
import io.selnolio.prisonVideo.viewModels.EndCallViewModel;
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel;
import io.selnolio.prisonVideo.viewModels.LoginViewModel;
import io.selnolio.prisonVideo.viewModels.MainViewModel;
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel;
import io.selnolio.prisonVideo.viewModels.PaymentViewModel;
import io.selnolio.prisonVideo.viewModels.PeopleViewModel;
import io.selnolio.prisonVideo.viewModels.RequestCallViewModel;
import io.selnolio.prisonVideo.viewModels.SignUpViewModel;
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel;
import io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel;
import io.selnolio.prisonVideo.viewModels.VideoCallViewModel;

import java.util.Map;
import java.util.Set;

import app.viewmodels.ConfirmCallViewModelNameProvider;
import app.viewmodels.ConfirmScheduledCallViewModelNameProvider;
import app.viewmodels.EndCallViewModelNameProvider;
import app.viewmodels.IdProcessViewModelNameProvider;
import app.viewmodels.LoginViewModelNameProvider;
import app.viewmodels.MainViewModelNameProvider;
import app.viewmodels.NewPrisonerViewModelNameProvider;
import app.viewmodels.PaymentViewModelNameProvider;
import app.viewmodels.PeopleViewModelNameProvider;
import app.viewmodels.RequestCallViewModelNameProvider;
import app.viewmodels.SignUpViewModelNameProvider;
import app.viewmodels.SubaccountCreationViewModelNameProvider;
import app.viewmodels.UpcomingCallViewModelNameProvider;
import app.viewmodels.VideoCallViewModelNameProvider;
import app.viewmodels.CallViewModelNameProvider;

import zb.a_2;

/**
 * Root component. It holds only the application module, and nested components reach the
 * application through it with qa.b_2.a.
 */
public final class DaggerApplicationComponent extends BaseServiceEntryPoint {
    private final qa.a_2 applicationModule;

    private DaggerApplicationComponent(qa.a_2 applicationModuleParam) {
        this.applicationModule = applicationModuleParam;
    }

    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    @Override
    public pa.b_2 b() {
        // Each call returns a new builder, and each a() on it creates a separate
        // ActivityRetainedCImpl; nothing is shared between them here.
        return new ActivityRetainedComponentBuilder();
    }

    @Override
    public void injectApplication(ApplicationClass application) {

    }

    public static final class ApplicationComponentBuilder {
        private qa.a_2 applicationModule;

        private ApplicationComponentBuilder() {
        }

        /**
         * Calling build() without this leaves the field null, and that null is what reaches
         * sa.e_2.a in build() before any component is created.
         */
        public ApplicationComponentBuilder applicationModule(qa.a_2 applicationModule) {
            this.applicationModule = sa.e_2.b(applicationModule);
            return this;
        }

        public BaseServiceEntryPoint build() {
            sa.e_2.a(applicationModule, qa.a_2.class);
            return new DaggerApplicationComponent(applicationModule);
        }
    }

    private final class ActivityRetainedComponentBuilder implements pa.b_2 {
        @Override
        public BaseActivityRetainedEntryPoint a() {
            return new ActivityRetainedCImpl();
        }
    }

    private final class ActivityRetainedCImpl extends BaseActivityRetainedEntryPoint {
        /**
         * Starts as an sa.d_2 instance. While the field still holds one, no retained object has
         * been created yet.
         */
        private volatile Object memoizedCache = new sa.d_2();

        // Creates the cached instance once, using double-checked locking.
        private Object getMemoizedComponent() {
            // Read the volatile field once. After creation, callers return from here without ever
            // taking the lock.
            Object c = memoizedCache;
            if (c instanceof sa.d_2) {
                // All threads that see the initial value lock on that same single object, so
                // creation is serialized.
                synchronized (c) {
                    // Re-read under the lock so that a thread that waited finds the stored value
                    // and does not create a second object.
                    c = memoizedCache;
                    if (c instanceof sa.d_2) {
                        c = dagger.hilt.android.internal.managers.c_2.a();
                        // The volatile write comes after creation, so threads that skip the lock
                        // see a fully built object.
                        memoizedCache = sa.b_2.a(memoizedCache, c);
                    }
                }
            }
            return c;
        }

        @Override
        public ma.a_2 a() {
            // Always the same object for the life of this retained component, because
            // getMemoizedComponent creates it only once.
            return (ma.a_2) getMemoizedComponent();
        }

        @Override
        public pa.a_2 b() {
            // Creates a new builder on every call; each a() on that builder yields its own
            // ActivityCImpl.
            return new ActivityComponentBuilder();
        }

        private final class ActivityComponentBuilder implements pa.a_2 {
            private Activity activity;

            @Override
            public ActivityComponentBuilder b(Activity activity) {
                // The activity has to be supplied before a(). If it is not, a() passes null to
                // sa.e_2.a.
                this.activity = sa.e_2.b(activity);
                return this;
            }

            @Override
            public BaseActivityEntryPoint a() {
                sa.e_2.a(activity, Activity.class);
                return new ActivityCImpl();
            }
        }

        private final class ActivityCImpl extends BaseActivityEntryPoint {
            private ActivityCImpl() {
            }

            @Override
            public dagger.hilt.android.internal.lifecycle.a_2.b_2 a() {
                // Each call creates a fresh ViewModelComponentBuilder, so ViewModel components are
                // never shared through this method.
                return dagger.hilt.android.internal.lifecycle.b_2.a(qa.b_2.a(applicationModule), b(), new ViewModelComponentBuilder());
            }

            @Override
            public Set<String> b() {
                // The 15 matches the number of names added. Adding a ViewModel means adding its
                // name here, a map key in ViewModelCImpl.a(), a provider getter and a
                // SwitchingProvider case, all in step.
                return sa.f_2.<String>c(15).a(CallViewModelNameProvider.getClassName()).a(ConfirmCallViewModelNameProvider.getClassName()).a(ConfirmScheduledCallViewModelNameProvider.getClassName()).a(EndCallViewModelNameProvider.getClassName()).a(IdProcessViewModelNameProvider.getClassName())
                        .a(LoginViewModelNameProvider.getClassName()).a(MainViewModelNameProvider.getClassName()).a(NewPrisonerViewModelNameProvider.getClassName()).a(PaymentViewModelNameProvider.getClassName()).a(PeopleViewModelNameProvider.getClassName()).a(RequestCallViewModelNameProvider.getClassName())
                        .a(SignUpViewModelNameProvider.getClassName()).a(SubaccountCreationViewModelNameProvider.getClassName()).a(UpcomingCallViewModelNameProvider.getClassName()).a(VideoCallViewModelNameProvider.getClassName()).b();
            }

            @Override
            public pa.c_2 d() {
                // A new builder per call, so every ViewModel component gets the savedStateHandle
                // it was built with.
                return new ViewModelComponentBuilder();
            }

            @Override
            public void inject(VideoCallActivity activity) {

            }

            @Override
            public void inject(MainActivity activity) {

            }

            private final class ViewModelComponentBuilder implements pa.c_2 {
                private d0_2 savedStateHandle;

                @Override
                public BaseViewModelComponent a() {
                    sa.e_2.a(savedStateHandle, d0_2.class);
                    return new ViewModelCImpl(savedStateHandle);
                }

                @Override
                public ViewModelComponentBuilder b(d0_2 savedStateHandle) {
                    this.savedStateHandle = sa.e_2.b(savedStateHandle);
                    return this;
                }
            }

            /**
             * Every provider created here builds its ViewModels from this instance's
             * savedStateHandle.
             */
            private final class ViewModelCImpl extends BaseViewModelComponent {
                private final d0_2 savedStateHandle;

                /**
                 * Each provider field stays null until its getter is first called.
                 */
                private volatile a_2<CallViewModel> callViewModelProvider;

                private volatile a_2<ConfirmCallViewModel> confirmCallViewModelProvider;

                private volatile a_2<ConfirmScheduledCallViewModel> confirmScheduledCallViewModelProvider;

                private volatile a_2<EndCallViewModel> endCallViewModelProvider;

                private volatile a_2<IdProcessViewModel> idProcessViewModelProvider;

                private volatile a_2<LoginViewModel> loginViewModelProvider;

                private volatile a_2<MainViewModel> mainViewModelProvider;

                private volatile a_2<NewPrisonerViewModel> newPrisonerViewModelProvider;

                private volatile a_2<PaymentViewModel> paymentViewModelProvider;

                private volatile a_2<PeopleViewModel> peopleViewModelProvider;

                private volatile a_2<RequestCallViewModel> requestCallViewModelProvider;

                private volatile a_2<SignUpViewModel> signUpViewModelProvider;

                private volatile a_2<SubaccountCreationViewModel> subaccountCreationViewModelProvider;

                private volatile a_2<UpcomingCallViewModel> upcomingCallViewModelProvider;

                private volatile a_2<VideoCallViewModel> videoCallViewModelProvider;

                private ViewModelCImpl(d0_2 savedStateHandle) {
                    this.savedStateHandle = savedStateHandle;
                }

                @Override
                public Map<String, a_2<g0_2>> a() {
                    // Keys are literal class names, not read from the classes. Renaming or moving
                    // a ViewModel means updating its literal here as well as its name provider.
                    // The 15 equals the number of entries.
                    return sa.c_2.<String, a_2<g0_2>>b(15).c("io.selnolio.prisonVideo.viewModels.CallViewModel", (a_2) getCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel", (a_2) getConfirmCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel", (a_2) getConfirmScheduledCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.EndCallViewModel", (a_2) getEndCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.IdProcessViewModel", (a_2) getIdProcessViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.LoginViewModel", (a_2) getLoginViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.MainViewModel", (a_2) getMainViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel", (a_2) getNewPrisonerViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.PaymentViewModel", (a_2) getPaymentViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.PeopleViewModel", (a_2) getPeopleViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.RequestCallViewModel", (a_2) getRequestCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.SignUpViewModel", (a_2) getSignUpViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel", (a_2) getSubaccountCreationViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel", (a_2) getUpcomingCallViewModelProvider()).c("io.selnolio.prisonVideo.viewModels.VideoCallViewModel", (a_2) getVideoCallViewModelProvider()).a();
                }

                /**
                 * This getter takes no lock. Two threads may each create a provider and one write
                 * wins. That is harmless because a SwitchingProvider holds only its id, so both
                 * build the same ViewModel. The getters below follow the same pattern.
                 */
                private a_2<CallViewModel> getCallViewModelProvider() {
                    a_2<CallViewModel> local = callViewModelProvider;
                    if (local == null) {
                        // The id must equal the case in SwitchingProvider.get() that builds
                        // CallViewModel. Each getter below pairs its id with its case the same
                        // way.
                        local = new SwitchingProvider<>(0);
                        callViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<ConfirmCallViewModel> getConfirmCallViewModelProvider() {
                    a_2<ConfirmCallViewModel> local = confirmCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(1);
                        confirmCallViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<ConfirmScheduledCallViewModel> getConfirmScheduledCallViewModelProvider() {
                    a_2<ConfirmScheduledCallViewModel> local = confirmScheduledCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(2);
                        confirmScheduledCallViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<EndCallViewModel> getEndCallViewModelProvider() {
                    a_2<EndCallViewModel> local = endCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(3);
                        endCallViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<IdProcessViewModel> getIdProcessViewModelProvider() {
                    a_2<IdProcessViewModel> local = idProcessViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(4);
                        idProcessViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<LoginViewModel> getLoginViewModelProvider() {
                    a_2<LoginViewModel> local = loginViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(5);
                        loginViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<MainViewModel> getMainViewModelProvider() {
                    a_2<MainViewModel> local = mainViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(6);
                        mainViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<NewPrisonerViewModel> getNewPrisonerViewModelProvider() {
                    a_2<NewPrisonerViewModel> local = newPrisonerViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(7);
                        newPrisonerViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<PaymentViewModel> getPaymentViewModelProvider() {
                    a_2<PaymentViewModel> local = paymentViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(8);
                        paymentViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<PeopleViewModel> getPeopleViewModelProvider() {
                    a_2<PeopleViewModel> local = peopleViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(9);
                        peopleViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<RequestCallViewModel> getRequestCallViewModelProvider() {
                    a_2<RequestCallViewModel> local = requestCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(10);
                        requestCallViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<SignUpViewModel> getSignUpViewModelProvider() {
                    a_2<SignUpViewModel> local = signUpViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(11);
                        signUpViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<SubaccountCreationViewModel> getSubaccountCreationViewModelProvider() {
                    a_2<SubaccountCreationViewModel> local = subaccountCreationViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(12);
                        subaccountCreationViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<UpcomingCallViewModel> getUpcomingCallViewModelProvider() {
                    a_2<UpcomingCallViewModel> local = upcomingCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(13);
                        upcomingCallViewModelProvider = local;
                    }
                    return local;
                }

                private a_2<VideoCallViewModel> getVideoCallViewModelProvider() {
                    a_2<VideoCallViewModel> local = videoCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(14);
                        videoCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * One class serves all fifteen ViewModels, selected by id. Every get() constructs
                 * a new ViewModel and caches nothing.
                 */
                private final class SwitchingProvider<T> implements a_2<T> {
                    private final int id;

                    SwitchingProvider(int id) {
                        this.id = id;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public T get() {
                        // Ids 0 to 14 follow the same order as the map keys and the name set.
                        switch (id) {
                            case 0: // io.selnolio.prisonVideo.viewModels.CallViewModel
                                // Repositories are created fresh on every call, so no repository
                                // instance is shared between ViewModels or between calls.
                                return (T) new CallViewModel(savedStateHandle, new AccountRepository(), new CallsRepository(), new SubaccountsRepository(), new ContactRepository());

                            case 1: // io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel
                                return (T) new ConfirmCallViewModel(savedStateHandle, new AccountRepository(), new ContactRepository(), new CallsRepository(), new SubaccountsRepository(), new SchedulingRepository());

                            case 2: // io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel
                                return (T) new ConfirmScheduledCallViewModel(savedStateHandle, new AccountRepository(), new ContactRepository(), new CallsRepository(), new SubaccountsRepository(), new SchedulingRepository());

                            case 3: // io.selnolio.prisonVideo.viewModels.EndCallViewModel
                                return (T) new EndCallViewModel(savedStateHandle, new FeedbackRepository());

                            case 4: // io.selnolio.prisonVideo.viewModels.IdProcessViewModel
                                // The application comes from applicationModule through qa.b_2.a,
                                // the same way ActivityCImpl.a() obtains it.
                                return (T) new IdProcessViewModel(qa.b_2.a(applicationModule), savedStateHandle, new IdProcessRepository());

                            case 5: // io.selnolio.prisonVideo.viewModels.LoginViewModel
                                return (T) new LoginViewModel(qa.b_2.a(applicationModule), savedStateHandle, new CountryRepository(), new LoginRepository());

                            case 6: // io.selnolio.prisonVideo.viewModels.MainViewModel
                                return (T) new MainViewModel(new HomeRepository(), new LoginRepository());

                            case 7: // io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
                                return (T) new NewPrisonerViewModel(new AccountRepository(), savedStateHandle, savedStateHandle, new ContactRepository());

                            case 8: // io.selnolio.prisonVideo.viewModels.PaymentViewModel
                                return (T) new PaymentViewModel(savedStateHandle, new AccountRepository(), new PaymentRepository(), new CallsRepository(), new SubaccountsRepository(), new ContactRepository());

                            case 9: // io.selnolio.prisonVideo.viewModels.PeopleViewModel
                                return (T) new PeopleViewModel(new AccountRepository(), new SubaccountsRepository(), new ContactRepository());

                            case 10: // io.selnolio.prisonVideo.viewModels.RequestCallViewModel
                                return (T) new RequestCallViewModel(savedStateHandle, new AccountRepository(), new ContactRepository(), new SubaccountsRepository(), new SchedulingRepository());

                            case 11: // io.selnolio.prisonVideo.viewModels.SignUpViewModel
                                return (T) new SignUpViewModel(qa.b_2.a(applicationModule), new AccountRepository(), new CountryRepository(), new SignUpRepository());

                            case 12: // io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel
                                return (T) new SubaccountCreationViewModel(new SubaccountsRepository());

                            case 13: // io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel
                                return (T) new UpcomingCallViewModel(savedStateHandle, new UpcomingCallRepository(), new VideoCallRepository(), new AccountRepository());

                            case 14: // io.selnolio.prisonVideo.viewModels.VideoCallViewModel
                                return (T) new VideoCallViewModel(savedStateHandle, new VideoCallRepository());

                            // Reached only for an id outside 0 to 14. The getters pass only those
                            // ids, so hitting this means a getter and a case have fallen out of
                            // step. The error carries the offending id.
                            default:
                                throw new AssertionError(id);
                        }
                    }
                }
            }

        }
    }

}
