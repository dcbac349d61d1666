/*
 * Holds the locally stored app configuration as a binaryprefs Persistable. writeExternal emits the
 * six fields in a fixed sequence and readExternal assigns them back in that same sequence, so a
 * field that is added or moved has to change in both. A new AppConfig starts with empty strings
 * and -1 numbers.
 */
package com.ixlano.myzno.data.repository.config.local

import android.support.annotation.Keep
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataOutput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput

@Keep sealed class AppConfigLocal {
  @Keep data class AppConfig(
      internal var regToken: String = "",
      internal var configVersion: Long = -1,
      internal var clientPrvCert: String = "",
      internal var serverPubCert: String = "",
      internal var appVersion: Int = -1,
      internal var appRootDir: String = ""
  ) : Persistable {

    /**
     * Builds a new instance from the current field values, so later assignments to the copy's vars
     * do not reach the original.
     */
    override fun deepClone(): AppConfig =
        AppConfig(regToken, configVersion, clientPrvCert, serverPubCert, appVersion, appRootDir)

    // The field order must match readExternal.
    override fun writeExternal(dataOutput: DataOutput) {
      // Throws ClassCastException for any DataOutput that is not a BinaryDataOutput.
      with(dataOutput as BinaryDataOutput) {
        writeString(regToken)
        writeLong(configVersion)
        writeString(clientPrvCert)
        writeString(serverPubCert)
        writeInt(appVersion)
        writeString(appRootDir)
      }
    }

    override fun readExternal(dataInput: DataInput) {
      // Same cast as in writeExternal; a DataInput of any other type throws ClassCastException.
      with(dataInput as BinaryDataInput) {
        regToken = readString()
        configVersion = readLong()
        clientPrvCert = readString()
        serverPubCert = readString()
        appVersion = readInt()
        appRootDir = readString()
      }
    }

    companion object {
      const val LOCAL_KEY = "LOCAL_KEY_PLACEHOLDER"
    }
  }
}
