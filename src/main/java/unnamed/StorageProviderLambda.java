/*
 * Builds the app's binaryprefs Preferences stores for Koin. Each store takes the Android
 * application from the module definition, keeps its files off external storage, and routes
 * internal errors to a handler. The data store also encrypts keys and values with slices of a
 * master password fetched on each call, and registers its persistable classes. If building the
 * data store throws, a separate versions store records -1 under "data" and the process exits. The
 * master password array is zeroed after a successful build.
 */
package unnamed;

import android.app.Application;

import app.di.ErrorLogger;
import app.security.SecurityManager;
import com.ixlano.myzno.data.repository.config.local.AppConfigLocal.AppConfig;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.ResponseHashList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.Session;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.SessionList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestInfo;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestInfoList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestLink;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal.TestLinkList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.CertificateYear;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.Login;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.LoginList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingAgreement;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingAgreementList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal.PendingLogoutList;
import com.ixlano.myzno.data.repository.news.local.NewsLocal.News;
import com.ixlano.myzno.data.repository.news.local.NewsLocal.NewsList;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Case 0 builds the "open" store for news types. Case 1 builds the "data" store for config, login
 * and exam types, adding p and q settings derived from the master password. Other indexes throw.
 */
public final class StorageProviderLambda extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<org.koin.core.parameter.ParameterList, Object> {
    public final int caseIndex;
    /**
     * The ModuleDefinition this lambda was created in, cast on every use. Each branch reads the
     * application from it separately.
     */
    public final Object context;

