package com.torritra.interfaces;

public interface SelectedPlaceRSVPForm {

     /**
      * Receives the selection filter, the picked value and the tag of the field it belongs to.
      */
     void selectedCountryOrState(String filter, String selectedValue, String editTextTag);
}
