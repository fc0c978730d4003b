/*
 * Fourth step screen with two buttons that share one click handler; the left button navigates back
 * to the third step fragment through the Navigation component.
 */
package com.wellevex.qualitychecker.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.wellevex.qualitychecker.R;

public class ForthStepFragment extends Fragment implements View.OnClickListener {
    private NavController navController;
    private Button leftFab;
    private Button rightFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forth_step, container, false);

        leftFab = view.findViewById(R.id.button_left_frag_4);
        rightFab = view.findViewById(R.id.button_right_frag_4);

        leftFab.setOnClickListener(this);
        rightFab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The controller is looked up on each click from the fragment's view, which exists by then
        // because the buttons belong to the view built in onCreateView.
        navController = Navigation.findNavController(requireView());

        if (v.getId() == R.id.button_left_frag_4) {
            navController.navigate(R.id.action_forthStepFragment_to_thirdStepFragment);
        }
    }
}
