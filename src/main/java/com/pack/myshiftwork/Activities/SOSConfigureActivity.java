/*
 * Shows the SOS menu as a two-column grid of five sections and opens the matching SOS screen when
 * one is tapped. onCreate inflates the view binding, builds the Section list in a fixed order and
 * hands SosMenuAdapter the activity itself as its SosMenuListener. It then colours the header and
 * background for dark or light mode. The adapter reports taps as positions to onMenuItemClick,
 * whose position-to-screen mapping must match the order in which the sections are added.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import app.ui.adapters.SosMenuAdapter;
import app.ui.binding.SosConfigureBinding;

import model.Section;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.ui.listeners.SosMenuListener;

public final class SOSConfigureActivity extends BaseAppCompatActivity implements SosMenuListener {
    /**
     * Must be set before getSelectionListener is called. onCreate sets it to this activity before
     * building the adapter.
     */
    public SosMenuListener selectionListener;
    private SosConfigureBinding binding;

    /**
     * Back-arrow handler. It throws if the activity is null and otherwise just finishes the
     * screen.
     */
    private static final void onBackButtonClicked(SOSConfigureActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Throws UninitializedPropertyAccessException when no listener has been set, so the trailing
     * return null is never reached.
     */
    public final SosMenuListener getSelectionListener() {
        SosMenuListener listener = this.selectionListener;
        if (listener != null) {
            return listener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("selection");
        return null;
    }

    public final void setSelectionListener(SosMenuListener listener) {
        Intrinsics.checkNotNullParameter(listener, "<set-?>");
        this.selectionListener = listener;
    }

    @Override // app.ui.listeners.SosMenuListener
    public void onMenuItemClick(int position) {
        Intent intent;
        if (position != 0) {
            if (position == 1) {
                intent = new Intent(this, SOSReportActivity.class);
            } else if (position == 2) {
                intent = new Intent(this, SOSTemplateActivity.class);
            } else if (position == 3) {
                intent = new Intent(this, SOSInstructionActivity.class);
            } else if (position != 4) {
                return;
            } else {
                intent = new Intent(this, SOSSetting.class);
            }
        } else {
            intent = new Intent(this, SOSViewRegisterActivity.class);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SosConfigureBinding inflatedBinding = SosConfigureBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
        this.binding = inflatedBinding;
        // Every later read of binding repeats this guard, which throws if binding were still
        // unset.
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflatedBinding = null;
        }
        LinearLayout root = inflatedBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentView(root);
        ArrayList<Section> sections = new ArrayList<>();
        // Must run before getSelectionListener below, which would otherwise throw.
        setSelectionListener(this);
        String emergencyContactTitle = getResources().getString(R.string.emergency_contact);
        Intrinsics.checkNotNullExpressionValue(emergencyContactTitle, "resources.getString(R.string.emergency_contact)");
        // The order of these adds fixes positions 0 to 4 in onMenuItemClick. Reordering or
        // inserting a section here requires the same change there.
        sections.add(new Section(emergencyContactTitle, R.drawable.contatct_developer));
        String reportTitle = getResources().getString(R.string.sos_report);
        Intrinsics.checkNotNullExpressionValue(reportTitle, "resources.getString(R.string.sos_report)");
        sections.add(new Section(reportTitle, R.drawable.terms_and_privacy_policy));
        String templatesTitle = getResources().getString(R.string.sos_templates);
        Intrinsics.checkNotNullExpressionValue(templatesTitle, "resources.getString(R.string.sos_templates)");
        sections.add(new Section(templatesTitle, R.drawable.note_manager));
        String howToUseTitle = getResources().getString(R.string.how_to_use);
        Intrinsics.checkNotNullExpressionValue(howToUseTitle, "resources.getString(R.string.how_to_use)");
        sections.add(new Section(howToUseTitle, R.drawable.help));
        String settingTitle = getResources().getString(R.string.sos_setting);
        Intrinsics.checkNotNullExpressionValue(settingTitle, "resources.getString(R.string.sos_setting)");
        sections.add(new Section(settingTitle, R.drawable.setting));
        SosConfigureBinding sosConfigureBinding = this.binding;
        if (sosConfigureBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding = null;
        }
        // With two columns, the five sections fill three rows, and the last row holds only the
        // settings item.
        sosConfigureBinding.configureList.setLayoutManager(new GridLayoutManager(this, 2));
        SosConfigureBinding sosConfigureBinding2 = this.binding;
        if (sosConfigureBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding2 = null;
        }
        RecyclerView recyclerView = sosConfigureBinding2.configureList;
        // The adapter receives the static darkMode flag, while the colours set below follow
        // isDarkModeActive().
        boolean isDark = BaseAppCompatActivity.darkMode;
        SosMenuListener selectionListener = getSelectionListener();
        recyclerView.setAdapter(new SosMenuAdapter(isDark, this, sections, selectionListener));
        SosConfigureBinding sosConfigureBinding3 = this.binding;
        if (sosConfigureBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding3 = null;
        }
        sosConfigureBinding3.mainHeader.headerText.setText(getResources().getString(R.string.sos_menu));
        SosConfigureBinding sosConfigureBinding4 = this.binding;
        if (sosConfigureBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding4 = null;
        }
        sosConfigureBinding4.mainHeader.backImage.setOnClickListener(view -> onBackButtonClicked(this, view));
        // The dark branch returns early, so the light colours below are applied only when dark
        // mode is off.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            SosConfigureBinding sosConfigureBinding5 = this.binding;
            if (sosConfigureBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sosConfigureBinding5 = null;
            }
            sosConfigureBinding5.container.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            SosConfigureBinding sosConfigureBinding6 = this.binding;
            if (sosConfigureBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                sosConfigureBinding6 = null;
            }
            sosConfigureBinding6.mainHeader.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
            return;
        }
        SosConfigureBinding sosConfigureBinding7 = this.binding;
        if (sosConfigureBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding7 = null;
        }
        // Light mode gives a white background and tints the back arrow with the
        // dark_mode_text_title colour.
        sosConfigureBinding7.container.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
        SosConfigureBinding sosConfigureBinding8 = this.binding;
        if (sosConfigureBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            sosConfigureBinding8 = null;
        }
        sosConfigureBinding8.mainHeader.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
    }
}
