/*
 * Sets up one process-wide service locator that maps each type to a lambda that builds it, so
 * callers fetch objects with obtain instead of constructing them. Construction chains from the
 * platform Context through the HTTP client, Gson, Retrofit and the Room database, then to Retrofit
 * service interfaces, to repositories pairing local and remote data sources, to managers, and
 * finally to view models. init must run before get, and passing force builds a fresh locator
 * against the given context. The inner ErrorHandler is handed to ErrorInterceptor and turns
 * certain server error codes into screen changes or account resets.
 */
package com.velbero.di

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.room.Room
import com.velbero.business.AccountManager
import com.velbero.business.AirportInfoManager
import com.velbero.business.Analytics
import com.velbero.business.AuthManager
import com.velbero.business.DeviceFactory
import com.velbero.business.DeviceIdProvider
import com.velbero.business.LocationManager
import com.velbero.business.LocationProvider
import com.velbero.business.OrdersManager
import com.velbero.business.PaymentsManager
import com.velbero.business.PreferenceManager
import com.velbero.business.RetailerManager
import com.velbero.business.SettingsManager
import com.velbero.business.TripsManager
import com.velbero.crypto.CryptoFly
import com.velbero.data.source.AirportRepository
import com.velbero.data.source.CuratedListsRepository
import com.velbero.data.source.LocationRepository
import com.velbero.data.source.RetailersRepository
import com.velbero.data.source.TripsRepository
import com.velbero.data.source.local.AirportLocalDataSource
import com.velbero.data.source.local.Database
import com.velbero.data.source.local.LocationLocalDataSource
import com.velbero.data.source.local.MIGRATION_4_5
import com.velbero.data.source.local.MIGRATION_5_6
import com.velbero.data.source.local.MIGRATION_6_7
import com.velbero.data.source.local.MIGRATION_7_8
import com.velbero.data.source.local.MIGRATION_8_9
import com.velbero.data.source.local.MIGRATION_9_10
import com.velbero.data.source.local.RetailersLocalDataSource
import com.velbero.data.source.local.TripsLocalDataSource
import com.velbero.data.source.remote.AirportRemoteDataSource
import com.velbero.data.source.remote.CuratedListsRemoteDataSource
import com.velbero.data.source.remote.LocationRemoteDataSource
import com.velbero.data.source.remote.RetailersRemoteDataSource
import com.velbero.data.source.remote.TripsRemoteDataSource
import com.velbero.service.AirportInfoService
import com.velbero.service.AuthService
import com.velbero.service.LocationService
import com.velbero.service.OrdersService
import com.velbero.service.PaymentsService
import com.velbero.service.RetailerService
import com.velbero.service.SettingsService
import com.velbero.service.TripsService
import com.velbero.service.helpers.ErrorInterceptor
import com.velbero.service.helpers.HttpTimberLogger
import com.velbero.service.response.ApiTypeAdapterFactory
import com.velbero.service.response.Error
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.onboarding.views.LandingView
import com.velbero.ui.utilities.MaintenanceActivity
import com.velbero.ui.utilities.UpdateAppActivity
import com.velbero.utilities.DataValidator
import com.velbero.utilities.providers.ContextProvider
import com.velbero.utilities.providers.SimpleContextProvider
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.CheckOutViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.OrdersViewModel
import com.velbero.viewmodels.PaymentsViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel
import com.velbero.viewmodels.SettingsViewModel
import com.velbero.viewmodels.TripsViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * The constructor is private, so the only way to build one is through init, and the context passed
 * there is captured by every provider lambda below.
 */
class Dependencies private constructor(context: Context) : LiteDependencyInjector() {


    companion object {
        @Volatile
        private var instance: Dependencies? = null

        fun init(context: Context, force: Boolean = false) {
            // Double-checked locking: the unlocked check skips the lock once an instance exists,
            // and the repeated check inside synchronized stops two racing first calls from each
            // building one. With force true both checks pass and a new instance replaces the old
            // one, while objects already handed out keep referring to the old one.
            if (instance != null && !force)
                return
            synchronized(this) {
                if (instance == null || force)
                    // Constructing runs every registerProvider call in the init block below, so a
                    // forced rebuild re-registers all providers against the new context.
                    instance = Dependencies(context)
            }
        }

        fun get(): Dependencies {
            // Throws rather than returning null, so any use before init fails at once with this
            // message.
            return instance ?: throw NullPointerException("Dependencies not initialized")
        }
    }

