package com.ixlano.myzno.data.presenter.docs

import android.support.annotation.Keep
import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.domain.model.CertificateYear
import java.io.File

/**
 * Документы
 */
interface DocsView : BaseView {

    @Keep
    sealed class ToEvent : BaseView.BaseToEvent() {

        /**
         * Список сессий
         */
        @Keep
        data class SetSessions(val sessionsList: List<SessionView>) : ToEvent()

        /**
         * Получение списка документов тестирования
         */
        @Keep
        data class SetDocs(val docsList: List<DocView>) : ToEvent()

        /**
         * Загрузка завершена
         */
        @Keep
        data class DownloadComplete(val successful: Boolean, val fullFileName: String) : ToEvent()
    }

    /**
     * @param testName Имя теста
     * @param isAvailableResCard Доступен ли сертификат для чтения
     * @param isAvailableAnswerSheet Доступен ли бланк ответов
     * @param resCardFullFileName Имя файла с сертификатом
     * @param answerSheetFullFileName Имя файла с ответами
     */
    @Keep
    data class DocView(val testName: String,
                       val isAvailableResCard: Boolean,
                       val isAvailableAnswerSheet: Boolean,
                       val resCardFullFileName: File,
                       val answerSheetFullFileName: File,
                       val STID: String?,
                       val testID: Long,
                       val usefulDocList: List<UsefulDoc>)

    /**
     * pdfFullFileName is a local File; link is kept as a plain String.
     */
    @Keep
    data class UsefulDoc(val title: String, val pdfFullFileName: File, val link: String)

    /**
     * Holds the path as a File, while the download events take fullFileName as a String, so a path
     * must be converted when building an event.
     */
    @Keep
    data class SessionView(val session: Int, val isAvailable: Boolean, val fullFileName: File)

    /**
     * Срочно надо выйти из аккаунта
     */
    @Keep
    class ForceLogOutException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)

    /**
     * Sealed, so a `when` over FromEvent can be exhaustive. Adding an event means handling it
     * wherever such a `when` is used as an expression.
     */
    @Keep
    sealed class FromEvent : BaseView.BaseFromEvent() {

        /**
         * Получить список сессий
         */
        @Keep
        data class GetSessions(val certificateYear: CertificateYear) : FromEvent()

        /**
         * Получить документы тестирования
         */
        @Keep
        data class GetDocs(val certificateYear: CertificateYear) : FromEvent()

        /**
         * Скачать документ сессии
         */
        @Keep
        data class DownloadSessionDocument(val certificateYear: CertificateYear, val fullFileName: String, val session: Int) : FromEvent()

        /**
         * Has the same fields as DownloadSessionDocument but is a separate type, so receivers tell
         * the two apart by type, not by their values.
         */
        @Keep
        data class ReDownloadSessionDocument(val certificateYear: CertificateYear, val fullFileName: String, val session: Int) : FromEvent()

        /**
         * Получить документ.
         * @param docType Тип документа.
         * @param fullFileName полный путь к файлу.
         */
        @Keep
        data class DownloadExamDocument(val certificateYear: CertificateYear, val docType: String, val fullFileName: String, val sTID: String?, val testID: Long) : FromEvent()

        /**
         * @param fullFileName Полный путь к файлу на устройстве, включая имя самого файла, на который
         * будет сохранен файл после скачки
         */
        @Keep
        data class DownloadUsefulDocument(val certificateYear: CertificateYear, val fullFileName: String, val docUrl: String) : FromEvent()
    }
}
