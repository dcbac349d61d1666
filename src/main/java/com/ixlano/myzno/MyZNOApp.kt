/*
 * Sets up the whole process at startup and holds one process-wide setting, the certificate year.
 * onCreate runs in a fixed order: logging and crash reporting first, then a version check that
 * wipes old preference folders, then the Koin container, then background detection and the
 * notification channel. The Koin steps depend on order: modules load first, Context, Application
 * and properties are declared next, and eager instances are built last. Background detection
 * shares stopTimerTask between the ON_STOP handler, which schedules a StopTimerTask, and the
 * ON_START handler, which cancels it.
 */
package com.ixlano.myzno

import android.app.Application
import android.content.Context
import android.util.Log
import app.di.appModule
import app.di.DataModule
import app.logging.ChainedUncaughtHandler
import app.logging.ExceptionLogger
import app.logging.LoggingTree
import app.logging.StopTimerTask
import app.notification.NotificationHelper
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import com.crashlytics.android.Crashlytics
import com.ixlano.myzno.domain.model.CertificateYear
import io.fabric.sdk.android.Fabric
import timber.log.Timber
import java.io.File
import java.util.HashMap
import java.util.Properties
import java.util.Timer
import java.util.TimerTask

class MyZNOApp: android.support.multidex.MultiDexApplication() {

    /**
     * Pending [StopTimerTask], scheduled when the app goes to background
     */
    internal var stopTimerTask: TimerTask? = null

    /**
     * CertificateYear.empty() marks "no custom year"; isCustomCertificateYear compares the current
     * value against a fresh empty() and relies on CertificateYear equality.
     */
    var certificateYear: CertificateYear = CertificateYear.empty()
        private set

    val isCustomCertificateYear: Boolean
        get() = certificateYear != CertificateYear.empty()

