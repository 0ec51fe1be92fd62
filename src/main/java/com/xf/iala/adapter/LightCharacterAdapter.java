/*
 * Spinner adapter for LightCharacterEnum values, either every constant or a caller-chosen subset.
 * Each row shows the character's abbreviation and class name, both obtained with the activity
 * passed in, and strikes the name through when the character reports itself unavailable. The
 * constructor publishes its array to the static field behind getLightCharacter and
 * indexOfLightCharacter, so those lookups answer for the adapter built last. createView reads this
 * instance's items via getItem.
 */
package com.xf.iala.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.seamark.light.LightCharacterEnum;

public class LightCharacterAdapter extends ArrayAdapter {
    public final static String simpleName = LightCharacterAdapter.class.getSimpleName();

    /**
     * The list of the most recently built adapter, read by the static lookups. The one-argument
     * constructor puts back every value.
     */
    private static LightCharacterEnum[] lightCharacters = new LightCharacterEnum[LightCharacterEnum.values().length];

    static {
        // Copies the constants in declaration order, so the static lookups work even before any
        // adapter is constructed.
        for (int i = 0, j = 0; i < LightCharacterEnum.values().length; i++, j++) {
            lightCharacters[j] = LightCharacterEnum.values()[i];
        }
    }

    private final BaseActivity activity;

    public LightCharacterAdapter(BaseActivity context) {
        this(context, LightCharacterEnum.values());
    }

    /**
     * Passing a subset makes static positions refer to that subset until another adapter is built;
     * after building with three characters, for example, getLightCharacter(3) throws
     * ArrayIndexOutOfBoundsException.
     */
    public LightCharacterAdapter(BaseActivity context, LightCharacterEnum[] lightCharacters) {
        super(context, R.layout.spinner_simulator_item, lightCharacters);
        this.activity = context;
        LightCharacterAdapter.lightCharacters = lightCharacters;
    }

    public static LightCharacterEnum getLightCharacter(int position) {
        return lightCharacters[position];
    }

    /**
     * Identity search; an absent or null character returns 0.
     */
    public static int indexOfLightCharacter(LightCharacterEnum lightCharacter) {
        for (int pos = 0; pos < lightCharacters.length; pos++) {
            if (lightCharacters[pos] == lightCharacter) {
                return pos;
            }
        }

        return 0;
    }

    private View createView(int position, ViewGroup parent, boolean arrow) {
        // getItem reads this adapter's own list, so rows stay right even if a later adapter has
        // replaced the static array.
        LightCharacterEnum lightCharacter = (LightCharacterEnum) getItem(position);

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.spinner_simulator_item, parent, false);

        TextView iconTextView = rowView.findViewById(R.id.iconTextView);
        iconTextView.setText(lightCharacter.getAbbreviation(activity));

        TextView textView = rowView.findViewById(R.id.itemTextView);
        // The paint flags are adjusted after the text is set; AND with the complement clears only
        // the strike-through bit, and OR sets it, so all other paint flags are left as they were.
        textView.setText(lightCharacter.getClassName(activity));
        // unavailable light characters are shown struck through
        textView.setPaintFlags(lightCharacter.isAvailable(activity) ? (textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG) : (textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG));

        ImageView iconImageView = rowView.findViewById(R.id.dropDownImageView);
        iconImageView.setVisibility(arrow ? View.VISIBLE : View.GONE);

        return rowView;
    }

    public View getSpinnerView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }
}