    /**
     * Providers can refer to types registered further down, for example the HTTP client needs
     * ErrorHandler, which is registered last; this works as long as each lambda runs when its type
     * is obtained rather than at registration.
     */
    init {
        registerProvider(Context::class) {
            context
        }

        registerProvider(OkHttpClient::class) {
            // 10 * 1024 * 1024 = 10,485,760 bytes, the upper bound for OkHttp's disk cache kept
            // under the app cache directory.
            val cacheSize = 10 * 1024 * 1024
            val cache = Cache(context.cacheDir, cacheSize.toLong())
            OkHttpClient.Builder().apply {
                cache(cache)
                // All three timeouts are 220 seconds, so a stalled connect, read or write can hold
                // a request for over three and a half minutes before it fails.
                connectTimeout(220, TimeUnit.SECONDS)
                readTimeout(220, TimeUnit.SECONDS)
                writeTimeout(220, TimeUnit.SECONDS)
                // Interceptors run in the order added, so the logger sees each request before
                // ErrorInterceptor and each response after it; BODY level writes full headers and
                // bodies through Timber.
                addInterceptor(
                    HttpLoggingInterceptor(HttpTimberLogger()).apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
                // ErrorHandler is passed first; the second argument is whatever type
                // ErrorInterceptor's constructor declares, resolved from the registered providers.
                addInterceptor(ErrorInterceptor(obtain(ErrorHandler::class), obtain()))

            }.build()
        }

        registerProvider(Gson::class) {
            // UPPER_CAMEL_CASE maps a Kotlin property such as errorCode to the JSON key ErrorCode,
            // and ApiTypeAdapterFactory is asked about each type before Gson's reflective
            // defaults.
            GsonBuilder()
            .registerTypeAdapterFactory(ApiTypeAdapterFactory())
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create()
        }

        registerProvider(Retrofit::class) {
            // The base URL comes from the system property velbero.baseUrl, falling back to the
            // default given, and Retrofit rejects a base URL whose path does not end in a slash.
            // Bodies are decoded with the Gson registered above, and service methods can return
            // RxJava 2 types.
            Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(obtain()))
            .baseUrl(System.getProperty("velbero.baseUrl", "https://api.service.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(obtain())
                .build()
        }

        registerProvider(Database::class) {
            // Migrations chain one version at a time, so a database at version 4 is upgraded 4 to
            // 5, then 5 to 6, and so on up to 10. A stored version below 4 has no path here, and
            // with no destructive fallback set Room fails when it opens.
            Room.databaseBuilder(obtain(), Database::class.java, "airportsherpa-database")
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .addMigrations(MIGRATION_8_9)
                    .addMigrations(MIGRATION_9_10)
                    .build()
        }

        registerProvider(CryptoFly::class) {
            CryptoFly(obtain())
        }

        // Each service is an interface whose implementation Retrofit generates, sharing the base
        // URL, client and converters configured above.
        registerProvider(AuthService::class) {
            obtain<Retrofit>().create(AuthService::class.java)
        }
        registerProvider(SettingsService::class) {
            obtain<Retrofit>().create(SettingsService::class.java)
        }
        registerProvider(TripsService::class) {
            obtain<Retrofit>().create(TripsService::class.java)
        }
        registerProvider(OrdersService::class) {
            obtain<Retrofit>().create(OrdersService::class.java)
        }
        registerProvider(PaymentsService::class) {
            obtain<Retrofit>().create(PaymentsService::class.java)
        }
        registerProvider(RetailerService::class) {
            obtain<Retrofit>().create(RetailerService::class.java)
        }
        registerProvider(LocationService::class) {
            obtain<Retrofit>().create(LocationService::class.java)
        }

        registerProvider(AirportInfoService::class) {

            obtain<Retrofit>().create(AirportInfoService::class.java)
        }

        registerProvider(AccountManager::class) {

            AccountManager(context, obtain())
        }
        registerProvider(LocationProvider::class) {
            LocationProvider(context)
        }

        // Repositories pair a Room-backed local source, built from a DAO of the database, with a
        // remote source whose three dependencies are resolved by type. The curated lists
        // repository has only a remote side, and trips uses a local source that takes no
        // arguments.
        registerProvider(LocationRepository::class) {
            LocationRepository(
                    LocationLocalDataSource(obtain<Database>().locationDao()),
                    LocationRemoteDataSource(obtain(), obtain(), obtain())
            )
        }
        registerProvider(RetailersRepository::class) {
            RetailersRepository(
                    RetailersLocalDataSource(obtain<Database>().retailersDao()),
                    RetailersRemoteDataSource(obtain(), obtain(), obtain())
            )
        }
        registerProvider(CuratedListsRepository::class) {
            CuratedListsRepository(CuratedListsRemoteDataSource(obtain(), obtain(), obtain()))
        }
        registerProvider(AirportRepository::class) {
            AirportRepository(
                    AirportLocalDataSource(obtain<Database>().airPortDao()),
                    AirportRemoteDataSource(obtain(), obtain(), obtain())
            )
        }
        registerProvider(TripsRepository::class) {
            TripsRepository(
                    TripsRemoteDataSource(
                            obtain(), obtain(), obtain()
                    ), TripsLocalDataSource()
            )
        }
        registerProvider(DeviceFactory::class) {
            DeviceFactory(
                    DeviceIdProvider(context),
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager,
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
                    obtain()
            )
        }
        // Managers that record events get the FirebaseAnalytics instance for the captured Context
        // directly rather than through obtain, since this file registers no provider for it.
        registerProvider(AuthManager::class) {
            AuthManager(obtain(), obtain(), obtain(), obtain(), FirebaseAnalytics.getInstance(context))
        }

        registerProvider(SettingsManager::class) {
            SettingsManager(
                    obtain(), obtain(), obtain()
            )
        }
        registerProvider(TripsManager::class) {
            TripsManager(obtain(), obtain(), obtain(), (FirebaseAnalytics.getInstance(context)))
        }

        registerProvider(AirportInfoManager::class) {
            AirportInfoManager(obtain(), obtain(), obtain())
        }
        registerProvider(OrdersManager::class) {
            OrdersManager(obtain(), obtain(), obtain(), FirebaseAnalytics.getInstance(context))
        }

        registerProvider(RetailerManager::class) {
            RetailerManager(obtain(), obtain(), obtain())
        }
        registerProvider(LocationManager::class) {
            LocationManager(obtain(), obtain(), obtain())
        }

        // Binds the ContextProvider interface to the simple implementation wrapping the captured
        // Context, so consumers asking for the interface receive this class.
        registerProvider(ContextProvider::class) {
            SimpleContextProvider(context)
        }

        registerProvider(PreferenceManager::class) {
            PreferenceManager(context, obtain(), obtain())
        }

        // View models are registered like any other type, with each constructor argument resolved
        // from its declared type.
        registerProvider(AuthViewModel::class) {
            AuthViewModel(obtain(), obtain(), obtain(), obtain(), obtain())
        }
        registerProvider(DataValidator::class) {
            DataValidator(obtain())
        }
        registerProvider(SettingsViewModel::class) {
            SettingsViewModel(obtain(), obtain(), obtain(), obtain(), obtain())
        }

        registerProvider(TripsViewModel::class) {
            TripsViewModel(obtain(), obtain(), obtain(), obtain(), obtain())
        }


        registerProvider(AirportInfoViewModel::class) {
            AirportInfoViewModel(obtain(), obtain())
        }

        registerProvider(RetailerViewModel::class) {
            RetailerViewModel(obtain(), obtain())
        }
        registerProvider(CheckOutViewModel::class) {
            CheckOutViewModel(obtain(), obtain())
        }

        registerProvider(RetailerDetailsViewModel::class) {
            RetailerDetailsViewModel(obtain(), obtain(), obtain(), obtain(), obtain())
        }

        registerProvider(CartViewModel::class) {
            CartViewModel(obtain(), obtain(), obtain(), obtain())
        }

        registerProvider(LocationViewModel::class) {
            LocationViewModel(obtain(), obtain(), obtain(), obtain(), obtain(), obtain())
        }

        registerProvider(OrdersViewModel::class) {
            OrdersViewModel(obtain(), obtain())
        }
        registerProvider(PaymentsViewModel::class) {
            PaymentsViewModel(obtain(), obtain())
        }
        registerProvider(HomeViewModel::class) {
            HomeViewModel(
                    obtain(),
                    obtain(),
                    obtain(),
                    obtain(),
                    obtain(), obtain()
            )
        }

        registerProvider(PaymentsManager::class) {
            PaymentsManager(obtain(), obtain(), obtain(), obtain())
        }
        registerProvider(Analytics::class) {
            Analytics(context)
        }

        // Registered last but needed by the HTTP client provider above; it takes the Context and
        // AccountManager providers.
        registerProvider(ErrorHandler::class) {
            ErrorHandler(obtain(), obtain())
        }

    }

    /**
     * As an inner class, each handler keeps a reference to the Dependencies instance that built
     * it, and invoke is an operator, so callers run it as handler(error).
     */
    inner class ErrorHandler(val ctx: Context, val accountManager: AccountManager) {
        operator fun invoke(error: Error) {

            Timber.d(LandingView::class.java.simpleName, "error:" + error.code + " ")
            // Codes not listed fall through with no effect, and the caller gets no signal about
            // which branch, if any, ran.
            when (error.code) {
                "AS_9001" -> {
                    // Starts the maintenance screen carrying the server's description under
                    // extra_message. ctx may be a non-Activity Context, from which startActivity
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    val intent = Intent(ctx, MaintenanceActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("extra_message", error.description)
                    ctx.startActivity(intent)
                }

                "AS_9002" -> {
                    // Opens the update screen with no extras and leaves the stored account
                    // untouched.
                    val intent = Intent(ctx, UpdateAppActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ctx.startActivity(intent)
                }
                "AS_9003" -> {
                    // Clears stored account data before navigating; NEW_TASK combined with
                    // CLEAR_TASK then drops every activity in the task, so Back cannot return to a
                    // signed-in screen. This branch does the same as the grouped codes below.
                    accountManager.clear()
                    val intent = Intent(ctx, LandingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ctx.startActivity(intent)
                }

                // These codes end the session and send the user back to the landing screen
                "AS_024",
                "AS_025",
                "AS_026",
                "AS_027",
                "AS_028",
                "AS_455",
                "AS_015",
               -> {
                    accountManager.clear()
                    val intent = Intent(ctx, LandingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ctx.startActivity(intent)
                }

                "AS_9006" -> accountManager.clear()
            }
        }
    }
}
