package com.oblemex.interactvtymobile.oblemex.modal_login

/**
 * Outcomes of the modal login and sign-up.
 */
interface IModalLoginView {
    fun onSuccessLogin()

    fun onErrorLogin()

    fun onInvalidUsernameError()

    fun onDuplicatedEmailError()

    fun onGenericSignUpError()
}
