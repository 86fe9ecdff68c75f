/*
 * Camera screen that scans QR codes and sends each scanned text as a link code through
 * LinkPresenter. onCreateView builds the scanner view, and onActivityCreated asks for camera
 * permission when it is missing. onResume starts the camera only once permission is granted, and
 * onPause stops it. After each scan the request is sent, and the preview resumes two seconds later
 * to read another code. Results appear as a Snackbar, and the screen stays open after a success.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRReaderFragment extends Fragment implements ZXingScannerView.ResultHandler, QRReaderInterface {
    @Inject
    SharedPreferences sharedPreferences;
    /**
     * Created in onCreateView and then used by onResume, handleResult and onPause, so none of
     * those may run before the view exists.
     */
    private ZXingScannerView mScannerView;
    private LinkPresenterInterface linkPresenterInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        // inject must run before this line so that sharedPreferences is already set when the
        // presenter receives it.
        linkPresenterInterface = new LinkPresenter(this,sharedPreferences);
        mScannerView = new ZXingScannerView(getActivity());
        mScannerView.setFlash(false);
        return mScannerView;

    }


    @Override
    public void onActivityCreated ( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // permissionState is only logged at the end; the check below queries the permission again.
        int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The rationale is checked twice, once for the activity and once for this fragment.
            // The dialog appears only when both are true; if the inner check is false, nothing is
            // requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA) ) {

                Log.d("PERMISSION","Explanation");

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme);
                    // The dialog has only a positive button, and the request goes out when it is
                    // pressed, with request code 1. It is made through the activity, so the answer
                    // reaches the activity's onRequestPermissionsResult, not this fragment. The
                    // camera then starts on a later onResume.
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    });
                    builder.setTitle(getResources().getString(R.string.action_qrread_permission));
                    builder.show();
                }

            } else {
                // Same request code 1 as the dialog path.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }

        }
        Log.d("PERMISSION","CAMERA:"+permissionState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The result handler is set even without permission; only starting the camera depends on
        // it.
        mScannerView.setResultHandler(this);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            // Register ourselves as a handler for scan results.
            mScannerView.setResultHandler(this);
            // Start camera on resume
            mScannerView.startCamera();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // Joins type and access token with a space, as LinkFragment does, but reads them with
        // getPreferencesContextString and makes no expiry check before sending.
        String token = Utils.getPreferencesContextString(sharedPreferences, Globals.TOKEN_TYPE)+" "+Utils.getPreferencesContextString(sharedPreferences,Globals.ACCESS_TOKEN);
        linkPresenterInterface.tryToLink(getActivity(),rawResult.getText(),token);
        // Resume scanning after a short delay
        Handler handler = new Handler();
        // The scanner stops delivering results after a scan, and resumeCameraPreview re-arms it
        // after 2000 ms. A code held in view is therefore sent again about every two seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(QRReaderFragment.this);
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onSuccessLink() {
        // Success leaves the scanner on screen; unlike LinkFragment, no navigation follows.
        Snackbar.make(getView(), getResources().getString(R.string.message_link_success), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void linkError() {
        Snackbar.make(getView(), getResources().getString(R.string.message_link_error), Snackbar.LENGTH_LONG).show();

    }

}
