package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Esta clase es la encargada de obtener la ubicación desde el dispositivo,
 * con ella se intenta obtener la ubicación desde la API de PlayServices y si no se puede de los proveedores de Android.
 */

public class GetLocation implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public Activity activity;
    private OnLocationGetInterface mListener;
    private GoogleApiClient mGoogleApiClient;

    private LocationManager gpsLocationManager;
    private LocationListener gpsLocationListener;

    private LocationManager networkLocationManager;
    private LocationListener networkLocationListener;

    /*
     *Este metodo es el contructor de la clase
     *el parametro que se recibe es la activity que hace el llamado al metodo
     */
    public GetLocation(Activity ac)
    {

        this.activity = ac;
        // If the activity does not implement the interface, mListener stays null, and any result
        // or error callback throws NullPointerException.
        if(ac instanceof OnLocationGetInterface)
            mListener = (OnLocationGetInterface)ac;
    }


    /**
     * The client is built once and reused, but connect() runs on every call.
     */
    public void createGoogleApiClient(){
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mGoogleApiClient.connect();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        isRecentlyLocation(mLastLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("CONNECTION","SUSPENDED");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("CONNECTION","FAILED");
        // There is no location to report here, so null is passed.
        mListener.locationGetError(null);

    }

    /*
    Verificar si la ubicación es muy antigua o trae datos erroneos,
    si es antigua (mas de 100 segundos) solo se admite si su precisión es menor a 500m,
    si no se buscan los providers por GPS y networks; si es reciente se envia a la interfaz
     */
    private void isRecentlyLocation(Location mLastLocation){


        // A fix older than 100000 ms (100 s) is kept only if accuracy is under 500 m. A fix 150 s
        // old at 300 m is accepted, while one at 800 m falls through to the providers. Recent
        // fixes are accepted whatever their accuracy.
        if(mLastLocation != null){
            //VERIFICAR SI LA LOCALIZACIÓN OBTENIDA ES MUY ANTIGUA O EXACTA
            if((System.currentTimeMillis() - mLastLocation.getTime())>100000){

                //si la precisión del ultimo punto es de menos de 500m es admitida como valida
                //se envia a la interfaz que la utilizará si pasa esta evaluación
                if(mLastLocation.getAccuracy()<500) {
                    mListener.locationGetSuccessful(mLastLocation);

                    mGoogleApiClient.disconnect();

                }else
                    getLocation();
            }
            else{

                //se envia a la interfaz que la utilizará si pasa esta evaluación
                mListener.locationGetSuccessful(mLastLocation);
                mGoogleApiClient.disconnect();
            }
        }
        else
            getLocation();
    }

    //CREAR LISTENERS PARA OBTENER LA UTICACION EN TIEMPO REAL EN CASO DE QUE NO EXISTA UN LAST LOCATION

    private void getLocation(){

        // Both fields hold the same LOCATION_SERVICE. The split only pairs each manager with its
        // own provider's listener.
        gpsLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        networkLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates

        if(networkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            networkLocationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    // Called when a new location is found by the network location provider.
                    makeUseOfNewLocation(location);
                }


                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };

        if(gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            gpsLocationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    // Called when a new location is found by the GPS location provider.
                    makeUseOfNewLocation(location);
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };

        // Register the listener with the Location Manager to receive location updates
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Both providers off: the listener is told, and the client is disconnected. Without
            // the fine location permission, nothing is registered and the error callback fires.
            if(gpsLocationListener == null && networkLocationListener == null){
                //no providers enabled
                mListener.onDisabledLocationProviders();
                mGoogleApiClient.disconnect();
                return;
            }

            if(gpsLocationListener!=null)
                gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);

            if(networkLocationListener!=null)
                networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);

        } else {
            mListener.locationGetError(null);
            mGoogleApiClient.disconnect();
        }

    }

    // Removes the location listeners and disconnects the client: once a fix is accepted, or for an
    // activity that ends before one was.
    public void stop() {
        if(gpsLocationListener!=null)
            gpsLocationManager.removeUpdates(gpsLocationListener);
        if(networkLocationListener!=null)
            networkLocationManager.removeUpdates(networkLocationListener);
        if(mGoogleApiClient!=null)
            mGoogleApiClient.disconnect();
    }

    // Called when a new location is found by a location provider.
    private void makeUseOfNewLocation(Location location) {

        //si la precisión de la ubicación es menor a 2km ya acepto el punto
        if(location.getAccuracy()<2000){
            // Only fixes more accurate than 2000 m are used. Worse ones are ignored while the
            // listeners keep running.
            mListener.locationGetSuccessful(location);

            //REMOVE LOCATION UPDATES HERES!!!
            // Both listeners are removed and the client disconnects once a provider fix is accepted.
            stop();

        }

    }


    /*
    *Interfaz que implementa el activity,
    * con metodos callback para obtener la ubicación
     */

    public interface OnLocationGetInterface {

         void locationGetSuccessful(Location mLastLocation);
         void locationGetError(Location mLastLocation);
         void onDisabledLocationProviders();
    }
}