    override fun onCreate() {
        super.onCreate()

        // Planted before anything else so every later step logs through this tree.
        Timber.plant(CrashReportingTree())
        Timber.d("[${Thread.currentThread().name}] onCreate")

        com.datatheorem.android.trustkit.TrustKit.initializeWithNetworkSecurityConfiguration(this)

        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The previous default handler is passed in so it is not simply replaced.
        Thread.setDefaultUncaughtExceptionHandler(ChainedUncaughtHandler(defaultHandler))

        Fabric.with(this, Crashlytics())

        val prefsBuilder = com.ironz.binaryprefs.BinaryPreferencesBuilder(applicationContext)
        prefsBuilder.name("versions")
        prefsBuilder.exceptionHandler(ExceptionLogger)
        val sharedPrefs = prefsBuilder.build()

        val prevPreferencesDir = File(filesDir, "preferences")
        val prevOpenStorage = File(prevPreferencesDir, "open")
        val prevDataStorage = File(prevPreferencesDir, "data")

        // A missing key reads as -1, so a fresh install also takes this branch. For example, first
        // launch reads -1, deletes preferences/open if it exists, and stores 250; the next launch
        // reads 250 and skips. commit() writes synchronously, so the marker is stored before
        // startup continues.
        if (sharedPrefs.getInt("open", -1) != 250) {

            Timber.e("[${javaClass.simpleName}] checkPreferenceVersions: clearing OPEN_STORAGE")

            prevOpenStorage.deleteRecursively()


            sharedPrefs
                    .edit()
                    .putInt("open", 250)
                    .commit()
        }

        // Checked separately from "open", so each folder is wiped only when its own marker is not
        // 250.
        if (sharedPrefs.getInt("data", -1) != 250) {

            Timber.e("[${javaClass.simpleName}] checkPreferenceVersions: clearing PROTECTED_STORAGE")

            prevDataStorage.deleteRecursively()


            sharedPrefs
                    .edit()
                    .putInt("data", 250)
                    .commit()
        }

        // start Koin context
        val extraProperties: MutableMap<String, Any> = HashMap<String, Any>()

        // Modules must be loaded before the Context and Application beans are declared into the
        // same registry below.
        val modules = listOf(DataModule.module, appModule)
        org.koin.core.Koin.logger = LoggingTree()

        var koin = org.koin.standalone.StandAloneContext.loadKoinModules(modules);

        org.koin.core.Koin.logger.info("[init] declare Android Context")
        // The empty name registers the app as the single unnamed Context, so definitions that need
        // a Context resolve to this instance.
        koin.beanRegistry.declare(org.koin.dsl.definition.BeanDefinition("", Context::class, kind = org.koin.dsl.definition.Kind.Single) { this@MyZNOApp })

        if (this is Application) {

            // Registers the same instance under the Application type as well.
            koin.beanRegistry.declare(org.koin.dsl.definition.BeanDefinition("", Application::class, kind = org.koin.dsl.definition.Kind.Single) {
                this@MyZNOApp
            })
        }

        // Android Properties declare
        val properties = Properties()
        // Properties are optional: a missing assets/koin.properties is only logged, and read or
        // bind errors are caught and logged, so startup goes on without them.
        try {
            val list = assets?.list("")
            if (list != null && list.contains("koin.properties")) {
                try {
                    assets.open("koin.properties").use { stream -> properties.load(stream) }
                    val load = koin.propertyResolver.import(properties)
                    org.koin.core.Koin.logger.info("[Android-Properties] loaded $load properties from assets/koin.properties")
                } catch (e: Exception) {
                    org.koin.core.Koin.logger.info("[Android-Properties] error for binding properties : $e")
                }

            } else {
                org.koin.core.Koin.logger.info("[Android-Properties] no assets/koin.properties file to load")
            }
        } catch (e: Exception) {
            org.koin.core.Koin.logger.err("[Android-Properties] error while loading properties from assets/koin.properties : $e")
        }

        if (!extraProperties.isEmpty()) {
            koin.propertyResolver.addAll(extraProperties)
        }
        // Runs last so that eager singletons can use the Context, Application and properties
        // declared above.
        koin.koinContext.instanceRegistry.createEagerInstances(org.koin.core.parameter.emptyParameterDefinition())


        ProcessLifecycleOwner.get()
                .lifecycle
                .addObserver(object : LifecycleObserver {
                    // The timer of the last stop; the next stop ends its thread before starting a new one.
                    private var stopTimer: Timer? = null

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    fun onApplicationStarted() {
                        // Stop timer task if not completed
                        if (stopTimerTask != null) {
                            // Coming back to the foreground before the 3-second delay ends cancels
                            // the pending task, so StopTimerTask never runs.
                            stopTimerTask!!.cancel()
                            stopTimerTask = null
                        }
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    fun onApplicationStopped() {

                        // Handler when user goes to background

                        // Start timer. If it fires after 3 seconds, the user went to background
                        // and nothing else happened.
                        stopTimer?.cancel()
                        val timer = Timer()
                        stopTimer = timer
                        val task = StopTimerTask(this@MyZNOApp)
                        // For example, a stop at t=0 and a start at t=2s cancels the task; a stop
                        // with no start by t=3s lets it run.
                        timer.schedule(task, 3000L)
                        stopTimerTask = task
                    }
                })

        // Run on every process start, after the Koin setup.
        NotificationHelper.createChannel(applicationContext)
    }

    fun setCertificateYear(certYear: CertificateYear) {

        certificateYear = certYear
    }

    fun resetCertificateYear() {

        certificateYear = CertificateYear.empty()
    }

    /** A tree which logs important information for crash reporting.  */
    private class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped; all other priorities go to the Crashlytics
            // log.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }


            Crashlytics.log(priority, tag, message)

            // A throwable is also reported on its own through logException, in addition to the
            // logged message.
            if (t != null) {
                Crashlytics.logException(t)
            }
        }
    }

}
