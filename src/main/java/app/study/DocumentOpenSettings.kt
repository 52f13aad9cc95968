/*
 * Describes how a study document should be opened, as one of three marker types: search terms, an
 * emphasis range, or a start time with autoplay and playback speed. Each secondary constructor
 * fixes the type and leaves the other fields null. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package app.study

import android.os.Parcel
import android.os.Parcelable
import app.audio.playback.PlaybackSpeed
import app.core.Version

data class DocumentOpenSettings(
    val type: TextMarkerType,
    val searchTerms: ArrayList<String>?,
    val emphasisRange: Version?,
    val startTime: Long?,
    val autoplay: Boolean?,
    val playbackSpeed: PlaybackSpeed?
) : Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor below.
     */
    companion object CREATOR : Parcelable.Creator<DocumentOpenSettings> {
        override fun createFromParcel(source: Parcel) =
            DocumentOpenSettings(source)

        override fun newArray(size: Int) =
            arrayOfNulls<DocumentOpenSettings?>(size)

    }

    constructor(
        searchTerms: ArrayList<String>
    ) : this(TextMarkerType.SEARCH_TERMS, searchTerms, null, null, null, null)

    constructor(
        emphasisRange: Version
    ) : this(TextMarkerType.EMPHASIS_RANGE, null, emphasisRange, null, null, null)

    constructor(
        startTime: Long,
        autoplay: Boolean,
        playbackSpeed: PlaybackSpeed
    ) : this(TextMarkerType.START_TIME, null, null, startTime, autoplay, playbackSpeed)

    /**
     * Reads the six values back in exactly the order writeToParcel wrote them. Adding or
     * reordering a field on only one side shifts every later read onto the wrong value.
     */
    constructor(
        parcel: Parcel
    ) : this(
        TextMarkerType.fromIndex(parcel.readValue(Int::class.java.classLoader) as Int),
        parcel.readValue(ArrayList::class.java.classLoader) as? ArrayList<String>,
        parcel.readParcelable<Parcelable>(Version::class.java.classLoader) as? Version,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        ValueConvertersKt.byteToBoolean(parcel.readValue(Byte::class.java.classLoader) as Byte?),
        ValueConvertersKt.intToLevel(parcel.readValue(Int::class.java.classLoader) as Int?)
    )

    /**
     * Null arguments keep the current value, so this copy can replace a field but never clear it.
     * For example, copy(autoplay = false) keeps startTime and playbackSpeed and sets autoplay to
     * false.
     */
    fun copy(
        startTime: Long? = null,
        autoplay: Boolean? = null,
        playbackSpeed: PlaybackSpeed? = null
    ) = DocumentOpenSettings(
        type,
        searchTerms,
        emphasisRange,
        startTime ?: this.startTime,
        autoplay ?: this.autoplay,
        playbackSpeed ?: this.playbackSpeed
    )

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Stored as the ordinal and read back through fromIndex, so reordering the TextMarkerType
        // entries changes which type a parcel decodes to.
        dest.writeValue(type.ordinal)
        dest.writeValue(searchTerms)
        dest.writeParcelable(emphasisRange, flags)
        dest.writeValue(startTime)
        // The nullable flag is stored as 1, 0 or null
        dest.writeValue(
            when (autoplay) {
                true -> 1.toByte()
                false -> 0.toByte()
                null -> null
            }
        )
        dest.writeValue(playbackSpeed?.ordinal)
    }

}
