/*
 * Wires the app's Hilt graph by hand as four nested levels: DaggerApplicationComponent holds the
 * ApplicationContextModule, ActivityRetainedCImpl memoizes one retained lifecycle, ActivityCImpl
 * supplies view model keys and builders, and ViewModelCImpl builds view models. Control goes down
 * the chain: retainedComponentBuilder().build(), then
 * activityComponentBuilder().activity(a).build(), then a ViewModelComponentBuilder given a
 * SavedStateHandle, then getHiltViewModelMap() and a provider's get(). Each level is a non-static
 * inner class of the one above, so the innermost SwitchingProvider reads applicationModule and
 * savedStateHandle from its enclosing instances. Builders with a required input need it set before
 * build(), which otherwise throws.
 */
package app.di;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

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

import java.util.Collections;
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

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import javax.inject.Provider;

/**
 * Root component. It holds only the application module, and nested components reach the
 * application through it with ApplicationContextModule_ProvideApplicationFactory.provideApplication.
 */
public final class DaggerApplicationComponent extends BaseServiceEntryPoint {
    /**
     * Set once by the builder and never reassigned. SwitchingProvider cases 4, 5 and 11 read it
     * through the chain of enclosing instances and pass provideApplication(applicationModule) to
     * their view models.
     */
    private final ApplicationContextModule applicationModule;

    /**
     * Private, so a component only comes from ApplicationComponentBuilder.build(), after the
     * module has been checked as non-null.
     */
    private DaggerApplicationComponent(ApplicationContextModule applicationModuleParam) {
        this.applicationModule = applicationModuleParam;
    }

    /**
     * Returns a fresh builder on each call; GeneratedApplication's supplier chains
     * applicationModule(...) and then build() on it.
     */
    public static ApplicationComponentBuilder builder() {
        return new ApplicationComponentBuilder();
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call returns a new builder, and each build() on it creates a separate
        // ActivityRetainedCImpl; nothing is shared between them here.
        return new ActivityRetainedComponentBuilder();
    }

    /**
     * GeneratedApplication.onCreate() calls this with the application itself, before
     * super.onCreate().
     */
    @Override
    public void injectApplication(ApplicationClass application) {

    }

    /**
     * Holds the module between applicationModule(...) and build(). One builder can be built more
     * than once, and each build gives a new component that shares the same module reference.
     */
    public static final class ApplicationComponentBuilder {
        private ApplicationContextModule applicationModule;

        private ApplicationComponentBuilder() {
        }

        /**
         * Calling build() without this leaves the field null, and that null is what reaches
         * Preconditions.checkBuilderRequirement in build() before any component is created.
         */
        public ApplicationComponentBuilder applicationModule(ApplicationContextModule applicationModule) {
            // A null argument fails here with NullPointerException, so the error surfaces at the
            // call that passed it rather than later in build().
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * The return type is BaseServiceEntryPoint, so callers see only the entry point types.
         * GeneratedApplication later casts the result to ApplicationInjector in onCreate().
         */
        public BaseServiceEntryPoint build() {
            // Throws IllegalStateException naming ApplicationContextModule when
            // applicationModule(...) was never called, before any component exists.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
            return new DaggerApplicationComponent(applicationModule);
        }
    }

    /**
     * Non-static, so the ActivityRetainedCImpl it builds keeps a link to this
     * DaggerApplicationComponent, and through it to applicationModule, for the view model level
     * further down.
     */
    private final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        // Hilt 2.49 hands over the holder of the activity's retained SavedStateHandle; no binding
        // here asks for it, so it is not kept.
        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            return this;
        }

