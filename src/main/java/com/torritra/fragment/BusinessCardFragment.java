/*
 * Empty support-library Fragment with no view or behaviour of its own.
 */
package com.torritra.fragment;

import android.support.v4.app.Fragment;

public class BusinessCardFragment extends Fragment {
}
