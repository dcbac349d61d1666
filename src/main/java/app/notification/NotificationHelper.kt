/*
 * Builds and posts this app's Android notifications: a documents reminder, exam reminders and
 * summaries of changes found by an update job. Each public show method gets its title and text
 * from string resources and passes them to the private showNotification. That method builds a
 * NotificationCompat notification on the channel id that createChannel registers, and tapping it
 * opens LoginActivity. On Android O and later, createChannel has to run before anything is shown,
 * because the builder only names that channel by id. Each notification is keyed by a tag and an
 * int id, so posting the same pair again replaces the earlier one.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import app.common.Utils
import timber.log.Timber
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.ui.activity.login.LoginActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The only state kept across calls is the shared date formatter below.
 */
object NotificationHelper {
    /**
     * Used only for the exam date in showExamNotification. The Ukrainian locale and
     * Utils.kievTimeZone are fixed, so month and weekday names and the shown time do not depend on
     * the device's locale or time zone.
     */
    private val dateFormat = SimpleDateFormat("dd MMMM yyyyр. (EEEE), HH:mm", Locale("uk", "UA")).apply { timeZone = Utils.kievTimeZone }

    /**
     * The lint suppression is for NotificationChannel, which is used only inside the SDK check
     * below.
     */
    @SuppressLint("NewApi")
    fun createChannel(appContext: Context) {
        // Notification channels exist only from API 26. On older versions the builder priority set
        // in showNotification is the only importance setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id has to match the literal passed to NotificationCompat.Builder in
            // showNotification. Calling this again with an existing id does not change the
            // importance the channel already has.
            val notificationChannel = NotificationChannel("com.ixlano.myzno.helpers.NOTIFICATION_CHANNEL_01", "ZNO Notification Channel", NotificationManager.IMPORTANCE_HIGH)

            val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Always posts with the docs tag and id 0, so a later docs reminder replaces the one still
     * shown.
     */
    fun showDocsNotification(appContext: Context, sound: Boolean) {
        Timber.d("NotificationHelper.showDocsNotificationFromAlarm")

        val title = appContext.getString(R.string.notification_required_doc_title)
        val text = appContext.getString(R.string.notification_required_doc_text)
        showNotification(appContext, "com.ixlano.myzno.notification.TAG_ACTIVITY_DOCS", 0, sound, title, text)
    }

    /**
     * The caller's notificationId becomes the Android notification id. Reminders for different
     * exams can therefore be shown side by side, while a repeat for the same exam replaces the
     * earlier one.
     */
    fun showExamNotification(appContext: Context, notificationId: Long, testName: String, testDateLocal: String, sound: Boolean) {
        Timber.d("NotificationHelper.showExamNotificationFromAlarm: $notificationId, TestName: $testName")

        // Zero or negative ids are logged as errors and nothing is shown.
        if (notificationId > 0) {
            // toInt keeps only the low 32 bits, so 4294967297 becomes 1 and could clash with
            // another exam's id.
            val id = notificationId.toInt()
            val title = String.format(appContext.getString(R.string.notification_exam_title), testName)
            // The exam text resource takes two arguments in this order: the test name, then
            // testDateLocal parsed by Utils.parseIsoDate and formatted with dateFormat.
            val text = String.format(appContext.getString(R.string.notification_exam_text), testName, dateFormat.format(Utils.parseIsoDate(testDateLocal)))

            showNotification(appContext, "com.ixlano.myzno.notification.TAG_ACTIVITY_EXAM", id, sound, title, text)
        } else Timber.e(IllegalArgumentException("NotificationHelper.showNotificationFromAlarm: Unknown notificationId: $notificationId"))
    }

    /**
     * JvmStatic lets Java callers call this on NotificationHelper without going through INSTANCE.
     */
    @JvmStatic
    fun showUpdateNotifications(appContext: Context, jobUpdateTypesList: List<ExamUseCase.JobUpdateTypes>, sound: Boolean) {
        Timber.d("NotificationHelper.showNotificationsFromUpdate")

        // Groups the updates by their runtime class, so each kind of update gives at most one
        // notification. groupBy keeps the order in which each class first appears, and the
        // notifications are posted in that order.
        val updateMap = jobUpdateTypesList.groupBy { it::class.java }

        for ((key, value) in updateMap) {
            // The when has no else branch, so an update class not listed here is skipped without a
            // notification or a log entry.
            when (key) {
                // One fixed message, however many DocsInfoCard entries the group holds.
                ExamUseCase.JobUpdateTypes.DocsInfoCard::class.java -> {
                    val title = appContext.getString(R.string.notification_update_doc_infocard_title)
                    val text = appContext.getString(R.string.notification_update_doc_infocard_one)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_DOCS_INFO_CARD", 0, sound, title, text)
                }

                // A single update uses id 0 and names one test. Several use id 1 and join the test
                // names. For example, two updates for tests A and B give the text argument "A, B"
                // under id 1. Both ids share one tag, so a single-update and a multi-update notice
                // of the same kind can be shown at once.
                ExamUseCase.JobUpdateTypes.ExamDate::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_date_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_date_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_DATE", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_date_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_date_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_DATE", 1, sound, title, text)
                }

                // This branch never puts test names in the text, only a one or many wording. The
                // ids are still 0 and 1 as for exam dates.
                ExamUseCase.JobUpdateTypes.ExamPlaceNew::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_place_new_title)
                    val text = appContext.getString(R.string.notification_update_exam_place_new_text_one)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_PLACE_NEW", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_place_new_title)
                    val text = appContext.getString(R.string.notification_update_exam_place_new_text_many)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_PLACE_NEW", 1, sound, title, text)
                }

