// Stand-in for the Google Maps add-on: something a MapView shows over the map (nothing is drawn here).
package com.google.android.maps;

public class Overlay {
}
