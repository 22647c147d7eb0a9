/*
 * Inflates the terms layout without attaching it to the container; the fragment manager adds the
 * returned view.
 */
package elletix.coddleonline.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elletix.coddleonline.R;

/**
 * "Terms & Conditions": a plain text screen.
 */
public class FragmentText extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms, container, false);
    }
}