                // Same one or many split as exam dates: the one text names value[0], the many text
                // joins all test names.
                ExamUseCase.JobUpdateTypes.ExamPlaceChanged::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_place_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_place_changed_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_PLACE_CHANGED", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_place_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_place_changed_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_PLACE_CHANGED", 1, sound, title, text)
                }

                // The main and additional invite changes share a title but use separate tags, so
                // neither notification replaces the other.
                ExamUseCase.JobUpdateTypes.ExamInviteMainChanged::class.java -> {
                    val title = appContext.getString(R.string.notification_update_exam_invite_changed_title)
                    val text = appContext.getString(R.string.notification_update_exam_invite_changed_text_main)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_INVITE_MAIN_CHANGED", 0, sound, title, text)
                }

                ExamUseCase.JobUpdateTypes.ExamInviteAdditionalChanged::class.java -> {
                    val title = appContext.getString(R.string.notification_update_exam_invite_changed_title)
                    val text = appContext.getString(R.string.notification_update_exam_invite_changed_text_add)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_INVITE_ADDITIONAL_CHANGED", 0, sound, title, text)
                }

                // New and changed results use the same text resources. Only their titles and tags
                // differ, so both can be shown together.
                ExamUseCase.JobUpdateTypes.ExamResultNew::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_result_new_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_result_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_RESULT_NEW", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_result_new_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_result_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_RESULT_NEW", 1, sound, title, text)
                }

                ExamUseCase.JobUpdateTypes.ExamResultChanged::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_result_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_result_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_RESULT_CHANGED", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_result_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_result_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_RESULT_CHANGED", 1, sound, title, text)
                }

                // The appeal branches follow the same one or many pattern, with their own title,
                // text resources and tag for new and changed.
                ExamUseCase.JobUpdateTypes.ExamApelNew::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_apel_new_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_apel_new_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_APEL_NEW", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_apel_new_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_apel_new_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_APEL_NEW", 1, sound, title, text)
                }

                ExamUseCase.JobUpdateTypes.ExamApelChanged::class.java -> if (value.size == 1) {
                    val title = appContext.getString(R.string.notification_update_exam_apel_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_apel_changed_text_one), value[0].testName)
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_APEL_CHANGED", 0, sound, title, text)
                } else {
                    val title = appContext.getString(R.string.notification_update_exam_apel_changed_title)
                    val text = String.format(appContext.getString(R.string.notification_update_exam_apel_changed_text_many), value.joinToString(", ") { it.testName })
                    showNotification(appContext, "com.ixlano.myzno.notification.TAG_EXAM_APEL_CHANGED", 1, sound, title, text)
                }
            }
        }
    }

    /**
     * Every notification passes through here. The tag and id decide which earlier notification, if
     * any, gets replaced.
     */
    @JvmStatic
    private fun showNotification(context: Context, tag: String, id: Int, sound: Boolean, title: String, text: String) {
        Timber.d("NotificationHelper.showNotification: $tag")

        // The content intent built below uses request code 0 and FLAG_UPDATE_CURRENT, so all of
        // these notifications share one PendingIntent, and each post replaces that intent's extras
        // with those of the newest one.
        val notification = NotificationCompat.Builder(context, "com.ixlano.myzno.helpers.NOTIFICATION_CHANNEL_01")
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(PendingIntent.getActivity(context, 0, LoginActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        // When sound is false, no sound is set on the builder. On Android O and later the
        // channel's settings decide the sound, so this flag matters only on older versions.
        if (sound) notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        // From Lollipop the small icon is a silhouette tinted with the accent color, and the
        // launcher bitmap becomes the large icon. Older versions use the full-color launcher icon
        // as the small icon and set no large icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.run {
                setColor(ContextCompat.getColor(context, R.color.colorAccent))
                // The system draws only the alpha channel of this icon on Lollipop and later,
                // which is why a fill drawable is used here instead of the launcher icon.
                setSmallIcon(R.drawable.ic_logo_fill)

                // setLargeIcon scales the bitmap down to the compat large icon size below API 27
                val icon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                setLargeIcon(icon)
            }
        } else {
            // Before Lollipop, small icons are drawn in color, so the launcher icon is used as it
            // is.
            notification.setSmallIcon(R.mipmap.ic_launcher)
        }

        // Posting (TAG_ACTIVITY_DOCS, 0) replaces an earlier docs reminder but leaves
        // (TAG_EXAM_DATE, 0) alone, because the tag is part of the key.
        NotificationManagerCompat.from(context).notify(tag, id, notification.build())

    }
}
