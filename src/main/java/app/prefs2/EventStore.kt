/*
 * Each property is read and assigned as a whole value, so changing one news entry means writing
 * back the entire NewsList.
 */
package app.prefs2

import com.ixlano.myzno.data.repository.news.local.NewsLocal.NewsList

/**
 * The plain "open" store: the news list and the reminder settings.
 */
interface EventStore {
    var newsListLocal: NewsList
    var settingsRemindDays: Int
    var settingsRemindHours: Long
    var settingsRemindSound: Boolean
    var settingsRemindUseCalendar: Int
    var settingsRemindCalendarId: Int
}
