/*
 * Login and sign-up operations. Login success receives the LoginResponse and login failure carries
 * no detail. Sign-up success carries nothing, and sign-up failure carries a
 * ModalLoginRepository.ApiError.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser

/**
 * Results come back only through the callbacks.
 */
interface IModalLoginRepository {
    fun loginUser(
        user: String,
        password: String,
        onSuccessFunction: (loginResponse: LoginResponse) -> Unit,
        onErrorFunction: () -> Unit
    )

    fun signUpUser(
        user: SignUpUser,
        onSuccessFunction: () -> Unit,
        onErrorFunction: (apiError: ModalLoginRepository.ApiError) -> Unit
    )
}
