/*
 * Connects a link screen to LinkInteractor. tryToLink reads the stored base URL and passes the
 * presenter itself as the callback, so the result comes back to onLinkSuccess or onLinkError. Each
 * constructor fills only one of the two view fields and leaves the other null. The callbacks
 * forward only to whichever view is set.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.ui.link.interactor.LinkInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.link.interactor.LinkInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkInterface;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.QRReaderInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

public class LinkPresenter implements LinkPresenterInterface,LinkInteractorInterface.onTryToLink {

    private LinkInteractorInterface linkInteractorInterface;

    private LinkInterface linkInterface;

    private SharedPreferences sharedPreferences;

    private QRReaderInterface qrReaderInterface;

    /**
     * Used by LinkFragment; qrReaderInterface stays null with this constructor.
     */
    public LinkPresenter(LinkInterface linkInterface, SharedPreferences sharedPreferences) {
        this.linkInterface = linkInterface;
        this.linkInteractorInterface = new LinkInteractor();
        this.sharedPreferences = sharedPreferences;

    }

    /**
     * Used by QRReaderFragment; linkInterface stays null with this constructor.
     */
    public LinkPresenter(QRReaderInterface qrReaderInterface, SharedPreferences sharedPreferences) {
        this.qrReaderInterface = qrReaderInterface;
        this.linkInteractorInterface = new LinkInteractor();
        this.sharedPreferences = sharedPreferences;

    }


    @Override
    public void tryToLink(Activity activity, String linkCode, String token) {

        // The base URL is read from Globals.URL on every call, so a change to the stored value
        // applies to the next attempt.
        String baseUrl = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        linkInteractorInterface.tryToLink(this,activity,linkCode,token,baseUrl);

    }

    @Override
    public void onLinkSuccess() {

        // The null checks let one presenter class serve either kind of view.
        if(qrReaderInterface!=null){
            qrReaderInterface.onSuccessLink();
        }
        if(linkInterface!=null){
            linkInterface.onSuccessLink();
        }

    }

    @Override
    public void onLinkError() {

        if(qrReaderInterface!=null){
            qrReaderInterface.linkError();
        }
        if(linkInterface!=null){
            linkInterface.linkError();
        }

    }
}
