/*
 * Holds the local news cache together with reminder settings: a day count, a time of day, a sound
 * switch and two Int calendar values. All of these are exposed through EventStore and reach the
 * store through the same delegate factory that AppPreferences uses.
 */
package app.prefs2

import app.prefs.PreferenceDelegateFactory
import com.ixlano.myzno.data.repository.news.local.NewsLocal.NewsList
import com.ironz.binaryprefs.Preferences

/**
 * Each property below is bound to its own key in preferences. All of them are part of
 * EventStore.
 */
class NewsPreferences(preferences: Preferences) : EventStore {
    /**
     * Changing this key string would leave news saved earlier unreachable under the old key.
     */
    override var newsListLocal: NewsList by PreferenceDelegateFactory.createDelegate(
        preferences,
        "LcSywI3o0KMHwCBUhYgW",
        NewsList()
    )

    override var settingsRemindDays: Int by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_APP_REMIND_DAYS",
        1
    )
    /**
     * 54000000 equals 15 × 3,600,000, so the value counts milliseconds from midnight, and any new
     * default must use that same unit.
     */
    override var settingsRemindHours: Long by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_APP_REMIND_HOURS",
        54000000L // Значение по умолчанию 15:00
    )
    override var settingsRemindSound: Boolean by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_APP_REMIND_SOUND",
        true
    )
    /**
     * Both calendar settings default to -1, and they are stored as Int rather than Long.
     */
    override var settingsRemindUseCalendar: Int by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_APP_REMIND_USE_CALENDAR",
        -1
    )
    override var settingsRemindCalendarId: Int by PreferenceDelegateFactory.createDelegate(
        preferences,
        "PREF_APP_REMIND_ADD_CALENDAR_ID",
        -1
    )
}
