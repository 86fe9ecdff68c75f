/*
 * Entry points for login with a username and password, and for sign-up with a SignUpUser.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser

interface IModalLoginPresenter {
    fun loginUser(user: String, password: String)

    fun signUpUser(user: SignUpUser)
}
