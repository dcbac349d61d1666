package app.exam.drawer

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.Utils
import app.security.HtmlUtils
import app.security.HtmlUtils.getVectorDrawable
import com.ixlano.myzno.R
import com.ixlano.myzno.domain.model.TestInfo
import com.rd.PageIndicatorView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ExamCardAdapter(private val layoutManager: LinearLayoutManager,
                      internal val displayMetrics: DisplayMetrics,
                      private val pageIndicatorView: PageIndicatorView,
                      private val onDocumentsClick: (() -> Unit)?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list of TestInfo objects representing the exam cards
     */
    private val items = mutableListOf<TestInfo>()

    /**
     * The number of exam cards per a screenwidth, taken from the screen width in dp:
     * 3 above 1000 dp, 2 above 500 dp, otherwise 1
     */
    val itemsPerScreen by lazy(ItemsPerScreenFunction(this))

    /**
     * Binds the exam card data to the view holder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only onCreateViewHolder creates holders, so this cast always holds.
        holder as ViewHolder
        val test = items[position]
        holder.headerText.setText(test.getTestName())
        // Result fields are filled only for a past certificate year or a status above 2; the
        // status blocks below may hide them again.
        if (!test.certificateYear.isCurrentYear || test.testStatus > 2) {
            if (test.getBallBaseNumber() != null) {
                // The count of right answers is known
                holder.rightAnswersLayout.visibility = View.VISIBLE
                holder.additionalInfoLayout.visibility = View.GONE
                // The max is appended only together with the string: number 42, string "x", max 60
                // gives "42 (x) із 60".
                var rightAnswersText = "${test.getBallBaseNumber()}"
                if (test.getBallBaseString() != null) {
                    rightAnswersText += " (${test.getBallBaseString()})"
                    if (test.getBallBaseMax() != null)
                        rightAnswersText += " із ${test.getBallBaseMax()}"
                }
                holder.rightAnswersText.text = rightAnswersText

            } else {
                // No count of right answers: show the additional info section instead
                holder.rightAnswersLayout.visibility = View.GONE
                holder.additionalInfoLayout.visibility = View.VISIBLE
                holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                        R.drawable.ic_exam_result_info_non_active))
            }
            // This runs after the right-answers block, so its additionalInfoLayout setting wins: a
            // present base-100 number hides the info section even when the right-answers count is
            // missing.
            if (test.getBallBase100Number() != null) {
                holder.testResultLayout.visibility = View.VISIBLE
                holder.additionalInfoLayout.visibility = View.GONE
                var testResult = "${test.getBallBase100Number()}"
                if (test.getBallBase100String() != null)
                    testResult += " (${test.getBallBase100String()})"
                holder.testResultText.text = testResult

            } else {
                holder.testResultLayout.visibility = View.GONE
                holder.additionalInfoLayout.visibility = View.VISIBLE
            }
            if (test.getIsDPA()) {
                holder.dpaResultLayout.visibility = View.VISIBLE
                // Both numbers must be present; otherwise both DPA fields show the bad-result
                // text.
                if (test.getBallDPANumber() != null && test.getBall12Number() != null) {
                    holder.dpaTwelveText.text = "${test.getBall12Number()} (${test.getBall12String()})"
                    holder.dpaInfoText.text = "${test.getBallDPANumber()} (${test.getBallDPAString()})"

                } else {
                    // The DPA results are missing
                    holder.dpaInfoText.setText(R.string.exam_dpa_bad_result)
                    holder.dpaTwelveText.setText(R.string.exam_dpa_bad_result)
                }
            } else {
                holder.dpaResultLayout.visibility = View.GONE
            }
        }
        // Runs after the results block and overrides it: statuses 1 and 2 hide the result layouts
        // set above. Status 2 without a reason, and other statuses, keep them.
        if (!test.certificateYear.isCurrentYear) {
            when (test.getTestStatus()) {
                1 -> {
                    // Status 1: did not appear for the exam
                    holder.dpaResultLayout.visibility = View.GONE
                    holder.testResultLayout.visibility = View.GONE
                    holder.rightAnswersLayout.visibility = View.GONE
                    holder.appealLayout.visibility = View.GONE
                    holder.additionalInfoLayout.visibility = View.VISIBLE
                    holder.additionalInfoText.setText(R.string.exam_card_not_appear)
                    holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                            R.drawable.ic_exam_result_info))
                    if (test.getIsDPA()) {
                        holder.dpaResultLayout.visibility = View.VISIBLE
                        holder.dpaInfoText.setText(R.string.exam_dpa_bad_result)
                        holder.dpaTwelveText.setText(R.string.exam_dpa_bad_result)
                    }
                }
                2 -> {
                    // Status 2: the annulment reason is shown, if there is one
                    if (test.getAnusReason() != null) {
                        holder.dpaResultLayout.visibility = View.GONE
                        holder.testResultLayout.visibility = View.GONE
                        holder.rightAnswersLayout.visibility = View.GONE
                        holder.appealLayout.visibility = View.GONE
                        holder.additionalInfoLayout.visibility = View.VISIBLE
                        holder.additionalInfoText.text = test.getAnusReason()
                        holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                                R.drawable.ic_exam_result_info))
                    }
                }
            }
        }


        // For a past year the binding ends here; everything in the else branch applies only to the
        // current certificate year.
        if (!test.certificateYear.isCurrentYear) {
            // The certificate year is not the current one
            holder.headerIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_status_result))
            holder.subjectInfoLayout.visibility = View.GONE
            holder.appealLayout.visibility = View.GONE
            holder.notificationLayout.visibility = View.GONE
        } else {
            holder.subjectInfoLayout.visibility = View.VISIBLE
            // The .translated. property tells us, that another language was selected for the exam
            // The name of the selected language is shown in an additional info line
            if (test.getTranslated() == 1 && test.getLangName() != null) {
                holder.notificationLayout.visibility = View.VISIBLE
                holder.notificationText.text = holder.context.getString(R.string.exam_card_language_info) +
                        " ${test.getLangName()}"
            } else {
                holder.notificationLayout.visibility = View.GONE
            }
            // One parsed date drives both the shown date text and the day comparisons below.
            val date = Utils.parseIsoDate(test.getTestDateLocal())
            // Set the exam date
            when {
                // Sessions up to 1 count as the main session.
                test.getMajorSession() > 1 -> {
                    // Not the main session
                    if (test.getTestDate() == null) {
                        // Without a test date show its description, or the additional session text
                        if (!test.getTestDateDescription().isBlank())
                            holder.examDateText.text = test.getTestDateDescription()
                        else
                            holder.examDateText.setText(R.string.exam_card_test_additional_session)
                    }
                    else {
                        // The session number followed by the test date
                        val sessionNum = test.getSessionNum()
                        // A missing session number is shown as "II".
                        val sessionNumString = sessionNum.takeIf { it != null } ?: "II"
                        holder.examDateText.text =
                                "$sessionNumString ${holder.dateFormat.format(date)}"
                    }
                }
                else -> {
                    // Main session: just the test date
                    holder.examDateText.text = holder.dateFormat.format(date)
                }
            }

            // Set the exam place and address
            holder.placeIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_pt_name))
            holder.addressIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_pt_address))
            if (test.getPTName() != null)
                holder.placeNameText.text = test.getPTName()
            else {
                // The inactive icon replaces the active one set above.
                holder.placeNameText.setText(R.string.exam_card_test_place_unknown)
                holder.placeIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_pt_name_non_active))
            }
            if (test.getPTAddress() != null)
                holder.placeAddressText.text = test.getPTAddress()
            else {
                holder.placeAddressText.setText(R.string.exam_card_test_address_unknown)
                holder.addressIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_pt_address_non_active))
            }

            // Now set the header icon and the result informational section of the card
            val testDate = Calendar.getInstance(Utils.getKievTimeZone())
            testDate.time = date
            val testDay = Calendar.getInstance(Utils.getKievTimeZone())
            // Clearing first zeroes the time fields, so testDay is midnight of the exam day in the
            // Kyiv zone. An exam at 10:00 gives testDay 00:00 that day and testNextDay 00:00 the
            // next day.
            testDay.clear()
            testDay.set(testDate.get(Calendar.YEAR), testDate.get(Calendar.MONTH), testDate.get(Calendar.DAY_OF_MONTH))

            val testNextDay = Calendar.getInstance(Utils.getKievTimeZone())
            testNextDay.timeInMillis = testDay.timeInMillis
            testNextDay.add(Calendar.DAY_OF_MONTH, 1)

            val now = Calendar.getInstance(Utils.getKievTimeZone())
            // The order matters: the first check is before the exam day, the second is any time
            // during that day.
            when {
                now.before(testDay) -> {
                    // The day of the exam has not come yet
                    holder.additionalInfoText.setText(R.string.exam_card_test_result_notification1)
                    holder.headerIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_status_future))
                }
                // Shows the same text as a future exam; only the icon differs.
                now.before(testNextDay) -> {
                    // This is the day of the exam: print out the corresponding informational message, set up the icon
                    holder.additionalInfoText.setText(R.string.exam_card_test_result_notification1)
                    holder.headerIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_status_current))
                }
                else -> {
                    // The exam day has passed: the results are known or the test status is set
                    if ((test.getBallBase100Number() != null && test.getBallBaseNumber() != null)
                            || test.getTestStatus() >= 1)
                        holder.headerIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_status_result))
                    else {
                        // Still waiting for the results of this exam
                        holder.additionalInfoText.setText(R.string.exam_card_test_result_notification2)
                        holder.headerIcon.setImageDrawable(getVectorDrawable(holder.context, R.drawable.ic_exam_result_wait))
                    }
                }
            }

            // Put up a click listener on the documents section
            holder.documentsLayout.visibility = View.VISIBLE
            // A new listener on each bind reads the holder's callback at click time.
            holder.documentsLayout.setOnClickListener(ExamCardClickListener(holder))

            // Set up the correct answers, the test results and the DPA fields
                when (test.getTestStatus()) {
                    // Status 0 hides all results. Statuses other than 0, 1 and 2 keep the layouts
                    // set by the results block.
                    0 -> {
                        // Status 0: no results yet
                        holder.rightAnswersLayout.visibility = View.GONE
                        holder.testResultLayout.visibility = View.GONE
                        holder.dpaResultLayout.visibility = View.GONE
                        holder.additionalInfoLayout.visibility = View.VISIBLE
                        holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                                R.drawable.ic_exam_result_info_non_active))
                    }
                    1 -> {
                        // Status 1: did not appear for the exam
                        holder.dpaResultLayout.visibility = View.GONE
                        holder.testResultLayout.visibility = View.GONE
                        holder.rightAnswersLayout.visibility = View.GONE
                        holder.appealLayout.visibility = View.GONE
                        holder.additionalInfoLayout.visibility = View.VISIBLE
                        holder.additionalInfoText.setText(R.string.exam_card_not_appear)
                        holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                                R.drawable.ic_exam_result_info))
                        if (test.getIsDPA()) {
                            holder.dpaResultLayout.visibility = View.VISIBLE
                            holder.dpaInfoText.setText(R.string.exam_dpa_bad_result)
                            holder.dpaTwelveText.setText(R.string.exam_dpa_bad_result)
                        }
                    }
                    2 -> {
                        // Status 2: the annulment reason is shown, if there is one
                        if (test.getAnusReason() != null) {
                            holder.dpaResultLayout.visibility = View.GONE
                            holder.testResultLayout.visibility = View.GONE
                            holder.rightAnswersLayout.visibility = View.GONE
                            holder.appealLayout.visibility = View.GONE
                            holder.additionalInfoLayout.visibility = View.VISIBLE
                            holder.additionalInfoText.text = test.getAnusReason()
                            holder.resultIcon.setImageDrawable(getVectorDrawable(holder.context,
                                    R.drawable.ic_exam_result_info))
                        }
                    }
                }

            // Show in the appeal field the appeal info if it's any
            val apelInfo = test.getApelInfo()
            // This runs after the status block, so appeal info shows the appeal section again even
            // for statuses 1 and 2. The text is parsed as HTML.
            if (apelInfo != null) {
                holder.appealLayout.visibility = View.VISIBLE
                holder.appealInfoText.text = HtmlUtils.fromHtml(apelInfo)
            } else
                holder.appealLayout.visibility = View.GONE
        }
    }

    /**
     * Replaces the items, updates the page indicator count and scrolls to the first exam dated today or later,
     * or to the last exam if there is none
     */
    fun updateItems(testInfoItems: MutableList<TestInfo>) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        items.clear()
        items.addAll(testInfoItems)
        notifyDataSetChanged()
        // The last page starts at the last full screen: 5 items at 2 per screen gives 4 pages.
        // With no more items than fit one screen, the count is 1.
        pageIndicatorView.count = Math.max(0, items.size - itemsPerScreen) + 1
        val today = Calendar.getInstance(Utils.getKievTimeZone())
        val todayStart = Calendar.getInstance(Utils.getKievTimeZone())
        todayStart.clear()
        // Today at midnight in the Kyiv zone, so an exam earlier today still counts as today or
        // later.
        todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))

        var index = 0
        var requiredPositionFound = false
        for (testInfo in items) {
            val testDate = Calendar.getInstance(Utils.getKievTimeZone())
            testDate.time = Utils.parseIsoDate(testInfo.getTestDateLocal())
            val testDay = Calendar.getInstance(Utils.getKievTimeZone())
            testDay.clear()
            testDay.set(testDate.get(Calendar.YEAR), testDate.get(Calendar.MONTH), testDate.get(Calendar.DATE))
            // Calendars compare by their time in milliseconds; both sides are midnight, so this
            // compares whole days.
            if (todayStart <= testDay) {
                // The index is not advanced past an exam dated today or later
                layoutManager.scrollToPosition(index)
                requiredPositionFound = true
                break
            }
            index++
        }
        if (!requiredPositionFound)
            // With an empty list this passes -1.
            layoutManager.scrollToPosition(items.size - 1)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // The item ids are the test ids

    override fun getItemId(position: Int): Long {
        return items[position].getTestID()
    }

    /**
     * With more than one card per screen the card width is the screen width divided by the cards per screen
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_card, parent, false)
        // Several cards split the screen width: 1600 px at 3 per screen gives 533 px each. A
        // single card fills the parent.
        cardView.layoutParams = if (itemsPerScreen > 1)
            RecyclerView.LayoutParams(displayMetrics.widthPixels / itemsPerScreen, RecyclerView.LayoutParams.MATCH_PARENT)
        else
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return ViewHolder(cardView, onDocumentsClick)
    }

    /**
     * Looks up the card's views once per inflated view, so binding does no lookups.
     */
    class ViewHolder(itemView: View, val onDocumentsClick: (() -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        /**
         * Ukrainian month and weekday names. The Kyiv zone matches the day comparisons in
         * onBindViewHolder. Each holder has its own formatter.
         */
        val dateFormat = SimpleDateFormat("dd MMMM yyyy (EEEE), HH:mm", Locale("uk", "UA"))
                .apply { timeZone = Utils.getKievTimeZone() }
        val context: Context = itemView.context.applicationContext
        val subjectInfoLayout = itemView.findViewById<LinearLayout>(R.id.ll_subject_info_layout)
        val headerIcon = itemView.findViewById<ImageView>(R.id.iv_card_header_icon)
        val headerText = itemView.findViewById<TextView>(R.id.tv_card_header_text)
        val notificationLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_notification)
        val notificationText = itemView.findViewById<TextView>(R.id.tv_card_notification)
        val examDateText = itemView.findViewById<TextView>(R.id.tv_card_date_exam)
        val placeNameText = itemView.findViewById<TextView>(R.id.tv_card_place_name)
        val placeAddressText = itemView.findViewById<TextView>(R.id.tv_card_place_address)
        val additionalInfoLayout = itemView.findViewById<LinearLayout>(R.id.ll_exam_result_additional_info_layout)// Shows a status message in place of the results
        val additionalInfoText = itemView.findViewById<TextView>(R.id.tv_card_result_additional_info)
        val documentsLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_show_documents)
        val rightAnswersLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_count_right_answers_layout)
        val rightAnswersText = itemView.findViewById<TextView>(R.id.tv_card_count_right_answers)
        val testResultLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_test_result_layout)
        val testResultText = itemView.findViewById<TextView>(R.id.tv_card_test_result)
        val dpaResultLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_dpa_result_layout)
        val dpaInfoText = itemView.findViewById<TextView>(R.id.tv_card_info_dpa_result)
        val dpaTwelveText = itemView.findViewById<TextView>(R.id.tv_card_info_dpa_twelve)
        // The appeal info of the test, shown when there is any
        val appealLayout = itemView.findViewById<LinearLayout>(R.id.ll_card_appeal_layout)
        val appealInfoText = itemView.findViewById<TextView>(R.id.tv_card_info_appeal)
        // Icons that are swapped for inactive ones when the data is missing
        val placeIcon = itemView.findViewById<ImageView>(R.id.iv_exam_place_icon)
        val addressIcon = itemView.findViewById<ImageView>(R.id.iv_exam_address_icon)
        val resultIcon = itemView.findViewById<ImageView>(R.id.iv_exam_result_icon)
    }
}

