/*
 * Bundles a certificate year, an MD5 string and lists of sessions, test info and test links into
 * one value, nested inside an otherwise empty class.
 */
package com.ixlano.myzno.domain.repository

import android.support.annotation.Keep
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

class ExamRepository {
    @Keep
    class RequestExamData(
        val certificateYear: CertificateYear,
        val examDataMD5: String,
        val sessionList: List<Session>,
        val testInfoList: List<TestInfo>,
        val testLinkList: List<TestLink>
    )
}
