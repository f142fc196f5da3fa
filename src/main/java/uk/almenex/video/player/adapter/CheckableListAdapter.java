/*
 * Shows an array of options as radio-button rows and checks at most the one at the stored index.
 */
package uk.almenex.video.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import uk.almenex.video.player.R;

public class CheckableListAdapter extends ArrayAdapter<CharSequence> {

    private Context context;
    private CharSequence[] options;
    private int checkedIndex;

    public CheckableListAdapter(Context context, CharSequence[] options) {
        super(context, 0, options);
        // -1 matches no row, so nothing starts checked.
        this.checkedIndex = -1;
        this.context = context;
        this.options = options;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        // Every row is rebound, so the old choice is cleared and the new one checked; an index
        // outside the options checks none.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_preference, parent, false);
        }
        CharSequence option = options[position];
        RadioButton radioButton = convertView.findViewById(R.id.rdo_option);
        radioButton.setText(option);
        // Rows are recycled, so the radio state is set in both branches; otherwise a reused row
        // could keep an earlier check.
        if (position == checkedIndex) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        return convertView;
    }
}
