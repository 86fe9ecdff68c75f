/*
 * Sign-up request body whose JSON keys come from Gson's @SerializedName, with every field
 * defaulting to 0 or empty.
 */
package com.oblemex.interactvtymobile.oblemex.data.model

import com.google.gson.annotations.SerializedName

class SignUpUser {

    @SerializedName("age")
    var age: Int = 0

    @SerializedName("username")
    var username = ""

    @SerializedName("email")
    var email = ""

    @SerializedName("first_name")
    var firstName = ""

    @SerializedName("last_name")
    var lastName = ""

    @SerializedName("password")
    var password = ""

    @SerializedName("gender")
    var gender = ""

    /**
     * The country value is sent under the key "country2".
     */
    @SerializedName("country2")
    var country = ""

    @SerializedName("device")
    var device = ""
}
