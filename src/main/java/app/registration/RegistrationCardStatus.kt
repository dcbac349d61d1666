/*
 * Holds a registration card's status: error code and message, card number and status, update time,
 * revert reasons and postal tracking details.
 */
package app.registration

/**
 * Only errorCode and postSent are non-null; every other field may be absent.
 */
data class RegistrationCardStatus(val errorCode: Int,
                                  val postSent: Int,
                                  val errorMessage: String?,
                                  val regCardNum: String?,
                                  val cardStatus: String?,
                                  val cardStatusType: Int?,
                                  val whenUpdated: String?,
                                  val whenUpdatedText: String?,
                                  val revertReasons: List<String>?,
                                  val postStatus: String?,
                                  val postBarCode: String?)
