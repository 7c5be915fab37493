/*
 * Builds the app's object graph in the shape Dagger's Android support expects: a root component,
 * one builder-and-injector pair per activity and, inside the home activity, one pair per fragment.
 * Builder.build fills in default modules and insists on an Application and an AppModule. The
 * constructor then runs initialize, which wires the providers in dependency order. inject gives
 * the app a dispatching injector that finds a screen by its runtime class, takes a fresh
 * subcomponent builder for it, seeds it with the screen, builds it and sets the screen's fields.
 * Objects held in DoubleCheck providers on the root, such as the Retrofit, the SessionRepository
 * and the DiscountRepository, are shared by every screen, while objects built inside injector
 * methods are new on each injection.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.SplashActivity;
import com.bratarel.drafts.database.TableDraftsDb;
import com.bratarel.session.view.SessionPickerActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * TakeAwayModule copied from the builder in initialize; ArticleFragmentInjectorImpl passes it to
   * both take-away factories on every injection.
   */
  private TakeAwayModule sessionModule;

  /**
   * Plain Application copied from the builder, read directly by the drafts database calls in the
   * three drafts injectors.
   */
  private Application application;

  /**
   * OrderRepositoryFactory copied from the builder; ProfileInjectorImpl hands it to
   * OrderServiceModule for every OrdersFragment injection.
   */
  private OrderRepositoryFactory uiModule;

  /**
   * Each get returns a new HomeSubcomponentBuilder, so every HomeActivity injection gets its own
   * HomeSubcomponentImpl with its own cached user session manager and activity holder.
   */
  private Provider<HomeSubcomponent.HomeInjector.HomeSubcomponentBuilder>
      homeSubcomponentProvider;

  private Provider<SessionPickerSubcomponent.SessionPickerInjector
      .SessionPickerSubcomponentBuilder>
      sessionPickerSubcomponentProvider;

  private Provider<SplashSubcomponent.SplashInjector.SplashSubcomponentBuilder>
      splashSubcomponentProvider;

  /**
   * Kept on the root but keyed only in the home fragment map, under DashboardFragment; the
   * injector it leads to reads commonApiServiceProvider from this root.
   */
  private Provider<DashboardSubcomponent.DashboardInjector.DashboardSubcomponentBuilder>
      dashboardSubcomponentProvider;

  /**
   * Hands back the builder's Application on every get; most module factories below capture it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Passed both to the session manager factory and to the OkHttpClient factory, so it must be
   * assigned before either.
   */
  private ExecutorModule mainThreadExecutor;

  /**
   * DoubleCheck-cached, so the MachineRepository is created on first get and then shared by the
   * settings holder chain and by every RightsRepository built for HomeActivity.
   */
  private Provider<MachineRepository> settingsStoreProvider;

  /**
   * First of a two-step unscoped chain over the cached MachineRepository; settingsHolder wraps it
   * and feeds the session manager.
   */
  private SettingsStoreHolderFactory settingsStoreHolder;

  private SettingsHolderFactory settingsHolder;

  /**
   * Cached SessionRepository, the one instance given to SplashActivity, to SessionPickerActivity
   * and to each home subcomponent's user session manager factory.
   */
  private Provider<SessionRepository> sessionProvider;

  /**
   * Unscoped, so each get builds a new DiscountLocalDataSource; its only reader is the cached
   * discount repository, so in practice one instance is made per component.
   */
  private ProvideDiscountLocalDataSourceFactory sessionHolder;

  /**
   * Unscoped factory over the Application; its only consumer is the OkHttpClient factory.
   */
  private ApplicationProviderFactory settingsFactory;

  /**
   * Cached Context from the caller's AppModule; contextHolder wraps it for the OkHttpClient
   * factory.
   */
  private Provider<Context> contextProvider;

  private ContextHolderFactory contextHolder;

  /**
   * Cached OkHttpClient, read only by retrofitProvider.
   */
  private Provider<OkHttpClient> retrofitBuilderProvider;

  /**
   * The one cached Retrofit behind the discount, common and take-away API services.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<DiscountApiService> discountApiServiceProvider;

  /**
   * Unscoped: each get makes a new DiscountApiDataSource, each over the same cached
   * DiscountApiService.
   */
  private ProvideDiscountApiDataSourceFactory sessionHolderFactory;

  /**
   * Cached DiscountRepository handed to every OrderFragment.
   */
  private Provider<DiscountRepository> discountRepositoryProvider;

  /**
   * Cached service; each DashboardFragment injection wraps it in a new TokenRepository.
   */
  private Provider<CommonApiService> commonApiServiceProvider;

  /**
   * Private, so only Builder.build creates the component, after its null checks; initialize can
   * therefore read builder.application and builder.module without checking them again.
   */
  private DaggerAppComponent(DaggerAppComponent.Builder builder) {

    initialize(builder);
  }

  /**
   * Callers must call setApplication and setModule before build, or build throws
   * IllegalStateException.
   */
  public static AppComponent.Builder builder() {
    return new DaggerAppComponent.Builder();
  }

  // Providers are stored raw: each one yields the builder for the class it is keyed by.
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      activityInjectors() {
    // A new map on each call, with three entries matching the size hint; DashboardFragment is not
    // listed here because it is a fragment and sits in the home fragment map.
    return MapBuilder
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(
            3)
        .put(HomeActivity.class, (Provider) homeSubcomponentProvider)
        .put(SessionPickerActivity.class, (Provider) sessionPickerSubcomponentProvider)
        .put(SplashActivity.class, (Provider) splashSubcomponentProvider)
        .build();
  }

  private DispatchingAndroidInjector<Activity> activityInjector() {
    // Built fresh from a new map each time; for an activity it looks up the runtime class, takes a
    // builder from the keyed provider, seeds the builder with the activity and builds the injector
    // that sets its fields.
    return DispatchingAndroidInjector_Factory.<Activity>newDispatchingAndroidInjector(activityInjectors());
  }

  private RightsLocalDataSource settingsStoreFactory() {
    // A new RightsLocalDataSource on each call, over the shared cached MachineRepository.
    return new RightsLocalDataSource(settingsStoreProvider.get());
  }

  private RightsRepository settingsSubcomponent() {
    // A new RightsRepository per call, so each HomeActivity injection gets its own, though the
    // store beneath it is the single cached one.
    return new RightsRepository(settingsStoreFactory());
  }

  /**
   * Assigns every root field once. Each factory captures the provider objects passed to it at
   * create time, so a field has to be assigned before the line that hands it on; swapping
   * settingsStoreProvider and settingsStoreHolder, for example, would give the holder a null
   * provider, which fails on its first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final DaggerAppComponent.Builder builder) {
    // The four builder providers hold no state and build nothing until get, so they can come first
    // and in any order.
    this.homeSubcomponentProvider =
        new Provider<HomeSubcomponent.HomeInjector.HomeSubcomponentBuilder>() {
          @Override
          public HomeSubcomponent.HomeInjector.HomeSubcomponentBuilder get() {
            return new HomeSubcomponentBuilder();
          }
        };
    this.sessionPickerSubcomponentProvider =
        new Provider<SessionPickerSubcomponent.SessionPickerInjector
            .SessionPickerSubcomponentBuilder>() {
          @Override
          public SessionPickerSubcomponent.SessionPickerInjector.SessionPickerSubcomponentBuilder
          get() {
            return new SessionPickerSubcomponentBuilder();
          }
        };
    this.splashSubcomponentProvider =
        new Provider<SplashSubcomponent.SplashInjector.SplashSubcomponentBuilder>() {
          @Override
          public SplashSubcomponent.SplashInjector.SplashSubcomponentBuilder get() {
            return new SplashSubcomponentBuilder();
          }
        };
    this.dashboardSubcomponentProvider =
        new Provider<DashboardSubcomponent.DashboardInjector.DashboardSubcomponentBuilder>() {
          @Override
          public DashboardSubcomponent.DashboardInjector.DashboardSubcomponentBuilder get() {
            return new DashboardSubcomponentBuilder();
          }
        };
    // Comes before all the module factories, because most of them capture applicationProvider.
    this.applicationProvider = InstanceFactory.<Application>create(builder.application);
    this.mainThreadExecutor = ExecutorModule.create(applicationProvider, SingletonFactory.getInstance());
    // builder.module is the AppModule passed to setModule, so the database manager and the Context
    // both come from the caller's module.
    this.settingsStoreProvider =
        DoubleCheck.provider(ProvideDbManagerFactory.create(builder.module, applicationProvider));
    this.settingsStoreHolder =
        SettingsStoreHolderFactory.create(settingsStoreProvider);
    this.settingsHolder = SettingsHolderFactory.create(settingsStoreHolder);
    // Needs mainThreadExecutor and the settings holder chain above; the resulting
    // SessionRepository is cached for as long as the component lives.
    this.sessionProvider = DoubleCheck.provider(SessionManagerFactory.create(mainThreadExecutor, settingsHolder));
    // Must exist before the discount repository factory, which captures it as its local source.
    this.sessionHolder = ProvideDiscountLocalDataSourceFactory.create(applicationProvider);
    this.settingsFactory = ApplicationProviderFactory.create(applicationProvider);
    this.contextProvider =
        DoubleCheck.provider(ProvideContextFactory.create(builder.module, applicationProvider));
    this.contextHolder = ContextHolderFactory.create(contextProvider);
    // The OkHttpClient needs settingsFactory, contextHolder and mainThreadExecutor first.
    // retrofitProvider in turn must exist before the discount, common and take-away services that
    // read it.
    this.retrofitBuilderProvider =
        DoubleCheck.provider(RetrofitBuilderFactory.create(builder.apiModule, settingsFactory, contextHolder, mainThreadExecutor));
    this.retrofitProvider =
        DoubleCheck.provider(RetrofitFactory.create(builder.apiModule, retrofitBuilderProvider));
    // Discount chain: API service, then its data source, then the repository that joins it with
    // the local source; each step captures the field set just before it.
    this.discountApiServiceProvider =
        DoubleCheck.provider(ProvideDiscountApiServiceFactory.create(builder.discountModule, retrofitProvider));
    this.sessionHolderFactory = ProvideDiscountApiDataSourceFactory.create(discountApiServiceProvider);
    this.discountRepositoryProvider =
        DoubleCheck.provider(ProvideDiscountRepositoryFactory.create(builder.discountModule, sessionHolder, sessionHolderFactory));
    // Copied as plain values rather than providers because the inner injector classes pass them
    // straight to static factory calls.
    this.uiModule = builder.orderRepositoryFactory;
    this.application = builder.application;
    this.sessionModule = builder.takeAwayModule;
    // Nothing else here reads this provider, so it can come last; it captures the same cached
    // Retrofit as the discount chain.
    this.commonApiServiceProvider =
        DoubleCheck.provider(ServiceProviderFactory.create(builder.commonApiServiceProvider, retrofitProvider));
  }

  @Override
  public void inject(MCookApp app) {
    injectApp(app);
  }

  /**
   * Sets only the activity injector on the app; a new dispatching injector is made on each call,
   * built over the same providers.
   */
  private MCookApp injectApp(MCookApp instance) {
    AppInjector.inject(instance, activityInjector());
    return instance;
  }

  /**
   * Per-HomeActivity scope, created by HomeSubcomponentBuilder.buildInjector. It owns the fragment
   * builder providers and two DoubleCheck providers cached for its own lifetime. The inner
   * fragment injectors read those providers, so fragments dispatched through one HomeActivity's
   * injector share that activity's UserSessionManager and ActivityHolder.
   */
  final class HomeSubcomponentImpl implements HomeSubcomponent.HomeInjector {
    /**
     * Taken from the builder, where it is default-constructed when unset; every drafts injector
     * passes it to the drafts factories.
     */
    private DatabaseModule databaseModule;

    private Provider<ArticleFragmentSubcomponent.ArticleFragmentInjector
        .ArticleFragmentSubcomponentBuilder>
        articleFragmentSubcomponentProvider;

    private Provider<ShelfSubcomponent.ShelfInjector.ShelfSubcomponentBuilder>
        shelfSubcomponentProvider;

    private Provider<SettingsSubcomponent.SettingsInjector.SettingsSubcomponentBuilder>
        settingsSubcomponentProvider;

    private Provider<ProfileSubcomponent.ProfileInjector.ProfileSubcomponentBuilder>
        profileSubcomponentProvider;

    private Provider<ItemSubcomponent.ItemInjector.ItemSubcomponentBuilder>
        draftListSubcomponentProvider;

    private Provider<
            DraftEditorSubcomponent.DraftEditorInjector.DraftEditorSubcomponentBuilder>
        draftEditorSubcomponentProvider;

    private Provider<DraftsSubcomponent.DraftsInjector.DraftsSubcomponentBuilder>
        draftsFragmentSubcomponentProvider;

    /**
     * Gives back the seeded HomeActivity; passed as a raw Provider to both presenter module
     * factories.
     */
    private Provider<HomeActivity> homeActivityProvider;

    /**
     * Cached per home subcomponent and built from the HomeActivity and the root's shared
     * SessionRepository; HomeActivity and four of its fragments receive this instance.
     */
    private Provider<UserSessionManager> userSessionManagerProvider;

    private Provider<ActivityHolder> activityHolderProvider;

    private HomeSubcomponentImpl(DaggerAppComponent.HomeSubcomponentBuilder builder) {
      initialize(builder);
    }

    // Providers are stored raw: each one yields the builder for the class it is keyed by.
    @SuppressWarnings("unchecked")
    private Map<Class<? extends Fragment>,
        Provider<AndroidInjector.Factory<? extends Fragment>>>
        fragmentInjectors() {
      // Eight entries, matching the size hint. Example: for a TableListingFragment the dispatcher
      // finds shelfSubcomponentProvider, get gives a new ShelfSubcomponentBuilder, which is seeded
      // and built into a ShelfInjectorImpl, and that injector sets the two cached presenter
      // objects on the fragment.
      return MapBuilder
          .<Class<? extends Fragment>,
              Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(8)
          .put(DashboardFragment.class, (Provider) dashboardSubcomponentProvider)
          .put(TakeAwayListingFragment.class, (Provider) articleFragmentSubcomponentProvider)
          .put(TableListingFragment.class, (Provider) shelfSubcomponentProvider)
          .put(OrderFragment.class, (Provider) settingsSubcomponentProvider)
          .put(OrdersFragment.class, (Provider) profileSubcomponentProvider)
          .put(TableOrderFragment.class, (Provider) draftListSubcomponentProvider)
          .put(WaitingListFragment.class, (Provider) draftEditorSubcomponentProvider)
          .put(OrderBucketFragment.class, (Provider) draftsFragmentSubcomponentProvider)
          .build();
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      // A fresh map and dispatcher on each call; HomeActivity receives one per injection.
      return DispatchingAndroidInjector_Factory.<Fragment>newDispatchingAndroidInjector(fragmentInjectors());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DaggerAppComponent.HomeSubcomponentBuilder builder) {
      // None of the fragment builder providers reads the seeded activity, so their order is free;
      // the activity-dependent providers follow them.
      this.articleFragmentSubcomponentProvider =
          new Provider<ArticleFragmentSubcomponent.ArticleFragmentInjector
              .ArticleFragmentSubcomponentBuilder>() {
            @Override
            public ArticleFragmentSubcomponent.ArticleFragmentInjector
                .ArticleFragmentSubcomponentBuilder
            get() {
              return new ArticleFragmentSubcomponentBuilder();
            }
          };
      this.shelfSubcomponentProvider =
          new Provider<ShelfSubcomponent.ShelfInjector.ShelfSubcomponentBuilder>() {
            @Override
            public ShelfSubcomponent.ShelfInjector.ShelfSubcomponentBuilder get() {
              return new ShelfSubcomponentBuilder();
            }
          };
      this.settingsSubcomponentProvider =
          new Provider<SettingsSubcomponent.SettingsInjector.SettingsSubcomponentBuilder>() {
            @Override
            public SettingsSubcomponent.SettingsInjector.SettingsSubcomponentBuilder get() {
              return new SettingsSubcomponentBuilder();
            }
          };
      this.profileSubcomponentProvider =
          new Provider<ProfileSubcomponent.ProfileInjector.ProfileSubcomponentBuilder>() {
            @Override
            public ProfileSubcomponent.ProfileInjector.ProfileSubcomponentBuilder get() {
              return new ProfileSubcomponentBuilder();
            }
          };
      this.draftsFragmentSubcomponentProvider =
          new Provider<DraftsSubcomponent.DraftsInjector.DraftsSubcomponentBuilder>() {
            @Override
            public DraftsSubcomponent.DraftsInjector.DraftsSubcomponentBuilder get() {
              return new DraftsFragmentSubcomponentBuilder();
            }
          };
      this.draftListSubcomponentProvider =
          new Provider<ItemSubcomponent.ItemInjector.ItemSubcomponentBuilder>() {
            @Override
            public ItemSubcomponent.ItemInjector.ItemSubcomponentBuilder get() {
              return new DraftListSubcomponentBuilder();
            }
          };
      this.draftEditorSubcomponentProvider =
          new Provider<
              DraftEditorSubcomponent.DraftEditorInjector.DraftEditorSubcomponentBuilder>() {
            @Override
            public DraftEditorSubcomponent.DraftEditorInjector.DraftEditorSubcomponentBuilder
                get() {
              return new DraftEditorSubcomponentBuilder();
            }
          };
      // Must come before the two presenter providers, which capture homeActivityProvider;
      // DoubleCheck makes each of them build its object at most once per home subcomponent.
      this.homeActivityProvider = InstanceFactory.<HomeActivity>create(builder.homeActivity);
      this.userSessionManagerProvider =
          DoubleCheck.provider(ProvideUserSessionManagerFactory.create(builder.presenterModule, (Provider) homeActivityProvider, sessionProvider));
      this.activityHolderProvider =
          DoubleCheck.provider(ProvideActivityHolderFactory.create(builder.presenterModule, (Provider) homeActivityProvider));
      this.databaseModule = builder.databaseModule;
    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }

    /**
     * Three setters in turn: the fragment dispatcher, the cached user session manager (built on
     * its first get) and a RightsRepository that is new each time.
     */
    private HomeActivity injectHomeActivity(HomeActivity instance) {
      HomeActivityInjector.inject(instance, fragmentInjector());
      HomeActivityInjector.inject(instance, userSessionManagerProvider.get());
      HomeActivityInjector.inject(instance, settingsSubcomponent());
      return instance;
    }

    /**
     * Used through AndroidInjector.Builder.create, which calls seedInstance before build, so the
     * check in buildInjector only trips when build is called without seeding.
     */
    final class ArticleFragmentSubcomponentBuilder
        extends ArticleFragmentSubcomponent.ArticleFragmentInjector
            .ArticleFragmentSubcomponentBuilder {
      private TakeAwayListingFragment takeAwayListingFragment;

      private ArticleFragmentSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public ArticleFragmentSubcomponent.ArticleFragmentInjector buildInjector() {
        // The seeded fragment is only checked for presence; ArticleFragmentInjectorImpl's
        // constructor ignores the builder.
        if (takeAwayListingFragment == null) {
          throw new IllegalStateException(
              TakeAwayListingFragment.class.getCanonicalName() + " must be set");
        }

        return new ArticleFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(TakeAwayListingFragment takeAwayListingFragment) {
        // checkNotNull throws NullPointerException on null, so this field is either unset or
        // non-null.
        this.takeAwayListingFragment = Preconditions.checkNotNull(takeAwayListingFragment);
      }
    }

    /**
     * Same seed-then-build contract, for TableListingFragment; it leads to ShelfInjectorImpl.
     */
    final class ShelfSubcomponentBuilder
        extends ShelfSubcomponent.ShelfInjector.ShelfSubcomponentBuilder {
      private TableListingFragment tableListingFragment;

      private ShelfSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public ShelfSubcomponent.ShelfInjector buildInjector() {
        if (tableListingFragment == null) {
          throw new IllegalStateException(
              TableListingFragment.class.getCanonicalName() + " must be set");
        }

        return new ShelfInjectorImpl(this);
      }

      @Override
      public void seedInstance(TableListingFragment tableListingFragment) {
        this.tableListingFragment = Preconditions.checkNotNull(tableListingFragment);
      }
    }

    /**
     * Same contract, for OrderFragment; it leads to SettingsInjectorImpl.
     */
    final class SettingsSubcomponentBuilder
        extends SettingsSubcomponent.SettingsInjector.SettingsSubcomponentBuilder {
      private OrderFragment orderFragment;

      private SettingsSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public SettingsSubcomponent.SettingsInjector buildInjector() {
        if (orderFragment == null) {
          throw new IllegalStateException(
              OrderFragment.class.getCanonicalName() + " must be set");
        }

        return new SettingsInjectorImpl(this);
      }

      @Override
      public void seedInstance(OrderFragment orderFragment) {
        this.orderFragment = Preconditions.checkNotNull(orderFragment);
      }
    }

    /**
     * Same contract, for OrdersFragment; it leads to ProfileInjectorImpl.
     */
    final class ProfileSubcomponentBuilder
        extends ProfileSubcomponent.ProfileInjector.ProfileSubcomponentBuilder {
      private OrdersFragment ordersFragment;

      private ProfileSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public ProfileSubcomponent.ProfileInjector buildInjector() {
        if (ordersFragment == null) {
          throw new IllegalStateException(
              OrdersFragment.class.getCanonicalName() + " must be set");
        }

        return new ProfileInjectorImpl(this);
      }

      @Override
      public void seedInstance(OrdersFragment ordersFragment) {
        this.ordersFragment = Preconditions.checkNotNull(ordersFragment);
      }
    }

    /**
     * Same contract, for TableOrderFragment; it leads to DraftListInjectorImpl.
     */
    final class DraftListSubcomponentBuilder
        extends ItemSubcomponent.ItemInjector.ItemSubcomponentBuilder {
      private TableOrderFragment tableOrderFragment;

      private DraftListSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public ItemSubcomponent.ItemInjector buildInjector() {
        if (tableOrderFragment == null) {
          throw new IllegalStateException(
              TableOrderFragment.class.getCanonicalName() + " must be set");
        }

        return new DraftListInjectorImpl(this);
      }

      @Override
      public void seedInstance(TableOrderFragment tableOrderFragment) {
        this.tableOrderFragment = Preconditions.checkNotNull(tableOrderFragment);
      }
    }

    /**
     * Same contract, for OrderBucketFragment; it leads to DraftsFragmentInjectorImpl.
     */
    final class DraftsFragmentSubcomponentBuilder
        extends DraftsSubcomponent.DraftsInjector.DraftsSubcomponentBuilder {
      private OrderBucketFragment orderBucketFragment;

      private DraftsFragmentSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public DraftsSubcomponent.DraftsInjector buildInjector() {
        if (orderBucketFragment == null) {
          throw new IllegalStateException(
              OrderBucketFragment.class.getCanonicalName() + " must be set");
        }

        return new DraftsFragmentInjectorImpl(this);
      }

      @Override
      public void seedInstance(OrderBucketFragment orderBucketFragment) {
        this.orderBucketFragment = Preconditions.checkNotNull(orderBucketFragment);
      }
    }

    /**
     * Same contract, for WaitingListFragment; it leads to DraftEditorInjectorImpl.
     */
    final class DraftEditorSubcomponentBuilder
        extends DraftEditorSubcomponent.DraftEditorInjector.DraftEditorSubcomponentBuilder {
      private WaitingListFragment tableListingFragment2;

      private DraftEditorSubcomponentBuilder() {}

      @Override
      public AndroidInjector build() {
        return buildInjector();
      }

      public DraftEditorSubcomponent.DraftEditorInjector buildInjector() {
        if (tableListingFragment2 == null) {
          throw new IllegalStateException(
              WaitingListFragment.class.getCanonicalName() + " must be set");
        }

        return new DraftEditorInjectorImpl(this);
      }

      @Override
      public void seedInstance(WaitingListFragment tableListingFragment2) {
        this.tableListingFragment2 = Preconditions.checkNotNull(tableListingFragment2);
      }
    }

    /**
     * Each TakeAwayListingFragment injection builds a new TakeAwayDataModel over a new repository
     * and a new API service; only the Retrofit underneath is shared.
     */
    final class ArticleFragmentInjectorImpl
        implements ArticleFragmentSubcomponent.ArticleFragmentInjector {
      private ArticleFragmentInjectorImpl(ArticleFragmentSubcomponentBuilder builder) {}

      /**
       * A new TakeawayApiService on each call, always over the shared Retrofit from
       * retrofitProvider.
       */
      private TakeawayApiService takeawayApiService() {
        return TakeAwayApiServiceFactory.create(
            sessionModule, DaggerAppComponent.this.retrofitProvider.get());
      }

      /**
       * Both steps use the root's TakeAwayModule held in sessionModule.
       */
      private TakeAwayRepository takeawayRepository() {
        return TakeAwayRepositoryFactory.create(sessionModule, takeawayApiService());
      }

      private TakeAwayDataModel takeAwayDataModel() {
        return new TakeAwayDataModel(takeawayRepository());
      }

      @Override
      public void inject(TakeAwayListingFragment fragment) {
        injectTakeAwayListingFragment(fragment);
      }

      private TakeAwayListingFragment injectTakeAwayListingFragment(
          TakeAwayListingFragment instance) {
        TakeAwayListingInjector.inject(instance, takeAwayDataModel());
        return instance;
      }
    }

    /**
     * TableListingFragment receives the home subcomponent's cached user session manager and
     * activity holder, the same instances HomeActivity and its other fragments get.
     */
    final class ShelfInjectorImpl implements ShelfSubcomponent.ShelfInjector {
      private ShelfInjectorImpl(ShelfSubcomponentBuilder builder) {}

      @Override
      public void inject(TableListingFragment fragment) {
        injectTableListingFragment(fragment);
      }

      private TableListingFragment injectTableListingFragment(TableListingFragment instance) {
        ApkFieldAccessor.setSettings(instance, userSessionManagerProvider.get());
        ApkFieldAccessor.setPrinterState(instance, activityHolderProvider.get());
        return instance;
      }
    }

    /**
     * OrderFragment gets the root's cached DiscountRepository and the home subcomponent's user
     * session manager. The first get on the repository builds the discount chain, which reads the
     * cached Retrofit.
     */
    final class SettingsInjectorImpl
        implements SettingsSubcomponent.SettingsInjector {
      private SettingsInjectorImpl(SettingsSubcomponentBuilder builder) {}

      @Override
      public void inject(OrderFragment fragment) {
        injectOrderFragment(fragment);
      }

      private OrderFragment injectOrderFragment(OrderFragment instance) {
        OrderFragmentInjector.inject(instance, discountRepositoryProvider.get());
        OrderFragmentInjector.inject(instance, userSessionManagerProvider.get());
        return instance;
      }
    }

    /**
     * TableOrderFragment gets a new TableDraftsRepository and a new CounterState on each
     * injection.
     */
    final class DraftListInjectorImpl implements ItemSubcomponent.ItemInjector {
      private DraftListInjectorImpl(DraftListSubcomponentBuilder builder) {}

      private TableDraftsDb tableDraftsDb() {
        // Goes through the static create with the Application itself, so nothing is cached here
        // and each call asks DatabaseModule again.
        return ProvideDraftsDbFactory.create(databaseModule, application);
      }

      private TableDraftsDao tableDraftsDao() {
        return ProvideDraftsRepositoryFactory.create(databaseModule, tableDraftsDb());
      }

      private TableDraftsRepository tableDraftsRepository() {
        // tableDraftsDb runs here and again inside tableDraftsDao, so each injection makes two
        // provideTableDraftsDb calls; whether they return one database or two is up to
        // DatabaseModule.
        return new TableDraftsRepository(tableDraftsDao(), tableDraftsDb());
      }

      @Override
      public void inject(TableOrderFragment fragment) {
        injectTableOrderFragment(fragment);
      }

      private TableOrderFragment injectTableOrderFragment(TableOrderFragment instance) {
        TableOrderFragmentInjector.inject(instance, tableDraftsRepository());
        TableOrderFragmentInjector.inject(instance, new CounterState());
        return instance;
      }
    }

    /**
     * OrdersFragment gets a new OrderService per injection, wrapping what
     * OrderServiceModule.provideService builds from the root's OrderRepositoryFactory.
     */
    final class ProfileInjectorImpl implements ProfileSubcomponent.ProfileInjector {
      private ProfileInjectorImpl(ProfileSubcomponentBuilder builder) {}

      private OrderService orderService() {
        return new OrderService(OrderServiceModule.provideService(uiModule));
      }

      @Override
      public void inject(OrdersFragment fragment) {
        injectOrdersFragment(fragment);
      }

      private OrdersFragment injectOrdersFragment(OrdersFragment instance) {
        OrdersInjector.inject(instance, orderService());
        return instance;
      }
    }

    /**
     * Unlike the other drafts injectors, this one gives OrderBucketFragment a
     * TableDraftsDataSource from ProvideDraftsDaoFactory, plus the home subcomponent's cached user
     * session manager.
     */
    final class DraftsFragmentInjectorImpl
        implements DraftsSubcomponent.DraftsInjector {
      private DraftsFragmentInjectorImpl(DraftsFragmentSubcomponentBuilder builder) {}

      private TableDraftsDb tableDraftsDb() {
        return ProvideDraftsDbFactory.create(databaseModule, application);
      }

      private TableDraftsDao tableDraftsDao() {
        return ProvideDraftsRepositoryFactory.create(databaseModule, tableDraftsDb());
      }

      private TableDraftsDataSource tableDraftsRepository() {
        // Three database requests per injection: one here, one inside tableDraftsDao, and the DAO
        // built from that second database.
        return ProvideDraftsDaoFactory.create(
            databaseModule, tableDraftsDb(), tableDraftsDao());
      }

      @Override
      public void inject(OrderBucketFragment fragment) {
        injectOrderBucketFragment(fragment);
      }

      private OrderBucketFragment injectOrderBucketFragment(OrderBucketFragment instance) {
        OrderBucketInjector.inject(instance, tableDraftsRepository());
        OrderBucketInjector.inject(instance, userSessionManagerProvider.get());
        return instance;
      }
    }

    /**
     * Same database and DAO chain as DraftListInjectorImpl, but WaitingListFragment receives only
     * the TableDraftsRepository.
     */
    final class DraftEditorInjectorImpl
        implements DraftEditorSubcomponent.DraftEditorInjector {
      private DraftEditorInjectorImpl(DraftEditorSubcomponentBuilder builder) {}

      private TableDraftsDb tableDraftsDb() {
        return ProvideDraftsDbFactory.create(databaseModule, application);
      }

      private TableDraftsDao tableDraftsDao() {
        return ProvideDraftsRepositoryFactory.create(databaseModule, tableDraftsDb());
      }

      private TableDraftsRepository tableDraftsRepository() {
        return new TableDraftsRepository(tableDraftsDao(), tableDraftsDb());
      }

      @Override
      public void inject(WaitingListFragment fragment) {
        injectTableListingFragment2(fragment);
      }

      private WaitingListFragment injectTableListingFragment2(
          WaitingListFragment instance) {
        TableListingInjector.injectDraftRepository(instance, tableDraftsRepository());
        return instance;
      }
    }
  }

  /**
   * Root-level builder, so the injector it builds can read only root fields; the seed-then-build
   * rule matches the fragment builders.
   */
  final class SessionPickerSubcomponentBuilder
      extends SessionPickerSubcomponent.SessionPickerInjector
          .SessionPickerSubcomponentBuilder {
    private SessionPickerActivity sessionPickerActivity;

    private SessionPickerSubcomponentBuilder() {}

    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    public SessionPickerSubcomponent.SessionPickerInjector buildInjector() {
      if (sessionPickerActivity == null) {
        throw new IllegalStateException(
            SessionPickerActivity.class.getCanonicalName() + " must be set");
      }

      return new SessionPickerInjectorImpl(this);
    }

    @Override
    public void seedInstance(SessionPickerActivity sessionPickerActivity) {
      this.sessionPickerActivity = Preconditions.checkNotNull(sessionPickerActivity);
    }
  }

  /**
   * Same seed-then-build rule, for SplashActivity; it leads to SplashInjectorImpl.
   */
  final class SplashSubcomponentBuilder
      extends SplashSubcomponent.SplashInjector.SplashSubcomponentBuilder {
    private SplashActivity splashActivity;

    private SplashSubcomponentBuilder() {}

    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    public SplashSubcomponent.SplashInjector buildInjector() {
      if (splashActivity == null) {
        throw new IllegalStateException(
            SplashActivity.class.getCanonicalName() + " must be set");
      }

      return new SplashInjectorImpl(this);
    }

    @Override
    public void seedInstance(SplashActivity splashActivity) {
      this.splashActivity = Preconditions.checkNotNull(splashActivity);
    }
  }

  /**
   * Lives on the root so it can read commonApiServiceProvider, although it is reached through the
   * home fragment map; each DashboardFragment gets a new TokenRepository over the shared
   * CommonApiService.
   */
  final class DashboardInjectorImpl
      implements DashboardSubcomponent.DashboardInjector {
    private DashboardInjectorImpl(DashboardSubcomponentBuilder builder) {}

    private TokenRepository tokenRepository() {
      return new TokenRepository(commonApiServiceProvider.get());
    }

    @Override
    public void inject(DashboardFragment fragment) {
      injectDashboardFragment(fragment);
    }

    private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
      DashboardPresenterInjector.injectPresenter(instance, tokenRepository());
      return instance;
    }
  }

  /**
   * Injects the root's cached SessionRepository, the same instance SplashActivity receives.
   */
  final class SessionPickerInjectorImpl
      implements SessionPickerSubcomponent.SessionPickerInjector {
    private SessionPickerInjectorImpl(SessionPickerSubcomponentBuilder builder) {}

    @Override
    public void inject(SessionPickerActivity activity) {
      injectSessionPickerActivity(activity);
    }

    private SessionPickerActivity injectSessionPickerActivity(
        SessionPickerActivity instance) {
      SessionPickerActivityInjector.inject(instance, sessionProvider.get());
      return instance;
    }
  }

  /**
   * Same seed-then-build rule, for DashboardFragment; its provider lives on the root, but its
   * fragment map entry sits in the home subcomponent.
   */
  final class DashboardSubcomponentBuilder
      extends DashboardSubcomponent.DashboardInjector.DashboardSubcomponentBuilder {
    private DashboardFragment dashboardFragment;

    private DashboardSubcomponentBuilder() {}

    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    public DashboardSubcomponent.DashboardInjector buildInjector() {
      if (dashboardFragment == null) {
        throw new IllegalStateException(
            DashboardFragment.class.getCanonicalName() + " must be set");
      }
      return new DashboardInjectorImpl(this);
    }

    @Override
    public void seedInstance(DashboardFragment dashboardFragment) {
      this.dashboardFragment = Preconditions.checkNotNull(dashboardFragment);
    }
  }

  /**
   * Like SessionPickerInjectorImpl, it sets only the shared cached SessionRepository.
   */
  final class SplashInjectorImpl
      implements SplashSubcomponent.SplashInjector {
    private SplashInjectorImpl(SplashSubcomponentBuilder builder) {}

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivityInjector.inject(instance, sessionProvider.get());
      return instance;
    }
  }

  /**
   * Only homeActivity has a setter, via seedInstance; nothing assigns the two module fields, so
   * buildInjector creates a new PresenterModule and DatabaseModule for each home subcomponent.
   */
  final class HomeSubcomponentBuilder
      extends HomeSubcomponent.HomeInjector.HomeSubcomponentBuilder {
    private PresenterModule presenterModule;

    private DatabaseModule databaseModule;

    private HomeActivity homeActivity;

    private HomeSubcomponentBuilder() {}

    @Override
    public AndroidInjector build() {
      return buildInjector();
    }

    /**
     * Example: create seeds the activity, then build lands here with both modules null, fills them
     * with defaults and passes this builder to HomeSubcomponentImpl, which reads the activity and
     * presenterModule and copies databaseModule.
     */
    public HomeSubcomponent.HomeInjector buildInjector() {
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (homeActivity == null) {
        throw new IllegalStateException(HomeActivity.class.getCanonicalName() + " must be set");
      }

      return new HomeSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(HomeActivity homeActivity) {
      this.homeActivity = Preconditions.checkNotNull(homeActivity);
    }
  }

  /**
   * Only application and module have setters, so the six other modules are default-constructed in
   * build. The two required values are checked after the defaults, Application first, so a builder
   * missing both reports the Application.
   */
  static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private ApiModule apiModule;

    private DiscountModule discountModule;

    private OrderRepositoryFactory orderRepositoryFactory;

    private CommonApiServiceProvider commonApiServiceProvider;

    private TakeAwayModule takeAwayModule;

    private Application application;

    private AppModule module;

    private Builder() {}

    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (discountModule == null) {
        this.discountModule = new DiscountModule();
      }
      if (orderRepositoryFactory == null) {
        this.orderRepositoryFactory = new OrderRepositoryFactory();
      }
      if (commonApiServiceProvider == null) {
        this.commonApiServiceProvider = new CommonApiServiceProvider();
      }
      if (takeAwayModule == null) {
        this.takeAwayModule = new TakeAwayModule();
      }
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public DaggerAppComponent.Builder setApplication(Application application) {
      // Rejects null with NullPointerException at set time, so the check in build only catches a
      // setter that was never called.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public DaggerAppComponent.Builder setModule(AppModule module) {
      // Same null rejection; it returns this so the two setters can be chained before build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
