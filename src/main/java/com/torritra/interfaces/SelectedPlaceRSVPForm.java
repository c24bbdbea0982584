package com.torritra.interfaces;

public interface SelectedPlaceRSVPForm {

     /**
      * Receives the picked country or state name with its code and id.
      */
     void selectedCountryOrState(String name, String code, String id);
}
