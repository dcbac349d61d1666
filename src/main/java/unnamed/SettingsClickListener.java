/*
 * Handles three settings-screen taps chosen by kind, with the SettingsActivity as target. Kind 0
 * opens a time-picker dialog. Kinds 1 and 2 read a checkbox and send its checked state to the
 * presenter as a sound event or a calendar event.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.ixlano.myzno.R;
import com.ixlano.myzno.data.presenter.BasePresenter;
import com.ixlano.myzno.data.presenter.settings.SettingsView;
import com.ixlano.myzno.ui.activity.settings.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: {
                String header = ((SettingsActivity)this.target).getString(R.string.settings_remind_hour_dialog_header);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(header, "getString(R.string.setti\u2026emind_hour_dialog_header)");
                // The dialog gets the localized header and the activity's current getSelectedValue
                // as its starting value. The same tag string is used to create the dialog and to
                // show it, so the fragment manager can find the dialog by that tag.
                android.support.v4.app.DialogFragment dialog = SettingsActivity.TimePickerDialogCompatFragment.Companion.newInstance("DIALOG_TIME_PICKER_TAG", header, ((SettingsActivity)this.target).getSelectedValue());
                android.support.v4.app.FragmentManager fragmentManager = ((SettingsActivity)this.target).getSupportFragmentManager();
                dialog.show(fragmentManager, "DIALOG_TIME_PICKER_TAG");
                return;
            }
            case 1: {
                BasePresenter presenterOf = SettingsActivity.getPresenterOf((SettingsActivity)this.target);
                CheckBox box = (CheckBox)((SettingsActivity)this.target).findCachedView(R.id.cb_settings_sound);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(box, "cb_settings_sound");
                // The event carries the checkbox state read at click time. The listener itself
                // neither toggles nor stores it.
                presenterOf.onEvent(new SettingsView.FromEvent.NewSettingsRemindSound(box.isChecked()));
                return;
            }
            case 2: {
                BasePresenter presenterOf = SettingsActivity.getPresenterOf((SettingsActivity)this.target);
                CheckBox box = (CheckBox)((SettingsActivity)this.target).findCachedView(R.id.cb_settings_add_calendar);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(box, "cb_settings_add_calendar");
                presenterOf.onEvent(new SettingsView.FromEvent.NewSettingsUseCalendar(box.isChecked()));
                return;
            }
            // Kinds other than 0 to 2 throw a NullPointerException.
            default: throw null;
        }
    }

    public SettingsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
