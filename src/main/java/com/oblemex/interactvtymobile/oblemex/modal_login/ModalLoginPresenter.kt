/*
 * Mediates login and sign-up between the view and the repository, passing private methods as
 * callbacks so that each repository result ends in a view notification. A successful login saves
 * the tokens and marks the user as logged in before the view is told. Sign-up keeps the submitted
 * credentials so that, once it succeeds, the same user is logged in automatically.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login

import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

class ModalLoginPresenter(
    private val view: IModalLoginView,
    private val repository: IModalLoginRepository
) : IModalLoginPresenter {

    /**
     * Set only by signUpUser and read by onSuccessSignUp, so reading them before any sign-up
     * throws.
     */
    lateinit var username: String
    lateinit var password: String

    override fun loginUser(user: String, password: String) {
        repository.loginUser(user, password, ::onSuccessLogin, ::onErrorLogin)
    }

    private fun onSuccessLogin(loginResponse: LoginResponse) {
        Utils.saveTokens(loginResponse)
        PreferencesManager.setUserIsLogged()
        view.onSuccessLogin()
    }

    private fun onErrorLogin() {
        view.onErrorLogin()
    }


    override fun signUpUser(user: SignUpUser) {
        username = user.username
        password = user.password
        repository.signUpUser(user, ::onSuccessSignUp, ::onErrorSignUp)
    }

    private fun onSuccessSignUp(){
        loginUser(username, password)
    }

    private fun onErrorSignUp(apiError: ModalLoginRepository.ApiError) {
        when (apiError) {
            is ModalLoginRepository.InvalidUsernameError -> {
                view.onInvalidUsernameError()
            }
            is ModalLoginRepository.DuplicatedEmailError -> {
                view.onDuplicatedEmailError()
            }
            else -> {
                view.onGenericSignUpError()
            }
        }
    }

}
