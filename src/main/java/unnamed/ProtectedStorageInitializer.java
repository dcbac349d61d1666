package unnamed;

import android.app.Application;

import app.di.ErrorLogger;
import app.security.SecurityManager;
import com.ixlano.myzno.data.repository.config.local.AppConfigLocal$AppConfig;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$ResponseHashList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$Session;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$SessionList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$TestInfo;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$TestInfoList;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$TestLink;
import com.ixlano.myzno.data.repository.exam.local.ExamLocal$TestLinkList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$CertificateYear;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$Login;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$LoginList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$PendingAgreement;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$PendingAgreementList;
import com.ixlano.myzno.data.repository.login.local.LoginLocal$PendingLogoutList;
import com.ixlano.myzno.data.repository.news.local.NewsLocal$News;
import com.ixlano.myzno.data.repository.news.local.NewsLocal$NewsList;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Case 0 builds the "open" store for news types. Case 1 builds the "data" store for config, login
 * and exam types, adding p and q settings derived from the master password. Other indexes throw.
 */
public final class ProtectedStorageInitializer extends g.f.b.j_2 implements g.f.a.l_2 {
    public final int caseIndex;
    public final Object context;

    public ProtectedStorageInitializer(int caseIndex, Object context) {
        super(1);
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                k.a.b.c.a_2 resolveContext = (k.a.b.c.a_2) obj;
                if (resolveContext != null) {
                    Application application = k.a.a.a.b.a_2.a((k.a.c.a.a_2) this.context);
                    e.f.a.b_2 builder = new e.f.a.b_2(application);
                    builder.a(false);
                    builder.l = "open";
                    // Each class is registered under its own fixed key. Keep every key paired with
                    // the same class.
                    builder.a("vkDlBR7oZFjR6dfo9tvm", NewsLocal$News.class);
                    builder.a("LcSywI3o0KMHwCBUhYgW", NewsLocal$NewsList.class);
                    builder.r = ErrorLogger.INSTANCE;
                    return builder.a();
                }
                g.f.b.i_2.a("it");
                throw null;
            case 1:
                k.a.b.c.a_2 resolveContext2 = (k.a.b.c.a_2) obj;
                if (resolveContext2 != null) {
                    // This is fetched outside the try, so a failure here reaches neither the
                    // version reset nor the wipe below.
                    byte[] masterPassword = SecurityManager.MasterPassword.INSTANCE.getMasterPassword(k.a.a.a.b.a_2.a((k.a.c.a.a_2) this.context));
                    Object storage;
                    try {
                        try {
                            // the encryption setup throws this without declaring it
                            if (false) {
                                throw (GeneralSecurityException) null;
                            }
                            Application application = k.a.a.a.b.a_2.a((k.a.c.a.a_2) this.context);
                            e.f.a.b_2 builder = new e.f.a.b_2(application);
                            builder.a(false);
                            builder.l = "data";
                            // The master password supplies three slices at offsets 0–16, 16–32 and
                            // 32–48, one for each component. The slices do not overlap.
                            byte[] keyBytes = g.a.f_2.a(masterPassword, 0, 16);
                            builder.p = new e.f.a.b.g_2(keyBytes);
                            byte[] valueKeyBytes = g.a.f_2.a(masterPassword, 16, 32);
                            byte[] valueIvBytes = g.a.f_2.a(masterPassword, 32, 48);
                            builder.q = new e.f.a.b.a_2(valueKeyBytes, valueIvBytes);
                            builder.a("rYQpZwoBctn6NRfIjUKy", AppConfigLocal$AppConfig.class);
                            builder.a("TViZS06rppCE4tKfTJCO", LoginLocal$Login.class);
                            builder.a("noJRBKjyAo4jfkCcosYl", LoginLocal$LoginList.class);
                            builder.a("fpWhm7n0AlPJQ8hjN266", LoginLocal$CertificateYear.class);
                            builder.a("68MP2yxLkCuUp0EnVV5t", LoginLocal$PendingLogoutList.class);
                            builder.a("7rHlhGu9hGDJVi0qSr3T", LoginLocal$PendingAgreement.class);
                            builder.a("EmtFyyUvqRyZfhOe46sj", LoginLocal$PendingAgreementList.class);
                            builder.a("YIIxAaLrApTPnZSKIHF1", ExamLocal$Session.class);
                            builder.a("eMeEqgT3N4RjsmlMUfkQ", ExamLocal$SessionList.class);
                            builder.a("RlbjWJKWhpfxNQ51XVFV", ExamLocal$TestInfo.class);
                            builder.a("yguO4dnJpHIwtRlLlHG8", ExamLocal$TestInfoList.class);
                            builder.a("yxZlbc92oIZgVamFOADM", ExamLocal$ResponseHashList.class);
                            builder.a("dlTqY0UpKpYzPkKuTmnr", ExamLocal$TestLink.class);
                            builder.a("EqsoVujJzDMQ3fRHWio3", ExamLocal$TestLinkList.class);
                            // The data store reports failures to a different handler than the open
                            // store uses.
                            builder.r = StorageExceptionHandler.DATA;
                            storage = builder.a();
                        } catch (RuntimeException e) {
                            // resets the stored data version and terminates the app
                            Application application = k.a.a.a.b.a_2.a((k.a.c.a.a_2) this.context);
                            // The "versions" store is built without the p and q settings, so it
                            // does not depend on the master password.
                            e.f.a.b_2 versionsBuilder = new e.f.a.b_2(application);
                            versionsBuilder.l = "versions";
                            versionsBuilder.r = StorageExceptionHandler.VERSIONS_ON_RUNTIME_ERROR;
                            e.f.a.f_2 versions = versionsBuilder.a();
                            ((e.f.a.d_2) ((e.f.a.a_2) versions).edit()).putInt("data", -1).commit();
                            o.a.b_2.d.a(e, "PROTECTED_STORAGE Init error", new Object[0]);
                            // The process exits only after commit() has returned for the version
                            // entry.
                            System.exit(0);
                            // System.exit does not return normally. This assignment only satisfies
                            // Java's definite-assignment rule for storage.
                            storage = g.i_2.a;
                        } catch (GeneralSecurityException e2) {
                            // resets the stored data version and terminates the app
                            Application application = k.a.a.a.b.a_2.a((k.a.c.a.a_2) this.context);
                            e.f.a.b_2 versionsBuilder = new e.f.a.b_2(application);
                            versionsBuilder.l = "versions";
                            // Security failures get their own handler but otherwise follow the
                            // same reset path as runtime failures.
                            versionsBuilder.r = StorageExceptionHandler.VERSIONS_ON_SECURITY_ERROR;
                            e.f.a.f_2 versions = versionsBuilder.a();
                            ((e.f.a.d_2) ((e.f.a.a_2) versions).edit()).putInt("data", -1).commit();
                            o.a.b_2.d.a(e2, "PROTECTED_STORAGE Init error", new Object[0]);
                            System.exit(0);
                            storage = g.i_2.a;
                        }
                    } finally {
                        // wipes the master password from memory
                        Arrays.fill(masterPassword, (byte) 0);
                    }
                    // Only a successful build reaches this cast.
                    return (e.f.a.f_2) storage;
                }
                g.f.b.i_2.a("it");
                throw null;
            default:
                throw null;
        }
    }
}