// the adapter reads TestInfo and the Kyiv zone through getter calls
private fun Utils.getKievTimeZone() = kievTimeZone
private fun TestInfo.getTestName() = testName
private fun TestInfo.getTestStatus() = testStatus
private fun TestInfo.getBallBaseNumber() = ballBaseNumber
private fun TestInfo.getBallBaseString() = ballBaseString
private fun TestInfo.getBallBaseMax() = ballBaseMax
private fun TestInfo.getBallBase100Number() = ballBase100Number
private fun TestInfo.getBallBase100String() = ballBase100String
private fun TestInfo.getIsDPA() = IsDPA
private fun TestInfo.getBallDPANumber() = ballDPANumber
private fun TestInfo.getBallDPAString() = ballDPAString
private fun TestInfo.getBall12Number() = ball12Number
private fun TestInfo.getBall12String() = ball12String
private fun TestInfo.getAnusReason() = anusReason
private fun TestInfo.getTranslated() = translated
private fun TestInfo.getLangName() = langName
private fun TestInfo.getTestDateLocal() = testDateLocal
private fun TestInfo.getMajorSession() = majorSession
private fun TestInfo.getTestDate() = testDate
private fun TestInfo.getTestDateDescription() = testDateDescription
private fun TestInfo.getSessionNum() = sessionNum
private fun TestInfo.getPTName() = pTName
private fun TestInfo.getPTAddress() = pTAddress
private fun TestInfo.getApelInfo() = apelInfo
private fun TestInfo.getTestID() = testID