        @Override
        public BaseActivityRetainedEntryPoint build() {
            // Every build() returns a new retained component with its own memoizedCache, so two
            // builds never share a lifecycle.
            return new ActivityRetainedCImpl();
        }
    }

    /**
     * One instance per retained scope. It owns memoizedCache, so each instance has its own
     * ActivityRetainedLifecycle and its own sentinel to lock on.
     */
    private final class ActivityRetainedCImpl extends BaseActivityRetainedEntryPoint {
        /**
         * Starts as a MemoizedSentinel instance. While the field still holds one, no retained object
         * has been created yet.
         */
        private volatile Object memoizedCache = new MemoizedSentinel();

        // Creates the cached instance once, using double-checked locking.
        private Object getMemoizedComponent() {
            // Reads the volatile field once into c, so the sentinel test and the lock use the same
            // object. For example, after the first creation c is the lifecycle, the instanceof
            // test fails, and the method returns without locking.
            Object c = memoizedCache;
            if (c instanceof MemoizedSentinel) {
                // Locks on this component's own sentinel, so different ActivityRetainedCImpl
                // instances never block each other.
                synchronized (c) {
                    // Re-reads after taking the lock. A thread that waited while another thread
                    // created the lifecycle now sees that lifecycle and skips creating a second
                    // one.
                    c = memoizedCache;
                    if (c instanceof MemoizedSentinel) {
                        c = ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                        // Writing the volatile field makes the lifecycle visible to other threads.
                        // It also replaces the sentinel, so later callers skip the synchronized
                        // block.
                        memoizedCache = c;
                    }
                }
            }
            return c;
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast holds because getMemoizedComponent() only stores the result of
            // provideActivityRetainedLifecycle(). Repeated calls on one component return the same
            // object.
            return (ActivityRetainedLifecycle) getMemoizedComponent();
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            // Creates a new builder on every call; each build() on that builder yields its own
            // ActivityCImpl.
            return new ActivityComponentBuilder();
        }

        private final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
            private Activity activity;

            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                // The activity has to be supplied before build(). If it is not, build() passes null to
                // Preconditions.checkBuilderRequirement.
                this.activity = Preconditions.checkNotNull(activity);
                return this;
            }

            @Override
            public BaseActivityEntryPoint build() {
                // When activity(...) was never called, this throws IllegalStateException naming
                // Activity, and no ActivityCImpl is created.
                Preconditions.checkBuilderRequirement(activity, Activity.class);
                return new ActivityCImpl();
            }
        }

        /**
         * Its abstract base implements MainEntryPoint and VideoCallEntryPoint, so this one class
         * overrides inject for both MainActivity and VideoCallActivity, as well as the view model
         * factory entry points.
         */
        private final class ActivityCImpl extends BaseActivityEntryPoint {
            private ActivityCImpl() {
            }

            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                // Every call builds a fresh 15-name key set and a fresh ViewModelComponentBuilder.
                // That builder belongs to this activity component, so the view models it creates
                // can still reach the enclosing applicationModule.
                return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder());
            }

            @Override
            public Set<String> getViewModelKeys() {
                // The 15 matches the number of names added. Adding a ViewModel means adding its
                // name here, a map key in ViewModelCImpl.getHiltViewModelMap(), a provider getter and a
                // SwitchingProvider case, all in step.
                return SetBuilder.<String>newSetBuilder(15).add(CallViewModelNameProvider.getClassName()).add(ConfirmCallViewModelNameProvider.getClassName()).add(ConfirmScheduledCallViewModelNameProvider.getClassName()).add(EndCallViewModelNameProvider.getClassName()).add(IdProcessViewModelNameProvider.getClassName())
                        .add(LoginViewModelNameProvider.getClassName()).add(MainViewModelNameProvider.getClassName()).add(NewPrisonerViewModelNameProvider.getClassName()).add(PaymentViewModelNameProvider.getClassName()).add(PeopleViewModelNameProvider.getClassName()).add(RequestCallViewModelNameProvider.getClassName())
                        .add(SignUpViewModelNameProvider.getClassName()).add(SubaccountCreationViewModelNameProvider.getClassName()).add(UpcomingCallViewModelNameProvider.getClassName()).add(VideoCallViewModelNameProvider.getClassName()).build();
            }

            @Override
            public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
                // Returns a new builder each time; the caller must call savedStateHandle(...)
                // before build().
                return new ViewModelComponentBuilder();
            }

            @Override
            public void inject(VideoCallActivity activity) {

            }

            @Override
            public void inject(MainActivity activity) {

            }

            /**
             * One builder per view model component. savedStateHandle(...) must come before
             * build(), while viewModelLifecycle(...) can be called or skipped with no effect on
             * the result.
             */
            private final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
                private SavedStateHandle savedStateHandle;

                @Override
                public BaseViewModelComponent build() {
                    // Throws IllegalStateException when no handle was set; otherwise the handle
                    // goes to exactly one new ViewModelCImpl.
                    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
                    return new ViewModelCImpl(savedStateHandle);
                }

                @Override
                public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
                    // A null handle fails here with NullPointerException instead of reaching
                    // build().
                    this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
                    return this;
                }

                // Hilt 2.49's factory hands over each view model's lifecycle; no view model here
                // asks for it, so it is not kept.
                @Override
                public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
                    return this;
                }
            }

            /**
             * Scoped to one SavedStateHandle: every view model built through this component gets
             * that same handle. Each of its 15 provider fields starts null and is filled the first
             * time its getter runs.
             */
            private final class ViewModelCImpl extends BaseViewModelComponent {
                private final SavedStateHandle savedStateHandle;

                /**
                 * Declared volatile so a provider written by one thread is seen by others;
                 * getCallViewModelProvider() fills it lazily.
                 */
                private volatile Provider<CallViewModel> callViewModelProvider;

                private volatile Provider<ConfirmCallViewModel> confirmCallViewModelProvider;

                private volatile Provider<ConfirmScheduledCallViewModel> confirmScheduledCallViewModelProvider;

                private volatile Provider<EndCallViewModel> endCallViewModelProvider;

                private volatile Provider<IdProcessViewModel> idProcessViewModelProvider;

                private volatile Provider<LoginViewModel> loginViewModelProvider;

                private volatile Provider<MainViewModel> mainViewModelProvider;

                private volatile Provider<NewPrisonerViewModel> newPrisonerViewModelProvider;

                private volatile Provider<PaymentViewModel> paymentViewModelProvider;

                private volatile Provider<PeopleViewModel> peopleViewModelProvider;

                private volatile Provider<RequestCallViewModel> requestCallViewModelProvider;

                private volatile Provider<SignUpViewModel> signUpViewModelProvider;

                private volatile Provider<SubaccountCreationViewModel> subaccountCreationViewModelProvider;

                private volatile Provider<UpcomingCallViewModel> upcomingCallViewModelProvider;

                private volatile Provider<VideoCallViewModel> videoCallViewModelProvider;

                private ViewModelCImpl(SavedStateHandle savedStateHandle) {
                    this.savedStateHandle = savedStateHandle;
                }

                @Override
                public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
                    // Each call builds a new 15-entry map keyed by literal fully qualified class
                    // names, and the entry order matches SwitchingProvider ids 0 to 14. The raw
                    // Provider casts let typed providers sit in a map of Provider<ViewModel>.
                    // Building the map creates providers but no view models; only a provider's
                    // get() does.
                    return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(15).put("io.selnolio.prisonVideo.viewModels.CallViewModel", (Provider) getCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel", (Provider) getConfirmCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel", (Provider) getConfirmScheduledCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.EndCallViewModel", (Provider) getEndCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.IdProcessViewModel", (Provider) getIdProcessViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.LoginViewModel", (Provider) getLoginViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.MainViewModel", (Provider) getMainViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel", (Provider) getNewPrisonerViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.PaymentViewModel", (Provider) getPaymentViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.PeopleViewModel", (Provider) getPeopleViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.RequestCallViewModel", (Provider) getRequestCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.SignUpViewModel", (Provider) getSignUpViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel", (Provider) getSubaccountCreationViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel", (Provider) getUpcomingCallViewModelProvider()).put("io.selnolio.prisonVideo.viewModels.VideoCallViewModel", (Provider) getVideoCallViewModelProvider()).build();
                }

                // No view model here is built with assisted injection.
                @Override
                public Map<String, Object> getHiltViewModelAssistedMap() {
                    // Returns the immutable empty map from Collections on every call.
                    return Collections.<String, Object>emptyMap();
                }

                /**
                 * Reads the field once into local, so the null check and the return see one value.
                 * If two threads race, each may create its own SwitchingProvider(0) and the last
                 * write wins. Both providers carry id 0 and produce a CallViewModel on get().
                 */
                private Provider<CallViewModel> getCallViewModelProvider() {
                    Provider<CallViewModel> local = callViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(0);
                        callViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Same lazy pattern as getCallViewModelProvider(); id 1 builds
                 * ConfirmCallViewModel from the handle and five repositories.
                 */
                private Provider<ConfirmCallViewModel> getConfirmCallViewModelProvider() {
                    Provider<ConfirmCallViewModel> local = confirmCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(1);
                        confirmCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 2 yields ConfirmScheduledCallViewModel, built from the same repository types
                 * in the same order as id 1.
                 */
                private Provider<ConfirmScheduledCallViewModel> getConfirmScheduledCallViewModelProvider() {
                    Provider<ConfirmScheduledCallViewModel> local = confirmScheduledCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(2);
                        confirmScheduledCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 3 yields EndCallViewModel, which gets only the handle and a
                 * FeedbackRepository.
                 */
                private Provider<EndCallViewModel> getEndCallViewModelProvider() {
                    Provider<EndCallViewModel> local = endCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(3);
                        endCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 4 yields IdProcessViewModel, the first case that needs the application, taken
                 * from the root component's applicationModule.
                 */
                private Provider<IdProcessViewModel> getIdProcessViewModelProvider() {
                    Provider<IdProcessViewModel> local = idProcessViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(4);
                        idProcessViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 5 yields LoginViewModel, built from the application, the handle, a
                 * CountryRepository and a LoginRepository.
                 */
                private Provider<LoginViewModel> getLoginViewModelProvider() {
                    Provider<LoginViewModel> local = loginViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(5);
                        loginViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 6 yields MainViewModel, which receives no SavedStateHandle.
                 */
                private Provider<MainViewModel> getMainViewModelProvider() {
                    Provider<MainViewModel> local = mainViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(6);
                        mainViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 7 yields NewPrisonerViewModel, built with account and contact repositories.
                 */
                private Provider<NewPrisonerViewModel> getNewPrisonerViewModelProvider() {
                    Provider<NewPrisonerViewModel> local = newPrisonerViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(7);
                        newPrisonerViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 8 yields PaymentViewModel, built from five repositories plus the handle.
                 */
                private Provider<PaymentViewModel> getPaymentViewModelProvider() {
                    Provider<PaymentViewModel> local = paymentViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(8);
                        paymentViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 9 yields PeopleViewModel, built from three repositories and no handle.
                 */
                private Provider<PeopleViewModel> getPeopleViewModelProvider() {
                    Provider<PeopleViewModel> local = peopleViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(9);
                        peopleViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 10 yields RequestCallViewModel, built from the handle and four repositories.
                 */
                private Provider<RequestCallViewModel> getRequestCallViewModelProvider() {
                    Provider<RequestCallViewModel> local = requestCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(10);
                        requestCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 11 yields SignUpViewModel, which gets the application but no handle.
                 */
                private Provider<SignUpViewModel> getSignUpViewModelProvider() {
                    Provider<SignUpViewModel> local = signUpViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(11);
                        signUpViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 12 yields SubaccountCreationViewModel, whose only argument is a
                 * SubaccountsRepository.
                 */
                private Provider<SubaccountCreationViewModel> getSubaccountCreationViewModelProvider() {
                    Provider<SubaccountCreationViewModel> local = subaccountCreationViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(12);
                        subaccountCreationViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 13 yields UpcomingCallViewModel, built from the handle and three
                 * repositories.
                 */
                private Provider<UpcomingCallViewModel> getUpcomingCallViewModelProvider() {
                    Provider<UpcomingCallViewModel> local = upcomingCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(13);
                        upcomingCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * Id 14 is the highest id and yields VideoCallViewModel; any other id outside 0 to
                 * 14 falls to the switch's default branch.
                 */
                private Provider<VideoCallViewModel> getVideoCallViewModelProvider() {
                    Provider<VideoCallViewModel> local = videoCallViewModelProvider;
                    if (local == null) {
                        local = new SwitchingProvider<>(14);
                        videoCallViewModelProvider = local;
                    }
                    return local;
                }

                /**
                 * One Provider class serves all 15 view models: the id a getter passes in fixes
                 * which constructor get() calls. As an inner class, it reads savedStateHandle and
                 * applicationModule from its enclosing instances.
                 */
                private final class SwitchingProvider<T> implements Provider<T> {
                    private final int id;

                    SwitchingProvider(int id) {
                        this.id = id;
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public T get() {
                        // Each get() constructs a new view model and new repository instances, and
                        // nothing is cached. Two calls with the same id therefore return distinct
                        // objects, and no repository instance is shared between view models.
                        switch (id) {
                            case 0: // io.selnolio.prisonVideo.viewModels.CallViewModel
                                // The unchecked (T) cast holds only while each getter pairs its id
                                // with the matching type parameter, for example
                                // getCallViewModelProvider() with id 0 and
                                // Provider<CallViewModel>.
                                return (T) new CallViewModel(savedStateHandle, new AccountRepository(), new CallsRepository(), new SubaccountsRepository(), new ContactRepository());

                            case 1: // io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel
                                return (T) new ConfirmCallViewModel(savedStateHandle, new AccountRepository(), new ContactRepository(), new CallsRepository(), new SubaccountsRepository(), new SchedulingRepository());

                            case 2: // io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel
                                return (T) new ConfirmScheduledCallViewModel(savedStateHandle, new AccountRepository(), new ContactRepository(), new CallsRepository(), new SubaccountsRepository(), new SchedulingRepository());

                            case 3: // io.selnolio.prisonVideo.viewModels.EndCallViewModel
                                return (T) new EndCallViewModel(savedStateHandle, new FeedbackRepository());

                            case 4: // io.selnolio.prisonVideo.viewModels.IdProcessViewModel
                                // The application comes from applicationModule through provideApplication.
                                return (T) new IdProcessViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationModule), savedStateHandle, new IdProcessRepository());

                            case 5: // io.selnolio.prisonVideo.viewModels.LoginViewModel
                                return (T) new LoginViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationModule), savedStateHandle, new CountryRepository(), new LoginRepository());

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
                                return (T) new SignUpViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationModule), new AccountRepository(), new CountryRepository(), new SignUpRepository());

                            case 12: // io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel
                                return (T) new SubaccountCreationViewModel(new SubaccountsRepository());

                            case 13: // io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel
                                return (T) new UpcomingCallViewModel(savedStateHandle, new UpcomingCallRepository(), new VideoCallRepository(), new AccountRepository());

                            case 14: // io.selnolio.prisonVideo.viewModels.VideoCallViewModel
                                return (T) new VideoCallViewModel(savedStateHandle, new VideoCallRepository());

                            default:
                                // Reached only for an id outside 0 to 14. The getters above never
                                // pass one, so reaching this means the ids and the cases have
                                // drifted out of step.
                                throw new AssertionError(id);
                        }
                    }
                }
            }

        }
    }

    /**
     * The value a memoized field holds until its instance is created (the Dagger runtime on the
     * class path no longer ships this class).
     */
    private static final class MemoizedSentinel {
    }

}