    public StorageProviderLambda(int caseIndex, Object context) {
        super(1);
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object invoke(org.koin.core.parameter.ParameterList obj) {
        switch (this.caseIndex) {
            case 0:
                // The ParameterList is only null-checked, and its contents are never read.
                if (obj != null) {
                    Application application = org.koin.android.ext.koin.ModuleDefinitionExtKt.androidApplication((org.koin.dsl.context.ModuleDefinition) this.context);
                    com.ironz.binaryprefs.BinaryPreferencesBuilder builder = new com.ironz.binaryprefs.BinaryPreferencesBuilder(application);
                    // Passing false keeps this store's files in app-internal storage.
                    builder.externalStorage(false);
                    // The name picks which store's files are used, so "open", "data" and
                    // "versions" are three separate stores.
                    builder.name("open");
                    // Each class is registered under its own fixed key. Keep every key paired with
                    // the same class.
                    builder.registerPersistable("vkDlBR7oZFjR6dfo9tvm", News.class);
                    builder.registerPersistable("LcSywI3o0KMHwCBUhYgW", NewsList.class);
                    // Failures inside the open store go to ErrorLogger.onFailure through a method
                    // reference.
                    builder.exceptionHandler(ErrorLogger.INSTANCE::onFailure);
                    // The open store sets no encryption, so this branch never touches the master
                    // password.
                    return builder.build();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            case 1:
                // Like case 0, this branch only checks the argument for null.
                if (obj != null) {
                    // This is fetched outside the try, so a failure here reaches neither the
                    // version reset nor the wipe below.
                    byte[] masterPassword = SecurityManager.MasterPassword.INSTANCE.getMasterPassword(org.koin.android.ext.koin.ModuleDefinitionExtKt.androidApplication((org.koin.dsl.context.ModuleDefinition) this.context));
                    Object storage;
                    try {
                        try {
                            // the encryption setup throws this without declaring it
                            if (false) {
                                throw (GeneralSecurityException) null;
                            }
                            // Everything from here to build() sits inside the try, so any
                            // RuntimeException it raises leads to the version reset and exit.
                            Application application = org.koin.android.ext.koin.ModuleDefinitionExtKt.androidApplication((org.koin.dsl.context.ModuleDefinition) this.context);
                            com.ironz.binaryprefs.BinaryPreferencesBuilder builder = new com.ironz.binaryprefs.BinaryPreferencesBuilder(application);
                            builder.externalStorage(false);
                            builder.name("data");
                            // The master password supplies three slices at offsets 0–16, 16–32 and
                            // 32–48, one for each component. The slices do not overlap.
                            byte[] keyBytes = kotlin.collections.ArraysKt.copyOfRange(masterPassword, 0, 16);
                            // copyOfRange returns new arrays, so zeroing the master password in
                            // the finally leaves the slices held by the encryption objects intact.
                            builder.keyEncryption(new com.ironz.binaryprefs.encryption.XorKeyEncryption(keyBytes));
                            byte[] valueKeyBytes = kotlin.collections.ArraysKt.copyOfRange(masterPassword, 16, 32);
                            // copyOfRange throws IndexOutOfBoundsException when the password is
                            // shorter than 48 bytes. A 32-byte password, for example, fails here,
                            // and because that is a RuntimeException it takes the reset branch.
                            byte[] valueIvBytes = kotlin.collections.ArraysKt.copyOfRange(masterPassword, 32, 48);
                            // The value encryption receives the 16–32 slice first and the 32–48
                            // slice second.
                            builder.valueEncryption(new com.ironz.binaryprefs.encryption.AesValueEncryption(valueKeyBytes, valueIvBytes));
                            // Fourteen config, login and exam classes are registered in this
                            // store, and none of them is registered in the open store.
                            builder.registerPersistable("rYQpZwoBctn6NRfIjUKy", AppConfig.class);
                            builder.registerPersistable("TViZS06rppCE4tKfTJCO", Login.class);
                            builder.registerPersistable("noJRBKjyAo4jfkCcosYl", LoginList.class);
                            builder.registerPersistable("fpWhm7n0AlPJQ8hjN266", CertificateYear.class);
                            builder.registerPersistable("68MP2yxLkCuUp0EnVV5t", PendingLogoutList.class);
                            builder.registerPersistable("7rHlhGu9hGDJVi0qSr3T", PendingAgreement.class);
                            builder.registerPersistable("EmtFyyUvqRyZfhOe46sj", PendingAgreementList.class);
                            builder.registerPersistable("YIIxAaLrApTPnZSKIHF1", Session.class);
                            builder.registerPersistable("eMeEqgT3N4RjsmlMUfkQ", SessionList.class);
                            builder.registerPersistable("RlbjWJKWhpfxNQ51XVFV", TestInfo.class);
                            builder.registerPersistable("yguO4dnJpHIwtRlLlHG8", TestInfoList.class);
                            builder.registerPersistable("yxZlbc92oIZgVamFOADM", ResponseHashList.class);
                            builder.registerPersistable("dlTqY0UpKpYzPkKuTmnr", TestLink.class);
                            builder.registerPersistable("EqsoVujJzDMQ3fRHWio3", TestLinkList.class);
                            // The data store reports failures to a different handler than the open
                            // store uses.
                            builder.exceptionHandler(ErrorReporter.DATA_STORE);
                            // build() is the last step that can fail, and storage is assigned only
                            // if it returns.
                            storage = builder.build();
                        } catch (RuntimeException e) {
                            // resets the stored data version and terminates the app
                            Application application = org.koin.android.ext.koin.ModuleDefinitionExtKt.androidApplication((org.koin.dsl.context.ModuleDefinition) this.context);
                            // The "versions" store is built without the p and q settings, so it
                            // does not depend on the master password.
                            com.ironz.binaryprefs.BinaryPreferencesBuilder versionsBuilder = new com.ironz.binaryprefs.BinaryPreferencesBuilder(application);
                            // The versions store sets no external-storage flag and no encryption,
                            // unlike the data store.
                            versionsBuilder.name("versions");
                            versionsBuilder.exceptionHandler(ErrorReporter.VERSIONS_STORE_ON_RUNTIME_ERROR);
                            // Writing -1 under "data" marks the data store's version as reset.
                            com.ironz.binaryprefs.Preferences versions = versionsBuilder.build();
                            ((com.ironz.binaryprefs.PreferencesEditor) ((com.ironz.binaryprefs.BinaryPreferences) versions).edit()).putInt("data", -1).commit();
                            // The -1 has already been committed when this log runs, so it is
                            // written even if logging fails.
                            timber.log.Timber.d(e, "PROTECTED_STORAGE Init error", new Object[0]);
                            // The process exits only after commit() has returned for the version
                            // entry.
                            System.exit(0);
                            // System.exit does not return normally. This assignment only satisfies
                            // Java's definite-assignment rule for storage.
                            storage = kotlin.Unit.INSTANCE;
                        } catch (GeneralSecurityException e2) {
                            // resets the stored data version and terminates the app
                            Application application = org.koin.android.ext.koin.ModuleDefinitionExtKt.androidApplication((org.koin.dsl.context.ModuleDefinition) this.context);
                            // Each catch builds its own versions store, because only one of them
                            // runs.
                            com.ironz.binaryprefs.BinaryPreferencesBuilder versionsBuilder = new com.ironz.binaryprefs.BinaryPreferencesBuilder(application);
                            versionsBuilder.name("versions");
                            // Security failures get their own handler but otherwise follow the
                            // same reset path as runtime failures.
                            versionsBuilder.exceptionHandler(ErrorReporter.VERSIONS_STORE_ON_SECURITY_ERROR);
                            com.ironz.binaryprefs.Preferences versions = versionsBuilder.build();
                            ((com.ironz.binaryprefs.PreferencesEditor) ((com.ironz.binaryprefs.BinaryPreferences) versions).edit()).putInt("data", -1).commit();
                            // The message matches the runtime branch, so only the exception tells
                            // the two cases apart in the log.
                            timber.log.Timber.d(e2, "PROTECTED_STORAGE Init error", new Object[0]);
                            System.exit(0);
                            storage = kotlin.Unit.INSTANCE;
                        }
                    } finally {
                        // wipes the master password from memory
                        Arrays.fill(masterPassword, (byte) 0);
                    }
                    // Only a successful build reaches this cast.
                    return (com.ironz.binaryprefs.Preferences) storage;
                }
                // As in case 0, a null argument ends in the NullPointerException from
                // checkNotNullParameter.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
                throw null;
            default:
                // Any caseIndex other than 0 or 1 throws a NullPointerException on every call.
                throw null;
        }
    }
}
