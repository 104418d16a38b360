/*
 * Models one radio station as it arrives from the network and lets it be passed between Android
 * components as a Parcelable. Each field accepts a one-letter JSON key or one of its longer
 * alternate names. Every field has a default: "" for most, and "0" for unavailable. writeToParcel
 * and createFromParcel handle the sixteen fields by position, so both must list them in the same
 * order.
 */
package com.seldefen.radioselsalvador.network.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * unavailable is kept as a string; the mapper treats only "1" as unavailable, so the default "0"
 * means the station is available.
 */
data class NetworkRadio(
    @field:SerializedName("i", alternate = ["id"]) val id: String = "",
    @field:SerializedName("n", alternate = ["name"]) val name: String = "",
    @field:SerializedName("a", alternate = ["audioUrl"]) val audioUrl: String = "",
    @field:SerializedName("t", alternate = ["tags"]) val tags: String = "",
    @field:SerializedName("g", alternate = ["genre"]) val genre: String = "",
    @field:SerializedName("q", alternate = ["quality"]) val quality: String = "",
    @field:SerializedName("v", alternate = ["village", "city"]) val location: String = "",
    @field:SerializedName("c", alternate = ["country"]) val country: String = "",
    @field:SerializedName("e", alternate = ["endorsements", "likes"]) val endorsements: String = "",
    @field:SerializedName("u", alternate = ["unavailable"]) val unavailable: String = "0",
    @field:SerializedName("w", alternate = ["website"]) val website: String = "",
    @field:SerializedName("s", alternate = ["state"]) val state: String = "",
    @field:SerializedName("l", alternate = ["language", "lang"]) val language: String = "",
    @field:SerializedName("d", alternate = ["dateCreated", "creationDate"]) val dateCreated: String = "",
    @field:SerializedName("r", alternate = ["revisionVersion"]) val revisionVersion: String = "",
    @field:SerializedName("z", alternate = ["slogan"]) val slogan: String = ""
) : Parcelable {

    // Uses the serialized keys as labels
    override fun toString(): String {
        return "NetworkRadio(i=$id, n=$name, a=$audioUrl, t=$tags, g=$genre, q=$quality, v=$location" +
                ", c=$country, e=$endorsements, u=$unavailable, w=$website, s=$state, l=$language" +
                ", d=$dateCreated, r=$revisionVersion, z=$slogan)"
    }

    /**
     * Returns 0 because only plain strings are written, with no file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all sixteen strings in constructor order and ignores flags. A new field must be
     * written here and read at the same position in createFromParcel, or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(audioUrl)
        dest.writeString(tags)
        dest.writeString(genre)
        dest.writeString(quality)
        dest.writeString(location)
        dest.writeString(country)
        dest.writeString(endorsements)
        dest.writeString(unavailable)
        dest.writeString(website)
        dest.writeString(state)
        dest.writeString(language)
        dest.writeString(dateCreated)
        dest.writeString(revisionVersion)
        dest.writeString(slogan)
    }

    companion object CREATOR : Parcelable.Creator<NetworkRadio> {
        /**
         * Reads the strings back in the order writeToParcel wrote them. Each !! holds for parcels
         * written by writeToParcel, since every field is a non-null String; a parcel that runs
         * short or holds a null string throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): NetworkRadio {
            return NetworkRadio(
                parcel.readString()!!, //id
                parcel.readString()!!, //name
                parcel.readString()!!,  //audioUrl
                parcel.readString()!!, //tags
                parcel.readString()!!, //genre
                parcel.readString()!!, //quality
                parcel.readString()!!, //location
                parcel.readString()!!, //country
                parcel.readString()!!, //endorsements
                parcel.readString()!!, //unavailable
                parcel.readString()!!, //website
                parcel.readString()!!, //state
                parcel.readString()!!, //language
                parcel.readString()!!, //dateCreated
                parcel.readString()!!, //revisionVersion
                parcel.readString()!!, //slogan
            )
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<NetworkRadio?> {
            return arrayOfNulls(size)
        }
    }
}
