/*
 * Defines the messages passed between the settings screen and its presenter. FromEvent carries a
 * request for current settings or one changed value from the UI, and ToEvent carries values and
 * operation commands back. Both are sealed, so a when over either can be exhaustive, and @Keep
 * stops shrinking from removing or renaming them.
 */
package com.ixlano.myzno.data.presenter.settings

import android.support.annotation.Keep

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.BaseView.BaseFromEvent
import com.ixlano.myzno.data.presenter.BaseView.BaseToEvent

interface SettingsView : BaseView {

    //==============================================================================================
    /*
        Події, що потрапляють з UI у Presenter
     */
    @Keep
    sealed class FromEvent : BaseFromEvent() {

        // подія запиту поточних налаштувань
        @Keep
        object GetSettings : FromEvent()

        // подія отримання нового значення налаштувань
        @Keep
        data class NewSettingsRemindDays(val days: Int) : FromEvent()
        @Keep
        data class NewSettingsRemindTime(val time: Long) : FromEvent()
        @Keep
        data class NewSettingsRemindSound(val isSound: Boolean) : FromEvent()
        @Keep
        data class NewSettingsUseCalendar(val isUseCalendar: Boolean) : FromEvent()
        /**
         * The calendar id is sent separately from the on/off flag above.
         */
        @Keep
        data class NewSettingsUseCalendarId(val calendarId: Int) : FromEvent()
    }

    //==============================================================================================
    /*
        Події, що йдуть з Presenter до UI
     */
    @Keep
    sealed class ToEvent : BaseToEvent() {

        // подія отримання базових значень налаштувань
        @Keep
        data class OnSettingsRemindDays(val days: Int) : ToEvent()
        /**
         * ToEvent mirrors four of the NewSettings values but has no calendar-id counterpart.
         */
        @Keep
        data class OnSettingsRemindTime(val time: Long) : ToEvent()
        @Keep
        data class OnSettingsRemindSound(val isSound: Boolean) : ToEvent()
        @Keep
        data class OnSettingsUseCalendar(val isUseCalendar: Boolean) : ToEvent()

        // подія завдання операції
        @Keep
        object CalendarSelect : ToEvent()
        /**
         * These command objects carry no data, so each is a single shared instance.
         */
        @Keep
        object CalendarAndAlarmRemoveAndSet : ToEvent()
        @Keep
        object CalendarRemoveAndSet : ToEvent()
        @Keep
        object CalendarRemove : ToEvent()
    }
}
