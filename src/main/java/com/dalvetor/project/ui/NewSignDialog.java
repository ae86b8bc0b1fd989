/*
 * Shows the daily sign-in result as a dialog fragment, filling its streak and coin lines from the
 * SignInfo held by MasterManager's interactor.
 */
package com.dalvetor.project.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;

/**
 * Tells the user the daily sign-in went through: days signed in a row and coins gained.
 */
public class NewSignDialog extends DialogFragment {

    /**
     * Kept public and empty so the framework can recreate the fragment after a configuration
     * change.
     */
    public NewSignDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_dialog_new_sign, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog is null when the fragment is embedded instead of shown as a dialog.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.ui_sign_title);
        }
        TextView days = view.findViewById(R.id.new_sign_days);
        TextView coin = view.findViewById(R.id.new_sign_coin);
        // Allowing state loss lets OK close the dialog even after the host has saved its state.
        view.findViewById(R.id.new_sign_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        SignInfo info = MasterManager.getInteractor().getSignInfo();
        if (info != null) {
            days.setText(getString(R.string.sign_days_tip, info.getSignDays()));
            // Html.fromHtml lets the coin string resource carry markup around the formatted count.
            coin.setText(Html.fromHtml(getString(R.string.sign_yet_get_tip, info.getGainCoin())));
        } else {
            // With no sign info the days line shows the title text and the coin line keeps its
            // layout text.
            days.setText(R.string.ui_sign_title);
        }
    }
}
